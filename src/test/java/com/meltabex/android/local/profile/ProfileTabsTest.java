/*
 * Robolectric tests for the profile's tabs of reviews, check-ins and favourites, covering rows,
 * empty messages, editing a review, multi-selection delete, paging, error and retry, and leaving
 * during reloads. setUp signs in a new user, and the helpers review(), checkin() and favorite()
 * create that user's data through the services, each requiring a 201. Touch helpers drive the
 * lists as a finger would. press() holds a row for a set time, swipeToEnd() drags until the next
 * page arrives, and clickAction() taps an action-mode button. The helpers row(), swipeToEnd() and
 * clickAction() are package-visible and are reused by the photo and places tests.
 */
package com.meltabex.android.local.profile;

import static com.meltabex.android.local.AppHost.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Favorite;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.entities.Statistics;
import com.meltabex.android.local.services.CallServicePOI;
import com.meltabex.android.local.services.CallServiceUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabsTest {

    /**
     * Kept so tests can read this user's favourites back from the server store.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        email = AppHost.signInNewUser().getEmail();
    }

    @Test
    public void reviewsTabListsTheUsersReviewsAndReloadsAfterAnEdit() throws Exception {
        review("1002", "Peixe fresco.");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        RecyclerView list = profile.findViewById(R.id.recycler_view_reviews);
        AppHost.waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("Sushi Kenzo", text(row, R.id.label_place_name));
        assertEquals("Peixe fresco.", text(row, R.id.label_review));
        // The date must be written as two digits, two digits and four digits, separated by
        // slashes.
        assertTrue(text(row, R.id.label_date).matches("\\d\\d/\\d\\d/\\d{4}"));

        row.performClick();
        // Paused before following into the detail, so the resume after the edit runs the reload
        // the test then waits for.
        controller.pause();
        ReviewDetailActivity detail = (ReviewDetailActivity) AppHost.follow(profile);
        assertEquals("Peixe fresco.", detail.inputReview.getText().toString());
        detail.inputReview.setText("Peixe fresco e bom preço.");
        detail.ratingBar.setRating(5);
        shadowOf(detail).clickMenuItem(R.id.action_enviar);
        AppHost.waitFor(detail::isFinishing);
        controller.resume();
        AppHost.waitFor(() -> AppHost.texts(profile).contains("Peixe fresco e bom preço.\n"));
        // The review was created with rating "4" in review(), so a stored "5" proves the rating
        // bar's value was sent.
        assertEquals("5", AppHost.server().store().reviews("1002").get(0).getAsJsonObject("statistics").get("rating").getAsString());
    }

    @Test
    public void tabsWithoutItemsShowTheirEmptyMessages() {
        ProfileActivity profile = open(2);
        // The third tab is opened, and the wait is on its message. The other two messages are then
        // checked once, with all texts in the failure message.
        AppHost.waitFor(() -> AppHost.texts(profile).contains(profile.getString(R.string.voc_n_o_adicionou_nenhum_local_aos_favoritos)));
        String texts = AppHost.texts(profile);
        assertTrue(texts, texts.contains(profile.getString(R.string.voc_ainda_n_o_fez_nenhuma_avalia_o)));
        assertTrue(texts, texts.contains(profile.getString(R.string.voc_n_o_visitou_nenhum_local_ainda)));
    }

    @Test
    public void checkinsTabListsDateHourAndPlace() throws Exception {
        checkin("1004");
        RecyclerView list = open(0).findViewById(R.id.recycler_view_checkin);
        AppHost.waitFor(() -> count(list) == 1);
        assertEquals("Café Paulista", text(row(list, 0), R.id.label_title));
        assertTrue(text(row(list, 0), R.id.label_date).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(text(row(list, 0), R.id.label_hour).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void favouritesSelectedByLongPressAndTapAreDeletedAfterConfirmation() throws Exception {
        for (String place : Arrays.asList("1001", "1002", "1003")) favorite(place);
        ProfileActivity profile = open(2);
        RecyclerView list = profile.findViewById(R.id.recycler_view_favorites);
        AppHost.waitFor(() -> count(list) == 3);

        // Holding past the long-press timeout starts the selection on row 0. The 50 ms press on
        // row 2 is a tap that adds it, leaving 1002 as the only unselected favourite.
        press(list, 0, ViewConfiguration.getLongPressTimeout() + 200);
        press(list, 2, 50);
        assertTrue(row(list, 2).isActivated());
        deleteSelection(profile);
        // Of 1001, 1002 and 1003, only 1002 must remain both on screen and on the server.
        AppHost.waitFor(() -> count(list) == 1 && AppHost.server().store().favorites(email).equals(Arrays.asList("1002")));
        assertEquals("Sushi Kenzo", text(row(list, 0), R.id.label_place_name));
    }

    @Test
    public void tabsLoadTheNextPageWhenScrolledToTheEnd() throws Exception {
        // Eleven places give each tab one more item than the first page of 10 rows, so swipeToEnd
        // must fetch a second page holding one item.
        for (String place : "1001 1002 1003 1004 1005 1006 1007 1008 1009 1010 1011".split(" ")) {
            review(place, "Avaliação de " + place);
            checkin(place);
            favorite(place);
        }
        ProfileActivity profile = open(2);
        // The same paging check runs on each of the three lists in turn.
        for (int id : new int[]{R.id.recycler_view_reviews, R.id.recycler_view_checkin, R.id.recycler_view_favorites}) {
            RecyclerView list = profile.findViewById(id);
            AppHost.waitFor(() -> count(list) == 10);
            swipeToEnd(list, 11);
        }
        // The favourite of the second page is the one deleted on the server.
        press(profile.findViewById(R.id.recycler_view_favorites), 10, ViewConfiguration.getLongPressTimeout() + 200);
        deleteSelection(profile);
        AppHost.waitFor(() -> AppHost.server().store().favorites(email).size() == 10);
        // 1011 is the eleventh place, the one that only the second page showed.
        assertFalse(AppHost.server().store().favorites(email).contains("1011"));
    }

    @Test
    public void tabsShowAnErrorWhileTheServerIsUnreachableAndRetryLoads() throws Exception {
        review("1003", "Bom tempero.");
        List<Integer> lists = Arrays.asList(R.id.recycler_view_reviews, R.id.recycler_view_checkin, R.id.recycler_view_favorites);
        ProfileActivity profile;
        // Every tab's first load happens while the server is down. finally restores it so the
        // retry below can succeed.
        AppHost.server().setDown(true);
        try {
            profile = open(2);
            for (int id : lists) {
                // Each list's parent view holds that tab's own error view, label and retry button.
                View page = (View) profile.findViewById(id).getParent();
                AppHost.waitFor(() -> page.findViewById(R.id.view_error).isShown());
                assertEquals(profile.getString(R.string.ocorreu_erro_inesp), text(page, R.id.label_error));
            }
        } finally {
            AppHost.server().setDown(false);
        }
        View reviews = (View) profile.findViewById(R.id.recycler_view_reviews).getParent();
        // Only the reviews tab is retried. It holds the single review created above, so its count
        // becomes 1 and its error view hides.
        reviews.findViewById(R.id.button_retry).performClick();
        AppHost.waitFor(() -> count(profile.findViewById(R.id.recycler_view_reviews)) == 1);
        assertFalse(reviews.findViewById(R.id.view_error).isShown());
    }

    @Test
    public void leavingTheProfileWhileItsTabsReloadIgnoresTheirAnswers() throws Exception {
        ActivityController<ProfileActivity> controller;
        View checkins;
        AppHost.server().setDown(true);
        try {
            controller = Robolectric.buildActivity(ProfileActivity.class).setup();
            checkins = (View) controller.get().findViewById(R.id.recycler_view_checkin).getParent();
            AppHost.waitFor(() -> checkins.findViewById(R.id.view_error).isShown());
        } finally {
            AppHost.server().setDown(false);
        }
        // The favourites page is made, the check-ins retried and the reviews reloaded as after an
        // edit, then the screen is left before any answer arrives.
        controller.get().tabLayout.getTabAt(1).select();
        checkins.findViewById(R.id.button_retry).performClick();
        RuntimeEnvironment.getApplication().getSharedPreferences("review", 0).edit().putBoolean("reload", true).commit();
        // The resume comes after the reload flag is set, and the activity is then destroyed before
        // the tabs' answers come back.
        controller.pause().resume().pause().stop().destroy();
        // Letting pending work run after destroy is the whole check: the test passes if the late
        // answers cause no failure.
        AppHost.settle(controller.get());
    }

    private static ProfileActivity open(int tab) {
        ProfileActivity profile = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        // Selecting a tab index after start, so tests can reach the list on that page.
        profile.tabLayout.getTabAt(tab).select();
        return profile;
    }

    private static void deleteSelection(ProfileActivity profile) {
        clickAction(profile, R.id.menu_item_delete_favorite);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void review(String place, String text) throws Exception {
        BodyRequest body = new BodyRequest();
        body.setReview(new Review());
        body.getReview().setText(text);
        body.getReview().setStatistics(new Statistics());
        // Every review is created with rating "4", which the edit test changes to 5.
        body.getReview().getStatistics().setRating("4");
        assertEquals(201, CallServiceUser.createReview(AppHost.pref("token"), place, body).execute().code());
    }

    private static void checkin(String place) throws Exception {
        // Each check-in uses the same fixed latitude and longitude, since only the place matters
        // to these tests.
        assertEquals(201, CallServicePOI.setChekinPlace(AppHost.pref("token"), place, -23.56, -46.65).execute().code());
    }

    private static void favorite(String place) throws Exception {
        ContentResult body = new ContentResult();
        body.setFavorite(new Favorite());
        body.getFavorite().setPlace(new Place());
        body.getFavorite().getPlace().setId(place);
        assertEquals(201, CallServiceUser.setFavoritePlace(AppHost.pref("token"), body).execute().code());
    }

    static View row(RecyclerView list, int position) {
        // Throws if the row at that position has no view holder, so callers first scroll or wait
        // for it to be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags the list up, as a finger does, until it holds the given number of items. */
    static void swipeToEnd(RecyclerView list, int items) {
        // Each pass drags from 5 px above the bottom to y = 5 in ten moves of 50 ms. With a height
        // of 505, y starts at 500 and each move rises 49.5 px. The loop stops when the count
        // reaches the target, or after 30 drags.
        for (int i = 0; i < 30 && count(list) < items; i++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() - 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 50, MotionEvent.ACTION_MOVE, x, y - step * (y - 5) / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 5, 0));
            // Waits for the fling to stop before the next drag, so drags do not pile onto a moving
            // list.
            AppHost.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        // Fails unless the list ends with exactly the expected number of items, so an extra or
        // missing page is caught.
        AppHost.waitFor(() -> count(list) == items);
    }

    /** Touches the row at the position for the given time, then lifts the finger. */
    private static void press(RecyclerView list, int position, long millis) {
        // Scrolling first and idling lets the row be laid out, so findViewByPosition can return
        // it.
        list.scrollToPosition(position);
        AppHost.idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper by the press time while the finger is down. Holding longer than
        // the long-press timeout turns the touch into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Letting the double-tap timeout pass keeps the next press from being joined to this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Taps the action mode's button for the menu item. */
    static void clickAction(Activity activity, int itemId) {
        AppHost.idle();
        // Searches the activity's views for the action-mode button bound to this menu item id,
        // then requires it to be shown before clicking.
        View button = AppHost.find(activity, view -> view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId);
        assertTrue("no action " + itemId, button != null && button.isShown());
        button.performClick();
        AppHost.idle();
    }
}
