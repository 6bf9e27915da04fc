/*
 * Fragment base that shows a place's review summary: per-star counts as proportional bars, the
 * average and total from place statistics, and a list of reviews. loadRatings shows a list
 * supplied by the caller, while loadRatingsPagin fetches reviews page by page into a header
 * adapter. Both hide the content, show a spinner and call setChartReviews, which fetches the star
 * counts, draws the bars, then through showReviews either requests the first page or reveals the
 * content, and finally fills the totals. The first page is requested only after the rating call
 * returns, so ratings is already set for the header adapter. Later pages load as the list is
 * scrolled to its end, with the reload flag blocking overlapping requests.
 */
package com.meltabex.android.local.poi;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.UserReviewAdapter;
import com.meltabex.android.local.adapter.UserReviewHeaderAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Rating;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.entities.ReviewResults;
import com.meltabex.android.local.services.CallServicePOI;
import com.meltabex.android.local.utils.DividerItemDecoration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseReview extends Fragment {

    @BindView(R.id.label_average)
    TextView labelAverage;

    @BindView(R.id.label_all_reviews)
    TextView labelAllReviews;

    @BindView(R.id.ratingBarSmall)
    RatingBar ratingBar;

    @BindView(R.id.poi_review_rating_txt_count_1)
    TextView labelCount1;

    @BindView(R.id.poi_review_rating_txt_count_2)
    TextView labelCount2;

    @BindView(R.id.poi_review_rating_txt_count_3)
    TextView labelCount3;

    @BindView(R.id.poi_review_rating_txt_count_4)
    TextView labelCount4;

    @BindView(R.id.poi_review_rating_txt_count_5)
    TextView labelCount5;

    @BindView(R.id.poi_review_rating_view_1_a)
    LinearLayout viewRatingBar1A;

    @BindView(R.id.poi_review_rating_view_1_b)
    LinearLayout viewRatingBar1B;

    @BindView(R.id.poi_review_rating_view_2_a)
    LinearLayout viewRatingBar2A;

    @BindView(R.id.poi_review_rating_view_2_b)
    LinearLayout viewRatingBar2B;

    @BindView(R.id.poi_review_rating_view_3_a)
    LinearLayout viewRatingBar3A;

    @BindView(R.id.poi_review_rating_view_3_b)
    LinearLayout viewRatingBar3B;

    @BindView(R.id.poi_review_rating_view_4_a)
    LinearLayout viewRatingBar4A;

    @BindView(R.id.poi_review_rating_view_4_b)
    LinearLayout viewRatingBar4B;

    @BindView(R.id.poi_review_rating_view_5_a)
    LinearLayout viewRatingBar5A;

    @BindView(R.id.poi_review_rating_view_5_b)
    LinearLayout viewRatingBar5B;

    /**
     * Shared with the scroll listener, which reads positions from whichever manager was installed
     * last.
     */
    LinearLayoutManager layoutManager;

    private Button buttonAllReviews;

    /**
     * Set by setChartReviews and handed to the header adapter for the first page; it stays null if
     * the rating call fails.
     */
    private List<Rating> ratings;

    /**
     * Set only by loadRatingsPagin, like token and activity below; the paging calls depend on all
     * three.
     */
    private RecyclerView recyclerReviews;
    private UserReviewAdapter userReviewAdapter;

    private String token;

    private LinearLayout viewContentReview;
    private ProgressBar progressBar;
    private UserReviewHeaderAdapter userReviewHeaderAdapter;
    private Place place;

    private Activity activity;
    /**
     * Page size for scroll-triggered loads; the first page asks for 10.
     */
    private static final int ROWS = 3;
    /**
     * Offset of the first page; a response for this offset builds the adapter, any other offset
     * appends.
     */
    private static final int START = 0;

    /**
     * True while a later page is pending, so the scroll listener does not request again.
     */
    private boolean reload = false;

    /**
     * Shows the given reviews in a plain UserReviewAdapter without paging; a null or empty list
     * leaves the recycler untouched. The view must contain view_content_reviews and progress_bar.
     */
    public void loadRatings(Activity activity, String token, RecyclerView recyclerView, List<Review> reviews,
                               Place place, View view) {
        viewContentReview = (LinearLayout) view.findViewById(R.id.view_content_reviews);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.place = place;

        viewContentReview.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (reviews != null) {
            if (reviews.size() > 0) {
                userReviewAdapter = new UserReviewAdapter(activity, reviews, place);
                layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                try {
                    // A NullPointerException while adding the divider is logged and the list is
                    // still attached without it.
                    recyclerView.addItemDecoration(new DividerItemDecoration(activity));
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                recyclerView.setAdapter(userReviewAdapter);
                // The list does not take part in nested scrolling with its parent.
                recyclerView.setNestedScrollingEnabled(false);
            }
        }

        // With false, showReviews only reveals the content once the chart call returns.
        setChartReviews(token, false);
    }

    /**
     * Stores the state the paging calls read before setChartReviews triggers the first page; the
     * all-reviews button stays hidden here.
     */
    public void loadRatingsPagin(Activity activity, String token, RecyclerView recyclerView,
                                    Place place, View view) {
        this.recyclerReviews = recyclerView;
        this.token = token;
        this.place = place;
        this.activity = activity;
        viewContentReview = (LinearLayout) view.findViewById(R.id.view_content_reviews);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        buttonAllReviews = (Button) view.findViewById(R.id.button_all_reviews);

        viewContentReview.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        buttonAllReviews.setVisibility(View.GONE);

        setChartReviews(token, true);
    }

    private void ratingsPagination(final int start, final int rows) {

        // The first page never sets reload, so the flag only guards pages requested by scrolling.
        if (start > 0)
            reload = true;

        Call<ContentResult> call = CallServicePOI.getReviews(token, place.getId(), start, rows);
        call.enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                // Content is revealed and the spinner hidden for any response, first page or
                // later.
                viewContentReview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ContentResult content = response.body();
                    ReviewResults resultReviews = content.getReviewResults();
                    if (start == START) {
                        // A header reporting zero rows hides the content and spinner instead of
                        // building an empty list.
                        if (resultReviews.getHeader().getRows() > 0) {
                            userReviewHeaderAdapter = new UserReviewHeaderAdapter(activity, resultReviews.getReviews(), ratings,
                                    place);
                            layoutManager = new LinearLayoutManager(getActivity());
                            recyclerReviews.setLayoutManager(layoutManager);
                            recyclerReviews.setHasFixedSize(true);
                            recyclerReviews.setAdapter(userReviewHeaderAdapter);
                            // The listener is added only after a successful first page, and each
                            // such response adds one more.
                            recyclerReviews.addOnScrollListener(onScrollListener());
                        } else {
                            showViewEmptyReview();
                        }
                    } else {
                        // reload is cleared only when a later page brings reviews, so after an
                        // empty page scrolling stops requesting.
                        if (resultReviews.getReviews() != null && resultReviews.getReviews().size() > 0) {
                            userReviewHeaderAdapter.add(resultReviews.getReviews());
                            userReviewHeaderAdapter.notifyDataSetChanged();
                            reload = false;
                        }
                    }
                } else if (start == START) {
                    showViewEmptyReview();
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                if (start == START)
                    showViewEmptyReview();
            }
        });
    }

    private RecyclerView.OnScrollListener onScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next offset is the number of reviews loaded: the item count less the
                // chart row at the top. For example, with 10 reviews loaded (11 rows), the next
                // request starts at 10.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if ((firstVisibleItemPosition + visibleItemCount == totalItemCount) && !reload)
                    ratingsPagination(totalItemCount - 1, ROWS);
            }
        };
    }

    /**
     * Loads per-star counts into the labels and bars. It then either starts paging or reveals the
     * content, and finally fills the totals. On network failure the chart stays empty and paging
     * or the content follows as well.
     */
    public void setChartReviews(String token, final boolean isPagin) {
        // Uses the token argument rather than the field, so it also works for loadRatings, which
        // never sets the field.
        Call<ContentResult> call = CallServicePOI.getRating(token, place.getId());
        call.enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                if (response.isSuccessful()) {
                    ContentResult content = response.body();
                    ratings = content.getReviewRatingResults().getRatings();

                    if (ratings != null && ratings.size() > 0) {
                        // Stars missing from the response stay at 0, values outside 1 to 5 are
                        // ignored, and for a repeated star the last entry wins.
                        int count1 = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0, maxCount;

                        for (Rating rating : ratings) {
                            switch (rating.getRating()) {
                                case 1:
                                    count1 = rating.getCount();
                                    break;
                                case 2:
                                    count2 = rating.getCount();
                                    break;
                                case 3:
                                    count3 = rating.getCount();
                                    break;
                                case 4:
                                    count4 = rating.getCount();
                                    break;
                                case 5:
                                    count5 = rating.getCount();
                                    break;
                            }
                        }

                        labelCount1.setText(String.valueOf(count1));
                        labelCount2.setText(String.valueOf(count2));
                        labelCount3.setText(String.valueOf(count3));
                        labelCount4.setText(String.valueOf(count4));
                        labelCount5.setText(String.valueOf(count5));

                        // maxCount ends up as the largest single count, so the most
                        // common star fills its whole bar. For counts 2,0,5,10,3 it is 10: bar 4
                        // is full and bar 3 is half.
                        if (count1 < count2)
                            maxCount = count2;
                        else
                            maxCount = count1;

                        if (maxCount < count3)
                            maxCount = count3;

                        if (maxCount < count4)
                            maxCount = count4;

                        if (maxCount < count5)
                            maxCount = count5;

                        setRatingBar(viewRatingBar1A, viewRatingBar1B, count1, maxCount);
                        setRatingBar(viewRatingBar2A, viewRatingBar2B, count2, maxCount);
                        setRatingBar(viewRatingBar3A, viewRatingBar3B, count3, maxCount);
                        setRatingBar(viewRatingBar4A, viewRatingBar4B, count4, maxCount);
                        setRatingBar(viewRatingBar5A, viewRatingBar5B, count5, maxCount);
                    }
                }

                // Runs after both successful and unsuccessful responses; on an unsuccessful one
                // the labels and bars keep their earlier state.
                showReviews(isPagin);

                // countReview parses statistics strings; a parse failure or missing statistics is
                // logged and leaves the totals unchanged.
                try {
                    countReview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                showReviews(isPagin);
            }
        });
    }

    /**
     * After the chart, either starts paging or reveals the content.
     */
    private void showReviews(boolean isPagin) {
        if (isPagin)
            ratingsPagination(START, 10);
        else {
            viewContentReview.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void countReview() {
        // A count of zero or below leaves the total label, average and stars as they were.
        int reviews = Integer.valueOf(place.getStatistics().getReviews());

        if (reviews > 0) {
            // A count of 1 uses R.string.avaliacao and larger counts R.string.avaliacoes, each
            // after the number, as in "4 " followed by the plural string.
            if (reviews > 1)
                labelAllReviews.setText(String.format("%d %s", reviews, getString(R.string.avaliacoes)));
            else
                labelAllReviews.setText(String.format("%d %s", reviews, getString(R.string.avaliacao)));

            float rating = Float.valueOf(place.getStatistics().getRating());

            labelAverage.setText(String.valueOf(rating));

            // Layers 1 and 2 of a standard RatingBar drawable are the secondary progress and
            // progress; both get the accent colour, while the background layer keeps its own.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            // The same parsed value feeds both the label and the stars, so 4.5 shows as "4.5" and
            // four and a half stars.
            ratingBar.setRating(rating);
        }
    }

    /**
     * Splits a row between two weighted views whose weights sum to 100. The division is done in
     * int before widening, so count 1 of max 3 gives 33 and 67. A zero max gives an empty bar.
     */
    private void setRatingBar(LinearLayout left, LinearLayout right, int count, int maxCount) {
        float leftProgress, rightProgress;

        // maxCount is zero only when every star count is zero, and then each bar is drawn empty.
        if (maxCount != 0) {
            leftProgress = 100 * count / maxCount;
            rightProgress = 100 - leftProgress;
        } else {
            leftProgress = 0;
            rightProgress = 100;
        }
        // A width of 0 lets the weight alone set each side's share; the parent must be a
        // LinearLayout for these params to apply.
        LinearLayout.LayoutParams layoutParamsLeft = new
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, leftProgress);
        left.setLayoutParams(layoutParamsLeft);

        LinearLayout.LayoutParams layoutParamsRight = new
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rightProgress);
        right.setLayoutParams(layoutParamsRight);
    }

    /**
     * Hides both the content and the spinner, leaving neither shown.
     */
    public void showViewEmptyReview() {
        viewContentReview.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
