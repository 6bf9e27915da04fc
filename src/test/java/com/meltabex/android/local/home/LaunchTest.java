/*
 * Covers how the splash screen routes a launch: with no extras to home, with a place link to that
 * place's screen, with a link to an unknown place back to home, and with a "url" extra to the news
 * detail web view. The link tests first call AppHost.launchHome, so the app has already started
 * once, then start the link on the splash screen. They wait on peekNextStartedActivity, which
 * reads the started intent without consuming it, so follow or getNextStartedActivity can still
 * take it afterwards.
 */
package com.meltabex.android.local.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.news.NewDetailActivity;
import com.meltabex.android.local.poi.PoiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * %s takes a place id: "1001" is a place the server knows and "9999" one it does not.
     */
    private static final String LINK = "https://www.placesapi.example/local/%s/pizzaria-bella-napoli";

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void launchWithoutExtrasOpensHomeWithItsViewsBound() {
        Activity splash = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        HomeActivity home = (HomeActivity) AppHost.follow(splash);

        assertNotNull(home.toolbar);
        assertNotNull(home.drawerLayout);
        assertEquals(home.getString(R.string.home), home.toolbar.getTitle().toString());
        RecyclerView news = home.findViewById(R.id.recycler_view_news);
        // Waits for news items and not just for the adapter, so the news row really has content.
        AppHost.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0);
    }

    @Test
    public void placeLinkOpensThatPlace() {
        AppHost.launchHome(); // a first start, as the user did before
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(LINK, "1001")));
        // Resolving through the package manager shows that the manifest routes this link to the
        // splash screen, before the test makes the intent explicit.
        assertEquals(SplashScreenActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        link.setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());

        Activity splash = AppHost.start(link);
        // The splash screen looks the place up asynchronously, so the next screen only appears
        // after that lookup.
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the place as a serialized Place whose id comes from the link.
        assertEquals("1001", ((Place) next.getSerializableExtra("place")).getId());
        Activity poi = AppHost.follow(splash);
        assertTrue(AppHost.texts(poi).contains("Pizzaria Bella Napoli"));
    }

    @Test
    public void linkToAnUnknownPlaceFallsBackToHome() {
        AppHost.launchHome(); // a first start, as the user did before
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(LINK, "9999")))
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        Activity splash = AppHost.start(link);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsPushOpensThePostInTheWebView() {
        // Builds the post URL on the news server by swapping the API path for a post path.
        String url = AppHost.server().newsUrl().replace("wp-json/wp/v2/", "news/1");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class).putExtra("url", url);
        Activity detail = AppHost.follow(AppHost.start(push));

        assertTrue(detail instanceof NewDetailActivity);
        WebView page = detail.findViewById(R.id.web_view_info);
        // The web view must have loaded exactly the URL from the push.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(detail.getString(R.string.dicas), ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        // The progress bar shows while the page loads. Calling the client's onPageFinished
        // directly plays the end of the load, after which the bar must be hidden.
        assertTrue(detail.findViewById(R.id.progress_bar).isShown());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertFalse(detail.findViewById(R.id.progress_bar).isShown());
    }
}
