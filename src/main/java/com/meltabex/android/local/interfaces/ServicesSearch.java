/*
 * Declares Retrofit search endpoints. Each method returns an unexecuted Call and sends its first
 * String as the Authorization header. Fixed query parts such as fl, qt and the facet options live
 * in the annotation paths, and Retrofit appends each @Query argument after them, leaving out any
 * argument passed as null. The two searchPOI overloads share one field list and differ only in
 * whether location.lat and location.lng are sent. Paging uses start and rows throughout, and
 * getDataPlace is the only method whose reply is mapped onto BodyRequest instead of ContentResult.
 */
package com.meltabex.android.local.interfaces;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface client Retrofit para obter dados de Search
 */

public interface ServicesSearch {

    //Get Address

    @GET("addresses/?version=2&wt=json")
    Call<ContentResult> searchAddress(@Header("Authorization") String accessToken,
                                      @Query("rows") Integer rows,
                                      @Query("q") String query);


    /**
     * Method responsável por Obter as pOI De uma determinada localização.
     *
     * @param token
     * @param start
     * @param rows
     * @param lat
     * @param lng
     * @param    q
     * @return
     */
    @GET("search?fl=utilities,url,openingHours,categories.category.name,categories.category.id,categories.category.subcategory.name," +
            "name,address,location,statistics,urlApontador,id,phones,isApontadorMais,partner" +
            ".name,featured" +
            ".photo" +
            ".small,featured" +
            ".photo" +
            ".medium,featured" +
            ".photo.large&qt=matchName")
    Call<ContentResult> searchPOI(@Header("Authorization") String token,
                                  @Query("start") Integer start,
                                  @Query("rows") Integer rows,
                                  @Query("location.lat") Double lat,
                                  @Query("location.lng") Double lng,
                                  @Query("fq") String fq,
                                  @Query("q") String q,
                                  @Query("sort") String sort);

    /**
     * Same request as the overload above, minus the coordinates, for text or filter searches with
     * no location attached. The concatenated pieces join into
     * partner.name,featured.photo.small,featured.photo.medium,featured.photo.large, so each photo
     * size is its own field. Keep the two field lists identical when changing either one.
     */
    @GET("search?fl=utilities,url,openingHours,categories.category.name,categories.category.id,categories.category.subcategory.name," +
            "name,address,location,statistics,urlApontador,id,phones,isApontadorMais,partner" +
            ".name,featured" +
            ".photo" +
            ".small,featured" +
            ".photo" +
            ".medium,featured" +
            ".photo.large&qt=matchName")
    Call<ContentResult> searchPOI(@Header("Authorization") String token,
                                  @Query("start") Integer start,
                                  @Query("rows") Integer rows,
                                  @Query("fq") String fq,
                                  @Query("q") String q,
                                  @Query("sort") String sort);


    /**
     * fl=* asks for every default field plus the listed extras. Retrofit URL-encodes placeId into
     * the path segment. The reply is deserialized into BodyRequest, so the JSON must match that
     * class rather than ContentResult.
     */
    @GET("places/{placeId}?fl=*,paymentMethods,description,email,url,slogan,featured,package,icon,openingHours,services," +
            "partner.name,isApontadorMais")
    Call<BodyRequest> getDataPlace(@Header("Authorization") String token,
                                   @Path("placeId") String placeId);


    /**
     * Método para obter os locais relacionados
     *
     * @param accessToken
     * @param placeId
     * @return
     */
    @GET("places/{placeId}/recommendations?fl=utilities,name,categories,address,location,statistics,id,featured.photo&facet=true&facet.mincount=1&facet.field=category,city,utilities.utility.name")
    Call<ContentResult> getRecommendations(@Header("Authorization") String accessToken,
                                               @Path("placeId") String placeId,
                                               @Query("start") Integer start,
                                               @Query("rows") Integer rows);

}
