/*
 * Robolectric tests for the login screen, reached the way a user reaches it: splash, then Home,
 * then the drawer's new-place item, whose screen starts LoginActivity. openLoginFromHome keeps the
 * three controllers in static fields, and the other helpers and assertions read them. Each test
 * types into the fields, clicks a button, then waits for a toast, for the screen to finish, or for
 * a change in the server's store or stored preferences. returnToCaller is for after the login has
 * finished: it hands the login's result code back and resumes the caller if it is still open.
 * drawerShows compares the drawer before and after a login.
 */
package com.meltabex.android.local.login;

import static com.meltabex.android.local.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.home.HomeActivity;
import com.meltabex.android.local.home.SplashScreenActivity;
import com.meltabex.android.local.poi.CreateNewPoiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in with e-mail and password, creating an account and resetting the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Home's controller, assigned by openLoginFromHome and kept so a test can resume Home after
     * the login and read Home's own drawer.
     */
    static ActivityController<HomeActivity> home;
    /** The screen that asked for the login: "Cadastrar local", opened from Home's drawer. */
    static ActivityController<CreateNewPoiActivity> caller;
    /**
     * The login's controller; returnToCaller reads its result code after destroying it.
     */
    static ActivityController<LoginActivity> screen;

    /**
     * Runs before each test; the static controllers are not cleared here, only reassigned when
     * openLoginFromHome runs again.
     */
    @Before
    public void setUp() {
        AppHost.reset();
    }

    /** From the app's start, Home's drawer opens "Cadastrar local", which asks for a login. */
    static LoginActivity openLoginFromHome() {
        // Each later screen is built from the intent the previous one started, so the chain
        // follows the app's own navigation rather than intents made by the test.
        Activity splash = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The drawer is used only once the stored application token is non-empty, so Home's
        // start-up has finished before its menu is driven.
        AppHost.waitFor(() -> !AppHost.pref("applicationToken").isEmpty());
        drawer(home.get()).getMenu().performIdentifierAction(R.id.drawer_new_poi, 0);
        // Pausing the screen underneath before building the next one follows Android's order,
        // where the lower activity pauses as another comes on top; tests later call home.resume()
        // to make Home refresh.
        home.pause();
        caller = Robolectric.buildActivity(CreateNewPoiActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        caller.pause();
        // The login is fully set up, so its fields and buttons exist before the test types or
        // clicks.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(caller.get()).getNextStartedActivity()).setup();
        // Lets work posted during setup run before the test acts on the screen.
        AppHost.idle();
        return screen.get();
    }

    /** Closes the login and hands its result to the screen that asked for it, which comes back unless it closes. */
    static void returnToCaller() {
        // The login is destroyed before its result is delivered, the order Android uses when a
        // finished activity returns to its caller.
        screen.pause().stop().destroy();
        // Only the result code reaches the caller; the data intent is null, so the caller must
        // learn the session from stored state, not from the returned intent.
        shadowOf(caller.get()).receiveResult(new Intent(caller.get(), LoginActivity.class), shadowOf(screen.get()).getResultCode(), null);
        // After a cancelled login the caller closes itself, and a finishing activity is not
        // resumed.
        if (!caller.get().isFinishing()) caller.resume();
        AppHost.idle();
    }

    static NavigationView drawer(Activity activity) {
        // Home's navigation view has a different id from the one used on other screens, so any
        // activity that is not Home is looked up by R.id.navigationView.
        return (NavigationView) activity.findViewById(activity instanceof HomeActivity ? R.id.navigation : R.id.navigationView);
    }

    /** The name in the drawer's header and whether the drawer offers the logout item. */
    static String drawerShows(Activity activity) {
        // A signed-in drawer reads as the user's name followed by " + Sair"; a signed-out one is
        // only the voce_nao_esta_logado text, because the logout item is hidden.
        return ((TextView) drawer(activity).getHeaderView(0).findViewById(R.id.label_drawer_name)).getText()
                + (drawer(activity).getMenu().findItem(R.id.drawer_logout).isVisible() ? " + Sair" : "");
    }

    static String toast() {
        // Robolectric returns null when no toast has been shown, which the empty-fields test
        // relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    private static CharSequence error(Activity activity, int layoutId) {
        // Null when the layout shows no error, so a check can also confirm that an error was
        // cleared.
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /**
     * Types both fields and clicks login without waiting; callers wait on the outcome they expect.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void logInWithEmailAndPasswordShowsTheUserInTheDrawer() throws Exception {
        LoginActivity login = openLoginFromHome();
        // Before the login, Home's drawer shows the signed-out state, so the later check shows a
        // real change.
        assertEquals(login.getString(R.string.voce_nao_esta_logado), drawerShows(home.get()));

        logIn(login, "ana@exemplo.com.br", "senha123");
        // The login finishes only after the server answers, so the test waits instead of asserting
        // at once.
        AppHost.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A successful login leaves a non-empty session token in preferences and the signed-in
        // user stored.
        assertFalse(AppHost.pref("token").isEmpty());
        assertEquals("ana@exemplo.com.br", AppHost.storedUser().getEmail());
        returnToCaller();
        assertEquals("Ana Souza + Sair", drawerShows(caller.get()));
        // Home is resumed only now, so the second check shows that Home refreshes its drawer from
        // the stored session when it comes back.
        home.resume();
        assertEquals("Ana Souza + Sair", drawerShows(home.get()));
    }

    @Test
    public void createAccountAsksForTheNameThenLogsTheNewUserIn() throws Exception {
        LoginActivity login = openLoginFromHome();
        // The nanoTime suffix makes the e-mail unique, so the server's store cannot already hold
        // that user.
        String email = "novo" + System.nanoTime() + "@exemplo.com.br";
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, "segredo1");

        // The first click has no name, so the screen reveals the name field and marks it required;
        // no request is sent, as the null store lookup shows.
        login.findViewById(R.id.button_create_account).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_layout_name).getVisibility());
        assertEquals("campo obrigatório", error(login, R.id.input_layout_name).toString());
        assertNull(AppHost.server().store().user(email));

        type(login, R.id.input_name, "Carla Dias");
        // With the name filled in, the same button creates the account and then signs the new user
        // in.
        login.findViewById(R.id.button_create_account).performClick();
        AppHost.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Carla Dias", AppHost.server().store().user(email).get("name").getAsString());
        assertEquals(email, AppHost.storedUser().getEmail());
        returnToCaller();
        assertEquals("Carla Dias + Sair", drawerShows(caller.get()));
    }

    @Test
    public void resetPasswordNeedsAKnownEmail() {
        LoginActivity login = openLoginFromHome();

        login.findViewById(R.id.button_forgot_password).performClick();
        // An empty e-mail is refused locally with the required-field error before any request.
        assertEquals("campo obrigatório", error(login, R.id.input_layout_email).toString());

        type(login, R.id.input_email, "bruno@exemplo.com.br");
        login.findViewById(R.id.button_forgot_password).performClick();
        // A known e-mail gets the senha_enviada toast; the wait covers the asynchronous call.
        AppHost.waitFor(() -> login.getString(R.string.senha_enviada).equals(toast()));

        type(login, R.id.input_email, "ninguem@exemplo.com.br");
        login.findViewById(R.id.button_forgot_password).performClick();
        // An unknown e-mail gets the erro_redefinir_senha toast, and the screen stays open for
        // another try.
        AppHost.waitFor(() -> login.getString(R.string.erro_redefinir_senha).equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordAndStoresNothing() throws Exception {
        LoginActivity login = openLoginFromHome();

        login.findViewById(R.id.button_login).performClick();
        assertEquals("campo obrigatório", error(login, R.id.input_layout_email).toString());
        assertEquals("campo obrigatório", error(login, R.id.input_layout_password).toString());
        // Idling runs any pending work, so the null toast shows that no request was made for empty
        // fields.
        AppHost.idle();
        assertNull(toast());

        logIn(login, "ana@exemplo.com.br", "errada");
        AppHost.waitFor(() -> login.getString(R.string.email_senha_invalidos).equals(toast()));
        // Filling the e-mail field clears its earlier required-field error even though the login
        // itself failed.
        assertNull(error(login, R.id.input_layout_email));
        assertFalse(login.isFinishing());
        // A refused login stores nothing: the token stays empty and there is no stored user.
        assertEquals("", AppHost.pref("token"));
        assertNull(AppHost.storedUser());
    }

    @Test
    public void createAccountWithATakenEmailShowsTheError() throws Exception {
        LoginActivity login = openLoginFromHome();
        type(login, R.id.input_name, "Outra Ana");
        type(login, R.id.input_email, "ana@exemplo.com.br");
        type(login, R.id.input_password, "outra123");
        login.findViewById(R.id.button_create_account).performClick();

        AppHost.waitFor(() -> login.getString(R.string.erro_criar_conta).equals(toast()));
        // The server still holds the existing user's original name, so the taken e-mail did not
        // overwrite the account.
        assertEquals("Ana Souza", AppHost.server().store().user("ana@exemplo.com.br").get("name").getAsString());
        assertFalse(login.isFinishing());
        assertNull(AppHost.storedUser());
    }

    @Test
    public void unreachableServerShowsTheUnexpectedError() throws Exception {
        LoginActivity login = openLoginFromHome();
        // The server is brought back up in finally, so a failing wait does not leave it down for
        // the rest of the test.
        AppHost.server().setDown(true);
        try {
            logIn(login, "ana@exemplo.com.br", "senha123");
            AppHost.waitFor(() -> login.getString(R.string.ocorreu_erro_inesp).equals(toast()));
        } finally {
            AppHost.server().setDown(false);
        }
        assertFalse(login.isFinishing());
        assertEquals("", AppHost.pref("token"));
    }

    @Test
    public void backingOutCancelsAndClosesTheScreenThatAsked() {
        LoginActivity login = openLoginFromHome();

        // The toolbar's home item cancels the login.
        shadowOf(login).clickMenuItem(android.R.id.home);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        returnToCaller();
        // The caller closes itself when the login is cancelled, rather than staying open without a
        // session.
        assertTrue(caller.get().isFinishing());
        home.resume();
        // Home, resumed after the cancel, still shows the signed-out drawer.
        assertEquals(login.getString(R.string.voce_nao_esta_logado), drawerShows(home.get()));
    }
}
