/*
 * Robolectric tests for the bottom bar of PoiActivity: favourite, check-in, and sending a photo
 * picked from the gallery or taken with the camera. Each test signs in a new user or stores only
 * the application token, opens a place through PoiHost, clicks a tab, and waits for the
 * confirmation text to appear on the screen; the server's store then shows what was recorded. The
 * photo tests also answer what Android would: permission results, the gallery's media-store query
 * through Gallery, and the camera's file written at the provider's output URI.
 */
package com.meltabex.android.local.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.utils.TakeImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import server.Store;

/** The place screen's bottom bar: favourite, check-in and sending a photo. */
@RunWith(RobolectricTestRunner.class)
public class PoiActionsTest {

    /**
     * The server's store, taken after each reset, where favourites, check-ins and photos are
     * checked.
     */
    private Store store;

    @Before
    public void setUp() {
        AppHost.reset();
        store = AppHost.server().store();
    }

    @Test
    public void favouriteAddsThePlaceAndAgainSaysItIsAlreadyThere() throws Exception {
        User user = AppHost.signInNewUser();
        // Place ids are given as strings, as the store keys them.
        PoiActivity poi = PoiHost.open("1008");

        poi.findViewById(R.id.tab_favorite).performClick();
        waitForText(poi, R.string.local_adicionado_favoritos);
        poi.findViewById(R.id.tab_favorite).performClick();
        waitForText(poi, R.string.local_esta_nos_favoritos);
        // After two taps the store still holds the place once, so the second tap added nothing.
        assertEquals(Collections.singletonList("1008"), store.favorites(user.getEmail()));
    }

    @Test
    public void checkInIsDoneOnceAndAgainSaysItIsAlreadyDone() throws Exception {
        User user = AppHost.signInNewUser();
        PoiActivity poi = PoiHost.open("1009");

        poi.findViewById(R.id.tab_checkin).performClick();
        waitForText(poi, R.string.checkin_realizado_sucesso);
        // The first check-in is recorded for this user and place; the second tap only reports that
        // it was already done.
        assertTrue(store.checkedIn(user.getEmail(), "1009"));
        poi.findViewById(R.id.tab_checkin).performClick();
        waitForText(poi, R.string.voce_ja_fez_checkin_neste_local);
    }

    @Test
    public void actionsAskSignedOutUsersToLogInAndReportAFailedCall() throws Exception {
        PoiHost.applicationToken();
        PoiActivity signedOut = PoiHost.open("1008");
        // Without a session, a tab starts LoginActivity and shows the nescessario_login toast
        // instead of calling the server.
        signedOut.findViewById(R.id.tab_checkin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertEquals(signedOut.getString(R.string.nescessario_login), ShadowToast.getTextOfLatestToast());

        AppHost.signInNewUser();
        PoiActivity poi = PoiHost.open("1008");
        // The server is brought back up in finally even if the wait for the failure message fails.
        AppHost.server().setDown(true);
        try {
            poi.findViewById(R.id.tab_favorite).performClick();
            waitForText(poi, R.string.nao_possivel_completar);
        } finally {
            AppHost.server().setDown(false);
        }
    }

    @Test
    public void aPhotoPickedInTheGalleryIsSentToThePlace() throws Exception {
        AppHost.signInNewUser();
        // The count before the upload, so the check after it is independent of photos the store
        // already holds.
        int before = store.photos("1005").size();
        PoiActivity poi = PoiHost.open("1005");

        poi.findViewById(R.id.tab_send_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_gallery).performClick();
        // the first time the app asks for the permissions, and opens the gallery once they are granted
        ShadowActivity.PermissionsRequest asked = shadowOf(poi).getLastRequestedPermission();
        shadowOf(poi.getApplication()).grantPermissions(asked.requestedPermissions);
        poi.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = started(poi, Intent.ACTION_PICK);

        // A real JPEG in the cache directory, which Gallery reports as the picked picture's file.
        String picture = PoiHost.jpeg(new File(poi.getCacheDir(), "galeria.jpg")).getPath();
        // Registering Gallery under the media-store authority makes the app's lookup of the picked
        // URI return this file path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY).path = picture;
        // The id in the URI is not read by Gallery, which answers every query with the same path.
        shadowOf(poi).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));

        waitForText(poi, R.string.imagem_enviada_sucesso);
        // A successful upload also closes the source-choice dialog.
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, store.photos("1005").size());

        // a picture the media store no longer holds is not sent
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(poi).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8)));
        assertEquals(poi.getString(R.string.ocorreu_erro_inesp), ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so nothing was uploaded for the missing picture.
        assertEquals(before + 1, store.photos("1005").size());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsSentToThePlace() throws Exception {
        AppHost.signInNewUser();
        int before = store.photos("1006").size();
        PoiActivity poi = PoiHost.open("1006");
        // a device keeps its public folders in its external storage; one for the whole run, as the
        // file provider keeps the roots it finds first
        ShadowEnvironment.setExternalStorageDirectory(sdcard());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard());
        // Permissions are granted before the tap, so the camera starts at once with no permission
        // request.
        shadowOf(poi.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        poi.findViewById(R.id.tab_send_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
        Intent capture = started(poi, MediaStore.ACTION_IMAGE_CAPTURE);

        // the camera writes the picture to the file the app's file provider hands it
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's own file provider, not from a raw file path.
        assertEquals("com.meltabex.android.local.provider", output.getAuthority());
        // The URI points at the file TakeImage names, which the test then writes as the camera
        // would.
        assertEquals(TakeImage.fileImageCamera().getName(), output.getLastPathSegment());
        PoiHost.jpeg(TakeImage.fileImageCamera());
        // The camera result carries no data; the app reads the picture from the output file.
        shadowOf(poi).receiveResult(capture, Activity.RESULT_OK, null);

        waitForText(poi, R.string.imagem_enviada_sucesso);
        assertEquals(before + 1, store.photos("1006").size());
    }

    /**
     * One temporary directory for the whole run, because the file provider keeps the roots it
     * finds first.
     */
    private static Path sdcard;

    private static synchronized Path sdcard() throws Exception {
        // Created on first use and reused afterwards; synchronized so two callers cannot create
        // two directories.
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
        return sdcard;
    }

    private static void waitForText(Activity activity, int text) {
        // Passes once the string's text appears anywhere on the screen, whether in a view or in a
        // toast-like label.
        AppHost.waitFor(() -> AppHost.texts(activity).contains(activity.getString(text)));
    }

    /** The intent the activity started for a result with this action. */
    private static Intent started(Activity activity, String action) {
        // Each call consumes the next started-for-result intent, so those with other actions are
        // skipped and cannot be read again.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) return next.intent;
        }
        // Reached when the queue runs out without a matching action.
        throw new AssertionError("no " + action + " started");
    }

    /** The gallery's side of the media store: one picture, its file in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * The picture's file path; when null, every query returns an empty cursor.
         */
        String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are the ones asked for, and the single value per row fills the
            // one column the app requests.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * Returns true so the provider is usable; the other operations return null or 0, and only
         * query gives data.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
