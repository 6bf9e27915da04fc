package com.meltabex.android.local;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.home.SplashScreenActivity;
import com.meltabex.android.local.services.CallService;
import com.meltabex.android.local.services.CallServiceUser;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.ApiServer;

/**
 * The host's part of a run under Robolectric: it starts the API stand-in server once and points
 * the app at it, starts activities as Android does, follows the ones they start, and turns the
 * main looper while the app waits for its network answers.
 */
public final class AppHost {

    private static ApiServer server;

    private AppHost() {}

    /** Starts the stand-in server on a free port once per JVM and points the app's URLs at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("local.api.url", server.apiUrl());
            System.setProperty("local.news.url", server.newsUrl());
            System.setProperty("local.metrics.url", server.metricsUrl());
        }
        return server;
    }

    /**
     * Begins a test: the server back at its seed data, so that a test sees no other test's
     * changes, and ButterKnife taking clicks again (it turns them off after a click until a task
     * it posts runs, and a test that ends before then would leave the next tests' clicks ignored).
     */
    public static void reset() {
        server().reset();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a new user through the app's services and signs it in as LoginActivity does: the
     * token under "token" in the "USER" preferences (beside the application token that the home
     * screen keeps there) and the user under "USER" in the local store.
     */
    public static User signInNewUser() throws Exception {
        String applicationToken = storeApplicationToken();
        User user = new User();
        user.setName("Teste " + System.nanoTime());
        user.setEmail("teste" + System.nanoTime() + "@exemplo.com.br");
        user.setPassword("senha123");
        ContentResult body = new ContentResult();
        body.setUser(user);
        CallServiceUser.createUser(applicationToken, body).execute();
        return signIn(user.getEmail(), "senha123");
    }

    /**
     * Fetches an application token through the app's service and keeps it where the home screen
     * keeps it, under "applicationToken" in the "USER" preferences.
     */
    public static String storeApplicationToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String token = CallService.getTokenApplication(context).execute().body().getAccessToken();
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("applicationToken", token).commit();
        return token;
    }

    /** Signs the registered user in as LoginActivity does. */
    public static User signIn(String email, String password) throws Exception {
        return keepSignedIn(CallServiceUser.doLogin(email, password).execute().body().getAccessToken());
    }

    /** Keeps the user's token under "token" in the "USER" preferences and the user under "USER" in the local store. */
    public static User keepSignedIn(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User user = CallServiceUser.getUser(token).execute().body().getUser();
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        DB db = DBFactory.open(context, "APONTADOR");
        db.put("USER", user);
        db.close();
        return user;
    }

    /** The user kept under "USER" in the local store, or null when none is. */
    public static User storedUser() throws Exception {
        DB db = DBFactory.open(RuntimeEnvironment.getApplication(), "APONTADOR");
        User user = db.findKeys("USER").length > 0 ? db.getObject("USER", User.class) : null;
        db.close();
        return user;
    }

    /** What the "USER" preferences keep under the key ("token", "applicationToken"), or "". */
    public static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Grants the location permission and gives the device this last known GPS location. */
    public static Location locate(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app as a first start does and gives the home screen once it keeps the application token. */
    public static Activity launchHome() {
        Activity home = follow(start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)));
        waitFor(() -> !pref("applicationToken").isEmpty());
        return home;
    }

    /** Starts the activity that the given one started last, or returns null if it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** Turns the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits as waitFor does, moving the clock on too, since Picasso hands on its images after a delay. */
    public static void waitForImage(BooleanSupplier shown) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.getAsBoolean();
        });
    }

    /** Turns the main looper until what the activity shows has stayed the same for a second. */
    public static void settle(Activity activity) {
        long end = System.currentTimeMillis() + 10_000, stableSince = System.currentTimeMillis();
        String last = null;
        while (System.currentTimeMillis() - stableSince < 1_000 && System.currentTimeMillis() < end) {
            idle();
            String now = texts(activity);
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the text of the activity's field with this id, as typing it does. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** How many items the list's adapter holds; 0 before it has one. */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts the activity shows now, one per line, in the order of its views. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The first view of the activity's window, depth first, that matches; null if none does. */
    public static View find(Activity activity, Predicate<View> match) {
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
