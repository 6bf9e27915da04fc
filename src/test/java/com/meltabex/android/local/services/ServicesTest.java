/*
 * Exercises the user, search and POI service calls end to end through Retrofit. Each test gets a
 * token from AppHost, runs the Call synchronously with execute(), and checks the HTTP code and the
 * body the server returns. The upload tests write a small PNG into the app's cache directory and
 * send its path. They then fetch the stored copy over plain OkHttp and require it to match the
 * file byte for byte. There are two kinds of token, an application token and a signed-in user's
 * token, and several tests check that only the user token is accepted.
 */
package com.meltabex.android.local.services;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.JsonParser;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.Notifications;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;

/** The services/ calls that no screen makes yet, run as a caller runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Context context;

    /**
     * Runs before every test; the context is the Robolectric application, whose cache directory
     * picture() writes into.
     */
    @Before
    public void setUp() {
        AppHost.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private String applicationToken() throws Exception {
        return AppHost.storeApplicationToken();
    }

    /**
     * Each call signs in another new user and returns the "token" preference as that sign-in left
     * it, so a test that needs the same user twice keeps the value, as
     * uploadsNeedAUserAPictureAndAnExistingPlace does.
     */
    private String userToken() throws Exception {
        AppHost.signInNewUser();
        return AppHost.pref("token");
    }

    /** A picture file as the camera or gallery leaves it on the device. */
    private File picture() throws IOException {
        // The nanoTime suffix varies the file name from call to call.
        File file = new File(context.getCacheDir(), "foto-" + System.nanoTime() + ".png");
        // A new BufferedImage has every pixel zero, so this is an 8 by 6 black PNG; its exact
        // bytes are what the upload tests compare against.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static byte[] download(String url) throws IOException {
        // A bare GET with no token that reads the whole body into memory.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void settingsFlagsRoundTrip() throws Exception {
        String token = userToken();
        Notifications defaults = CallServiceUser.getSettings(token).execute().body().getSettings().getNotifications();
        // A new user starts with all seven notification flags on.
        assertTrue(defaults.isBadges() && defaults.isFollowing() && defaults.isFriendReviews() && defaults.isPhoneReview()
                && defaults.isCheckinReview() && defaults.isSuggestionApproved() && defaults.isOffers());

        // Only three flags are set here; the other four keep whatever a new Notifications holds.
        Notifications changed = new Notifications();
        changed.setBadges(true);
        changed.setFriendReviews(true);
        changed.setOffers(false);
        Settings settings = new Settings();
        settings.setNotifications(changed);
        BodyRequest body = new BodyRequest();
        body.setSettings(settings);
        assertEquals(200, CallServiceUser.setSettings(token, body).execute().code());

        Notifications read = CallServiceUser.getSettings(token).execute().body().getSettings().getNotifications();
        assertTrue(read.isBadges() && read.isFriendReviews());
        // The four flags left unset read back false, so the test expects setSettings to replace
        // the whole flag set rather than merge with the stored one.
        assertFalse(read.isFollowing() || read.isPhoneReview() || read.isCheckinReview() || read.isSuggestionApproved() || read.isOffers());
    }

    @Test
    public void settingsBelongToASignedInUser() throws Exception {
        String app = applicationToken();
        assertEquals(401, CallServiceUser.getSettings(app).execute().code());
        assertEquals(401, CallServiceUser.setSettings(app, new BodyRequest()).execute().code());
        // The same empty body sent with a user token gets past the token check and fails with 400
        // because it carries no settings; with the application token the 401 comes first.
        assertEquals(400, CallServiceUser.setSettings(userToken(), new BodyRequest()).execute().code());
    }

    @Test
    public void getDataPlaceGivesThePlaceRecord() throws Exception {
        Place place = CallServiceSearch.getDataPlace(applicationToken(), "1007").execute().body().getPlace();
        assertEquals("Hotel Jardins Plaza", place.getName());
        assertEquals("Rua Oscar Freire", place.getAddress().getStreet());
        assertEquals("Hotel", place.getCategories().get(0).getSubcategory().getName());
        assertEquals("Rede Jardins", place.getPartner().getName());
        assertEquals("reservas@jardinsplaza.com.br", place.getEmail());
        assertTrue(place.getOpeningHours().isOpen24Hours());
        assertEquals(3, place.getPaymentMethods().getAll().size());
        assertEquals(4, place.getServices().size());
        // Latitude is a double, so it is compared with a 1e-9 tolerance.
        assertEquals(-23.5636, place.getLocation().getLat(), 1e-9);

        Response<BodyRequest> missing = CallServiceSearch.getDataPlace(applicationToken(), "9999").execute();
        assertEquals(404, missing.code());
    }

    @Test
    public void updateFeaturePhotoMakesTheUploadThePlacesFeaturedPhoto() throws Exception {
        File file = picture();
        // 202 only says the upload was accepted; the read that follows shows its effect.
        assertEquals(202, CallServicePOI.updateFeaturePhoto(userToken(), file.getPath(), "1014").execute().code());

        Place place = CallServiceSearch.getDataPlace(applicationToken(), "1014").execute().body().getPlace();
        // The large size of the featured photo must be the uploaded file unchanged.
        assertArrayEquals(Files.readAllBytes(file.toPath()), download(place.getFeatured().getPhoto().getLarge()));
    }

    @Test
    public void uploadImageKeepsThePictureAndGivesItsAddress() throws Exception {
        File file = picture();
        Response<ResponseBody> response = CallServiceUser.uploadImage(userToken(), file.getPath()).execute();
        assertEquals(201, response.code());
        // The 201 body is read as raw JSON; its photo.medium field holds the address of the stored
        // picture.
        String url = new JsonParser().parse(response.body().string()).getAsJsonObject()
                .getAsJsonObject("photo").get("medium").getAsString();
        assertArrayEquals(Files.readAllBytes(file.toPath()), download(url));
    }

    @Test
    public void uploadsNeedAUserAPictureAndAnExistingPlace() throws Exception {
        String user = userToken();
        String path = picture().getPath();
        // A real picture is used for the token and place checks, so these 401s and the 404 can
        // come only from the token and the place id.
        assertEquals(401, CallServiceUser.uploadImage(applicationToken(), path).execute().code());
        assertEquals(401, CallServicePOI.updateFeaturePhoto(applicationToken(), path, "1014").execute().code());
        assertEquals(404, CallServicePOI.updateFeaturePhoto(user, path, "9999").execute().code());

        File text = new File(context.getCacheDir(), "nota.txt");
        // A .txt file whose content is no image is refused with 400 even with a valid user token.
        Files.write(text.toPath(), "não é imagem".getBytes("UTF-8"));
        assertEquals(400, CallServiceUser.uploadImage(user, text.getPath()).execute().code());
    }
}
