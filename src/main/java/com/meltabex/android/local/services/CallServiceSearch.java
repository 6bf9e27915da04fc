/*
 * Builds search calls for places near a coordinate or without one, for addresses, for full place
 * data and for recommendations. Every method reaches ServiceBase's createService, either directly
 * or through CallService, so they share the main API base URL. Each sends "Bearer " followed by
 * the token and returns a Call that has not been run.
 */
package com.meltabex.android.local.services;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.interfaces.ServicesSearch;

import retrofit2.Call;

public class CallServiceSearch extends ServiceBase{


    private static final String TAG = CallServiceSearch.class.getSimpleName();

    /**
     * This overload takes coordinates and differs from the next only in forwarding latitude and
     * longitude between perPage and filter.
     */
    public static Call<ContentResult> searchPOI(String accessToken, Integer page, Integer perPage, Double latitude, Double longitude, String filter, String query, String sort){
        ServicesSearch servicesSearch = createService(ServicesSearch.class);

        return servicesSearch.searchPOI( getBEARER() + accessToken, page, perPage, latitude, longitude, filter, query, sort);
    }

    /**
     * This overload has no coordinates and calls the interface's six-argument searchPOI.
     */
    public static Call<ContentResult> searchPOI(String accessToken, Integer page, Integer perPage, String filter, String query, String sort){
        ServicesSearch servicesSearch = createService(ServicesSearch.class);

        return servicesSearch.searchPOI( getBEARER() + accessToken, page, perPage, filter, query, sort);
    }
    /**
     * rows is the number of addresses asked for.
     */
    public static Call<ContentResult> searchAddress(String accessToken, Integer rows, String query){
        ServicesSearch servicesSearch = createService(ServicesSearch.class);
        return servicesSearch.searchAddress( getBEARER() + accessToken, rows, query);
    }

    public static Call<BodyRequest> getDataPlace(String accessToken, String id) {
        // CallService.createService resolves to the same inherited ServiceBase method used by the
        // methods above.
        ServicesSearch servicesSearch = CallService.createService(ServicesSearch.class);
        return servicesSearch.getDataPlace( getBEARER() + accessToken, id);
    }

    public static Call<ContentResult> getRecommendations(String accessToken, String id, Integer page, Integer perPage) {
        ServicesSearch servicesSearch = CallService.createService(ServicesSearch.class);
        return servicesSearch.getRecommendations( getBEARER() + accessToken, id, page, perPage);
    }
}
