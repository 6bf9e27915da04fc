package com.meltabex.android.local.interfaces;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Metric;
import com.meltabex.android.local.entities.New;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.Token;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interfaces do client Retrofit para obter dados da API Apontador
 */
public interface ApontadorServices {

    /**
     * Método para realizar o post para obter o token da api de acordo com o client id e o client secret informado
     *
     * @param clientId
     * @param clientSecret
     * @param grantType
     * @return
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<Token> getTokenApplication(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType);

    /**
     * Serviço para obter as novidades do aplicativo
     *
     * @param perPage
     * @return
     */
    @GET("posts/?filter[tag]=home")
    Call<List<New>> getNews(@Query("per_page") Integer perPage);

    /**
     * Método para obter as novidades da API Apontador
     *
     * @param accessToken
     * @param rows
     * @return
     */
    @GET("news")
    Call<ContentResult> getNews(@Header("Authorization") String accessToken,
                                @Query("rows") Integer rows);

    /**
     * Método para obter as categorias
     *
     * @param accessToken
     * @return
     */
    @GET("categories")
    Call<ContentResult> getAllCategories(@Header("Authorization") String accessToken);

    /**
     * The accessToken string is sent unchanged as the Authorization header value, so any scheme
     * prefix must already be part of it. categoryId is placed in the path and URL-encoded by
     * Retrofit, and a null categoryId makes Retrofit throw IllegalArgumentException when the
     * request is built. This uses the same categories resource as getAllCategories, with the id as
     * an extra path segment.
     */
    @GET("categories/{categoryId}")
    Call<ContentResult> getAllSubCategories(@Header("Authorization") String accessToken,
                                        @Path("categoryId") String categoryId);

    /**
     * Método responsável por logar um track/ação
     *
     * @param accessToken
     * @param metric
     * @return
     */
    @POST("v1")
    Call<ResponseBody> logAnalytics(@Header("App-Apontador") String accessToken,
                                    @Body Metric metric);

    /**
     * Método reponsável por obter os dados completos de uma location de acordo com o payload informado
     *
     * @param bodyRequest
     * @param accessToken
     * @return
     */
    @POST("wrappers")
    Call<ContentResult> getWrapper(@Body BodyRequest bodyRequest, @Header("Authorization") String accessToken);

    /**
     * Método par aobtere o usuário
     *
     * @param accessToken
     * @return
     */
    @GET("users/me")
    Call<Results> getUser(@Header("Authorization") String accessToken);
}
