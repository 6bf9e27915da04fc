/*
 * Sends analytics metrics to a separate host, using its own Retrofit builder and HTTP client
 * builder instead of ServiceBase's. The base URL comes from the system property local.metrics.url
 * and falls back to the analytics URL. It is fixed when the class is initialised.
 */
package com.meltabex.android.local.services;

import com.meltabex.android.local.entities.Metric;
import com.meltabex.android.local.interfaces.ApontadorServices;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CallServiceMetric  {

    private static final String TAG = CallServiceMetric.class.getSimpleName();

    private static final String URL_API_METRICS ="https://analytics.placesapi.example/";

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(System.getProperty("local.metrics.url", CallServiceMetric.URL_API_METRICS))
                    .addConverterFactory(GsonConverterFactory.create());

    public CallServiceMetric() {

    }

    public static <S> S createService(Class<S> serviceClass) {
        // Each call builds a new OkHttpClient and a new Retrofit from the shared static builders.
        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }
    
    public static Call<ResponseBody> logAnalytics(String token, Metric metric){
        ApontadorServices services = createService(ApontadorServices.class);
        // The token is passed as given, without the "Bearer " prefix that the other service
        // classes add.
        return services.logAnalytics(token, metric);
    }

}
