/*
 * Checks that the place list adapters clear a row when it is bound again. A row is first bound to
 * a place with a rating, an address and a photo, then to a bare place, and must show none of the
 * first place's values. Each test starts from AppHost.reset() and a plain AppCompatActivity, which
 * is the context for the adapters, their rows and Picasso. The photo check needs the first place's
 * image request to have had time to land, so the test loads the same URL into a separate view and
 * waits for it before reading the row's drawable.
 */
package com.meltabex.android.local.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.entities.Featured;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Statistics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rows of places as the lists bind them, a row being bound again for another place when recycled. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAdaptersTest {

    /**
     * Created anew before each test, so no row or Picasso request carries over between tests.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppHost.reset();
        // setupActivity takes the activity through create, start and resume, so its theme and
        // context are ready for inflating rows.
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /** A place with the given rating, street and number, and photo URL; each may be null. */
    private static Place place(String name, String rating, String street, String number, String small) {
        Place place = new Place();
        place.setName(name);
        Categorie category = new Categorie();
        category.setName("Cafés e Padarias");
        place.setCategories(new ArrayList<>(List.of(category)));
        // Every place gets one category whatever the other arguments are. Statistics, Address and
        // Featured objects are created only for non-null arguments, so place(name, null, null,
        // null, null) has none of them at all.
        if (rating != null) {
            place.setStatistics(new Statistics());
            place.getStatistics().setRating(rating);
        }
        if (street != null) {
            place.setAddress(new Address());
            place.getAddress().setStreet(street);
            place.getAddress().setNumber(number);
        }
        if (small != null) {
            place.setFeatured(new Featured());
            place.getFeatured().setPhoto(new Photo());
            place.getFeatured().getPhoto().setSmall(small);
        }
        return place;
    }

    /** Loads the URL into another view and waits until Picasso has delivered it. */
    private void waitForPicture(String url) {
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals but still has to flip the flag.
        boolean[] loaded = {false};
        Picasso.with(activity).load(url).into(new ImageView(activity), new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        // Returns once onSuccess has set the flag, that is, once Picasso has fetched and delivered
        // this URL.
        AppHost.waitForImage(() -> loaded[0]);
    }

    @Test
    public void aRecycledRowShowsNoRatingAddressOrPhotoOfTheEarlierPlace() {
        // Puts the picture on the same test server as the API by swapping the /v2/ path segment
        // for an image path, so Picasso fetches it over HTTP like any photo.
        String picture = AppHost.server().apiUrl().replace("/v2/", "/images/cafe-gonzaga.png");
        Place cafe = place("Café do Gonzaga", "4.5", "Avenida Ana Costa", "120", picture);
        Place banca = place("Banca do Porto", null, null, null, null);
        PlaceAdapter adapter = new PlaceAdapter(activity, new ArrayList<>(List.of(cafe, banca)), "");
        // One holder is created and bound twice below, which is how a recycled row gets a new
        // place.
        PlaceAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals("Avenida Ana Costa, 120", row.labelAddress.getText().toString());
        // Rebinding the same holder to the bare place is the recycling case. The drawable read
        // right after it is the placeholder that must still be there later.
        adapter.onBindViewHolder(row, 1);
        Drawable placeholder = row.roundedImageViewPlace.getDrawable();
        // If the row were still the target of the first place's request, its drawable would no
        // longer be the placeholder once that picture is delivered.
        waitForPicture(picture);

        assertEquals("Banca do Porto", row.labelPlaceName.getText().toString());
        // An empty address, a zero rating and the same drawable object prove the earlier place's
        // values were cleared and not left over.
        assertEquals("", row.labelAddress.getText().toString());
        assertEquals(0, row.ratingBarSmall.getRating(), 0);
        assertSame(placeholder, row.roundedImageViewPlace.getDrawable());
    }

    @Test
    public void aSuggestionWithAnEmptyPhotoUrlShowsThePlaceholder() {
        // The photo URL is an empty string, not null, so the place does have a Featured photo. The
        // row must still end up with a drawable.
        PlaceAutoCompleteAdapter adapter = new PlaceAutoCompleteAdapter(activity,
                new ArrayList<>(List.of(place("Banca do Porto", null, null, null, ""))));
        PlaceAutoCompleteAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(row, 0);

        assertEquals("Banca do Porto", row.labelPlaceName.getText().toString());
        assertNotNull(row.roundedImageViewPlace.getDrawable());
    }
}
