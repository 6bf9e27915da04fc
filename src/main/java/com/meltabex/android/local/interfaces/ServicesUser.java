package com.meltabex.android.local.interfaces;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.Token;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface client Retrofit para realizar chamadas de envolvam o login do usuário
 */
public interface ServicesUser {

    /**
     * Método responsável por criar um usuário no Apontador
     *
     * @param user
     * @return
     */
    @POST("users")
    Call<ResponseBody> createUser(@Body ContentResult user, @Header("Authorization") String aplicationToken);

    /**
     * Método responsável por criar um usuário com relação a mídia social
     *
     * @param contentResult
     * @param aplicationToken - Token da app
     * @return
     */
    @POST("social/connect")
    Call<Token> createUserMediaSocial(@Body ContentResult contentResult, @Header("Authorization") String aplicationToken);

    /**
     * Method responsável por resgistar FAVORITOS do usuário
     *
     * @param accessToken
     * @param bodyRequest
     * @return
     */
    @POST("users/me/places/favorites")
    Call<ResponseBody> setFavoritePlace(@Header("Authorization") String accessToken,
                                        @Body ContentResult bodyRequest);

    /**
     * Método para excluir um local favorito
     *
     * @param accessToken
     * @param id
     * @return
     */
    @DELETE("users/me/places/favorites/{placeId}")
    Call<ResponseBody> deleteFavorites(@Header("Authorization") String accessToken, @Path("placeId") String id);

    /**
     * Método para atualizar as configurações
     *
     * @param accessToken
     * @param bodyRequest
     * @return
     */
    @POST("users/me/settings")
    Call<ResponseBody> setSettings(@Header("Authorization") String accessToken,
                                   @Body BodyRequest bodyRequest);

    /**
     * Método para obter os dados de configurações do usuário logado
     *
     * @param accessToken
     * @return
     */
    @GET("users/me/settings")
    Call<ContentResult> getSettings(@Header("Authorization") String accessToken);

    /**
     * Método reponsável por adicionar um place a lista de APONTAr do usuário logado
     *
     * @param accessToken
     * @param bodyRequest
     * @return
     */
    @POST("users/me/myPlaces")
    Call<ResponseBody> createMyPlaces(@Header("Authorization") String accessToken,
                                      @Body BodyRequest bodyRequest);

    /**
     * Método para excluir um place a lista de APONTAR do usuário
     *
     * @param accessToken
     * @param bodyRequest
     * @return
     */
    @HTTP(method = "DELETE", path = "users/me/myPlaces", hasBody = true)
    Call<ResponseBody> deleteMyPlace(@Header("Authorization") String accessToken,
                                     @Body BodyRequest bodyRequest);

    /**
     * Método reponsável por atualizar o container do APONTAR
     *
     * @param accessToken
     * @param bodyRequest
     * @return
     */
    @PUT("users/me/myPlaces")
    Call<ResponseBody> updateMyPlace(@Header("Authorization") String accessToken,
                                     @Body BodyRequest bodyRequest);

    /**
     * Método para resetar a senha de um usuário
     *
     * @param email
     * @param applicationToken
     * @return
     */
    @POST("resetPassword/{email}")
    Call<ResponseBody> resetPassword(@Path("email") String email, @Header("Authorization") String applicationToken);

    /**
     * Método responsavel por realizar upload da imagem de perfil do usuario
     *
     * @param accessToken
     * @param photo
     */
    @Multipart
    @POST("users/me/photo")
    Call<ResponseBody> uploadUserPhoto(@Header("Authorization") String accessToken,
                                       @Part("file\"; filename=\"image\" ") RequestBody photo);

    /**
     * Método reponsável por fazer upload apenas da imagem
     *
     * @param photo
     * @param accessToken
     * @return
     */
    @Multipart
    @POST("photos/generic")
    Call<ResponseBody> upload(@Part("file\"; filename=\"image\" ") RequestBody photo,
                              @Header("Authorization") String accessToken);

    /**
     * Método responsável por deletar um destaque do review
     *
     * @param accessToken
     * @param reviewId
     * @return
     */
    @DELETE("reviews/{reviewId}/highlight")
    Call<ResponseBody> deleteHighlight(@Header("Authorization") String accessToken, @Path("reviewId") String reviewId);

