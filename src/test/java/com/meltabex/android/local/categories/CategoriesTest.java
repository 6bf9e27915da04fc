/*
 * Covers the categories screen and the home screen's categories block: listing the categories,
 * tapping through to search results, loading from the service when nothing is stored, serving or
 * refreshing a stored list by its expiry date, and a retry that fails after the block is gone.
 * Tests reach the app through AppHost and its server. They take the server down inside
 * try/finally, so the next steps and tests find it up again. Stored categories live in a SnappyDB
 * database under the keys "categories" and "date_update". store() writes them before a screen
 * starts, so the screen finds them when it launches.
 */
package com.meltabex.android.local.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.home.HomeActivity;
import com.meltabex.android.local.home.SplashScreenActivity;
import com.meltabex.android.local.search.SearchResultListActivity;
import com.meltabex.android.local.utils.Util;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Robolectric's application, used as the context for intents, strings and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void allCategoriesListsEveryCategoryAndATapOpensItsResults() {
        // follow returns the activity the splash screen starts next. The cast holds because a
        // launch with no extras leads to home.
        HomeActivity home = (HomeActivity) AppHost.follow(AppHost.start(new Intent(app, SplashScreenActivity.class)));
        RecyclerView homeBlock = home.findViewById(R.id.recycler_view_categories);
        // The adapter is set only once categories have arrived, so this wait makes sure the block
        // is loaded before "view all" is tapped.
        AppHost.waitFor(() -> homeBlock.getAdapter() != null);
        home.findViewById(R.id.button_view_all_categories).performClick();
        CategoriesActivity all = (CategoriesActivity) AppHost.follow(home);

        assertEquals(app.getString(R.string.categorias), all.toolbar.getTitle().toString());
        // Nine is the number of categories the server returns. Position 2, tapped below, is the
        // third one in the list, "Cafés e Padarias".
        assertEquals(9, all.recyclerViewCategories.getAdapter().getItemCount());
        assertTrue(AppHost.texts(all).contains("Restaurantes\nBares\nCafés e Padarias\n"));
        all.recyclerViewCategories.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent results = shadowOf(all).getNextStartedActivity();
        assertEquals(SearchResultListActivity.class.getName(), results.getComponent().getClassName());
        // The tapped row's mode, id and name must travel as extras on the results intent.
        assertEquals(Util.SearchBy.CATEGORY, results.getSerializableExtra("searchBy"));
        assertEquals("30", results.getStringExtra("categoryId"));
        assertEquals("Cafés e Padarias", results.getStringExtra("title"));
    }

    @Test
    public void withoutAStoredListTheCategoriesComeFromTheService() throws Exception {
        // Only the token is prepared. The categories must then come over the network, and the
        // server-down half below shows this by expecting an error toast.
        AppHost.storeApplicationToken();
        CategoriesActivity all = AppHost.start(new Intent(app, CategoriesActivity.class));
        AppHost.waitFor(() -> all.recyclerViewCategories.getAdapter() != null);
        assertEquals(9, all.recyclerViewCategories.getAdapter().getItemCount());

        AppHost.server().setDown(true);
        try {
            AppHost.start(new Intent(app, CategoriesActivity.class));
            AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(R.string.ocorreu_erro_inesp), ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.server().setDown(false);
        }
    }

    @Test
    public void homeBlockServesAFreshStoreUpToNineAndRefreshesAnExpiredOne() throws Exception {
        AppHost.storeApplicationToken();
        List<Categorie> stored = new ArrayList<>();
        // Twelve categories are stored, three more than the block shows, so a count of nine proves
        // the limit is applied and is not just the stored size.
        for (int i = 1; i <= 12; i++) stored.add(categorie(String.valueOf(i), "Categoria " + i));
        // An expiry a minute ahead makes the store fresh. The count is read with no wait before
        // it, so the block must be filled from the store as the screen starts.
        store(stored, new Date(System.currentTimeMillis() + 60_000));
        HomeActivity fresh = AppHost.start(new Intent(app, HomeActivity.class));
        RecyclerView freshBlock = fresh.findViewById(R.id.recycler_view_categories);
        assertEquals(9, freshBlock.getAdapter().getItemCount());
        assertTrue(AppHost.texts(fresh).contains("Categoria 1\n"));

        // An expiry a minute in the past marks the store as expired. Home must then fetch again,
        // show the server's names and rewrite the store.
        store(stored, new Date(System.currentTimeMillis() - 60_000));
        HomeActivity expired = AppHost.start(new Intent(app, HomeActivity.class));
        RecyclerView block = expired.findViewById(R.id.recycler_view_categories);
        AppHost.waitFor(() -> block.getAdapter() != null);
        // Runs pending work after the adapter appears, so the rows are bound before their texts
        // are read.
        AppHost.idle();
        assertTrue(AppHost.texts(expired).contains("Restaurantes\n"));
        DB db = DBFactory.open(app, "APONTADOR");
        assertEquals(9, db.getObject("categories", ArrayList.class).size());
        // The rewritten expiry must lie in the future, so the refreshed list counts as fresh on
        // the next start.
        assertTrue(db.getObject("date_update", Date.class).after(new Date()));
    }

    @Test
    public void aRetryThatFailsAfterTheHomeBlockIsGoneIsDropped() throws Exception {
        AppHost.storeApplicationToken();
        // With the server down, the first load fails and shows the block's error view, and the
        // retry fails as well.
        AppHost.server().setDown(true);
        try {
            HomeActivity home = AppHost.start(new Intent(app, HomeActivity.class));
            Fragment block = home.getSupportFragmentManager().findFragmentById(R.id.fragment_categories);
            AppHost.waitFor(() -> block.getView().findViewById(R.id.view_error).isShown());
            block.getView().findViewById(R.id.button_retry).performClick();
            // commitNow removes the fragment at once, so the block and its view are gone before
            // the retried request fails.
            home.getSupportFragmentManager().beginTransaction().remove(block).commitNow();
            // The test has no assertion. It passes as long as settling the activity, which lets
            // the failed retry finish, throws nothing.
            AppHost.settle(home);
        } finally {
            AppHost.server().setDown(false);
        }
    }

    /**
     * Builds a category to store with the given id and name. Every one shares the same vanity
     * name.
     */
    private static Categorie categorie(String id, String name) {
        Categorie categorie = new Categorie();
        categorie.setId(id);
        categorie.setName(name);
        categorie.setVanityName("lazer");
        return categorie;
    }

    /**
     * Writes the list and its expiry, then closes the database before the screen starts, so the
     * app can open the same database itself.
     */
    private void store(List<Categorie> categories, Date expiry) throws Exception {
        DB db = DBFactory.open(app, "APONTADOR");
        db.put("categories", new ArrayList<>(categories));
        db.put("date_update", expiry);
        db.close();
    }
}
