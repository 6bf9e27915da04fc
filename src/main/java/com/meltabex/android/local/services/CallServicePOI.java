/*
 * Wraps the point-of-interest endpoints: photos, ratings, reviews, check-ins, place creation and
 * lookup by id. Every method gets a ServicePOI proxy through CallService.createService, which
 * resolves to the method inherited from ServiceBase, so these calls share the main API base URL.
 * Every method also puts "Bearer " in front of the token, and each returns a Call that has not
 * been run.
 */
package com.meltabex.android.local.services;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.interfaces.ServicePOI;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class CallServicePOI extends ServiceBase{

    private static final String TAG = CallServicePOI.class.getSimpleName();

    public CallServicePOI(){}

    public static Call<ContentResult> getPhotos(String accessToken, String placeId, int page, int perPage){
        ServicePOI servicePOI = CallService.createService(ServicePOI.class);
        // page and perPage are primitive ints here, so callers cannot pass null, unlike the
        // Integer paging parameters in the other service classes.
        return servicePOI.getPhotos(getBEARER() + accessToken, placeId, page, perPage);
    }

    public static Call<ResponseBody> setPhotos(String token, String path, String placeId){
        ServicePOI servicePOI = CallService.createService(ServicePOI.class);
        // The path is not checked here; OkHttp reads the file only when the request body is
        // written, so a missing or unreadable file shows up as a failure of the executed call.
        File file = new File(path);
        RequestBody  requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        return servicePOI.setPhotos(getBEARER() + token, requestBody, placeId);
    }

    public static Call<ContentResult> getRating(String accessToken, String idPlace){
        ServicePOI service = CallService.createService(ServicePOI.class);
        return service.getRating(getBEARER() + accessToken, idPlace);
    }

    public static Call<ContentResult> getReviews(String accessToken, String idPlace, int page, int perPage){
        ServicePOI service = CallService.createService(ServicePOI.class);
        return service.getReviews(getBEARER() + accessToken, idPlace, page, perPage);
    }

    /**
     * Latitude comes before longitude in the request, matching the interface's parameter order.
     */
    public static Call<ResponseBody> setChekinPlace(String accessToken, String idPlace, Double lat, Double lng){
        ServicePOI service = CallService.createService(ServicePOI.class);
        return service.setChekinPlace(getBEARER() + accessToken, idPlace, lat, lng);
    }

    /**
     * Builds the upload body the same way as setPhotos but sends it to the feature-photo endpoint;
     * the file is likewise read only when the call runs.
     */
    public static Call<ResponseBody> updateFeaturePhoto(String accessToken, String path, String placeId){
        ServicePOI servicePOI = CallService.createService(ServicePOI.class);
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        return servicePOI.updateFeaturePhoto(getBEARER() + accessToken, requestBody, placeId);
    }

    public static Call<ContentResult> createPlace(String accessToken, BodyRequest placeRegister){
        ServicePOI service = CallService.createService(ServicePOI.class);
        return service.createPlace(getBEARER() + accessToken, placeRegister);
    }

    public static Call<ContentResult> getPlaceById(String accessToken, String placeId) {
        ServicePOI servicePOI = CallService.createService(ServicePOI.class);
        return servicePOI.getPlaceById(getBEARER() + accessToken, placeId);
    }
}
