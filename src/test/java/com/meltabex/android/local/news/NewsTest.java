/*
 * Robolectric tests for the news list screen, NewActivity: the post grid, opening a post, the
 * error view with retry, and what happens without an application token or a network. Each test
 * starts from AppHost.reset() and waits on the activity's own views (adapter set, error view
 * shown), because loading is asynchronous.
 */
package com.meltabex.android.local.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Shared application context, used for intents, string lookups and the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void newsListShowsThePostsInTwoColumnsAndAPostOpensItsPage() {
        HomeActivity home = (HomeActivity) AppHost.launchHome();
        home.findViewById(R.id.button_view_all_news).performClick();
        NewActivity news = (NewActivity) AppHost.follow(home);
        // The adapter is set only once the posts arrive, so its presence marks the end of loading.
        AppHost.waitFor(() -> news.recyclerViewNews.getAdapter() != null);
        AppHost.idle();

        // The grid has two columns and holds every post the server returns (six here).
        assertEquals(2, ((GridLayoutManager) news.recyclerViewNews.getLayoutManager()).getSpanCount());
        assertEquals(6, news.recyclerViewNews.getAdapter().getItemCount());
        assertTrue(AppHost.texts(news).contains("Os melhores cafés da Avenida Paulista\nOnde comer frutos do mar em Santos\n"));
        // Adapter position 1 is the second post; tapping its row opens the detail screen.
        news.recyclerViewNews.findViewHolderForAdapterPosition(1).itemView.performClick();
        NewDetailActivity detail = (NewDetailActivity) AppHost.follow(news);
        // The detail page loads the server's news URL with the REST path part replaced by news/2.
        assertEquals(AppHost.server().newsUrl().replace("wp-json/wp/v2/", "news/2"), shadowOf(detail.webViewInfo).getLastLoadedUrl());
    }

    @Test
    public void errorViewAndRetry() throws Exception {
        // The application token is stored first, so the failure comes from the server being down
        // and not from a missing token.
        AppHost.storeApplicationToken();
        AppHost.server().setDown(true);
        NewActivity news;
        try {
            news = AppHost.start(new Intent(app, NewActivity.class));
            AppHost.waitFor(() -> news.viewError.isShown());
            assertEquals(app.getString(R.string.ocorreu_erro_inesp), news.labelError.getText().toString());
            assertFalse(news.recyclerViewNews.isShown());
        } finally {
            AppHost.server().setDown(false);
        }
        // Retry reloads the list; once the adapter is set, the list replaces the error view.
        news.findViewById(R.id.button_retry).performClick();
        AppHost.waitFor(() -> news.recyclerViewNews.getAdapter() != null);
        assertTrue(news.recyclerViewNews.isShown());
        assertFalse(news.viewError.isShown());
    }

    @Test
    public void aNewsListNeedsTheApplicationTokenAndTheNetwork() throws Exception {
        NewActivity withoutToken = AppHost.start(new Intent(app, NewActivity.class));
        // Without an application token the screen closes at once and shows the ocorreu_erro_inesp
        // toast.
        assertTrue(withoutToken.isFinishing());
        assertEquals(app.getString(R.string.ocorreu_erro_inesp), ShadowToast.getTextOfLatestToast());

        AppHost.storeApplicationToken();
        // A null active network makes the device look offline, so the screen shows the sem_conexao
        // message instead of loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewActivity offline = AppHost.start(new Intent(app, NewActivity.class));
        assertEquals(app.getString(R.string.sem_conexao), offline.labelError.getText().toString());
        // Retrying while still offline keeps the error view shown and the progress bar hidden.
        offline.findViewById(R.id.button_retry).performClick();
        AppHost.idle();
        assertTrue(offline.viewError.isShown());
        assertFalse(offline.progressBar.isShown());
    }
}
