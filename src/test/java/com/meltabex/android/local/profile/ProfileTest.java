/*
 * Robolectric tests for the profile header: name, avatar, uploading a new avatar from the gallery,
 * upload failure, the login redirect when signed out, and social-provider users. Tests sign in
 * through AppHost or through signInSocial(), then start ProfileActivity and check its views and
 * the user the app stored. pickPhoto() drives the avatar flow end to end. It writes a JPEG of a
 * chosen width, serves it through a fake gallery cursor and returns the pick result. avatarWidth()
 * then tells the old avatar from the new by its bitmap width.
 */
package com.meltabex.android.local.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.Profile;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.SocialConnection;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void emailUserSeesNameAndAvatarAndUploadsAPickedPhoto() throws Exception {
        User user = AppHost.signInNewUser();
        ProfileActivity profile = AppHost.start(new Intent(context, ProfileActivity.class));
        // For an email user the header shows the name stored at sign-in.
        assertEquals(user.getName(), profile.labelUserName.getText().toString());
        // The avatar is checked by its source bitmap width. A width of 160 is expected before any
        // upload, and each picked photo uses a different width.
        AppHost.waitForImage(() -> avatarWidth(profile) == 160);
        assertEquals(View.VISIBLE, profile.imageViewCam.getVisibility());

        String path = pickPhoto(profile, 37);
        AppHost.waitForImage(() -> avatarWidth(profile) == 37);
        // The server must now hold an uploaded image path for the user's small photo.
        assertTrue(AppHost.server().store().user(user.getEmail()).getAsJsonObject("photos").get("small").getAsString().contains("/images/up-"));
        // The locally stored user points to the picked file's path, not to the server URL.
        assertEquals(path, AppHost.storedUser().getPhotos().getSmall());
        assertEquals(View.GONE, profile.progressBar.getVisibility());
    }

    @Test
    public void failedUploadShowsAnErrorAndKeepsTheAvatar() throws Exception {
        AppHost.signInNewUser();
        ProfileActivity profile = AppHost.start(new Intent(context, ProfileActivity.class));
        AppHost.waitForImage(() -> avatarWidth(profile) == 160);
        AppHost.server().setDown(true);
        try {
            // The upload is attempted while the server is down. The progress bar going away marks
            // the end of the failed attempt.
            pickPhoto(profile, 41);
            AppHost.waitFor(() -> profile.progressBar.getVisibility() == View.GONE);
        } finally {
            AppHost.server().setDown(false);
        }
        assertEquals(profile.getString(R.string.ocorreu_erro_inesp), ShadowToast.getTextOfLatestToast());
        // After the failure the avatar still has its original width of 160.
        assertEquals(160, avatarWidth(profile));
    }

    @Test
    public void notSignedInOpensLoginThenShowsTheProfileOrClosesWhenLoginIsCancelled() throws Exception {
        ProfileActivity cancelled = AppHost.start(new Intent(context, ProfileActivity.class));
        // With no user signed in, starting the profile starts LoginActivity.
        Intent login = shadowOf(cancelled).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(cancelled).receiveResult(login, Activity.RESULT_CANCELED, null);
        // Cancelling the login closes the profile.
        assertTrue(cancelled.isFinishing());

        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        login = shadowOf(profile).getNextStartedActivity();
        // The user is signed in while the profile is paused, so the RESULT_OK and the resume find
        // a signed-in user to show.
        controller.pause();
        User user = AppHost.signInNewUser();
        shadowOf(profile).receiveResult(login, Activity.RESULT_OK, new Intent());
        controller.resume();
        assertEquals(user.getName(), profile.labelUserName.getText().toString());
        AppHost.waitFor(() -> AppHost.texts(profile).contains(profile.getString(R.string.voc_ainda_n_o_fez_nenhuma_avalia_o)));
    }

    @Test
    public void socialUsersSeeTheirProviderProfileAndCannotChangeTheAvatar() throws Exception {
        // Builds the picture URL on the test server by replacing the "/v2/" part of the API URL,
        // so the image is served locally.
        String picture = AppHost.server().apiUrl().replace("/v2/", "/images/facebook.png");
        Profile.setCurrentProfile(new Profile("1", "Nome no Facebook", Uri.parse(picture)));
        try {
            signInSocial("Facebook");
            ProfileActivity profile = AppHost.start(new Intent(context, ProfileActivity.class));
            assertEquals("Nome no Facebook", profile.labelUserName.getText().toString());
            assertEquals(picture, AppHost.storedUser().getPhotos().getSmall());
            // Social users get no camera icon, and their avatar is not clickable, so the upload
            // flow cannot start.
            assertEquals(View.GONE, profile.imageViewCam.getVisibility());
            assertFalse(profile.viewImageAvatar.isClickable());
        } finally {
            // Clearing the current profile in finally keeps it from leaking into the google
            // sign-in below or into later tests.
            Profile.setCurrentProfile(null);
        }
        signInSocial("google");
        ProfileActivity profile = AppHost.start(new Intent(context, ProfileActivity.class));
        assertEquals("Usuário Local", profile.labelUserName.getText().toString());
        // A google user with no provider profile gets the fixed name and the platform's default
        // app icon as the small photo.
        assertEquals("android.resource://android/drawable/sym_def_app_icon", AppHost.storedUser().getPhotos().getSmall());
    }

    /** Taps the avatar, chooses the gallery and picks a new JPEG of the given width there. */
    private String pickPhoto(ProfileActivity profile, int width) throws Exception {
        // The permission is granted before the tap, so the gallery flow can proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.viewImageAvatar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_gallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A nanoTime name gives each pick its own file and URI, so a second pick never reuses an
        // earlier one.
        File file = new File(context.getCacheDir(), "foto-" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(width, 23, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Uri uri = Uri.parse("content://galeria/" + file.getName());
        RoboCursor gallery = new RoboCursor();
        // The fake cursor's single row holds the file path in the DATA column for the picked URI.
        gallery.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        gallery.setResults(new Object[][]{{file.getPath()}});
        shadowOf(context.getContentResolver()).setCursor(uri, gallery);
        // Returns the pick as a successful result whose data is the content URI set up above.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return file.getPath();
    }

    /** Signs in a new user connected with the provider, keeping token and user as the social login does. */
    private void signInSocial(String provider) throws Exception {
        ContentResult body = new ContentResult();
        body.setUser(new User());
        body.getUser().setName("Social " + System.nanoTime());
        body.getUser().setEmail("social" + System.nanoTime() + "@exemplo.com.br");
        SocialConnection connection = new SocialConnection();
        connection.setProvider(provider);
        connection.setProviderUserId(String.valueOf(System.nanoTime()));
        body.getUser().setSocialConnections(Collections.singletonList(connection));
        // The user is created with the application token, and the returned access token is kept as
        // the signed-in session.
        AppHost.keepSignedIn(CallServiceUser.createUserMediaSocial(body, AppHost.storeApplicationToken()).execute().body().getAccessToken());
    }

    private static int avatarWidth(ProfileActivity profile) {
        // Returns the source bitmap width when the avatar is a RoundedDrawable, and -1 otherwise,
        // so waits keep polling until that drawable is set.
        return profile.imageViewAvatarProfile.getDrawable() instanceof RoundedDrawable
                ? ((RoundedDrawable) profile.imageViewAvatarProfile.getDrawable()).getSourceBitmap().getWidth() : -1;
    }
}
