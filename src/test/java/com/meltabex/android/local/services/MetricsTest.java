/*
 * Checks the metrics that the place screens send, by reading what the server behind AppHost stored
 * for the signed-in viewer. openPlace starts the place screen as the search list would, with a
 * place fetched by id, the query pizza and a fixed viewer location. kept keeps only the stored
 * metrics whose viewer id matches the user signed in at the start of each test, so counts start at
 * zero. The cases are: the payload of the view metric, one metric per action in a fixed order, and
 * metrics that still go out, or rightly don't, when the place's own load fails or the review has
 * no place.
 */
package com.meltabex.android.local.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.entities.Statistics;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.poi.MoreInformationPoiActivity;
import com.meltabex.android.local.poi.PoiActivity;
import com.meltabex.android.local.profile.ReviewDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The metrics that the place screens send through CallServiceMetric.logAnalytics to the metrics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MetricsTest {

    private Context context;

    @Before
    public void setUp() {
        AppHost.reset();
        // The context is taken after reset so each test works from the cleared environment.
        context = RuntimeEnvironment.getApplication();
    }

    /** Opens a seed place as the search list does, from where the user stands, after "pizza" was searched. */
    private PoiActivity openPlace(Place place) {
        return AppHost.start(new Intent(context, PoiActivity.class)
                .putExtra("place", place).putExtra("searchKeyWord", "pizza").putExtra("location", here()));
    }

    private Place place() throws Exception {
        // Fetches place 1001 with the same call the app makes, using a freshly stored application
        // token; execute waits for the response before the body is read.
        return CallServicePOI.getPlaceById(AppHost.storeApplicationToken(), "1001").execute().body().getPlace();
    }

    private static Location here() {
        // A fixed viewer location whose latitude, longitude and accuracy must come back unchanged
        // in viewerData.
        Location here = new Location("gps");
        here.setLatitude(-23.5505);
        here.setLongitude(-46.6333);
        here.setAccuracy(12f);
        return here;
    }

    /** The metrics the stand-in keeps for this viewer, oldest first. */
    private static List<JsonObject> kept(User viewer) {
        // Matching on viewerData.id skips metrics that other users put in the shared store;
        // metrics are kept in the order the server stored them.
        return AppHost.server().store().metrics().stream()
                .filter(m -> viewer.getId().equals(m.getAsJsonObject("viewerData").get("id").getAsString())).toList();
    }

    private static List<String> names(User viewer) {
        return kept(viewer).stream().map(m -> m.get("metric").getAsString()).toList();
    }

    private static void waitForCount(User viewer, int n) {
        // The wait is for an exact count, so it only ends when the metric for the last action has
        // been stored.
        AppHost.waitFor(() -> kept(viewer).size() == n);
    }

    @Test
    public void openingAPlaceSendsItsViewWithPlaceSearchAndViewerData() throws Exception {
        User user = AppHost.signInNewUser();
        openPlace(place());
        waitForCount(user, 1);

        JsonObject m = kept(user).get(0);
        assertEquals("PLACE_VIEW", m.get("metric").getAsString());
        JsonObject place = m.getAsJsonObject("placeData"), search = m.getAsJsonObject("searchData"), viewer = m.getAsJsonObject("viewerData");
        assertEquals("1001", place.get("id").getAsString());
        assertEquals("Restaurantes", place.get("category").getAsString());
        assertEquals("Pizzaria", place.get("subcategory").getAsString());
        assertEquals(-23.5486, place.getAsJsonObject("location").get("lat").getAsDouble(), 1e-9);
        assertEquals("pizza", search.get("query").getAsString());
        // The place's address is sent as state, comma, city, and the page is 0.
        assertEquals("SP, São Paulo", search.get("address").getAsString());
        assertEquals(0, search.get("page").getAsInt());
        assertEquals(-23.5505, viewer.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);
        assertEquals(-46.6333, viewer.getAsJsonObject("location").get("longitude").getAsDouble(), 1e-9);
        assertEquals(12f, viewer.getAsJsonObject("location").get("accuracy").getAsFloat(), 0f);
    }

    @Test
    public void eachActionOnThePlaceSendsItsMetric() throws Exception {
        User user = AppHost.signInNewUser();
        // CALL_PHONE is granted so that tapping the phone starts ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PoiActivity poi = openPlace(place());
        // The like button exists only once the place has loaded, so the actions wait for it.
        AppHost.waitFor(() -> poi.findViewById(R.id.image_button_featured) != null);
        waitForCount(user, 1);

        // Each action waits for the count to grow by one before the next, which fixes the order
        // checked at the end.
        poi.findViewById(R.id.button_more_about).performClick();
        waitForCount(user, 2);
        assertEquals(MoreInformationPoiActivity.class.getName(), shadowOf(poi).getNextStartedActivity().getComponent().getClassName());

        ((LinearLayout) poi.findViewById(R.id.view_phone)).getChildAt(0).performClick();
        waitForCount(user, 3);
        Intent call = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+55 11 3256-1234", call.getData().toString());

        poi.findViewById(R.id.image_button_featured).performClick();
        waitForCount(user, 4);

        shadowOf(poi).clickMenuItem(R.id.action_shared);
        waitForCount(user, 5);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(poi).getNextStartedActivity().getAction());

        poi.findViewById(R.id.tab_rating).performClick();
        waitForCount(user, 6);
        Activity review = AppHost.follow(poi);
        assertTrue(review instanceof ReviewDetailActivity);
        // Sent before the check of the text, so an empty review still counts.
        shadowOf(review).clickMenuItem(R.id.action_enviar);
        waitForCount(user, 7);
        // The required-field error shows the review was not sent, yet its metric was.
        assertEquals("campo obrigatório", ((TextInputLayout) review.findViewById(R.id.input_layout_review)).getError().toString());

        assertEquals(Arrays.asList("PLACE_VIEW", "PLACE_VIEW_MORE", "PLACE_PHONE_VIEW", "PLACE_REVIEW_LIKE", "PLACE_SHARE",
                "PLACE_REVIEW", "PLACE_REVIEW"), names(user));
        // Every metric, including the review ones, carries place 1001.
        assertTrue(kept(user).stream().allMatch(m -> m.getAsJsonObject("placeData").get("id").getAsString().equals("1001")));
    }

    @Test
    public void aMetricThatCannotBeSentStopsNothing() throws Exception {
        User user = AppHost.signInNewUser();
        Place place = place();
        PoiActivity poi;
        // The place is fetched before the server goes down, so only the screen's own load fails,
        // and the view metric it would send is not stored.
        AppHost.server().setDown(true);
        try {
            poi = openPlace(place);
            AppHost.waitFor(() -> poi.findViewById(R.id.view_error).getVisibility() == View.VISIBLE);
            AppHost.settle(poi);
        } finally {
            AppHost.server().setDown(false);
        }
        // The error text shows the screen stayed usable despite the failed load.
        assertTrue(AppHost.texts(poi).contains(poi.getString(R.string.ocorreu_erro_inesp)));
        // With the server back, share still works and its metric is the first stored for this
        // user.
        shadowOf(poi).clickMenuItem(R.id.action_shared);
        waitForCount(user, 1);
        assertEquals(Arrays.asList("PLACE_SHARE"), names(user));

        // A review opened from the profile comes without its place, so it has no metric to send.
        Review mine = new Review();
        mine.setText("");
        Statistics statistics = new Statistics();
        statistics.setRating("4");
        mine.setStatistics(statistics);
        // The whole store is counted, not just this viewer's metrics, so any metric from the
        // review screen would change the total.
        int before = AppHost.server().store().metrics().size();
        Activity review = AppHost.start(new Intent(context, ReviewDetailActivity.class).putExtra("review", mine));
        shadowOf(review).clickMenuItem(R.id.action_enviar);
        AppHost.idle();
        assertEquals("campo obrigatório", ((TextInputLayout) review.findViewById(R.id.input_layout_review)).getError().toString());
        assertEquals(before, AppHost.server().store().metrics().size());
    }
}
