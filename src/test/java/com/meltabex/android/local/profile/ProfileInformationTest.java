/*
 * Robolectric tests for the screen of a user's saved places and for the address search it opens,
 * covering display, add, edit, delete, offline and server-error states. setUp signs in a new user
 * and saves one WORK place through CallServiceUser, which the screen should show as the WORK text.
 * Tests move between the two activities with a kept controller: search() pauses the places screen
 * and follows it into MyLocalActivity, and choose() picks a result and resumes the places screen.
 * The helper street() then reads the saved places back from the test server's store to confirm
 * what was written.
 */
package com.meltabex.android.local.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.MyPlace;
import com.meltabex.android.local.services.CallServiceUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileInformationTest {

    /**
     * The WORK place from setUp rendered as "street, number - district". Tests wait for this text
     * to know the first load is done.
     */
    private static final String WORK = "Rua Augusta, 1500 - Consolação";
    private final Context context = RuntimeEnvironment.getApplication();
    private String email;
    /**
     * Set by open() and shared with search() and choose(), which pause and resume this same
     * activity around the search.
     */
    private ActivityController<ProfileInformationActivity> controller;
    private ProfileInformationActivity info;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        email = AppHost.signInNewUser().getEmail();
        BodyRequest body = new BodyRequest();
        body.setMyPlace(new MyPlace());
        body.getMyPlace().setLocationType("WORK");
        body.getMyPlace().setAddress(new Address());
        body.getMyPlace().getAddress().setStreet("Rua Augusta");
        body.getMyPlace().getAddress().setNumber("1500");
        body.getMyPlace().getAddress().setDistrict("Consolação");
        // The place is created through the API before any screen opens, and a 201 is required so
        // each test starts with exactly one saved place.
        assertEquals(201, CallServiceUser.createMyPlaces(AppHost.pref("token"), body).execute().code());
    }

    @Test
    public void savedPlacesShowAndTappingTheEmptyHomeSearchesAndSavesOne() {
        open();
        // Only WORK was saved, so the home label starts empty and tapping it opens a search for a
        // new place.
        assertEquals("", info.labelAddressHome.getText().toString());
        info.viewHome.performClick();
        MyLocalActivity search = search("Paulista Bela Vista");
        View found = ProfileTabsTest.row(search.recyclerViewSearch, 0);
        assertEquals("Avenida Paulista - Bela Vista, São Paulo - SP", ((TextView) found.findViewById(R.id.label_address)).getText().toString());
        choose(search);
        assertEquals("Avenida Paulista", street("HOME"));
        // The saved home has no number, which is why the label reads "Avenida Paulista,  - Bela
        // Vista" with two spaces: the street, a comma, the empty number, then " - Bela Vista".
        AppHost.waitFor(() -> info.labelAddressHome.getText().toString().equals("Avenida Paulista,  - Bela Vista"));
    }

    @Test
    public void longPressEditReplacesThePlace() {
        open();
        assertTrue(info.viewWork.performLongClick());
        // During the long-press selection the toolbar is hidden, and the delete test checks that
        // it comes back visible afterwards.
        assertEquals(View.GONE, info.toolbar.getVisibility());
        ProfileTabsTest.clickAction(info, R.id.menu_item_edite);
        MyLocalActivity search = search("Oscar Freire");
        // The default passed to getBooleanExtra is true, so this passes only if the screen sent
        // "create" as false, meaning the search edits the existing place.
        assertFalse(search.getIntent().getBooleanExtra("create", true));
        choose(search);
        assertEquals("Rua Oscar Freire", street("WORK"));
        AppHost.waitFor(() -> info.labelAddressWork.getText().toString().equals("Rua Oscar Freire,  - Jardim Paulista"));
    }

    @Test
    public void longPressDeleteRemovesThePlaceAfterConfirmation() {
        open();
        info.viewWork.performLongClick();
        ProfileTabsTest.clickAction(info, R.id.menu_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> info.labelAddressWork.getText().toString().isEmpty());
        // Only one place existed, so the store's list for this email must be empty after the
        // delete.
        assertTrue(AppHost.server().store().myPlaces(email).isEmpty());
        assertTrue(AppHost.texts(info).contains(info.getString(R.string.local_excluido)));
        assertEquals(View.VISIBLE, info.toolbar.getVisibility());
    }

    @Test
    public void offlineOrUnreachableShowsAnErrorAndRetryLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline. The error shows
        // right after start, so no waitFor is needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProfileInformationActivity offline = AppHost.start(new Intent(context, ProfileInformationActivity.class));
        assertTrue(offline.viewError.isShown());
        assertEquals(context.getString(R.string.sem_conexao), offline.labelError.getText().toString());

        // Putting back the saved network info ends the offline state before the server-down half
        // of the test.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppHost.server().setDown(true);
        ProfileInformationActivity failed;
        try {
            failed = AppHost.start(new Intent(context, ProfileInformationActivity.class));
            AppHost.waitFor(() -> failed.viewError.isShown());
        } finally {
            // Restoring the server in finally lets the retry below load the WORK place even if the
            // wait above failed.
            AppHost.server().setDown(false);
        }
        assertEquals(context.getString(R.string.ocorreu_erro_inesp), failed.labelError.getText().toString());
        failed.findViewById(R.id.button_retry).performClick();
        AppHost.waitFor(() -> failed.labelAddressWork.getText().toString().equals(WORK));
        assertTrue(failed.viewContentInformation.isShown());
    }

    @Test
    public void addressSearchOpenedOfflineSearchesAndSavesAfterRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The search is started directly for a new HOME place, with no places screen behind it,
        // while offline.
        MyLocalActivity search = AppHost.start(new Intent(context, MyLocalActivity.class).putExtra("type", "HOME").putExtra("create", true));
        assertTrue(search.viewError.isShown());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry is clicked only after connectivity is restored, so the search field typed next can
        // reach the server.
        search.findViewById(R.id.button_retry).performClick();
        search.inputSearchAddress.setText("Paulista Bela Vista");
        AppHost.waitFor(() -> AppHost.count(search.recyclerViewSearch) > 0);
        search.recyclerViewSearch.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor(search::isFinishing);
        assertEquals("Avenida Paulista", street("HOME"));
    }

    @Test
    public void deletingAPlaceWhoseListDidNotLoadSendsNothingWrong() {
        // Replacing the saved token makes the places list fail to load before the delete is tried.
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("token", "expirado").commit();
        ProfileInformationActivity stale = AppHost.start(new Intent(context, ProfileInformationActivity.class));
        stale.viewWork.performLongClick();
        ProfileTabsTest.clickAction(stale, R.id.menu_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the delete flow finish. Exactly one place remaining in the store shows that
        // nothing was removed.
        AppHost.settle(stale);
        assertEquals(1, AppHost.server().store().myPlaces(email).size());
    }

    private void open() {
        controller = Robolectric.buildActivity(ProfileInformationActivity.class).setup();
        info = controller.get();
        // Waiting for the WORK text makes sure the first load has finished before any click.
        AppHost.waitFor(() -> info.labelAddressWork.getText().toString().equals(WORK));
    }

    /** Goes to the address search that the places screen started and types the text. */
    private MyLocalActivity search(String text) {
        // The pause pairs with the resume in choose(), bringing the places screen back through the
        // lifecycle so it can show the saved address.
        controller.pause();
        MyLocalActivity search = (MyLocalActivity) AppHost.follow(info);
        search.inputSearchAddress.setText(text);
        AppHost.waitFor(() -> AppHost.count(search.recyclerViewSearch) > 0);
        return search;
    }

    /** Picks the first address found and, once it is saved, returns to the places screen. */
    private void choose(MyLocalActivity search) {
        search.recyclerViewSearch.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The search finishes once the chosen address is saved. Only then is the places screen
        // resumed and the store checked.
        AppHost.waitFor(search::isFinishing);
        controller.resume();
    }

    private String street(String type) {
        for (JsonObject place : AppHost.server().store().myPlaces(email)) {
            // Returns the street of the first stored place with the given locationType, or null
            // when none matches.
            if (place.get("locationType").getAsString().equals(type)) return place.getAsJsonObject("address").get("street").getAsString();
        }
        return null;
    }
}
