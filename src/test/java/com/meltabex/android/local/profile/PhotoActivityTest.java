/*
 * Robolectric tests for the screen that lists a user's photos, checking that it opens from the
 * profile menu, leads to a full-screen detail, loads a second page, and shows empty, error and
 * retry states. Each test starts from AppHost.reset(), signs in a fresh user, and fills the server
 * through sendPhotos(). It then starts the activity and polls its views with AppHost.waitFor until
 * the loads have landed. Because photos are stored on the server, a test can upload more of them
 * mid-test and check that a retry or a resume shows them.
 */
package com.meltabex.android.local.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.services.CallServicePOI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * The application context is used to build intents and to find the cache directory where
     * sendPhotos writes its image file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the state left by the previous test so that each test begins signed out and with
        // an empty server.
        AppHost.reset();
    }

    @Test
    public void profilePhotosItemListsTheUsersPhotosAndOneOpensFullScreen() throws Exception {
        AppHost.signInNewUser();
        sendPhotos(2);
        ProfileActivity profile = AppHost.start(new Intent(context, ProfileActivity.class));
        shadowOf(profile).clickMenuItem(R.id.action_photos);
        // The menu click starts the photo list, and follow returns that new activity as a
        // PhotoActivity.
        PhotoActivity photos = (PhotoActivity) AppHost.follow(profile);
        AppHost.waitFor(() -> AppHost.count(photos.recyclerViewPhotos) == 2);

        photos.recyclerViewPhotos.findViewHolderForAdapterPosition(0).itemView.performClick();
        PhotoDetailActivity detail = (PhotoDetailActivity) AppHost.follow(photos);
        // Reads the "large" URL of the first photo the server holds for place 1001, which the
        // first row's click must pass as the "urlImage" extra.
        String newest = AppHost.server().store().photos("1001").get(0).get("large").getAsString();
        assertEquals(newest, detail.getIntent().getStringExtra("urlImage"));
        // The progress bar disappears once the image load ends, so its GONE state marks the point
        // where the drawable can be checked.
        AppHost.waitForImage(() -> detail.progressBar.getVisibility() == View.GONE);
        assertNotNull(detail.imageViewPhoto.getDrawable());
        assertEquals(View.GONE, detail.imageViewError.getVisibility());
        // A photo view as wide as the window's decor view shows that the detail is full screen.
        assertEquals(detail.imageViewPhoto.getWidth(), detail.getWindow().getDecorView().getWidth());
    }

    @Test
    public void photosLoadTheNextPageWhenScrolledToTheEnd() throws Exception {
        User user = AppHost.signInNewUser();
        sendPhotos(16);
        PhotoActivity photos = AppHost.start(new Intent(context, PhotoActivity.class).putExtra("userId", user.getId()));
        // With 16 photos uploaded, the first page holds 15 rows, so only the 16th is left for the
        // next page that swipeToEnd must load.
        AppHost.waitFor(() -> AppHost.count(photos.recyclerViewPhotos) == 15);
        ProfileTabsTest.swipeToEnd(photos.recyclerViewPhotos, 16);
    }

    @Test
    public void noPhotosShowTheEmptyMessageAndAnUnreachableServerAnErrorWithRetry() throws Exception {
        User user = AppHost.signInNewUser();
        Intent intent = new Intent(context, PhotoActivity.class).putExtra("userId", user.getId());
        PhotoActivity photos = AppHost.start(intent);
        // Nothing has been uploaded for this user, so the load must end on the empty view.
        AppHost.waitFor(() -> photos.viewEmpty.isShown());
        assertEquals(photos.getString(R.string.voce_nao_tem_fotos), photos.labelTextEmpyt.getText().toString());

        // The server is taken down only around the second start, and finally brings it back even
        // if the wait fails, so the retry below and later tests reach a working server.
        AppHost.server().setDown(true);
        PhotoActivity failed;
        try {
            failed = AppHost.start(intent);
            AppHost.waitFor(() -> failed.viewError.isShown());
        } finally {
            AppHost.server().setDown(false);
        }
        assertEquals(photos.getString(R.string.ocorreu_erro_inesp), failed.labelError.getText().toString());
        // One photo is uploaded before the retry, so a successful reload shows exactly one row
        // where the empty view was before.
        sendPhotos(1);
        failed.findViewById(R.id.button_retry).performClick();
        AppHost.waitFor(() -> AppHost.count(failed.recyclerViewPhotos) == 1);
        assertTrue(failed.recyclerViewPhotos.isShown());
    }

    @Test
    public void photosSentAfterAnEmptyListShowWhenTheScreenResumes() throws Exception {
        User user = AppHost.signInNewUser();
        Intent intent = new Intent(context, PhotoActivity.class).putExtra("userId", user.getId());
        // A controller is kept so the test can pause and resume this activity, which AppHost.start
        // does not offer.
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        PhotoActivity photos = controller.get();
        AppHost.waitFor(() -> photos.viewEmpty.isShown());
        sendPhotos(1);
        // The test expects the pause and resume to reload the list, so the photo uploaded after
        // the empty result appears without restarting the screen.
        controller.pause().resume();
        AppHost.waitFor(() -> AppHost.count(photos.recyclerViewPhotos) == 1);
        assertFalse(photos.viewEmpty.isShown());
    }

    /** Sends photos of place 1001 as the signed-in user. */
    private void sendPhotos(int count) throws Exception {
        // The same cache file is rewritten on each call, and every upload in the loop sends that
        // one 64 by 48 RGB JPEG.
        File file = new File(context.getCacheDir(), "foto.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        for (int i = 0; i < count; i++) {
            // Each upload goes to place 1001 with the saved token and must be answered with 202.
            // Setting up the data through the service this way keeps the screens under test fed by
            // real server data.
            assertEquals(202, CallServicePOI.setPhotos(AppHost.pref("token"), file.getPath(), "1001").execute().code());
        }
    }
}
