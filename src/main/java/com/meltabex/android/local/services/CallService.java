/*
 * Builds Retrofit calls to the main API for the application token, the current user, a wrapper
 * request and the category lists. Each method gets a fresh service proxy from the inherited
 * createService, so it uses the base URL ServiceBase fixed when it was initialised. The Call is
 * returned without being run, so the caller must execute or enqueue it.
 */
package com.meltabex.android.local.services;

import android.content.Context;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.Token;
import com.meltabex.android.local.interfaces.ApontadorServices;

import retrofit2.Call;

public class CallService extends ServiceBase {

    private static final String TAG = CallService.class.getSimpleName();

    public CallService(){}

    /**
     * Reads the client id, secret and grant type from string resources, so the Context must be
     * able to resolve them. Unlike the other methods here, it sends no Authorization prefix.
     */
    public static Call<Token> getTokenApplication(Context context){
        ApontadorServices services = createService(ApontadorServices.class);
        return services.getTokenApplication(context.getString(R.string.clientId),context.getString(R.string.clienteSecret),context.getString(R.string.grantType));
    }

    public static Call<Results>  getUser(String accessToken){
        ApontadorServices services = createService(ApontadorServices.class);
        // The prefix is joined to the token by string concatenation: token "abc" gives "Bearer
        // abc", and a null token gives "Bearer null" instead of failing here.
        return services.getUser(getBEARER() + accessToken);
    }

    public static Call<ContentResult> getWrapper(BodyRequest request, String accessToken) {
        ApontadorServices services = createService(ApontadorServices.class);
        return services.getWrapper(request, getBEARER() + accessToken) ;
    }

    public static Call<ContentResult> getAllCategories(String accessToken) {
        ApontadorServices services = createService(ApontadorServices.class);
        return services.getAllCategories(getBEARER() + accessToken) ;
    }

    public static Call<ContentResult> getAllSubCategories(String accessToken, String categoryId) {
        ApontadorServices services = createService(ApontadorServices.class);
        return services.getAllSubCategories(getBEARER() + accessToken, categoryId) ;
    }
}
