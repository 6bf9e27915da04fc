package com.meltabex.android.local.interfaces;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface client Retrofit para obter dados de POI
 */

public interface ServicePOI {

    /**
     * Método para obter os comentários de uma POI
     *
     * @param accessToken
     * @param placeId
     * @param start
     * @param limit
     * @return
     */
    @GET("places/{placeId}/reviews?fl=*,highlight,answer")
    Call<ContentResult> getReviews(@Header("Authorization") String accessToken,
                                  @Path("placeId") String placeId,
                                  @Query("start") Integer start,
                                  @Query("rows") Integer limit);


    /**
     * Método para obter as avaliações de uma POI
     *
     * @param accessToken
     * @param placeId
     * @return
     */
    @GET("places/{placeId}/reviews/ratings")
    Call<ContentResult> getRating(@Header("Authorization") String accessToken,
                                   @Path("placeId") String placeId);

    /**
     * Método para obter as fotos de uma POI
     *
     * @param accessToken
     * @param placeId
     * @return
     */
    @GET("places/{placeId}/photos")
    Call<ContentResult> getPhotos(@Header("Authorization") String accessToken, @Path("placeId") String placeId,
                                  @Query("start") Integer start, @Query("rows") Integer rows);


    /**
     * Get a place (POI) by id.
     *
     * @param token
     * @param placeId  O id do local
     */
    @GET("places/{placeId}")
    Call<ContentResult> getPlaceById(@Header("Authorization") String token,
                                     @Path("placeId") String placeId);


    /**
     * Método responsável por dar um check-in em um local
     *
     * @param accessToken
     * @param placeId
     * @param lat
     * @param lng
     * @return
     */
    @POST("places/{placeId}/checkins")
    Call<ResponseBody> setChekinPlace(@Header("Authorization") String accessToken,
                                      @Path("placeId") String placeId,
                                      @Query("location.lat") Double lat,
                                      @Query("location.lng") Double lng);

    /**
     * Method responsavel por realizar upload de uma foto do local
     *
     * @param accessToken
     * @param photo
     * @param placeId
     */
    @Multipart
    @POST("places/{placeId}/photos")
    Call<ResponseBody> setPhotos(@Header("Authorization") String accessToken,
                                    @Part("file\"; filename=\"image\" ") RequestBody photo, @Path("placeId") String placeId);

    /**
     * Method responsavel por realizar upload da foto de destaque do local
     *
     * @param accessToken
     * @param photo
     * @param placeId
     */
    @Multipart
    @POST("places/{placeId}/featured/photo")
    Call<ResponseBody> updateFeaturePhoto(@Header("Authorization") String accessToken,
                         @Part("file\"; filename=\"image\" ") RequestBody photo, @Path("placeId") String placeId);

    /**
     * Método responsável por cadastrar um local no app
     */
    @Headers({"Content-Type: application/json"})
    @POST("places")
    Call<ContentResult> createPlace(@Header("Authorization") String accessToken,
                                    @Body BodyRequest bodyRequest);
}
