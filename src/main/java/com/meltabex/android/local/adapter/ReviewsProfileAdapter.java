package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.profile.ReviewDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The user's reviews with place name, rating, date and text. A tap opens the review for editing;
 * ReviewDetailActivity flags a saved edit and ReviewsProfileFragment reloads on its return.
 */
public class ReviewsProfileAdapter extends RecyclerView.Adapter<ReviewsProfileAdapter.ViewHolder> {

    private Context context;
    private List<Review> reviews;

    public ReviewsProfileAdapter(Context context, List<Review> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_review_profile, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(reviews.get(position));
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /**
     * Appends to the list given to the constructor, without a notify call.
     */
    public void add(List<Review> newReviews) {
        for (Review review : newReviews) {
            reviews.add(review);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView labelPlaceName;
        private RatingBar ratingBarSmall;
        private TextView labelDate;
        private TextView labelReview;
        private Context context;
        private Review review;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            labelPlaceName = (TextView) itemView.findViewById(R.id.label_place_name);
            ratingBarSmall = (RatingBar) itemView.findViewById(R.id.rating_bar_small);
            labelDate = (TextView) itemView.findViewById(R.id.label_date);
            labelReview = (TextView) itemView.findViewById(R.id.label_review);
            itemView.setOnClickListener(this);
            this.context = context;
        }

        public void bind(Review review) {
            this.review = review;
            labelPlaceName.setText(review.getPlace().getName());
            labelReview.setText(review.getText());
            ratingBarSmall.setRating(Float.valueOf(review.getStatistics().getRating()));
            // The creation time is in epoch milliseconds, shown in the device's time zone.
            labelDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(review.getCreation().getCreated())));
        }

        /**
         * Only the review goes along, with no place, so ReviewDetailActivity updates it.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ReviewDetailActivity.class);
            intent.putExtra("review", review);
            context.startActivity(intent);
        }
    }
}
