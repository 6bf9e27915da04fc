package com.meltabex.android.local.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppHost.server();
    }

    @Test
    public void launchWithoutExtrasOpensHomeWithItsViewsBound() {
        Activity splash = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        HomeActivity home = (HomeActivity) AppHost.follow(splash);

        assertNotNull(home.toolbar);
        assertNotNull(home.drawerLayout);
        assertEquals(home.getString(R.string.home), home.toolbar.getTitle().toString());
        RecyclerView news = home.findViewById(R.id.recycler_view_news);
        AppHost.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0);
    }
}
