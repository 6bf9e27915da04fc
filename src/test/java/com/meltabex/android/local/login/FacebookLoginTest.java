/*
 * Tests Facebook login on the login screen opened from home. The cases are a login that connects
 * the user on the server and shows the name in the drawer, a first login whose profile is not
 * loaded yet, a cancelled login, and an unreachable server after Facebook succeeds. The tests
 * reuse LoginTest's helpers to open the screen, read toasts, return to the caller and read the
 * drawer. LocalUser supplies the expected email, id, name and picture. tearDown logs out and
 * resets cancelNextLogin, so no test inherits a Facebook session or a pending cancel.
 */
package com.meltabex.android.local.login;

import static com.meltabex.android.local.login.LoginTest.caller;
import static com.meltabex.android.local.login.LoginTest.drawerShows;
import static com.meltabex.android.local.login.LoginTest.openLoginFromHome;
import static com.meltabex.android.local.login.LoginTest.returnToCaller;
import static com.meltabex.android.local.login.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.LocalUser;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in with Facebook through FacebookLoginFragment on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logOut();
        // A static flag, so it must be reset or the next test's login would be cancelled too.
        LoginManager.cancelNextLogin = false;
    }

    @Test
    public void facebookLoginConnectsTheUserAndShowsItInTheDrawer() throws Exception {
        LoginActivity login = openLoginFromHome();

        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes only after the server call succeeds, so waiting for
        // isFinishing covers the whole asynchronous chain.
        AppHost.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The server stores the user by email, and the first social connection must name facebook
        // and the Facebook user id.
        JsonObject connection = AppHost.server().store().user(LocalUser.EMAIL)
                .getAsJsonArray("socialConnections").get(0).getAsJsonObject();
        assertEquals("facebook", connection.get("provider").getAsString());
        assertEquals(LocalUser.ID, connection.get("providerUserId").getAsString());
        // The session token is kept in preferences under "token", and the user object is stored
        // for the drawer.
        assertFalse(AppHost.pref("token").isEmpty());
        User user = AppHost.storedUser();
        assertTrue(user.isSocialMedia());
        assertEquals(LocalUser.PICTURE, user.getPhotos().getSmall());
        // one login only: the Facebook token still current is the one the app connected with
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), user.getSocialConnections().get(0).getAccessToken());
        returnToCaller();
        // Back on the caller, the drawer shows the user's name followed by the "Sair" entry.
        assertEquals(LocalUser.NAME + " + Sair", drawerShows(caller.get()));
    }

    @Test
    public void firstLoginBeforeTheProfileIsLoadedTakesNameAndIdFromTheResponse() throws Exception {
        LoginActivity login = openLoginFromHome();

        login.findViewById(R.id.login_button).performClick();
        Profile.setCurrentProfile(null); // not yet loaded when the response comes
        AppHost.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JsonObject connection = AppHost.server().store().user(LocalUser.EMAIL)
                .getAsJsonArray("socialConnections").get(0).getAsJsonObject();
        assertEquals(LocalUser.ID, connection.get("providerUserId").getAsString());
        // The stored name must match the Facebook name even though there was no profile, which
        // shows it came from the response.
        assertEquals(LocalUser.NAME, AppHost.storedUser().getName());
    }

    @Test
    public void cancelledFacebookLoginShowsTheMessageAndStoresNothing() throws Exception {
        LoginActivity login = openLoginFromHome();
        // Set before the click, so this login's callback reports a cancel.
        LoginManager.cancelNextLogin = true;

        login.findViewById(R.id.login_button).performClick();
        // No wait is needed, because the cancel path only shows a toast.
        AppHost.idle();

        assertEquals(login.getString(R.string.login_facebook_cancelado), toast());
        // The screen stays open and nothing is kept: the token preference is empty and no user is
        // stored.
        assertFalse(login.isFinishing());
        assertEquals("", AppHost.pref("token"));
        assertNull(AppHost.storedUser());
    }

    @Test
    public void unreachableServerAfterFacebookShowsTheUnexpectedError() throws Exception {
        LoginActivity login = openLoginFromHome();
        AppHost.server().setDown(true);
        try {
            login.findViewById(R.id.login_button).performClick();
            // Waits for this exact error text rather than for any toast.
            AppHost.waitFor(() -> login.getString(R.string.ocorreu_erro_inesp).equals(toast()));
        } finally {
            AppHost.server().setDown(false);
        }
        // Same checks as after a cancel: the screen stays open, and neither a token nor a user is
        // kept.
        assertFalse(login.isFinishing());
        assertEquals("", AppHost.pref("token"));
        assertNull(AppHost.storedUser());
    }
}
