/*
 * Feeds a user's favorite places into a RecyclerView and tracks which rows are selected for
 * multi-select. onCreateViewHolder inflates a row and gives its holder the context and the owning
 * fragment. onBindViewHolder fills the row from the Favorite at that position and marks it
 * activated when that position is selected. The selection lives in a SparseBooleanArray keyed by
 * adapter position: toggleSelection and clearSelections change it, and getSelectedItemCount and
 * getSelectedItems read it back. Before a row click opens the place screen, the click checks the
 * fragment's actionMode.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Favorite;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.poi.PoiActivity;
import com.meltabex.android.local.profile.FavoritesProfileFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteProfileAdapter extends RecyclerView.Adapter<FavoriteProfileAdapter.ViewHolder> {


    /**
     * Kept by reference, not copied, so add and removeData change the caller's list too.
     */
    private List<Favorite> favorites;
    private Context context;
    private FavoritesProfileFragment fragment;
    /**
     * Holds only selected positions, always with the value true, so its size is the selection
     * count.
     */
    private SparseBooleanArray selectedItems;


    public FavoriteProfileAdapter(Context context, List<Favorite> favorites, FavoritesProfileFragment fragment) {
        this.context = context;
        this.favorites = favorites;
        this.fragment = fragment;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public FavoriteProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_favorite_profile, parent, false);
        return new FavoriteProfileAdapter.ViewHolder(view, context, fragment);
    }

    @Override
    public void onBindViewHolder(FavoriteProfileAdapter.ViewHolder holder, int position) {
        holder.bind(favorites.get(position));
        // Set on every bind, because a recycled view would otherwise keep the activated state of
        // the row it showed before.
        holder.itemView.setActivated(selectedItems.get(position, false));
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Appends in order and sends no change notification, so new rows appear only after the adapter
     * is notified elsewhere.
     */
    public void add(List<Favorite> newFavorite) {
        for (Favorite favorite : newFavorite) {
            favorites.add(favorite);
        }
    }

    public void toggleSelection(int position) {
        // Unselecting deletes the key instead of storing false, which keeps size() equal to the
        // number of selected rows; toggling position 3 twice leaves the array empty.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }


    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every visible row, so all activated states drop at once.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public void removeData(int position) {
        // Removes by index, then tells the view that exactly this row went away, so the rows below
        // move up.
        favorites.remove(position);
        notifyItemRemoved(position);
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(selectedItems.size());
        // SparseBooleanArray keeps its keys sorted, so positions come back ascending: selecting 5
        // then 2 yields [2, 5].
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.label_place_name)
        TextView labelPlaceName;
        @BindView(R.id.label_category)
        TextView labelCategory;
        @BindView(R.id.image_view_place)
        RoundedImageView imageViewPlace;
        private Context context;
        private FavoritesProfileFragment fragment;
        /**
         * Saved by bind, so a click opens the place this row currently shows.
         */
        private Place place;

        public ViewHolder(View itemView, Context context, FavoritesProfileFragment fragment) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.context = context;
            this.fragment = fragment;

        }


        public void bind(Favorite favorite) {

            this.place = favorite.getPlace();

            Photo photo;

            // A null place, featured part or photo URL throws here and is caught, which shows the
            // placeholder; Picasso rejects an empty URL, so that takes the placeholder too.
            try {
                if (favorite.getPlace().getFeatured().getPhoto() != null && !favorite.getPlace().getFeatured().getPhoto().getSmall().isEmpty()) {
                    photo = favorite.getPlace().getFeatured().getPhoto();
                    Picasso.with(context).load(photo.getSmall()).into(imageViewPlace);
                } else {
                    // Stops any image load still pending for this recycled view before the
                    // placeholder is set.
                    Picasso.with(context).cancelRequest(imageViewPlace);
                    imageViewPlace.setImageResource(R.drawable.img_no_image_place);
                }
            }catch (NullPointerException npe) {
                npe.printStackTrace();
                Picasso.with(context).cancelRequest(imageViewPlace);
                imageViewPlace.setImageResource(R.drawable.img_no_image_place);
            }

            labelPlaceName.setText(favorite.getPlace().getName());
            // Requires at least one category.
            labelCategory.setText(favorite.getPlace().getCategories().get(0).getName());

        }

        @Override
        public void onClick(View v) {
            // Clicks only open the place while no selection is in progress
            if (fragment.actionMode == null) {
                Intent intent = new Intent(context, PoiActivity.class);
                intent.putExtra("place", place);
                context.startActivity(intent);
            }

        }
    }
}
