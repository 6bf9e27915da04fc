package com.meltabex.android.local.poi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.services.CallServicePOI;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** What the place screen's tests share: a place as the lists hand it on, the screen, touches. */
final class PoiHost {

    private PoiHost() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The application token, kept under "applicationToken" as the home screen keeps it. */
    static String applicationToken() throws Exception {
        return AppHost.pref("applicationToken").isEmpty() ? AppHost.storeApplicationToken() : AppHost.pref("applicationToken");
    }

    static Place place(String id) throws Exception {
        return CallServicePOI.getPlaceById(applicationToken(), id).execute().body().getPlace();
    }

    /** Opens the place screen and waits for the place, its reviews block and its map card. */
    static PoiActivity open(Place place) {
        PoiActivity poi = AppHost.start(new Intent(context(), PoiActivity.class).putExtra("place", place));
        AppHost.waitFor(() -> poi.findViewById(R.id.cardview_map).isShown()
                && poi.findViewById(R.id.view_content_reviews) != null && poi.findViewById(R.id.view_content_reviews).isShown());
        return poi;
    }

    static PoiActivity open(String id) throws Exception {
        return open(place(id));
    }

    static void assertShows(Activity activity, String... shown) {
        String texts = AppHost.texts(activity);
        for (String text : shown) assertTrue(text + " in\n" + texts, texts.contains(text));
    }

    /** A JPEG file, as a camera or a gallery leaves it. */
    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A finger's tap in the middle of the view, once on the screen, through the window. */
    static void tap(View view) {
        int[] at = onScreen(view, view.getHeight());
        touch(view, 0, MotionEvent.ACTION_DOWN, at[0], at[1] + view.getHeight() / 2);
        touch(view, 50, MotionEvent.ACTION_UP, at[0], at[1] + view.getHeight() / 2);
    }

    /** A finger's drag upwards from near the top of the view, once on the screen. */
    static void dragUp(View view) {
        int[] at = onScreen(view, 60);
        for (int i = 0; i <= 9; i++) {
            touch(view, i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, at[0], at[1] + 40 - i * 15);
        }
    }

    /** Scrolls the view's top part onto the screen, clear of the bar over its bottom; gives its top middle. */
    private static int[] onScreen(View view, int height) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), height + 150), true);
        AppHost.idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1]};
    }

    private static long down;

    private static void touch(View view, int after, int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        AppHost.idle();
    }
}
