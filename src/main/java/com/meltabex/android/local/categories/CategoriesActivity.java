/*
 * Lists categories, reading them first from a SnappyDB store and falling back to an asynchronous
 * Retrofit call. onCreate sets up the toolbar and then tries the stored entry. Only when that
 * gives no list does loadAllCategories run. Both paths end in showCategories, which builds a new
 * adapter and installs it. The service call sends the applicationToken kept in the "USER"
 * preferences, and a failed answer only shows a toast, leaving the list empty.
 */
package com.meltabex.android.local.categories;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.CategoriesAdapter;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.services.CallService;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists every category. They come from the "categories" entry CategoriesHomeFragment keeps in the
 * local store, or from the service when that entry is missing. A tap opens the category's places.
 */
public class CategoriesActivity extends AppCompatActivity {

    private static final String CATEGORIES = "categories";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recycler_view_categories) RecyclerView recyclerViewCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // Binding has to follow setContentView, because ButterKnife finds the annotated views in
        // the inflated layout.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.categorias);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        // Null here means nothing was stored, and the if below uses it to choose between the
        // stored list and a network load.
        List<Categorie> categories = null;
        try {
            DB snappyDB = DBFactory.open(this, "APONTADOR");
            // findKeys matches keys by prefix, so any key that starts with "categories" counts,
            // while getObject reads the exact key.
            if (snappyDB.findKeys(CATEGORIES).length > 0) {
                // The store returns a raw ArrayList whose elements are used as Categorie without a
                // check, so the writer must have stored Categorie objects.
                categories = snappyDB.getObject(CATEGORIES, ArrayList.class);
            }
            snappyDB.close();
        } catch (SnappydbException e) {
            // A store error is only logged; categories stays null, so the list then comes from the
            // service.
            e.printStackTrace();
        }

        if (categories != null) {
            showCategories(categories);
        } else {
            loadAllCategories();
        }
    }

    private void loadAllCategories() {
        // When no token is stored, the empty default is sent as it is.
        String applicationToken = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("applicationToken", "");

        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callback on the main thread, so showCategories can touch views.
        CallService.getAllCategories(applicationToken).enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                if (response.isSuccessful()) {
                    // The list sits two levels down in the answer, under ContentResult and then
                    // CategoryResults.
                    showCategories(response.body().getCategoryResults().getCategories());
                } else {
                    // A non-2xx answer only shows the toast, and the list stays unset.
                    Toast.makeText(CategoriesActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(CategoriesActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showCategories(List<Categorie> categories) {
        // Each call builds a new adapter, which replaces any list already shown.
        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(this, categories, false);

        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(this));
        // Item changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        recyclerViewCategories.setHasFixedSize(true);
        recyclerViewCategories.setAdapter(categoriesAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen. Every menu item returns true, so it counts as handled.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }
}
