/*
 * Each row inflates the same card layout and narrows it to a fixed width when not full-width. Each
 * ViewHolder keeps the post it last bound, so a tap sends that post's link to NewDetailActivity.
 * Images load through Picasso, and a missing or empty address shows a placeholder drawable
 * instead.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.New;
import com.meltabex.android.local.news.NewDetailActivity;
import com.meltabex.android.local.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * News posts as cards with the post's image and title; a tap opens the post. fullWidth cards fill
 * their column (the news grid); otherwise each card has a fixed width (home's horizontal row).
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * Width of a card in home's horizontal row, in dp.
     */
    private static final int CARD_WIDTH = 240;

    /**
     * Handed to every ViewHolder, which uses it for Picasso loads and for starting the detail
     * screen.
     */
    private Context context;
    /**
     * The caller's list itself is held, not a copy. Changes to it appear only after the adapter is
     * notified.
     */
    private List<New> news;
    private boolean fullWidth;

    public NewsAdapter(Context context, List<New> news, boolean fullWidth) {
        this.context = context;
        this.news = news;
        this.fullWidth = fullWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the view the parent's layout params,
        // which the width change below edits in place.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_new, parent, false);
        if (!fullWidth) {
            view.getLayoutParams().width = Util.dpToPx(context, CARD_WIDTH);
        }
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position stays within 0 to size minus one because getItemCount reports news.size().
        holder.bind(news.get(position));
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageViewNew;
        private TextView labelTitleNew;
        private Context context;
        private New item;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            imageViewNew = (ImageView) itemView.findViewById(R.id.image_view_new);
            labelTitleNew = (TextView) itemView.findViewById(R.id.label_title_new);
            itemView.setOnClickListener(this);
            this.context = context;
        }

        public void bind(New item) {
            // Rows are reused, so the post is stored here and onClick opens the post the row shows
            // now.
            this.item = item;
            labelTitleNew.setText(item.getTitle());
            if (item.getImage() != null && !item.getImage().isEmpty()) {
                Picasso.with(context).load(item.getImage()).into(imageViewNew);
            } else {
                // A load still running for the row's earlier post would replace the placeholder.
                Picasso.with(context).cancelRequest(imageViewNew);
                imageViewNew.setImageResource(R.drawable.img_no_image_place);
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, NewDetailActivity.class);
            // A post without a link sends null under "url".
            intent.putExtra("url", item.getLink());
            context.startActivity(intent);
        }
    }
}
