package com.meltabex.android.local.poi;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Review;

import java.io.Serializable;
import java.util.List;

/**
 * A place's review section: the rating chart and either the reviews given (with a button that
 * switches to all reviews, loaded page by page) or all reviews from the start.
 */
public class ReviewPoiFragment extends BaseReview {

    /**
     * Bundle keys; newInstance and onCreate must use the same ones.
     */
    private static final String REVIEWS = "reviews";
    private static final String TOKEN = "token";
    private static final String PAGIN = "pagin";
    private static final String PLACE = "place";

    private List<Review> reviews;
    private String token;
    private boolean isPagin;
    private Place place;

    public ReviewPoiFragment() {
        // Required empty public constructor
    }

    /**
     * The cast needs a list that implements Serializable, such as ArrayList.
     */
    public static ReviewPoiFragment newInstance(List<Review> reviews, String token, boolean isPagin, Place place) {
        ReviewPoiFragment fragment = new ReviewPoiFragment();
        Bundle args = new Bundle();
        args.putSerializable(REVIEWS, (Serializable) reviews);
        args.putString(TOKEN, token);
        args.putBoolean(PAGIN, isPagin);
        args.putSerializable(PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            reviews = (List<Review>) getArguments().getSerializable(REVIEWS);
            token = getArguments().getString(TOKEN, "");
            isPagin = getArguments().getBoolean(PAGIN);
            place = (Place) getArguments().getSerializable(PLACE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_review_poi, container, false);
        // This class has no binding of its own, so BaseReview_ViewBinding binds the chart views.
        ButterKnife.bind(this, view);

        final RecyclerView recyclerViewReviews = (RecyclerView) view.findViewById(R.id.recycler_view_reviews);
        Button buttonAllReviews = (Button) view.findViewById(R.id.button_all_reviews);
        // All reviews are paged into the same list, which also hides the button.
        buttonAllReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllReviews(recyclerViewReviews, view);
            }
        });

        if (isPagin)
            loadAllReviews(recyclerViewReviews, view);
        else
            loadRatings(getActivity(), token, recyclerViewReviews, reviews, place, view);
        return view;
    }

    /**
     * In paged mode the list's first row is its own rating chart, so the one above it is hidden.
     * The next page is asked for when the list's scroll state changes: inside the place screen's
     * scroll view a drag on the list sets it only while the list scrolls nested.
     */
    private void loadAllReviews(RecyclerView recyclerViewReviews, View view) {
        view.findViewById(R.id.view_header_review).setVisibility(View.GONE);
        recyclerViewReviews.setNestedScrollingEnabled(true);
        loadRatingsPagin(getActivity(), token, recyclerViewReviews, place, view);
    }
}