    /**
     * Método para atribuir um destaque a um comentário.
     *
     * @param accessToken
     * @param reviewId
     * @return
     */
    @POST("reviews/{reviewId}/highlight")
    Call<ResponseBody> setHighlight(@Header("Authorization") String accessToken, @Path("reviewId") String reviewId);

    /**
     * Método para criar uma review para uma POI/HOTEL
     *
     * @param accessToken
     * @param placeId
     * @param reviewRequest
     * @return
     */
    @POST("places/{placeId}/reviews")
    Call<ResponseBody> createReview(@Header("Authorization") String accessToken,
                                    @Path("placeId") String placeId,
                                    @Body BodyRequest reviewRequest);

    /**
     * Método para atualizar uma review
     *
     * @param accessToken
     * @param bodyRequest
     * @return
     */
    @PUT("reviews")
    Call<ResponseBody> updateReview(@Header("Authorization") String accessToken,
                                    @Body BodyRequest bodyRequest);
    /**
     * Método para obter a review para uma determinada POI e determinado usuário
     *
     * @param accessToken
     * @param userId
     * @param placeId
     * @return
     */
    @GET("users/{userId}/places/{placeId}/reviews")
    Call<ContentResult> getUserPlaceReview(@Header("Authorization") String accessToken,
                                           @Path("userId") String userId,
                                           @Path("placeId") String placeId);

    /**
     * Método para obter os locais que o usuário logado marcou como APONTAr
     * @param accessToken
     * @return
     */
    @GET("users/me/myPlaces")
    Call<ContentResult> getMyPlaces(@Header("Authorization") String accessToken);

    /**
     * Método para obter os lugares que o usuário fez checkin
     *
     * @param accessToken
     * @param userId
     * @param offset
     * @param limit
     * @return
     */
    @GET("users/{userId}/places/checkins")
    Call<ContentResult> getProfileCheckins(@Header("Authorization") String accessToken,
                                           @Path("userId") String userId,
                                           @Query("start") Integer offset,
                                           @Query("rows") Integer limit);

    /**
     * Método para realizar o get para obter a lista de POIs favoritas do usuário
     *
     * @param accessToken
     * @param offset
     * @param limit
     * @return
     */
    @GET("users/me/places/favorites?fl=utilities,url,categories.category.name,categories.category.id,categories.category" +
            ".subcategory.name,name,address,location,statistics,urlApontador,id,phones,featured.photo.small,featured.photo" +
            ".medium,featured.photo.large")
    Call<ContentResult> getProfileFavorites(@Header("Authorization") String accessToken,
                                            @Query("start") Integer offset,
                                            @Query("rows") Integer limit);

    /**
     * Método para obter as fotos de um local de do usuário da APP
     *
     * @param accessToken
     * @param userId
     * @param offset
     * @param limit
     * @return
     */
    @GET("users/{userId}/places/photos")
    Call<ContentResult> getProfilePhotos(@Header("Authorization") String accessToken,
                                         @Path("userId") String userId,
                                         @Query("start") Integer offset,
                                         @Query("rows") Integer limit);

    /**
     * @param accessToken
     * @param userId
     * @param offset
     * @param limit
     * @return
     */
    @GET("users/{userId}/places/reviews?fl=id,text,source,name,creation,statistics,place,usersWhoLikeThis")
    Call<ContentResult> getProfileReviews(@Header("Authorization") String accessToken,
                                          @Path("userId") String userId,
                                          @Query("start") Integer offset,
                                          @Query("rows") Integer limit);

    /**
     * Método para realizar login no Apontador
     *
     * @param username
     * @param password
     * @param clientId
     * @param clientSecret
     * @param grantType
     * @param scope
     * @return
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<Token> getToken(@Field("username") String username, @Field("password") String password, @Field("client_id") String clientId,
                         @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("scope") String scope);

    /**
     * Método para obter os dados do usuário logado
     *
     * @param access_token
     * @return
     */
    @GET("users/me")
    Call<Results> getUser(@Header("Authorization") String access_token);



}
