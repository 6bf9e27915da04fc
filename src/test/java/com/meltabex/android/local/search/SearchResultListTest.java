/*
 * Drives the results list in its two modes, around the device's location and by category, against
 * the server that AppHost exposes. byLocation and byCategory build the intents: both carry the
 * title shown first in the screen's text and the searchBy mode, and category searches also carry
 * categoryId. The tests cover ordering by distance and the intent sent when a row is tapped,
 * paging on scroll, the permission request and its denial, leaving the screen before its search
 * starts, no known location, no application token, a category list, and retry after a server
 * error. Only the tests that need it store the token, which the no-token case depends on.
 */
package com.meltabex.android.local.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** SearchResultListActivity around the device's location and by category. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.reset();
    }

    private Intent byLocation() {
        return new Intent(app, SearchResultListActivity.class).putExtra("title", "A meu redor")
                .putExtra("searchBy", Util.SearchBy.MYLOCATION);
    }

    /**
     * id becomes the categoryId extra the activity searches by; title is what the list's text
     * starts with, as categoryListsItsPlaces checks.
     */
    private Intent byCategory(String id, String title) {
        return new Intent(app, SearchResultListActivity.class).putExtra("title", title)
                .putExtra("categoryId", id).putExtra("searchBy", Util.SearchBy.CATEGORY);
    }

    /** Creates a place through the API as the signed-in user, in the subcategory Shopping Center (category Compras). */
    private static void createPlace(String token, String name, double lat, double lng) throws Exception {
        // Name and coordinates are pasted into the JSON as they are, so a name passed here must
        // not contain a quote or backslash.
        String body = "{\"place\":{\"name\":\"" + name + "\",\"address\":{\"city\":\"Manaus\",\"state\":\"AM\"},"
                + "\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "},\"categories\":[{\"subcategory\":{\"id\":\"801\"}}]}}";
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().apiUrl() + "places").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // 201 is required, so a place that was not created fails the test before the list is
        // checked.
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void aroundMeListsTheNearbyPlacesNearestFirstWithTheirDistances() {
        Location here = AppHost.locate(-23.9668, -46.3340); // Gonzaga, Santos
        Activity home = AppHost.launchHome();
        home.findViewById(R.id.view_my_location).performClick();
        SearchResultListActivity results = (SearchResultListActivity) AppHost.follow(home);

        RecyclerView list = results.findViewById(R.id.recycler_view_poi);
        // Waiting for the last expected name means the page has loaded; the texts are then read
        // once and compared by position.
        AppHost.waitFor(() -> AppHost.texts(results).contains("Pousada Maré Alta"));
        String texts = AppHost.texts(results);
        // The texts run in view order: toolbar title, the Mapa entry, LOCAL+, then the first row,
        // so the nearest place leads.
        assertTrue(texts.startsWith("A meu redor\nMapa\nLOCAL+\nCafé do Gonzaga\n"));
        assertTrue(texts.indexOf("Farmácia Vida") < texts.indexOf("Pousada Maré Alta"));
        // Café Paulista is a São Paulo place, so it must not be listed around Santos.
        assertFalse(texts.contains("Café Paulista"));

        // Child 1 is the second row; tapping it starts the place screen with the Place, including
        // its distance, and the user's Location as extras.
        list.getChildAt(1).performClick();
        Intent poi = shadowOf(results).getNextStartedActivity();
        Place place = (Place) poi.getSerializableExtra("place");
        assertEquals("Farmácia Vida", place.getName());
        // formatDistance renders the distance stored on the place, here 328m for the pharmacy.
        assertEquals("328m", Util.formatDistance(place.getLocation().getDistance()));
        assertEquals(here.getLatitude(), ((Location) poi.getParcelableExtra("location")).getLatitude(), 0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        AppHost.signInNewUser();
        String token = AppHost.pref("token");
        // The 25 places step 0.001 degrees south of the user, so Shopping Manaus 1 is the nearest
        // and the order follows the number; 25 is more than the first page holds.
        for (int i = 1; i <= 25; i++) createPlace(token, "Shopping Manaus " + i, -3.10 - i * 0.001, -60.02);
        AppHost.locate(-3.10, -60.02);
        SearchResultListActivity results = AppHost.start(byLocation());
        RecyclerView list = results.findViewById(R.id.recycler_view_poi);
        // The first page holds 20 rows.
        AppHost.waitFor(() -> AppHost.count(list) == 20);
        // Created places show their category, Compras, under the name, and there is no LOCAL+
        // label before them.
        assertTrue(AppHost.texts(results).contains("A meu redor\nMapa\nShopping Manaus 1\nCompras\n"));

        // The list is scrolled to the last loaded row and left to lay out, then nudged a few
        // pixels, which is what asks for the next page.
        list.scrollToPosition(19);
        AppHost.idle();
        list.smoothScrollBy(0, 10);

        // The next page adds the remaining 5 places, for 25 rows in all.
        AppHost.waitFor(() -> AppHost.count(list) == 25);
    }

    @Test
    public void withoutThePermissionItIsAskedForAndDenyingItShowsWhyAndCloses() throws Exception {
        AppHost.storeApplicationToken();
        // setup creates, starts and resumes the activity; no location is set, so the permission is
        // missing and gets requested.
        ActivityController<SearchResultListActivity> controller = Robolectric.buildActivity(SearchResultListActivity.class, byLocation()).setup();
        SearchResultListActivity results = controller.get();
        AppHost.idle();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(results).getLastRequestedPermission().requestedPermissions);

        results.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is fed in while resumed, and the test cycles pause and resume before looking
        // for the dialog that explains it.
        controller.pause().resume();
        Dialog dialog = SearchTest.latestDialog(results.getString(R.string.permissao_localizacao_negada));
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
        // button1 is the dialog's positive button; pressing it must close the screen.
        AppHost.idle();
        assertTrue(results.isFinishing());

        // A fresh screen with a location set and a granted result loads the list, so one denial
        // does not block a later grant.
        AppHost.locate(-23.9668, -46.3340);
        SearchResultListActivity granted = AppHost.start(byLocation());
        granted.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(() -> AppHost.texts(granted).contains("Café do Gonzaga"));
    }

    @Test
    public void leftBeforeTheLocationClientConnectsItSearchesOnReturn() throws Exception {
        AppHost.storeApplicationToken();
        AppHost.locate(-23.9668, -46.3340);
        // The activity is paused and stopped before any idle, so nothing queued at start has run;
        // the later restart and resume alone must lead to the search.
        ActivityController<SearchResultListActivity> controller = Robolectric.buildActivity(SearchResultListActivity.class, byLocation())
                .create().start().resume();
        controller.pause().stop();
        AppHost.idle();

        controller.restart().resume();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_poi);
        AppHost.waitFor(() -> AppHost.count(list) > 0);
    }

    @Test
    public void withNoKnownLocationTheDialogSaysSo() throws Exception {
        AppHost.storeApplicationToken();
        // The permission is granted but no location is set, so the dialog says none was found and
        // the list stays empty.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchResultListActivity results = AppHost.start(byLocation());

        SearchTest.latestDialog(results.getString(R.string.nao_encontramos_localizacao));
        assertEquals(0, AppHost.count(results.findViewById(R.id.recycler_view_poi)));
    }

    @Test
    public void withoutAnApplicationTokenItSaysSoAndCloses() {
        // No application token was stored in this test, so the screen shows the generic error
        // toast and finishes even though a location is known.
        AppHost.locate(-23.9668, -46.3340);
        SearchResultListActivity results = AppHost.start(byLocation());

        assertEquals(results.getString(R.string.ocorreu_erro_inesp), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isFinishing());
    }

    @Test
    public void categoryListsItsPlaces() throws Exception {
        AppHost.storeApplicationToken();
        AppHost.locate(-23.5629, -46.6544);
        SearchResultListActivity results = AppHost.start(byCategory("30", "Cafés e Padarias"));

        AppHost.waitFor(() -> AppHost.texts(results).contains("Café Paulista"));
        String texts = AppHost.texts(results);
        // Each row shows the place name followed by its category name, and this list starts with
        // the Santos café even when the user is in São Paulo.
        assertTrue(texts.startsWith("Cafés e Padarias\nMapa\nLOCAL+\nCafé do Gonzaga\nCafés e Padarias\n"));
        assertFalse(texts.contains("Restaurante"));
    }

    @Test
    public void retryAfterAnErrorLoadsTheList() throws Exception {
        AppHost.storeApplicationToken();
        AppHost.locate(-23.5629, -46.6544);
        SearchResultListActivity results;
        // The server is down only while the first load runs; finally brings it back even if the
        // wait fails, so the retry and later tests reach it.
        try {
            AppHost.server().setDown(true);
            results = AppHost.start(byCategory("20", "Bares"));
            AppHost.waitFor(() -> results.findViewById(R.id.view_error).isShown());
        } finally {
            AppHost.server().setDown(false);
        }
        assertTrue(AppHost.texts(results).contains(results.getString(R.string.ocorreu_erro_inesp)));

        // Retry calls the restored server, so the bar appears and the error view is hidden.
        results.findViewById(R.id.button_retry).performClick();

        AppHost.waitFor(() -> AppHost.texts(results).contains("Bar do Zé"));
        assertFalse(results.findViewById(R.id.view_error).isShown());
    }
}
