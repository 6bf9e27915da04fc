/*
 * Fetches news posts from a blog API through a private Retrofit setup that is separate from the
 * main API. The base URL is read from the system property local.news.url when the class is
 * initialised and defaults to the news URL. The Gson converter maps the response into a list of
 * New.
 */
package com.meltabex.android.local.services;

import com.meltabex.android.local.entities.New;
import com.meltabex.android.local.interfaces.ApontadorServices;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CallServiceNew {


    private static final String TAG = CallServiceNew.class.getSimpleName();

    private static final String URL_API_NEWS = "https://blog.newsfeed.example/wp-json/wp/v2/";

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(System.getProperty("local.news.url", URL_API_NEWS))
                    .addConverterFactory(GsonConverterFactory.create());

    private static <S> S createService(Class<S> serviceClass ) {
        // A new client and Retrofit instance are built for every request from the shared static
        // builders, so a change to those builders affects only later calls.
        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    /**
     * perPage is forwarded unchanged, and no token is sent with this request.
     */
    public static Call<List<New>> getNews(Integer perPage) {
        ApontadorServices services  = createService(ApontadorServices.class);
        return services.getNews(perPage);
    }
}
