/*
 * Lists search-result places in a RecyclerView and opens the place screen when a row is tapped.
 * onCreateViewHolder inflates a row and gives its holder the context, the search keyword and, when
 * the context is the search results screen, that screen's last location. onBindViewHolder hands
 * the Place at the position to the holder's bind, which fills the rating, name, category, address,
 * sponsor label and image. A tap logs an analytics event and starts PoiActivity with the place,
 * keyword and location as extras. add and clearData change the same list the caller passed in.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.poi.PoiActivity;
import com.meltabex.android.local.search.SearchResultListActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {

    private Context context;
    private List<Place> places;
    /**
     * Passed unchanged to every holder and on to PoiActivity.
     */
    private String searchKeyWord;

    public PlaceAdapter(Context context, List<Place> places, String searchKeyWord) {
        this.context = context;
        this.places = places;
        this.searchKeyWord = searchKeyWord;
    }

    @Override
    public PlaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_place, parent, false);

        // Stays null when the cast below fails, and the holder then forwards null as the location
        // extra.
        Location location = null;

        // The last location is only available when hosted by the search results screen
        try {
            location = ((SearchResultListActivity) context).getMlastLocation();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        // The location is captured per holder at creation, so a recycled holder keeps the value
        // read when it was created.
        return new PlaceAdapter.ViewHolder(view, context, searchKeyWord, location);
    }

    @Override
    public void onBindViewHolder(PlaceAdapter.ViewHolder holder, int position) {
        holder.bind(places.get(position));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Appends without notifying the adapter, so new rows appear only after a notify call
     * elsewhere.
     */
    public void add(List<Place> newPlaces) {
        for (Place place : newPlaces) {
            places.add(place);
        }
    }
    public void clearData() {
        int size = this.places.size();
        // An empty list sends no notification at all.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Always removes index 0, so after size removals the list is empty; with 3 places
                // this removes three times and then reports one range (0, 3).
                this.places.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Event name logged to Firebase Analytics on every row tap.
         */
        private static final String VISUALIZAR_POI = "visualizar_poi";
        @BindView(R.id.label_place_name)
        TextView labelPlaceName;
        @BindView(R.id.label_category)
        TextView labelCategory;
        @BindView(R.id.image_view_place)
        RoundedImageView roundedImageViewPlace;
        @BindView(R.id.label_address)
        TextView labelAddress;
        @BindView(R.id.rating_bar_small)
        RatingBar ratingBarSmall;
        @BindView(R.id.label_sponsor)
        TextView labelSponsor;
        private Context context;
        private Place place;
        private String searchKeyWord;
        private Location location;
        /**
         * Obtained once per holder in the constructor and reused by each click.
         */
        private FirebaseAnalytics mFirebaseAnalytics;

        public ViewHolder(View itemView, Context context, String searchKeyWord, Location location) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            this.searchKeyWord = searchKeyWord;
            this.location = location;
            itemView.setOnClickListener(this);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        public void bind(Place place) {

            this.place = place;

            // Without statistics or rating the bar is emptied, so a recycled row does not keep the
            // earlier place's rating.
            if (place.getStatistics() != null && place.getStatistics().getRating() != null) {
                ratingBarSmall.setRating(Float.valueOf(place.getStatistics().getRating()));
            } else {
                ratingBarSmall.setRating(0);
            }

            labelPlaceName.setText(place.getName());
            // Requires at least one category.
            labelCategory.setText(place.getCategories().get(0).getName());

            // The address is shown only when street and number are both present, as "street,
            // number"; otherwise the label is cleared.
            if (place.getAddress() != null && place.getAddress().getStreet() != null && place.getAddress().getNumber() != null) {
                labelAddress.setText(String.format("%s, %s", place.getAddress().getStreet(), place.getAddress().getNumber()));
            } else {
                labelAddress.setText("");
            }

            Photo photo = null;
            // Hidden first so a recycled row loses the sponsor label of the place it showed
            // before; the branches below show it again.
            labelSponsor.setVisibility(View.GONE);

            // A partner name wins over the isApontadorMais flag; the partner name is upper-cased
            // and drawn in the purple color resource.
            if (place.getPartner() != null && place.getPartner().getName() != null ){
                labelSponsor.setVisibility(View.VISIBLE);
                labelSponsor.setText(place.getPartner().getName().toUpperCase());
                labelSponsor.setTextColor(ContextCompat.getColor(context, R.color.purple));
            }else if (place.isApontadorMais()){
                labelSponsor.setVisibility(View.VISIBLE);
                labelSponsor.setText(R.string.apontadormais);
                labelSponsor.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
            // A missing featured part leaves photo null, which takes the placeholder branch.
            if (place.getFeatured() != null) {
                photo = place.getFeatured().getPhoto();
            }

            if (photo != null && photo.getSmall() != null && !photo.getSmall().isEmpty()) {
                Picasso.with(context).load(photo.getSmall()).into(roundedImageViewPlace);
            } else {
                // A load still running for the row's earlier place would replace the placeholder.
                Picasso.with(context).cancelRequest(roundedImageViewPlace);
                roundedImageViewPlace.setImageResource(R.drawable.img_no_image_place);
            }


        }


        @Override
        public void onClick(View v) {

            Bundle itemPoi = new Bundle();
            // The place ID goes into the item name, so each tap is recorded with the place it
            // opened.
            itemPoi.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("Usuario seleciona POI %s", place.getId()));

            mFirebaseAnalytics.logEvent(VISUALIZAR_POI, itemPoi);

            Intent intent = new Intent(context, PoiActivity.class);
            intent.putExtra("place", place);
            intent.putExtra("searchKeyWord", searchKeyWord);
            // Can be null when the adapter was not hosted by the search results screen.
            intent.putExtra("location", location);
            this.context.startActivity(intent);
        }
    }
}
