/*
 * Robolectric tests cover the review screen reached from the place screen's rating tab, and the
 * like button on the reviews that screen lists. Most tests open that screen through openReview,
 * which also fills the text and stars fields that send then sets before pressing the send menu
 * item. Reviews are also posted straight through the user service, to prepare existing data.
 * Results are checked in the server's store, through a fresh place screen, or by asking the server
 * whether the signed-in user likes a review.
 */
package com.meltabex.android.local.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.UserReviewHeaderAdapter;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.entities.Statistics;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.profile.ReviewDetailActivity;
import com.meltabex.android.local.services.CallServicePOI;
import com.meltabex.android.local.services.CallServiceUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import server.Store;

/** Rating a place from its screen, and liking the reviews it lists. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private Store store;
    /**
     * Filled by openReview, or by hand in tests that reach the screen another way, and must be set
     * before send is called.
     */
    private EditText text;
    private RatingBar stars;

    @Before
    public void setUp() {
        // Each test starts signed out against a freshly reset server, so users and reviews from
        // earlier tests do not carry over.
        AppHost.reset();
        store = AppHost.server().store();
    }

    @Test
    public void theRatingTabCreatesTheUsersReviewWhichThePlaceThenShows() throws Exception {
        User user = AppHost.signInNewUser();
        ReviewDetailActivity detail = openReview("1011");
        // An empty field shows that the new user had no review to prefill.
        assertEquals("", text.getText().toString());

        send(detail, 4, "Moqueca caprichada e atendimento rápido.");
        // The screen closes only after the server accepts the review.
        AppHost.waitFor(detail::isFinishing);

        List<JsonObject> mine = reviewsBy(user, "1011");
        // Exactly one review by this user, with the rating stored as the string "4".
        assertEquals(1, mine.size());
        assertEquals("4", mine.get(0).getAsJsonObject("statistics").get("rating").getAsString());
        // The fresh place screen shows the new review under the user's name, and a total equal to
        // the store's review count for the place.
        PoiHost.assertShows(PoiHost.open("1011"), user.getName() + "\nMoqueca caprichada e atendimento rápido.",
                store.reviews("1011").size() + " avaliações");
    }

    @Test
    public void theUsersReviewOfThePlaceIsFetchedAndUpdated() throws Exception {
        User user = AppHost.signInNewUser();
        // A review made beforehand through the service is fetched and prefilled when the screen
        // opens.
        review("1003", "Bom tempero.", 3);
        ReviewDetailActivity detail = openReview("1003");
        assertEquals("Bom tempero.", text.getText().toString());
        assertEquals(3f, stars.getRating(), 0f);

        send(detail, 5, "Tempero ainda melhor.");
        AppHost.waitFor(detail::isFinishing);

        List<JsonObject> mine = reviewsBy(user, "1003");
        // Still one review: sending again updates the existing review instead of adding a second.
        assertEquals(1, mine.size());
        assertEquals("Tempero ainda melhor.", mine.get(0).get("text").getAsString());
        assertEquals("5", mine.get(0).getAsJsonObject("statistics").get("rating").getAsString());
    }

    @Test
    public void anEmptyTextIsRefusedAndAReviewWithoutStarsIsNotTaken() throws Exception {
        User user = AppHost.signInNewUser();
        ReviewDetailActivity detail = openReview("1012");

        // An empty text is stopped on the device with a field error, so nothing is sent.
        send(detail, 3, "");
        assertEquals("campo obrigatório", ((TextInputLayout) detail.findViewById(R.id.input_layout_review)).getError().toString());

        // With zero stars the review is sent but not taken: the screen shows the
        // nao_possivel_completar message, stays open, and the store gains no review.
        send(detail, 0, "Sem estrelas.");
        AppHost.waitFor(() -> AppHost.texts(detail).contains(detail.getString(R.string.nao_possivel_completar)));
        assertFalse(detail.isFinishing());
        assertTrue(reviewsBy(user, "1012").isEmpty());
    }

    @Test
    public void aReviewThatCannotBeFetchedIsReportedAndNothingIsSent() throws Exception {
        AppHost.signInNewUser();
        // Replaces the user's token with an invalid one; commit writes it synchronously, so the
        // screen reads the new value.
        PoiHost.context().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("token", "expirado").commit();
        // Started directly, because openReview waits for a dialog this failing fetch does not get
        // past.
        ReviewDetailActivity detail = AppHost.start(new Intent(PoiHost.context(), ReviewDetailActivity.class).putExtra("place", PoiHost.place("1002")));
        AppHost.waitFor(() -> AppHost.texts(detail).contains(detail.getString(R.string.nao_possivel_completar)));
        text = detail.findViewById(R.id.input_review);
        stars = detail.findViewById(R.id.ratingbar);
        send(detail, 4, "Boa comida.");
        AppHost.idle();
        // After the failed fetch, sending does not close the screen.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void signedOutUsersAreSentToLogInToRateOrLike() throws Exception {
        // Stores the application token without signing anyone in, so the screens run as a
        // signed-out user.
        PoiHost.applicationToken();
        PoiActivity poi = PoiHost.open("1002");

        poi.findViewById(R.id.tab_rating).performClick();
        Activity detail = AppHost.follow(poi);
        // the login screen opens over the review, and leaving it unused closes the review too
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Cancelling the login, which was started for a result, finishes the review screen as
        // well.
        shadowOf(detail).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(detail.isFinishing());

        likeButton(poi.findViewById(R.id.recycler_view_reviews), 0).performClick();
        // For a signed-out user the like button starts the login screen as a plain start, not for
        // a result.
        assertEquals(LoginActivity.class.getName(), shadowOf(poi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWhoLogsInFromTheReviewScreenThenRatesThePlace() throws Exception {
        PoiHost.applicationToken();
        PoiActivity poi = PoiHost.open("1002");
        poi.findViewById(R.id.tab_rating).performClick();
        ReviewDetailActivity detail = (ReviewDetailActivity) AppHost.follow(poi);
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;

        // Signing in before the OK result is delivered stands in for the user logging in on that
        // screen.
        User user = AppHost.signInNewUser();
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        // After a successful login the screen fetches the user's review behind a dialog, so the
        // fields are only used once no dialog shows.
        AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        text = detail.findViewById(R.id.input_review);
        stars = detail.findViewById(R.id.ratingbar);
        send(detail, 5, "Valeu o login.");
        AppHost.waitFor(detail::isFinishing);

        assertEquals(1, reviewsBy(user, "1002").size());
    }

    @Test
    public void aSignedInUserLikesAReviewAndTakesTheLikeBack() throws Exception {
        AppHost.signInNewUser();
        ImageButton like = likeButton(PoiHost.open("1002").findViewById(R.id.recycler_view_reviews), 0);

        like.performClick();
        // The icon changes only after the server answers, hence the wait before checking the
        // server.
        waitForIcon(like, R.drawable.ic_favorite_active_red);
        // Review r3 is the first listed for place 1002, and the server now marks it as liked for
        // this user.
        assertTrue(highlighted("1002", "r3"));

        like.performClick();
        // A second tap takes the like back, and the server agrees.
        waitForIcon(like, R.drawable.ic_favorite);
        assertFalse(highlighted("1002", "r3"));
    }

    @Test
    public void aReviewOfAPlaceOpenedWithoutItsAddressCanBeLiked() throws Exception {
        AppHost.signInNewUser();
        Place place = PoiHost.place("1002");
        // The like must still reach the server when the Place handed to the screen has no address.
        place.setAddress(null); // as a results row without an address gives it
        ImageButton like = likeButton(PoiHost.open(place).findViewById(R.id.recycler_view_reviews), 0);

        like.performClick();
        waitForIcon(like, R.drawable.ic_favorite_active_red);
        assertTrue(highlighted("1002", "r3"));
    }

    @Test
    public void allReviewsArePagedIntoTheListAsItIsDraggedAndCanBeLikedThere() throws Exception {
        for (int i = 0; i < 13; i++) {
            AppHost.signInNewUser();
            // Each of the 13 reviews comes from a new user; ratings cycle 1, 2, 3, 4, 5, 1 and so
            // on, since i % 5 wraps.
            review("1014", "Avaliação " + i, 1 + i % 5);
        }
        PoiActivity poi = PoiHost.open("1014");
        RecyclerView list = poi.findViewById(R.id.recycler_view_reviews);

        poi.findViewById(R.id.button_all_reviews).performClick();
        // The all-reviews button swaps in a UserReviewHeaderAdapter, whose first page holds 11
        // items.
        AppHost.waitFor(() -> list.getAdapter() instanceof UserReviewHeaderAdapter && list.getAdapter().getItemCount() == 11);
        // The button hides once the full list is shown.
        assertEquals(View.GONE, poi.findViewById(R.id.button_all_reviews).getVisibility());

        PoiHost.dragUp(list);
        // A drag loads the next page, bringing the adapter to 14 items.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 14);
        PoiHost.assertShows(poi, "Avaliação 2\n");

        // Position 1 is the store's first review, as the check below shows, so position 0 is not a
        // review.
        ImageButton like = likeButton(list, 1);
        like.performClick();
        waitForIcon(like, R.drawable.ic_favorite_active_red);
        assertTrue(highlighted("1014", store.reviews("1014").get(0).get("id").getAsString()));
    }

    @Test
    public void allReviewsWithTheServerDownEndTheSpinnerAndAFailedLaterPageKeepsTheReviewsShown() throws Exception {
        PoiActivity poi = PoiHost.open("1002");
        View reviews = poi.findViewById(R.id.fragment_view_reviews);
        AppHost.server().setDown(true);
        try {
            poi.findViewById(R.id.button_all_reviews).performClick();
            // With the server down, the all-reviews request still ends the spinner.
            AppHost.waitFor(() -> !reviews.findViewById(R.id.progress_bar).isShown());
        } finally {
            AppHost.server().setDown(false);
        }

        // A new screen, opened with the server up, so that its first page loads.
        PoiActivity paged = PoiHost.open("1002");
        RecyclerView list = paged.findViewById(R.id.recycler_view_reviews);
        paged.findViewById(R.id.button_all_reviews).performClick();
        AppHost.waitFor(() -> list.getAdapter() instanceof UserReviewHeaderAdapter);
        AppHost.server().setDown(true);
        try {
            PoiHost.dragUp(list);
            // The later page fails while the server is down, and settle lets that failure finish
            // before the checks.
            AppHost.settle(paged);
        } finally {
            AppHost.server().setDown(false);
        }
        assertTrue(paged.findViewById(R.id.view_content_reviews).isShown());
        // The two items of the first page stay; the failed page neither clears nor adds any.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private ReviewDetailActivity openReview(String placeId) throws Exception {
        PoiActivity poi = PoiHost.open(placeId);
        poi.findViewById(R.id.tab_rating).performClick();
        ReviewDetailActivity detail = (ReviewDetailActivity) AppHost.follow(poi);
        // The screen fetches the user's existing review behind a dialog, and the fields are only
        // read once that dialog has closed.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the user's review is fetched
        text = detail.findViewById(R.id.input_review);
        stars = detail.findViewById(R.id.ratingbar);
        return detail;
    }

    private void send(ReviewDetailActivity detail, int rating, String review) {
        // Rating is set before the text, and both before the click, so the send handler reads the
        // new values.
        stars.setRating(rating);
        text.setText(review);
        shadowOf(detail).clickMenuItem(R.id.action_enviar);
    }

    /** The signed-in user's review, as the app sends it. */
    private static void review(String placeId, String text, int rating) throws Exception {
        // The rating goes out as a string inside Statistics, in the same shape the app sends.
        Review review = new Review();
        review.setText(text);
        review.setStatistics(new Statistics());
        review.getStatistics().setRating(String.valueOf(rating));
        BodyRequest body = new BodyRequest();
        body.setReview(review);
        CallServiceUser.createReview(AppHost.pref("token"), placeId, body).execute();
    }

    private List<JsonObject> reviewsBy(User user, String placeId) {
        // Matches on the id under creation.author, so only reviews written by this user count.
        return store.reviews(placeId).stream().filter(r -> user.getId().equals(
                r.getAsJsonObject("creation").getAsJsonObject("author").get("id").getAsString())).collect(Collectors.toList());
    }

    private static ImageButton likeButton(RecyclerView list, int position) {
        // Null if that position has no bound view holder, so the list must already show it.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_button_featured);
    }

    private static void waitForIcon(ImageButton like, int icon) {
        // Compares the resource id the drawable was created from, and requires the button to be
        // shown.
        AppHost.waitFor(() -> like.isShown() && shadowOf(like.getDrawable()).getCreatedFromResId() == icon);
    }

    /** Whether the signed-in user likes the review, as the server tells that user. */
    private static boolean highlighted(String placeId, String reviewId) throws Exception {
        // Asks for the first 100 reviews with the user's token; get() throws if the review is not
        // among them.
        return CallServicePOI.getReviews(AppHost.pref("token"), placeId, 0, 100).execute().body().getReviewResults().getReviews()
                .stream().filter(r -> r.getId().equals(reviewId)).findFirst().get().isHighlight();
    }
}
