/*
 * Shows a list of categories as rows, each with its subcategory's name and a radio button, and
 * lets the user pick at most one row. The choice is kept only as a row index in selectedPosition.
 * A click on either a row's label or its radio reads the index stored in the clicked view's tag,
 * records it, and redraws all rows so that only that row's radio is checked. getSelectedItem turns
 * the index back into the Categorie in the current list.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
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

import java.util.List;

public class SubCategoriesSelectAdapter extends RecyclerView.Adapter<SubCategoriesSelectAdapter.ViewHolder>{

    private Context context;

    private List<Categorie> categories;

    /**
     * -1 means nothing is selected, and it is the only value getSelectedItem treats as no choice.
     */
    private int selectedPosition = -1;

    public SubCategoriesSelectAdapter(Context context, List<Categorie> categories) {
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
        holder.labelCategorie.setText(categorie.getSubcategory().getName());

        // The check state is set on every bind, not only for the selected row, so a check left in
        // a recycled row is cleared.
        holder.radioCategory.setChecked(position == selectedPosition);
        // Both clickable views carry the row index, because the shared click listener reads the
        // position from whichever view was tapped.
        holder.radioCategory.setTag(position);

        holder.labelCategorie.setTag(position);

        holder.labelCategorie.setOnClickListener(onClickView());

        holder.radioCategory.setOnClickListener(onClickView());

    }

    private View.OnClickListener onClickView() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updating the selection
                selectedPosition = (int) view.getTag();
                // A full refresh is needed because the row checked before may be anywhere in the
                // list and must be unchecked.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Returns null before any click. Otherwise it returns the item at the stored index, for
     * example the third item after the third row is tapped.
     */
    public Categorie getSelectedItem() {
        if (selectedPosition != -1) {
            return categories.get(selectedPosition);
        }
        return null;
    }

    /**
     * Replaces the list rather than appending to it. No notify method is called here, so rows
     * change only on the next refresh.
     */
    public void addCategories(List<Categorie> categories) {
        this.categories = categories;
    }

    /**
     * Holds one row's views. ButterKnife.bind fills the annotated fields from the matching ids in
     * itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.label_categorie)
        TextView labelCategorie;

        @BindView(R.id.radio_category)
        RadioButton radioCategory;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
