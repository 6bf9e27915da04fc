/*
 * Lists a place's reviews in a RecyclerView: one summary header at position 0, then one row per
 * review, so each review sits at adapter position minus one. The header turns per-star counts into
 * five proportional bars and shows the place's review total and average. Each row shows author,
 * text, stars and photo, plus a heart button whose review is stored in its tag; a click toggles
 * the review's highlight through the user service, and the callbacks update the button and the
 * matching entries of the reviews list so later binds agree. Without a stored token, a click opens
 * login instead.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Rating;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceUser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserReviewHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 is the header; every other position is a review row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * The same list object the caller passed in, not a copy; add appends to it, and highlight
     * callbacks change its entries in place.
     */
    private List<Review> reviews;
    /**
     * Entries pair a star value with how many ratings have it; only values 1 to 5 are shown.
     */
    private List<Rating> ratings;
    private Context context;
    /**
     * Read once in the constructor, defaulting to an empty string; empty means no signed-in user,
     * and a login made after construction is not seen by this adapter.
     */
    private String token;
    private Place place;

    public UserReviewHeaderAdapter(Context context, List<Review> reviews, List<Rating> ratings, Place place) {
        SharedPreferences userPreferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String token = userPreferences.getString("token", "");

        this.context = context;
        this.reviews = reviews;
        this.ratings = ratings;
        this.token = token;
        this.place = place;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // create a new view
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_review, parent, false);
            viewHolder = new ViewHolderHeader(view);
            return viewHolder;
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_review, parent, false);
            viewHolder = new ViewHolderItem(view);
            return viewHolder;
        }
        // Only reached for a view type other than the two that getItemViewType returns.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderHeader) {
            ViewHolderHeader vh = (ViewHolderHeader) viewHolder;

            // With a null or empty ratings list the counts and bars keep whatever the layout or a
            // previous bind left there.
            if (ratings != null && ratings.size() > 0) {
                // Define count all ratings
                int count1 = 0;
                int count2 = 0;
                int count3 = 0;
                int count4 = 0;
                int count5 = 0;

                // Define rating for bar
                for (Rating rating : this.ratings) {
                    // Each count is assigned, not added, so a repeated star value keeps the count
                    // of its last entry; values outside 1 to 5 are ignored and their stars show 0.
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

                // Set count text
                vh.labelCount1.setText(String.valueOf(count1));
                vh.labelCount2.setText(String.valueOf(count2));
                vh.labelCount3.setText(String.valueOf(count3));
                vh.labelCount4.setText(String.valueOf(count4));
                vh.labelCount5.setText(String.valueOf(count5));

                // Define max count
                int maxCount = count1;
                if (maxCount < count2) maxCount = count2;
                if (maxCount < count3) maxCount = count3;
                if (maxCount < count4) maxCount = count4;
                if (maxCount < count5) maxCount = count5;

                setRatingBar(vh.viewRatingBar1A, vh.viewRatingBar1B, count1, maxCount);
                setRatingBar(vh.viewRatingBar2A, vh.viewRatingBar2B, count2, maxCount);
                setRatingBar(vh.viewRatingBar3A, vh.viewRatingBar3B, count3, maxCount);
                setRatingBar(vh.viewRatingBar4A, vh.viewRatingBar4B, count4, maxCount);
                setRatingBar(vh.viewRatingBar5A, vh.viewRatingBar5B, count5, maxCount);
            }

            // Count reviews
            try {
                // Any exception while reading the place statistics is printed and swallowed, so
                // the header still binds with whatever was set before it.
                countReview(vh);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewHolder instanceof ViewHolderItem) {
            // The header takes position 0, so position 1 shows reviews.get(0).
            final Review review = reviews.get(position - 1);
            final ViewHolderItem vh = (ViewHolderItem) viewHolder;

            vh.labelNameUser.setText(review.getCreation().getAuthor().getName());
            vh.labelDescr.setText(review.getText());

            // The cast needs the bar's progress drawable to be a LayerDrawable with at least three
            // layers; layers 1 and 2 are tinted with the accent color, and layer 0 is not tinted
            // here.
            LayerDrawable stars = (LayerDrawable) vh.ratingBarSmall.getProgressDrawable();

            stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            vh.ratingBarSmall.setRating(Float.valueOf(review.getStatistics().getRating()));

            String urlUserImage = review.getCreation().getAuthor().getPhoto();

            // A null or empty photo URL falls back to the placeholder image.
            if (urlUserImage != null && !urlUserImage.isEmpty()) {
                Picasso.with(context).load(urlUserImage).into(vh.imageViewUser);
            } else {
                // A load still running for the row's earlier review would replace the placeholder.
                Picasso.with(context).cancelRequest(vh.imageViewUser);
                vh.imageViewUser.setImageResource(R.drawable.ic_user_no_image);
            }

            // The icon follows the review's highlight flag, which a successful callback updates so
            // a rebind shows the new state.
            if (review.isHighlight()) {
                vh.imageButtonFeatured.setImageResource(R.drawable.ic_favorite_active_red);
            } else {
                vh.imageButtonFeatured.setImageResource(R.drawable.ic_favorite);
            }

            // A recycled row may still show the spinner of a request made for its earlier review.
            vh.progressBar.setVisibility(View.GONE);
            vh.imageButtonFeatured.setVisibility(View.VISIBLE);

            // A fresh listener is set on each bind and reads the review from the tag; clicks are
            // dispatched on the main thread after this bind returns, so the tag already holds the
            // current review.
            vh.imageButtonFeatured.setOnClickListener(onClickLike(vh.imageButtonFeatured, vh.progressBar));
            vh.imageButtonFeatured.setTag(review);
        }
    }

    /**
     * Toggles the highlight of the clicked review. The button is hidden behind the progress bar
     * until a callback or a new bind of the row restores it, which blocks repeat clicks while a
     * request is pending.
     */
    private View.OnClickListener onClickLike(final ImageView imageViewFeatured, final ProgressBar progressBar) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!token.isEmpty()) {
                    // v is the heart button, so its tag is the review from the row's latest bind.
                    Review review = (Review) v.getTag();

                    progressBar.setVisibility(View.VISIBLE);
                    imageViewFeatured.setVisibility(View.GONE);

                    // The current flag chooses the request: a highlighted review is un-highlighted
                    // and the other way round.
                    if (review.isHighlight()) {
                        // Delete highlight
                        deleteHighlight(review.getId(), imageViewFeatured, progressBar);
                    } else {
                        // Set highlight
                        setHighlight(review.getId(), imageViewFeatured, progressBar);
                    }
                } else {
                    // With no token no request is sent and the button stays visible.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Appends to the shared reviews list without notifying the RecyclerView; the caller must
     * notify the adapter so the new rows are laid out. Nothing checks for reviews already in the
     * list.
     */
    public void add(List<Review> reviews) {
        for (Review review : reviews) {
            this.reviews.add(review);
        }
    }

    /**
     * Splits a bar row's width between barA, sized by value, and barB, the remainder, using
     * zero-width layout weights that sum to 100.
     */
    private void setRatingBar(LinearLayout barA, LinearLayout barB, int value, int maxValue) {
        float valueA = 0;
        float valueB = 100;

        // When every count is zero, barA gets weight 0 and barB 100, so the row shows an empty bar
        // instead of dividing by zero.
        if (maxValue != 0) {
            // Integer division runs before the float assignment: value 1 of max 3 gives 33,
            // leaving 67 for barB; value 5 of max 10 gives 50 and 50.
            valueA = value * 100 / maxValue;
            valueB = 100 - valueA;
        }

        LinearLayout.LayoutParams paramsA = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, valueA);
        LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, valueB);

        barA.setLayoutParams(paramsA);
        barB.setLayoutParams(paramsB);
    }

    /**
     * Fills the total-review label and the average from the place statistics; with a total of zero
     * or less nothing is changed.
     */
    private void countReview(ViewHolderHeader vh) {
        int countReview = Integer.valueOf(place.getStatistics().getReviews());

        if (countReview > 0) {
            // Exactly one review uses the singular string, more than one the plural.
            if (countReview > 1) {
                vh.labelAllReviews.setText(String.format("%d %s", countReview, context.getString(R.string.avaliacoes)));
            } else {
                vh.labelAllReviews.setText(String.format("%d %s", countReview, context.getString(R.string.avaliacao)));
            }

            // The same parsed average is shown as text and drives the header's stars.
            float average = Float.valueOf(place.getStatistics().getRating());
            vh.labelAverage.setText(String.valueOf(average));

            LayerDrawable stars = (LayerDrawable) vh.ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            vh.ratingBar.setRating(average);
        }
    }

    private void setHighlight(final String reviewId, final ImageView imageViewFeatured, final ProgressBar progressBar) {
        // Enqueued, so the callbacks run later; on Android, Retrofit delivers them on the main
        // thread, which lets them touch views directly.
        Call<ResponseBody> call = CallServiceUser.setHighlight(token, reviewId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Spinner and button are restored on every response, including unsuccessful HTTP
                // codes, which leave the icon unchanged and show no message.
                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                    // A row recycled for another review meanwhile keeps that review's icon.
                    if (((Review) imageViewFeatured.getTag()).getId().equals(reviewId)) imageViewFeatured.setImageResource(R.drawable.ic_favorite_active_red);

                    // Every list entry with this id is marked, so a later bind of any row showing
                    // it draws the active icon and the next click sends a delete.
                    for (Review review : reviews) {
                        if (review.getId().equals(reviewId)) {
                            review.setHighlight(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);

                Toast.makeText(context, R.string.erro_destaque_avaliacao, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors setHighlight: sends the delete request with the stored token and, on success, clears
     * the flag and shows the inactive icon.
     */
    private void deleteHighlight(final String reviewId, final ImageView imageViewFeatured, final ProgressBar progressBar) {
        Call<ResponseBody> call = CallServiceUser.deleteHighlight(token, reviewId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                    // Same recycling check as in setHighlight: the icon changes only if the button
                    // still carries this review.
                    if (((Review) imageViewFeatured.getTag()).getId().equals(reviewId)) imageViewFeatured.setImageResource(R.drawable.ic_favorite);

                    for (Review review : reviews) {
                        if (review.getId().equals(reviewId)) {
                            review.setHighlight(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);

                Toast.makeText(context, R.string.erro_remover_destaque, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty reviews list still shows the header.
        return reviews.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holder for the header row; its fields stay package-private because the binding class in this
     * package assigns them directly.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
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
        @BindView(R.id.label_all_reviews)
        TextView labelAllReviews;
        /**
         * Same id as the review row's rating bar; lookups are limited to this holder's view tree.
         */
        @BindView(R.id.ratingBarSmall)
        RatingBar ratingBar;
        @BindView(R.id.label_average)
        TextView labelAverage;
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

        public ViewHolderHeader(View itemView) {
            super(itemView);
            // Fills every annotated field at once and throws if a listed view is missing from the
            // header layout.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for one review row; progressBar is shown in place of the heart button while a
     * highlight request runs.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        @BindView(R.id.image_view_user)
        RoundedImageView imageViewUser;
        @BindView(R.id.image_button_featured)
        ImageButton imageButtonFeatured;
        @BindView(R.id.label_name_user)
        TextView labelNameUser;
        @BindView(R.id.label_descr)
        TextView labelDescr;
        @BindView(R.id.ratingBarSmall)
        RatingBar ratingBarSmall;
        @BindView(R.id.content_review)
        LinearLayout contentReview;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public ViewHolderItem(View itemView) {
            super(itemView);
            // Throws if any annotated view is missing from the row layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
