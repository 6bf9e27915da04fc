/*
 * Exercises the home screen after a launch through the splash screen. The tests cover the first
 * start, which keeps an application token and fills the news row and the categories block; each
 * entry point opening its screen; a category opening its place list; a second start with the
 * server down; and the offline dialog. startApp waits for both adapters, because news and
 * categories load asynchronously. clickAndNext clicks, runs pending work and returns the next
 * intent the activity started. Tests therefore check where a click leads by the intent's component
 * and extras, and run the target only when they pass the intent to AppHost.start.
 */
package com.meltabex.android.local.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.categories.CategoriesActivity;
import com.meltabex.android.local.news.NewActivity;
import com.meltabex.android.local.search.SearchActivity;
import com.meltabex.android.local.search.SearchResultListActivity;
import com.meltabex.android.local.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric's application, used for intents and for the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void firstStartKeepsTheTokenAndShowsTheLatestNewsAndTheCategories() {
        HomeActivity home = startApp();

        // The token is kept in preferences under "applicationToken" and must be non-empty after
        // the first start.
        assertFalse(AppHost.pref("applicationToken").isEmpty());
        // the feed has six posts tagged for home; the row shows the latest ROWS (5) of them
        assertEquals(5, home.recyclerViewNews.getAdapter().getItemCount());
        // Nine categories come from the server, and the first three must appear in the order the
        // server sends them.
        assertEquals(9, categories(home).getAdapter().getItemCount());
        String texts = AppHost.texts(home);
        assertTrue(texts.contains("Os melhores cafés da Avenida Paulista\n"));
        assertTrue(texts.contains("Restaurantes\nBares\nCafés e Padarias\n"));
    }

    @Test
    public void eachEntryOfHomeOpensItsScreen() {
        HomeActivity home = startApp();

        // getNextStartedActivity consumes the intent it returns, so each clickAndNext call here
        // sees only the intent started by its own click.
        assertEquals(NewActivity.class.getName(), clickAndNext(home, home.findViewById(R.id.button_view_all_news)).getComponent().getClassName());
        assertEquals(CategoriesActivity.class.getName(), clickAndNext(home, home.findViewById(R.id.button_view_all_categories)).getComponent().getClassName());
        // Clicking the search field opens the search screen instead of typing in place.
        assertEquals(SearchActivity.class.getName(), clickAndNext(home, home.inputSearch).getComponent().getClassName());
        Intent aroundMe = clickAndNext(home, home.findViewById(R.id.view_my_location));
        assertEquals(SearchResultListActivity.class.getName(), aroundMe.getComponent().getClassName());
        // "Around me" is a results search in MYLOCATION mode, titled with the a_meu_redor string.
        assertEquals(Util.SearchBy.MYLOCATION, aroundMe.getSerializableExtra("searchBy"));
        assertEquals(home.getString(R.string.a_meu_redor), aroundMe.getStringExtra("title"));
    }

    @Test
    public void aCategoryOpensThePlacesOfThatCategory() {
        // Sets a device location before the launch, for the place search that the category opens
        // below.
        AppHost.locate(-23.56, -46.65);
        HomeActivity home = startApp();

        // Position 0 is the first category, whose id is "10".
        Intent results = clickAndNext(home, categories(home).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(Util.SearchBy.CATEGORY, results.getSerializableExtra("searchBy"));
        assertEquals("10", results.getStringExtra("categoryId"));
        // Unlike the other intents, this one is started, so the results list is really loaded and
        // shown.
        Activity list = AppHost.start(results);
        RecyclerView places = list.findViewById(R.id.recycler_view_poi);
        AppHost.waitFor(() -> places.getAdapter() != null);
        AppHost.idle();
        String texts = AppHost.texts(list);
        // The text starts with the category name as the screen title. It must list that category's
        // places and leave out "Café Paulista", which shows the results are filtered.
        assertTrue(texts.startsWith("Restaurantes\n") && texts.contains("Pizzaria Bella Napoli") && texts.contains("Sushi Kenzo"));
        assertFalse(texts.contains("Café Paulista"));
    }

    @Test
    public void secondStartWithTheServerDownServesTheStoredCategoriesAndRetryLoadsTheNews() {
        // The first start fills the stored categories, so the second start can serve them while
        // the server is down.
        startApp();
        AppHost.server().setDown(true);
        HomeActivity home;
        try {
            home = AppHost.start(new Intent(app, HomeActivity.class));
            // The categories are checked with no wait, because they come from the store, while the
            // news request fails and the error view appears.
            assertEquals(9, categories(home).getAdapter().getItemCount());
            AppHost.waitFor(() -> home.viewError.isShown());
            assertEquals(home.getString(R.string.ocorreu_erro_inesp), home.labelError.getText().toString());
            assertFalse(home.viewNews.isShown());
        } finally {
            // Inside finally, so a failed assertion never leaves the server down for the retry or
            // for later tests.
            AppHost.server().setDown(false);
        }
        // With the server back up, retry loads the news, which shows the news view and hides the
        // error view.
        home.findViewById(R.id.button_retry).performClick();
        AppHost.waitFor(() -> home.recyclerViewNews.getAdapter() != null);
        assertTrue(home.viewNews.isShown());
        assertFalse(home.viewError.isShown());
    }

    @Test
    public void withNoNetworkTheOfflineDialogShows() {
        // A null active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = launch();

        Dialog offline = null;
        // The offline dialog is found by its title text rather than by position, since other
        // dialogs may also have been shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.alertTitle);
            if (title != null && home.getString(R.string.sem_conexao).equals(title.getText().toString())) offline = d;
        }
        assertNotNull(offline);
        assertTrue(offline.isShowing());
        // button1 is the dialog's positive button, and clicking it must open the Wi-Fi settings.
        offline.findViewById(android.R.id.button1).performClick();
        AppHost.idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The categories block reports the same missing connection in its own error label.
        TextView categoriesError = home.findViewById(R.id.fragment_categories).findViewById(R.id.label_error);
        AppHost.waitFor(() -> categoriesError.isShown());
        assertEquals(home.getString(R.string.sem_conexao), categoriesError.getText().toString());
    }

    private HomeActivity launch() {
        // A launch with no extras goes from the splash screen to home, so the activity that
        // follows is cast to HomeActivity.
        return (HomeActivity) AppHost.follow(AppHost.start(new Intent(app, SplashScreenActivity.class)));
    }

    /** Launches the app and waits until home shows its news and categories. */
    private HomeActivity startApp() {
        HomeActivity home = launch();
        AppHost.waitFor(() -> home.recyclerViewNews.getAdapter() != null && categories(home).getAdapter() != null);
        return home;
    }

    private static RecyclerView categories(HomeActivity home) {
        return home.findViewById(R.id.recycler_view_categories);
    }

    private static Intent clickAndNext(Activity activity, View view) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here and not at the null intent below.
        assertTrue(view.performClick());
        AppHost.idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
