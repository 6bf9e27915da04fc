/*
 * Wraps the user-account endpoints: login, profile, password reset, photo uploads, account
 * creation, reviews, favorites, highlights, the user's own places and settings. Every method
 * builds a fresh ServicesUser proxy through ServiceBase's createService, called directly or
 * through CallService, so all of them use the main API base URL. Every method except doLogin turns
 * its token into a header value by putting "Bearer " in front of it. The argument order passed to
 * ServicesUser is not uniform, so each call follows its interface method's parameter order rather
 * than the wrapper's.
 */
package com.meltabex.android.local.services;

import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.Token;
import com.meltabex.android.local.interfaces.ServicesUser;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class CallServiceUser extends ServiceBase {

    /**
     * Sends the user's credentials with fixed client values from ServiceBase: the client id in two
     * argument positions, the grant type "password" and the scope "read,trust". No bearer header
     * is sent.
     */
    public static Call<Token> doLogin(String user, String password){
        ServicesUser services = createService(ServicesUser.class);
        Call<Token> call = services.getToken(user, password, getClientId(), getClientId(), getGrantType(), getSCOPE());
        return call;
    }

    /**
     * The header becomes "Bearer " followed by the access token.
     */
    public static Call<Results> getUser(String accessToken) {
        ServicesUser services = createService(ServicesUser.class);
        return services.getUser(getBEARER() + accessToken);
    }

    public static Call<ResponseBody> resetPassword(String token, String email) {
        ServicesUser servicesUser = createService(ServicesUser.class);
        // The email is passed first and the header second, the reverse of this wrapper's own
        // parameter order.
        return servicesUser.resetPassword(email, getBEARER() + token) ;
    }

    public static Call<ResponseBody> uploadImage(String token, String photoPath){
        ServicesUser servicesUser = createService(ServicesUser.class);
        File file = new File(photoPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),file);
        // The body comes before the header here, whereas uploadUserPhoto sends the header first.
        return servicesUser.upload(requestBody, getBEARER() + token);
    }

    /**
     * Takes the file path before the token, unlike uploadImage; swapping the two Strings still
     * compiles but sends the path as the token.
     */
    public static Call<ResponseBody> uploadUserPhoto (String pathFile, String token) {
        ServicesUser servicesUser = createService(ServicesUser.class);
        File file = new File(pathFile);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),file);
        return servicesUser.uploadUserPhoto(getBEARER()+ token,requestBody);
    }

    public static Call<ResponseBody> createUser(String token, ContentResult body){
        ServicesUser servicesUser = createService(ServicesUser.class);
        // createUser takes the token first, while createUserMediaSocial below takes the body
        // first; both pass the body before the header.
        return  servicesUser.createUser(body, getBEARER() + token);
    }

    /**
     * Returns a Call of Token, not a raw ResponseBody as createUser does.
     */
    public static Call<Token> createUserMediaSocial(ContentResult body, String token){
        ServicesUser servicesUser = createService(ServicesUser.class);
        return  servicesUser.createUserMediaSocial(body, getBEARER() + token);
    }

    /**
     * The paging values are Integer, so a null can reach the interface unchanged.
     */
    public static Call<ContentResult> getProfileReviews(String accessToken, String id, Integer page, Integer perPage) {
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.getProfileReviews(getBEARER() + accessToken, id, page, perPage);
    }

    public static Call<ContentResult> getProfileCheckins(String accessToken, String id, Integer page, Integer perPage) {
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.getProfileCheckins(getBEARER() + accessToken, id, page, perPage);
    }

    public static Call<ResponseBody> setFavoritePlace(String accessToken, ContentResult place){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        // The whole ContentResult is handed to the interface; what is sent depends on that
        // method's annotations and the Gson converter.
        return servicesUser.setFavoritePlace(getBEARER() + accessToken,  place);
    }

    public static Call<ContentResult> getProfileFavorites(String accessToken, Integer page, Integer perPage){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.getProfileFavorites(getBEARER() + accessToken, page, perPage);
    }

    public static Call<ResponseBody> deleteFavorites(String accessToken, String itenId){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.deleteFavorites(getBEARER() + accessToken, itenId);
    }

    public static Call<ContentResult> getProfilePhotos(String token, String id, Integer page, Integer perPage) {
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.getProfilePhotos(getBEARER() + token, id, page, perPage);
    }

    public static Call<ResponseBody> updateReview(String  accessToken, BodyRequest review){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.updateReview(getBEARER() + accessToken, review);
    }

    public static Call<ResponseBody> createReview(String accessToken, String placeId, BodyRequest review){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.createReview(getBEARER() + accessToken, placeId, review);
    }

    /**
     * setHighlight and deleteHighlight take the same arguments and differ only in the interface
     * method they call.
     */
    public static Call<ResponseBody> setHighlight(String accessToken, String publicId) {
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.setHighlight(getBEARER() + accessToken, publicId);
    }

    public static Call<ResponseBody> deleteHighlight(String accessToken, String publicId) {
        ServicesUser servicesUser = CallService.createService(ServicesUser.class);
        return servicesUser.deleteHighlight(getBEARER() + accessToken, publicId);
    }

    public static Call<ContentResult> getUserPlaceReview(String accessToken, String userId, String placeId){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.getUserPlaceReview(getBEARER() + accessToken, userId, placeId);
    }

    public static Call<ContentResult>  getMyPlaces(String accessToken){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.getMyPlaces(getBEARER() + accessToken);
    }

    /**
     * createMyPlaces, updateMyPlace and deleteMyPlace each send a BodyRequest with the header, so
     * a deletion identifies the place through the body, not through an id parameter.
     */
    public static Call<ResponseBody>  createMyPlaces(String accessToken, BodyRequest body){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.createMyPlaces(getBEARER() + accessToken, body);
    }

    public static Call<ResponseBody>  updateMyPlace(String accessToken, BodyRequest body){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.updateMyPlace(getBEARER() + accessToken, body);
    }

    public static Call<ResponseBody>  deleteMyPlace(String accessToken, BodyRequest body){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.deleteMyPlace(getBEARER() + accessToken, body);
    }

    public static Call<ContentResult> getSettings(String accessToken ){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.getSettings(getBEARER() + accessToken);
    }

    /**
     * Settings are read as a ContentResult but written as a BodyRequest, so a value from
     * getSettings cannot be passed straight back here.
     */
    public static Call<ResponseBody> setSettings(String accessToken, BodyRequest settings ){
        ServicesUser servicesUser = CallService.createService(ServicesUser.class );
        return servicesUser.setSettings(getBEARER() + accessToken, settings);
    }

}
