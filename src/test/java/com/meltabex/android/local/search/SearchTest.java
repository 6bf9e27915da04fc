/*
 * Exercises the search screen: typing a query and pressing the search key, picking an address
 * suggestion that limits results to its city, the empty and error states, and the dialog shown
 * when no location is known. Each test resets AppHost, usually sets a location, starts the
 * activity and then waits for its visible text through shown, since results arrive after a server
 * call. latestDialog has package access and is also used by SearchResultListTest to find the
 * dialog with a given message.
 */
package com.meltabex.android.local.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search by name and by address in SearchActivity, against the stand-in server's seed places. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.reset();
    }

    /**
     * Waits until a dialog is showing, then checks its message view; it fails if the newest dialog
     * carries another message.
     */
    static Dialog latestDialog(String message) {
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private SearchActivity openSearch() throws Exception {
        // The token is stored before the screen starts, because its searches need it.
        AppHost.storeApplicationToken();
        return AppHost.start(new Intent(app, SearchActivity.class));
    }

    /**
     * Setting the text alone does not search; the IME_ACTION_SEARCH editor action is what starts
     * it.
     */
    private void search(SearchActivity activity, String query) {
        EditText input = activity.findViewById(R.id.input_search);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for the list to show the text (its rows carry the place names) and returns all texts. */
    private String shown(Activity activity, String text) {
        AppHost.waitFor(() -> AppHost.texts(activity).contains(text));
        return AppHost.texts(activity);
    }

    @Test
    public void searchByNameListsNearestFirstOpensThePlaceAndKeepsItInTheHistory() {
        AppHost.locate(-23.5629, -46.6544); // Avenida Paulista, São Paulo
        Activity home = AppHost.launchHome();
        home.findViewById(R.id.input_search).performClick();
        SearchActivity search = (SearchActivity) AppHost.follow(home);

        search(search, "restaurante");
        String texts = shown(search, "Restaurante Sabor Mineiro");
        // From Avenida Paulista the São Paulo restaurant comes before the Santos one, and a
        // pizzeria does not match restaurante.
        assertTrue(texts.indexOf("Restaurante Sabor Mineiro") < texts.indexOf("Restaurante Cais do Porto"));
        assertFalse(texts.contains("Pizzaria Bella Napoli"));

        EditText input = search.findViewById(R.id.input_search);
        // Clearing empties the field and brings back the search icon, but the results stay, so
        // their first row can still be tapped below.
        search.findViewById(R.id.image_button_clean_search).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.image_search).getVisibility());

        RecyclerView list = search.findViewById(R.id.recycler_view_search);
        // Row 0 is the nearest result; its address text appears only after the place screen loads.
        list.getChildAt(0).performClick();
        Activity poi = AppHost.follow(search);
        assertEquals("Restaurante Sabor Mineiro", ((Place) poi.getIntent().getSerializableExtra("place")).getName());
        AppHost.waitFor(() -> AppHost.texts(poi).contains("Rua Augusta, 1500"));
        AppHost.settle(poi);

        // A new search screen lists the opened place under Buscas recentes.
        SearchActivity again = AppHost.start(new Intent(app, SearchActivity.class));
        assertTrue(shown(again, "Buscas recentes").contains("Restaurante Sabor Mineiro"));
    }

    @Test
    public void queryThatMatchesNothingShowsTheEmptyLabel() throws Exception {
        AppHost.locate(-23.5629, -46.6544);
        SearchActivity search = openSearch();

        // The query xyzzy matches no place.
        search(search, "xyzzy");

        AppHost.waitFor(() -> search.findViewById(R.id.label_search_empty).isShown());
        assertTrue(AppHost.texts(search).contains("Nenhum local encontrado."));
        assertFalse(search.findViewById(R.id.recycler_view_search).isShown());
    }

    @Test
    public void pickedAddressFillsTheFieldAndLimitsThisAndTheNextSearchToItsCity() throws Exception {
        AppHost.locate(-23.5629, -46.6544);
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.input_search)).setText("cafe");

        // The cafe query is typed but not submitted; typing in the address field fills the same
        // list with address suggestions.
        EditText address = search.findViewById(R.id.input_search_address);
        address.setText("avenida");
        String suggestions = shown(search, "Avenida Ana Costa - Gonzaga, Santos - SP");
        // Suggestions are ordered by distance too, so from São Paulo Paulista comes before Ana
        // Costa.
        assertTrue(suggestions.indexOf("Avenida Paulista - Bela Vista, São Paulo - SP") < suggestions.indexOf("Avenida Ana Costa"));

        RecyclerView list = search.findViewById(R.id.recycler_view_search);
        // Child 1 is the Ana Costa suggestion; picking it fills the address field and runs the
        // cafe query for Santos only, so Café Paulista is left out.
        list.getChildAt(1).performClick();
        String texts = shown(search, "Café do Gonzaga");
        assertEquals("Avenida Ana Costa - Gonzaga, Santos - SP", address.getText().toString());
        assertFalse(texts.contains("Café Paulista"));

        // The city limit stays after the pick: a new query still leaves out São Paulo places.
        search(search, "restaurante");
        texts = shown(search, "Restaurante Cais do Porto");
        assertFalse(texts.contains("Restaurante Sabor Mineiro"));
    }

    @Test
    public void searchWithoutAKnownLocationShowsTheLocationDialog() throws Exception {
        // The permission is granted but no location is set, so the search shows the dialog instead
        // of results and hides the progress bar.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchActivity search = openSearch();

        search(search, "pizza");

        latestDialog(search.getString(R.string.nao_encontramos_localizacao));
        assertFalse(search.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    public void failedSearchShowsTheErrorAndRetryClearsIt() throws Exception {
        AppHost.locate(-23.5629, -46.6544);
        SearchActivity search = openSearch();
        try {
            // The server is down only for this search; finally brings it back even if the wait
            // fails.
            AppHost.server().setDown(true);
            search(search, "pizza");
            shown(search, search.getString(R.string.ocorreu_erro_inesp));
        } finally {
            AppHost.server().setDown(false);
        }

        // Retry hides the error and leaves the query field empty rather than sending pizza again.
        search.findViewById(R.id.button_retry).performClick();

        assertFalse(search.findViewById(R.id.view_error).isShown());
        assertEquals("", ((EditText) search.findViewById(R.id.input_search)).getText().toString());
    }
}
