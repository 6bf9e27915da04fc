/*
 * Lists a place's user reviews and lets a logged-in user mark or unmark each review as highlighted
 * through a server call. Each row shows the author's name and photo, the review text, an
 * accent-tinted star rating and a heart icon that reflects the review's highlight flag. Tapping
 * the heart with no saved token opens LoginActivity. Otherwise the heart is hidden behind a
 * spinner while setHighlight or deleteHighlight runs, and their callbacks bring the heart back
 * and, on success, update the icon and the matching Review objects. The Review travels in the
 * heart's tag, so the click and the callbacks can tell which review a recycled row shows now.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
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
import com.meltabex.android.local.entities.Metric;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceMetric;
import com.meltabex.android.local.services.CallServiceUser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserReviewAdapter extends RecyclerView.Adapter<UserReviewAdapter.ViewHolder> {

    private static final String TAG = "UserReviewAdapter";

    private Context context;

    private List<Review> reviews;

    /**
     * An empty string means no user is logged in. Every highlight request sends this same value.
     */
    private String token;

    /**
     * Supplies the Metric that is sent to analytics when a review is liked.
     */
    private Place place;




    public UserReviewAdapter(Context context, List<Review> reviews, Place place) {
        this.context = context;
        this.reviews = reviews;
        this.place = place;
        // The token comes from the private USER preferences, and a missing key gives the empty
        // default. It is read only here, so a token saved later is seen only by a new adapter.
        token = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("token", "");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_review, parent, false);

        return new ViewHolder(view);



    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Review review = reviews.get(position);

            holder.labelNameUser.setText(review.getCreation().getAuthor().getName());

            holder.labelDescr.setMaxLines(5);
            // The filter must be set before setText, because a TextView applies its filters to
            // text as it is set. A 450-character review keeps its first 300 characters and then
            // shows in at most five lines, ending in an ellipsis.
            holder.labelDescr.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(300) // Set max length
            });
            holder.labelDescr.setEllipsize(TextUtils.TruncateAt.END);
            holder.labelDescr.setText(review.getText());

            LayerDrawable layerDrawable = (LayerDrawable) holder.ratingBarSmall.getProgressDrawable();

            // Filled stars in the accent color
            Drawable filled = layerDrawable.getDrawable(2);
            // SRC_ATOP keeps each star's shape but paints it in the accent color.
            filled.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

            // Secondary progress in the accent color
            Drawable progress = layerDrawable.getDrawable(1);
            progress.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

            holder.ratingBarSmall.setRating(Float.valueOf(review.getStatistics().getRating()));

            String imageUrl = review.getCreation().getAuthor().getPhoto();

            // A null or empty photo URL sets the placeholder explicitly, after cancelling a load
            // still running for the row's earlier review. This also replaces a photo left over in a
            // recycled row.
            if(imageUrl != null && !imageUrl.isEmpty()) {
                // Picasso loads the photo in the background. Loading into the same view replaces
                // any earlier request for it.
                Picasso.with(context).load(imageUrl).into(holder.imageViewUser);
            }else{
                Picasso.with(context).cancelRequest(holder.imageViewUser);
                holder.imageViewUser.setImageResource(R.drawable.ic_user_no_image);
            }

            // The icon follows the review's own flag, which the callbacks below change after a
            // successful request.
            if(review.isHighlight()) {
                holder.imageButtonFeatured.setImageResource(R.drawable.ic_favorite_active_red);
            }else{
                holder.imageButtonFeatured.setImageResource(R.drawable.ic_favorite);
            }

            // A recycled row may still show the spinner of a request made for its earlier review.
            holder.progressBar.setVisibility(View.GONE);
            holder.imageButtonFeatured.setVisibility(View.VISIBLE);

            // The listener is built around this row's heart and spinner. The review itself is read
            // from the tag only when the heart is tapped.
            holder.imageButtonFeatured.setOnClickListener(onClickLike(holder.imageButtonFeatured, holder.progressBar));
            holder.imageButtonFeatured.setTag(review);


    }

    private View.OnClickListener onClickLike(final ImageView imageView, final ProgressBar progressBar) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty token, which is the default when none was saved, sends the user to log
                // in instead of making a request.
                if(!token.isEmpty()) {
                    Review review = (Review) view.getTag();
                    // Hiding the heart also blocks a second tap on it until a callback shows it
                    // again.
                    progressBar.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    // The current flag picks the request: a highlighted review is unhighlighted,
                    // and any other review is highlighted.
                    if (review.isHighlight()) {
                        deleteHighlight(review.getId(), imageView, progressBar);
                    } else {
                        // Only adding a highlight logs analytics. This changes the place's own
                        // Metric object, setting its name to PLACE_REVIEW_LIKE before it is sent. A
                        // place without a metric skips the logging.
                        try {
                            Metric metric = place.getMetric();
                            metric.setMetric("PLACE_REVIEW_LIKE");
                            logAnalyticsMetric(metric);
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                        setHighlight(review.getId(), imageView, progressBar);
                    }
                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Appends to the existing list, which must accept additions. No notify method is called, so
     * new rows show only after the next refresh.
     */
    public void add(List<Review> reviews) {

        for (Review review : reviews) {
            this.reviews.add(review);
        }
    }

    /**
     * Sends the highlight request with the cached token. Retrofit on Android delivers these
     * callbacks on the main thread, so they can change views directly.
     */
    private void setHighlight(final String reviewId, final ImageView imageViewFeatured, final ProgressBar progressBar){

        Call<ResponseBody> callHightlight = CallServiceUser.setHighlight(token, reviewId);
        callHightlight.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The heart and spinner are restored before the status is checked, so success and
                // failure both leave the row tappable again.
                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);

                // A response that is not successful, such as a 401, shows no message and leaves
                // both the flag and the icon as they were.
                if(response.isSuccessful()){
                    // A row recycled for another review meanwhile keeps that review's icon.
                    if(((Review) imageViewFeatured.getTag()).getId().equals(reviewId)) imageViewFeatured.setImageResource(R.drawable.ic_favorite_active_red);
                    // Every Review with this id is marked, so the next bind of any row showing it
                    // draws the red heart.
                    for (Review review : reviews) {
                        if(review.getId().equals(reviewId)){
                            review.setHighlight(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);
                // A network or conversion failure only shows a toast, and the review's flag stays
                // unchanged.
                Toast.makeText(context, R.string.erro_destaque_avaliacao, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Mirrors setHighlight: on success the outline heart comes back and the matching reviews'
     * flags are cleared.
     */
    private void deleteHighlight(final String reviewId, final ImageView imageViewFeatured, final ProgressBar progressBar){

        Call<ResponseBody> callDeleteHightlight = CallServiceUser.deleteHighlight(token, reviewId);
        callDeleteHightlight.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                progressBar.setVisibility(View.GONE);
                imageViewFeatured.setVisibility(View.VISIBLE);

                if(response.isSuccessful()){
                    // Same recycling guard as in setHighlight: the tag holds the review the row
                    // shows now, which may differ from the one this request was for.
                    if(((Review) imageViewFeatured.getTag()).getId().equals(reviewId)) imageViewFeatured.setImageResource(R.drawable.ic_favorite);
                    for (Review review : reviews) {
                        if(review.getId().equals(reviewId)){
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
    
    private void logAnalyticsMetric(Metric metric){

        // Sends the metric with the platform name "Android". The outcome only goes to the log and
        // is never shown to the user.
        Call<ResponseBody> call = CallServiceMetric.logAnalytics("Android", metric);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only 201 counts as success here, so any other status, even 200, logs the error
                // message.
                if(response.code() == 201){
                    Log.i(TAG, "Analytics metrics logado com sucesso!");
                }else{
                    Log.e(TAG, context.getString(R.string.nao_foi_possivel_logar_evento));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /**
     * Holds one review row's views. ButterKnife.bind fills the annotated fields from the matching
     * ids in itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
