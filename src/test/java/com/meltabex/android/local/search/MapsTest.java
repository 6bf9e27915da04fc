/*
 * Checks through Robolectric that the map screen puts one marker for the user and one per place,
 * and centres its camera on the user. The map screen is reached either from the around-me results
 * list or by starting it directly. Each test starts from a cleared AppHost with an application
 * token stored, sets a location, starts an activity and then reads the GoogleMap back through the
 * map helper. The three cases are: online results, no active network with an empty place list, and
 * the location permission being asked for and then granted.
 */
package com.meltabex.android.local.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** MapsActivity as the results list opens it: the results' places and the user's location. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reset comes first so that state left by an earlier test is cleared before the token is
        // stored; the results list in the first test needs that token.
        AppHost.reset();
        AppHost.storeApplicationToken();
    }

    /**
     * getMapAsync hands over the map through a callback, so a one-slot array captures it from the
     * lambda, and idle lets the callback run; without the idle the method would return null.
     */
    private static GoogleMap map(MapsActivity maps) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppHost.idle();
        return map[0];
    }

    /**
     * Titles keep the order of getMarkers, which lets the first test find the user's marker at
     * index 0 and map a title back to its marker by the same index.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void mapOfTheResultsHasAMarkerPerPlaceAndCentresOnTheUser() {
        Location here = AppHost.locate(-23.9668, -46.3340);
        SearchResultListActivity results = AppHost.start(new Intent(app, SearchResultListActivity.class)
                .putExtra("title", "A meu redor").putExtra("searchBy", Util.SearchBy.MYLOCATION));
        RecyclerView list = results.findViewById(R.id.recycler_view_poi);
        // The map menu item is clicked only after the adapter exists, so the map opens with the
        // loaded places.
        AppHost.waitFor(() -> list.getAdapter() != null);

        shadowOf(results).clickMenuItem(R.id.action_map);
        MapsActivity maps = (MapsActivity) AppHost.follow(results);

        GoogleMap map = map(maps);
        List<String> titles = titles(map);
        // Every list item gets a marker and the user gets one more, which is why the count is the
        // item count plus one and the user's title comes first.
        assertEquals(list.getAdapter().getItemCount() + 1, titles.size());
        assertEquals("Minha localização", titles.get(0));
        assertTrue(titles.containsAll(List.of("Café do Gonzaga", "Farmácia Vida", "Pousada Maré Alta", "Supermercado Litoral", "Restaurante Cais do Porto")));
        // Titles and getMarkers share their order, so the title's index picks the café's marker.
        Marker cafe = map.getMarkers().get(titles.indexOf("Café do Gonzaga"));
        assertEquals(-23.9665, cafe.getPosition().latitude, 0);
        assertEquals(R.drawable.ic_pin, cafe.getIcon().getResourceId());
        // The camera target is the user's own coordinates, not a place, and zoom 15 is expected
        // for it.
        assertEquals(here.getLatitude(), map.getCameraTarget().latitude, 0);
        assertEquals(here.getLongitude(), map.getCameraTarget().longitude, 0);
        assertEquals(15, map.getCameraZoom(), 0);
    }

    @Test
    public void offlineItShowsTheUserAtTheLastKnownLocation() {
        Location here = AppHost.locate(-23.5629, -46.6544);
        // With no active network info the device looks offline; the empty places extra leaves the
        // user's marker as the only one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MapsActivity maps = AppHost.start(new Intent(app, MapsActivity.class).putExtra("places", new ArrayList<>()));

        GoogleMap map = map(maps);
        assertEquals(List.of("Minha localização"), titles(map));
        assertEquals(here.getLatitude(), map.getCameraTarget().latitude, 0);
        assertEquals(here.getLongitude(), map.getCameraTarget().longitude, 0);
    }

    @Test
    public void withoutThePermissionItAsksAndShowsTheUserOnceGranted() {
        // No location is set here, so the activity asks at once for fine location and draws no
        // marker until it gets it.
        MapsActivity maps = AppHost.start(new Intent(app, MapsActivity.class).putExtra("places", new ArrayList<>()));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(maps).getLastRequestedPermission().requestedPermissions);
        GoogleMap map = map(maps);
        assertTrue(map.getMarkers().isEmpty());

        Location here = AppHost.locate(-23.5629, -46.6544);
        // Request code 1 and a granted result are passed in by hand; the user's marker then
        // appears on the same map object without restarting the activity.
        maps.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of("Minha localização"), titles(map));
        assertEquals(here.getLatitude(), map.getCameraTarget().latitude, 0);
    }
}
