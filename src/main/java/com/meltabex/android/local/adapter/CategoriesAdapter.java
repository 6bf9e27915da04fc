/*
 * Lists categories as a grid or a list, each row showing an icon and a name. The isGrid flag fixed
 * at construction picks the layout for every holder. A holder looks up its icon by the category's
 * vanity name, and a tap logs an analytics event and opens the search result list filtered by that
 * category.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.search.SearchResultListActivity;
import com.meltabex.android.local.utils.Util;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private List<Categorie> categories;
    private Context context;
    private boolean isGrid;

    public CategoriesAdapter(Context context, List<Categorie> categories, boolean isGrid) {
        this.context = context;
        this.categories = categories;
        this.isGrid = isGrid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Both layouts must contain the image and title ids, because the same ViewHolder binds
        // either one.
        if(isGrid)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_categories, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_categorie, parent, false);

        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image_view_categorie) ImageView imageViewCategorie;
        @BindView(R.id.label_title_categorie) TextView labelTitleCategorie;

        private Categorie categorie;
        private Context context;
        private static final String VISUALIZAR_CATEGORIA = "visualizar_categoria";
        private FirebaseAnalytics mFirebaseAnalytics;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            // The analytics instance is taken once in the constructor rather than on each click.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        }

        public void bind(Categorie categorie) {
            this.categorie = categorie;

            // Drawable names cannot hold hyphens, so the vanity name maps to a file name by
            // swapping them for underscores; for example, food-and-drink becomes food_and_drink.
            String imageName = categorie.getVanityName().replace("-", "_");
            // getIdentifier returns 0 when no drawable has that name.
            int resID = context.getResources().getIdentifier(imageName , "drawable", context.getPackageName());
            imageViewCategorie.setImageResource(resID);

            labelTitleCategorie.setText(categorie.getName());
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("Categoria selecionada %s", categorie.getId()));

            // The event name uses the same underscore form, so vanity name food-and-drink logs the
            // event categoria_food_and_drink.
            mFirebaseAnalytics.logEvent(String.format("categoria_%s", categorie.getVanityName().replace("-", "_")), bundle);

            Util.SearchBy searchBy = Util.SearchBy.CATEGORY;

            // The intent carries the title, the category id and the search mode CATEGORY as
            // extras.
            Intent intent = new Intent(context, SearchResultListActivity.class);
            intent.putExtra("title", categorie.getName());
            intent.putExtra("categoryId", categorie.getId());
            intent.putExtra("searchBy", searchBy);
            context.startActivity(intent);
        }
    }
}
