/*
 * Shows categories as single-choice rows with a radio button and sends the chosen category to a
 * subcategory screen. Tapping either the row or its radio button records the tapped position,
 * redraws all rows so only that radio stays checked, and starts the subcategory screen for a
 * result from CategoriesListActivity.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.poi.CategoriesListActivity;
import com.meltabex.android.local.poi.SubcategoryActivity;

import java.util.List;

public class CategoriesSelectAdapter extends RecyclerView.Adapter<CategoriesSelectAdapter.ViewHolder> {

    private List<Categorie> categories;
    private Context context;
    /**
     * Request code passed to startActivityForResult, so the result that comes back can be told
     * apart from other requests.
     */
    private static final int SUBCATEGORY = 140;
    /**
     * Position of the chosen row; -1 means none, so no radio starts checked.
     */
    private int selectedPosition = -1;

    public CategoriesSelectAdapter(Context context, List<Categorie> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_categorie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Categorie categorie = categories.get(position);
        holder.labelCategorie.setText(categorie.getName());
        holder.itemView.setOnClickListener(onClickView());
        // The position is stored as a tag on both the row and the radio so the shared listener can
        // read it back; it is set again on every bind because holders are reused for other
        // positions.
        holder.itemView.setTag(position);
        holder.radioCategory.setVisibility(View.VISIBLE);


        holder.radioCategory.setTag(position);
        holder.radioCategory.setOnClickListener(onClickView());
        holder.radioCategory.setChecked(position == selectedPosition);

    }

    private View.OnClickListener onClickView() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer that is unboxed here; notifyDataSetChanged rebinds
                // every row, which unchecks the earlier choice.
                selectedPosition = (int) v.getTag();
                notifyDataSetChanged();
                sendToSubCategory(categories.get(selectedPosition));
            }
        };
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void addCategories(List<Categorie> categories) {
        this.categories = categories;
    }

    private void sendToSubCategory(Categorie categorie) {
        // The context must be a CategoriesListActivity, or the cast below throws
        // ClassCastException.
        Intent intent = new Intent(context, SubcategoryActivity.class);
        intent.putExtra("categorie", categorie);
        ((CategoriesListActivity) context).startActivityForResult(intent, SUBCATEGORY);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label_categorie) TextView labelCategorie;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.radio_category) RadioButton radioCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
