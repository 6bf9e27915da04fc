/*
 * Drives the navigation drawer of the home and news screens through its menu items. It checks
 * which activity each item starts, what the header shows for a signed-in user, and what logout
 * clears. Every test resets AppHost, signs in a new user and starts a screen. select() taps an
 * item and returns the Intent that tap started, read from Robolectric's record of started
 * activities.
 */
package com.meltabex.android.local.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.home.HomeActivity;
import com.meltabex.android.local.news.NewActivity;
import com.meltabex.android.local.poi.CreateNewPoiActivity;
import com.meltabex.android.local.profile.ProfileActivity;
import com.snappydb.DBFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationViewControllerTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        AppHost.signInNewUser();
        Activity home = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        NavigationView drawer = home.findViewById(R.id.navigation);

        assertEquals(NewActivity.class.getName(), select(home, drawer, R.id.drawer_news).getComponent().getClassName());
        assertEquals(CreateNewPoiActivity.class.getName(), select(home, drawer, R.id.drawer_new_poi).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), select(home, drawer, R.id.drawer_profile).getComponent().getClassName());
        Activity news = AppHost.start(new Intent(home, NewActivity.class));
        // The news screen's drawer has the id navigation_view, not navigation as on home.
        assertEquals(HomeActivity.class.getName(), select(news, news.findViewById(R.id.navigation_view), R.id.drawer_home).getComponent().getClassName());
    }

    @Test
    public void headerShowsTheSignedInUser() throws Exception {
        User user = AppHost.signInNewUser();
        Activity home = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));

        assertEquals(user.getName(), ((TextView) home.findViewById(R.id.label_drawer_name)).getText().toString());
        ImageView avatar = home.findViewById(R.id.image_view_avatar);
        // the user's photo from the server is 160 px wide; the placeholder is 48dp
        AppHost.waitFor(() -> avatar.getDrawable().getIntrinsicWidth() == 160);
    }

    @Test
    public void logoutEndsTheSessionAndHidesItself() throws Exception {
        AppHost.signInNewUser();
        Activity home = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        NavigationView drawer = home.findViewById(R.id.navigation);
        assertTrue(drawer.getMenu().findItem(R.id.drawer_logout).isVisible());

        // This test does not check the Intent the tap may start, only the state logout leaves
        // behind.
        select(home, drawer, R.id.drawer_logout);

        assertFalse(drawer.getMenu().findItem(R.id.drawer_logout).isVisible());
        // Logout must clear the session in three places: the token in the USER preferences, the
        // USER keys in the APONTADOR SnappyDB store, and the header text.
        assertFalse(home.getSharedPreferences("USER", 0).contains("token"));
        assertEquals(0, DBFactory.open(home, "APONTADOR").findKeys("USER").length);
        assertEquals(home.getString(R.string.voce_nao_esta_logado), ((TextView) home.findViewById(R.id.label_drawer_name)).getText().toString());
    }

    private static Intent select(Activity activity, NavigationView drawer, int item) {
        // Performs the item's action as a tap would, with no flags.
        drawer.getMenu().performIdentifierAction(item, 0);
        AppHost.idle();
        // getNextStartedActivity removes the Intent it returns, so each select() sees only what
        // its own tap started; it is null if nothing started, and the callers' getComponent()
        // would then throw.
        return shadowOf(activity).getNextStartedActivity();
    }
}
