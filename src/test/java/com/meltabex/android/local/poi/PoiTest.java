/*
 * Robolectric tests drive the place screen and the screens it opens against the in-process server,
 * which setUp resets before each test. Each test fetches or opens a place through PoiHost, acts on
 * views, menu items or started intents, and then checks the shown text, the next started activity
 * or the server's store. Values the server may vary, such as the open-now flag and photo counts,
 * are read from the store rather than written into the assertions. Tests that take the server down
 * put it back up in a finally block, so the checks that follow talk to a working server.
 */
package com.meltabex.android.local.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.services.CallServicePOI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** The place screen: what it shows, its error view, share, call, more information, photos and similar places. */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {

    /**
     * The server's data, used both to build expected values and to see what the screens wrote.
     */
    private Store store;

    @Before
    public void setUp() {
        AppHost.reset();
        // Read after AppHost.reset(), so it comes from the server as the reset leaves it.
        store = AppHost.server().store();
    }

    @Test
    public void placeScreenShowsDataPhotosReviewsSimilarPlacesAndMap() throws Exception {
        Place place = PoiHost.place("1002");
        // The screen renders 2500 as "2km", as the assertion below expects.
        place.getLocation().setDistance(2500f); // as a search near the user hands it on
        PoiActivity poi = PoiHost.open(place);

        // Taken from the store so the expected label matches whichever state the server reports.
        boolean openNow = store.place("1002").getAsJsonObject("openingHours").get("openNow").getAsBoolean();
        // Matches are substrings of everything AppHost.texts collects, so an entry holding a
        // newline expects two texts to follow each other there, such as a reviewer's name and
        // review text.
        PoiHost.assertShows(poi, "Sushi Kenzo", "Rua dos Pinheiros, 500", "Pinheiros, SP - São Paulo", "05422-000", "2km",
                "(11) 3081-4455", "Culinária japonesa contemporânea com balcão de sushi.", "11:30 - 23:00",
                openNow ? "Aberto agora" : "Fechado agora", "Ana Souza\nPeixe fresco e atendimento atencioso.", "4.0\n1 avaliação",
                "Locais semelhantes\nRestaurante Sabor Mineiro", "Pizzaria Bella Napoli", "Restaurante Cais do Porto");
        // The single four-star review appears both in this per-star count and in the "4.0" average
        // with its one-review total above.
        assertEquals("1", ((TextView) poi.findViewById(R.id.poi_review_rating_txt_count_4)).getText().toString());
        RecyclerView photos = poi.findViewById(R.id.recycler_view_photos);
        // Compared with the adapter rather than the visible children, so every stored photo must
        // be bound, not only those on screen.
        assertEquals(store.photos("1002").size(), photos.getAdapter().getItemCount());

        // A one-element array lets the callback store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) poi.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback runs only once the looper is idled, so reading map[0] before this would
        // find null.
        AppHost.idle();
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Sushi Kenzo", marker.getTitle());
        assertEquals(-23.5663, marker.getPosition().latitude, 1e-9);
        assertEquals(-46.6837, marker.getPosition().longitude, 1e-9);
        // The zero tolerance requires exactly zoom 14, not just something close to it.
        assertEquals(14f, map[0].getCameraZoom(), 0f);
    }

    @Test
    public void sponsorAdsSimilarPlacesAndHoursFollowThePlace() throws Exception {
        PoiActivity plus = PoiHost.open("1001");
        // Place 1001 carries the sponsor label, and for it the ad view is gone and no
        // similar-places fragment is added.
        PoiHost.assertShows(plus, "LOCAL+");
        assertEquals(View.GONE, plus.findViewById(R.id.adView).getVisibility());
        assertNull(plus.getSupportFragmentManager().findFragmentById(R.id.fragment_view_recommendations));

        PoiActivity partner = PoiHost.open("1007");
        PoiHost.assertShows(partner, "REDE JARDINS", "Pousada Maré Alta");
        // Place 1007 is a partner rather than a sponsor, so its ad view stays visible.
        assertEquals(View.VISIBLE, partner.findViewById(R.id.adView).getVisibility());
        // open around the clock: no days, no open-now label
        assertTrue(partner.findViewById(R.id.label_24hours).isShown());
        assertEquals(View.GONE, partner.findViewById(R.id.view_content_day_hours).getVisibility());
        assertEquals(View.GONE, partner.findViewById(R.id.label_open).getVisibility());
    }

    @Test
    public void serverDownShowsTheErrorViewWhoseRetryClosesTheScreen() throws Exception {
        // Fetched before the outage, because building the place needs the server.
        Place place = PoiHost.place("1003");
        PoiActivity poi;
        AppHost.server().setDown(true);
        try {
            // Started directly rather than through PoiHost.open, whose wait for the map card and
            // reviews would never end while the server is down.
            poi = AppHost.start(new Intent(PoiHost.context(), PoiActivity.class).putExtra("place", place));
            AppHost.waitFor(() -> poi.findViewById(R.id.view_error).isShown());
        } finally {
            // In finally, so a failed wait still brings the server back up.
            AppHost.server().setDown(false);
        }
        assertEquals(poi.getString(R.string.ocorreu_erro_inesp), ((TextView) poi.findViewById(R.id.label_error)).getText().toString());
        // The content fragment's container is gone while the error view shows.
        assertEquals(View.GONE, poi.findViewById(R.id.view_content_fragment).getVisibility());

        // Retry on this screen finishes it instead of reloading.
        poi.findViewById(R.id.button_retry).performClick();
        AppHost.idle(); // lets the button's click guard take clicks again
        assertTrue(poi.isFinishing());
    }

    @Test
    public void shareOffersThePlaceLink() throws Exception {
        PoiActivity poi = PoiHost.open("1004");
        // The share menu item starts a chooser wrapping an ACTION_SEND intent whose subject is the
        // place name and whose text is the place's link.
        shadowOf(poi).clickMenuItem(R.id.action_shared);

        Intent chooser = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Café Paulista", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.placesapi.example/local/1004/cafe-paulista", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPhoneRowDialsItsNumberOnceCallingIsAllowed() throws Exception {
        PoiActivity poi = PoiHost.open("1004");
        View row = ((LinearLayout) poi.findViewById(R.id.view_phone)).getChildAt(0);

        // Without the permission, the first tap only asks for it; Robolectric records that request
        // as a started activity with the platform's request-permissions action.
        row.performClick();
        Intent ask = shadowOf(poi).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertTrue(Arrays.asList(shadowOf(poi).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        // denied once: the next tap asks again
        shadowOf(poi.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        // The extras use the platform's result keys, so the screen's permission callback gets
        // CALL_PHONE as denied.
        shadowOf(poi).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        row.performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(poi).getNextStartedActivity().getAction());

        // Once the permission is granted, the same row dials directly with ACTION_CALL and a tel:
        // URI carrying the number as the place stores it.
        shadowOf(poi.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.performClick();
        Intent call = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+55 11 3141-2020", call.getData().toString());
    }

    @Test
    public void moreInformationShowsDescriptionSiteServicesAndPaymentMethods() throws Exception {
        PoiActivity poi = PoiHost.open("1007");
        poi.findViewById(R.id.button_more_about).performClick();
        // AppHost.follow gives the activity the click started, cast to the more-information
        // screen.
        MoreInformationPoiActivity more = (MoreInformationPoiActivity) AppHost.follow(poi);

        PoiHost.assertShows(more, "Mais informações", "Hotel com 120 quartos a duas quadras da Avenida Paulista.",
                "https://www.jardinsplaza.com.br", "Serviços adicionais", "Wi-Fi grátis", "Estacionamento", "Ar-condicionado",
                "Acesso para cadeirantes", "Visa", "Mastercard", "American Express");
        // With description, site, services and payment methods present, the empty message stays
        // hidden.
        assertFalse(more.findViewById(R.id.view_empty).isShown());
    }

    @Test
    public void moreInformationOfAPlaceWithoutAnyShowsTheEmptyMessage() {
        // Built locally with a name and an empty description and nothing else, so the screen has
        // no server data to show.
        Place place = new Place();
        place.setName("Banca do Centro");
        place.setDescription("");
        MoreInformationPoiActivity more = AppHost.start(new Intent(PoiHost.context(), MoreInformationPoiActivity.class).putExtra("place", place));

        PoiHost.assertShows(more, more.getString(R.string.empty_more_information));
        // The scrolling content is gone while the empty message shows.
        assertEquals(View.GONE, more.findViewById(R.id.scroll_view_content).getVisibility());
    }

    @Test
    public void aTapOnAPhotoOpensTheSlideshowAndAllPhotosOpensTheirList() throws Exception {
        PoiActivity poi = PoiHost.open("1004");
        RecyclerView grid = poi.findViewById(R.id.recycler_view_photos);

        // Tapped through the window, so the grid's own touch handling opens the slideshow; index 1
        // is the second photo.
        PoiHost.tap(grid.getChildAt(1));
        // On the place screen the slideshow is added to the photos fragment's child fragment
        // manager, not to the activity's.
        assertSlideshowAt(poi.getSupportFragmentManager().findFragmentById(R.id.fragment_view_photos).getChildFragmentManager(),
                1, store.photos("1004"));

        poi.findViewById(R.id.button_all_photos).performClick();
        AppHost.idle(); // lets the button's click guard take clicks again
        Intent all = shadowOf(poi).getNextStartedActivity();
        assertEquals(PhotosPoiActivity.class.getName(), all.getComponent().getClassName());
        // The all-photos screen receives only the place id and loads the photos itself.
        assertEquals("1004", all.getStringExtra("placeId"));
    }

    @Test
    public void allPhotosArePagedAsTheGridIsDraggedAndATapOnALaterPageOpensThatPhoto() throws Exception {
        // Uploading photos needs a signed-in user's token.
        AppHost.signInNewUser();
        File picture = PoiHost.jpeg(new File(PoiHost.context().getCacheDir(), "foto.jpg"));
        while (store.photos("1013").size() < 17) CallServicePOI.setPhotos(AppHost.pref("token"), picture.getPath(), "1013").execute();
        // The loop uploads until the store holds at least 17 photos, whatever it started with.
        List<JsonObject> photos = store.photos("1013");

        PhotosPoiActivity all = AppHost.start(new Intent(PoiHost.context(), PhotosPoiActivity.class).putExtra("placeId", "1013"));
        RecyclerView grid = all.findViewById(R.id.recycler_view_photos);
        // The first load binds 15 rows; the rest come only after a drag.
        AppHost.waitFor(() -> AppHost.count(grid) == 15);
        PoiHost.dragUp(grid);
        // The second page is loaded by dragging the grid, until the adapter holds every stored
        // photo.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == photos.size());

        // Scrolled first because findViewHolderForAdapterPosition returns null for a position with
        // no bound view.
        grid.scrollToPosition(16);
        AppHost.idle();
        PoiHost.tap(grid.findViewHolderForAdapterPosition(16).itemView);
        // Here the slideshow is added to the activity's own fragment manager.
        assertSlideshowAt(all.getSupportFragmentManager(), 16, photos);
    }

    @Test
    public void photoAndSimilarPlaceListsShowTheirErrorViewsAndPhotosRetry() throws Exception {
        // Fetched before the outage, since the similar-places screen needs the place and the
        // application token in its extras.
        Place place = PoiHost.place("1002");
        PhotosPoiActivity photos;
        RecommendationsPoiActivity similar;
        AppHost.server().setDown(true);
        try {
            photos = AppHost.start(new Intent(PoiHost.context(), PhotosPoiActivity.class).putExtra("placeId", "1010"));
            similar = AppHost.start(new Intent(PoiHost.context(), RecommendationsPoiActivity.class)
                    .putExtra("place", place).putExtra("token", PoiHost.applicationToken()));
            // Both screens are started during the same outage, and the wait ends only when both
            // show their error views.
            AppHost.waitFor(() -> photos.findViewById(R.id.view_error).isShown() && similar.findViewById(R.id.view_error).isShown());
        } finally {
            AppHost.server().setDown(false);
        }
        PoiHost.assertShows(photos, photos.getString(R.string.ocorreu_erro_inesp));
        PoiHost.assertShows(similar, similar.getString(R.string.ocorreu_erro_inesp));
        // The similar-places list stays hidden behind its error view.
        assertFalse(similar.findViewById(R.id.recycler_view_poi).isShown());

        // Unlike the place screen, retry on the photos screen reloads in place, and the grid fills
        // to the stored count.
        photos.findViewById(R.id.button_retry).performClick();
        RecyclerView grid = photos.findViewById(R.id.recycler_view_photos);
        AppHost.waitFor(() -> AppHost.count(grid) == store.photos("1010").size());
        assertFalse(photos.findViewById(R.id.view_error).isShown());

        similar.findViewById(R.id.button_retry).performClick();
        // Retry on the similar-places screen fills its list with the three places.
        AppHost.waitFor(() -> AppHost.count(similar.findViewById(R.id.recycler_view_poi)) == 3);
        assertFalse(similar.findViewById(R.id.view_error).isShown());
    }

    @Test
    public void similarPlacesListOpensThePlaceTapped() throws Exception {
        PoiActivity poi = PoiHost.open("1002");
        poi.findViewById(R.id.button_all_recommendations).performClick();
        RecommendationsPoiActivity similar = (RecommendationsPoiActivity) AppHost.follow(poi);
        RecyclerView list = similar.findViewById(R.id.recycler_view_poi);
        // The list is read once its three rows are laid out as children.
        AppHost.waitFor(() -> list.getChildCount() == 3);
        // Each row shows the name, category and address in that order.
        PoiHost.assertShows(similar, "Restaurante Sabor Mineiro\nRestaurantes\nRua Augusta, 1500");

        PoiHost.tap(list.getChildAt(1));
        // The tapped row starts a place screen whose "place" extra is the serialized Place.
        Place tapped = (Place) shadowOf(similar).getNextStartedActivity().getSerializableExtra("place");
        assertEquals("1001", tapped.getId());
        // That Place is enough to open a complete place screen.
        PoiHost.assertShows(PoiHost.open(tapped), "Pizzaria Bella Napoli", "Rua Avanhandava, 40");
    }

    @SuppressWarnings("unchecked")
    private static void assertSlideshowAt(FragmentManager fragments, int position, List<JsonObject> photos) {
        // Looked up by its "slideshow" tag, so the test fails with a cast or null error if the
        // slideshow was never added.
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) fragments.findFragmentByTag("slideshow");
        List<Photo> images = (List<Photo>) slideshow.getArguments().getSerializable("images");
        // The pager must open at the tapped photo, not at the first one.
        assertEquals(position, ((ViewPager) slideshow.getView().findViewById(R.id.view_pager_photos)).getCurrentItem());
        // The image at that position must be the stored photo's "large" URL.
        assertEquals(photos.get(position).get("large").getAsString(), images.get(position).getLarge());
        // The counter is one-based: position 16 of 17 photos reads "17 de 17".
        assertEquals((position + 1) + " de " + photos.size(), ((TextView) slideshow.getView().findViewById(R.id.label_count)).getText().toString());
    }
}
