package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.profile.PhotoDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of photos, one square image a cell. A tap opens the photo full screen, unless the list has
 * a RecyclerTouchListener, which then takes the tap.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    private Context context;
    private List<Photo> photos;

    public PhotosAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_photo, parent, false);
        // A cell is as tall as a column is wide.
        GridLayoutManager layoutManager = (GridLayoutManager) ((RecyclerView) parent).getLayoutManager();
        view.getLayoutParams().height = layoutManager.getWidth() / layoutManager.getSpanCount();
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Appends to the list given to the constructor, without a notify call.
     */
    public void add(List<Photo> newPhotos) {
        for (Photo photo : newPhotos) {
            photos.add(photo);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageViewPhoto;
        private Context context;
        private Photo photo;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.image_view_photo);
            itemView.setOnClickListener(this);
            this.context = context;
        }

        public void bind(Photo photo) {
            this.photo = photo;
            // Picasso rejects an empty path, so a blank URL also takes the placeholder.
            if (photo.getSmall() != null && !photo.getSmall().isEmpty()) {
                Picasso.with(context).load(photo.getSmall()).into(imageViewPhoto);
            } else {
                // A load still running for the row's earlier photo would replace the placeholder.
                Picasso.with(context).cancelRequest(imageViewPhoto);
                imageViewPhoto.setImageResource(R.drawable.img_no_image_place);
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PhotoDetailActivity.class);
            intent.putExtra("urlImage", photo.getLarge());
            context.startActivity(intent);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Reports single taps and long presses on the list's rows. A single tap it reports is consumed,
     * so the row's own click listener does not run as well.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every event, so it can tell a tap from a scroll or a long press.
            if (gestureDetector.onTouchEvent(e) && child != null) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
