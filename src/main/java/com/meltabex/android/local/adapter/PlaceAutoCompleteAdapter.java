/*
 * Shows place suggestions as rows with a name, a category and a small image. The adapter keeps the
 * caller's list by reference. onBindViewHolder passes the Place at each position to the holder's
 * bind, which also records that place in the holder. Picasso loads the images, and the row falls
 * back to a placeholder drawable when the place has no usable small photo.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Place;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceAutoCompleteAdapter extends RecyclerView.Adapter<PlaceAutoCompleteAdapter.ViewHolder> {

    private Context context;
    private List<Place> places;


    public PlaceAutoCompleteAdapter(Context context, List<Place> places) {
        this.context = context;
        this.places = places;

    }

    @Override
    public PlaceAutoCompleteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_place_auto_complete, parent, false);
        return new PlaceAutoCompleteAdapter.ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(PlaceAutoCompleteAdapter.ViewHolder holder, int position) {
        holder.bind(places.get(position));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Appends in order and sends no change notification, so new rows are shown only once the
     * adapter is notified elsewhere.
     */
    public void add(List<Place> newPlaces) {
        for (Place place : newPlaces) {
            places.add(place);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.label_place_name)
        TextView labelPlaceName;
        @BindView(R.id.label_category)
        TextView labelCategory;
        @BindView(R.id.image_view_place)
        RoundedImageView roundedImageViewPlace;
        private Context context;
        /**
         * Set on each bind to the place the row currently shows.
         */
        private Place place;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            // Must run before bind, which writes to the annotated view fields.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.context = context;
        }


        public void bind(Place place) {

            this.place = place;

            labelPlaceName.setText(place.getName());
            // Requires at least one category.
            labelCategory.setText(place.getCategories().get(0).getName());

            // Starts null, so a place without a featured part, or with a featured part lacking a
            // photo, gets the placeholder.
            Photo photo = null;

            if (place.getFeatured() != null) {
                photo = place.getFeatured().getPhoto();
            }

            // All three checks must pass before a load starts; a null or empty small URL falls to
            // the placeholder branch.
            if (photo != null && photo.getSmall() != null && !photo.getSmall().isEmpty()) {
                Picasso.with(this.context).load(photo.getSmall()).into(roundedImageViewPlace);
            } else {
                // A load still running for the row's earlier place would replace the placeholder.
                Picasso.with(this.context).cancelRequest(roundedImageViewPlace);
                roundedImageViewPlace.setImageResource(R.drawable.img_no_image_place);
            }
        }


        @Override
        public void onClick(View v) {

        }
    }
}
