package com.meltabex.android.local.services;

import android.util.Log;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit setup for the main API. Subclasses reach createService and the constant getters
 * through static inheritance.
 */
public class ServiceBase {
    private static final String TAG = ServiceBase.class.getSimpleName();
    private static final String URL_API_V2_DEV = "http://qa04.staging.example:8080/v2/";
    private static final String URL_API_V2_PROD = "https://api.placesapi.example/v2/";
    private static final String URL_API_NEWS = "https://blog.newsfeed.example/wp-json/wp/v2/";
    /**
     * The trailing space is required: "Bearer " + "abc123" gives "Bearer abc123".
     */
    private static final String BEARER = "Bearer ";

    private static final String CONTENT_TYPE = "application/json";
    private static final String CLIENT_ID = "apiv2internal";
    private static final String GRANT_TYPE = "password";
    private static final String SCOPE = "read,trust";

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    /**
     * The base URL is read once, when the class is initialised. getUrl therefore logs only at that
     * point, and every service built here uses the URL it returned.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(ServiceBase.getUrl())
                    .addConverterFactory(GsonConverterFactory.create());

    public ServiceBase(){}


    /**
     * Returns the production URL, or the one the system property local.api.url sets.
     */
    private static String getUrl() {
        String url = System.getProperty("local.api.url", URL_API_V2_PROD);
        Log.i(TAG, "Url do serviço: " + url);
        return url;
    }

    /**
     * Reconfigures the shared static builder with a newly built OkHttpClient on every call, then
     * creates a new Retrofit instance.
     */
    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    public static String getBEARER() {return BEARER;}

    public static String getClientId() { return CLIENT_ID; }

    public static String getGrantType() { return GRANT_TYPE;}

    public static String getSCOPE() { return SCOPE;}

    public static String getContentType() { return CONTENT_TYPE; }
}
