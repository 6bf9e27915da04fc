/*
 * Shows up to nine categories in a three-column grid, read from a local SnappyDB store while its
 * stored expiry date lies in the future and fetched through CallService otherwise. onCreate reads
 * the token from the arguments, and onCreateView binds the views before choosing a source, since
 * both paths write to them. A successful fetch replaces the cached categories, drops the cached
 * places and stores a new expiry seven days ahead. A failed fetch shows the error view, whose
 * retry button repeats it.
 */
package com.meltabex.android.local.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.CategoriesAdapter;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.services.CallService;
import com.meltabex.android.local.utils.Util;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesHomeFragment extends Fragment {

    private static final String TAG = "CategoriesHomeFragment";
    /**
     * Argument key that newInstance writes the token under and onCreate reads it back from.
     */
    private static final String TOKEN = "token";
    /**
     * Keys in the APONTADOR store: the category list, a places entry removed on every refresh, and
     * the expiry date.
     */
    private static final String CATEGORIES = "categories";
    private static final String PLACES = "places";
    private static final String DATE_UPDATE = "date_update";

    @BindView(R.id.recycler_view_categories)
    RecyclerView recyclerViewCategories;

    @BindView(R.id.label_error)
    TextView labelError;

    @BindView(R.id.view_error)
    LinearLayout viewError;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Null if the fragment has no arguments, empty if the arguments lack the key; passed as it is
     * to every fetch.
     */
    private String token;

    /**
     * Putting the token in the arguments lets it come back when the framework re-creates the
     * fragment through the empty constructor.
     */
    public static CategoriesHomeFragment newInstance(String token) {
        CategoriesHomeFragment fragment = new CategoriesHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TOKEN, token);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CategoriesHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            token = getArguments().getString(TOKEN, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories_home, container, false);
        ButterKnife.bind(this, view);

        try {
            // Each use opens its own handle; this one is closed below once the source has been
            // chosen.
            DB mSnappyDB = DBFactory.open(getActivity(), "APONTADOR");

            // findKeys matches by prefix, so any key beginning with categories counts as a cached
            // list.
            if(mSnappyDB.findKeys(CATEGORIES).length > 0) {
                Date dateUpdate = mSnappyDB.getObject(DATE_UPDATE, Date.class);

                Date currentDate = Calendar.getInstance().getTime();

                // The stored date marks when the cached categories expire
                if(dateUpdate != null && !currentDate.before(dateUpdate)) {
                    // Example: a list saved on the 1st at 10:00 expires on the 8th at 10:00.
                    // Opening on the 8th at 09:59 uses the cache, and at 10:00 or later it
                    // refetches, since an equal time is not before. A null date keeps the cached
                    // list.
                    loadAllCategories(token);
                } else {
                    // Read back as a raw ArrayList holding the Categorie objects that the fetch
                    // stored.
                    List<Categorie> categories = mSnappyDB.getObject(CATEGORIES, ArrayList.class);

                    showCategoriesHome(categories);
                }
            } else {
                // With no cache the fetch needs a connection; when offline the error view appears,
                // and retry is how the user tries again.
                if(Util.isOnline(getActivity())) {
                    loadAllCategories(token);
                } else {
                    setError(getString(R.string.sem_conexao));
                }
            }

            mSnappyDB.close();
        } catch (SnappydbException e) {
            e.printStackTrace();

            // Any store failure falls back to the network without the online check.
            loadAllCategories(token);
        }

        return view;
    }

    /**
     * Does nothing once the fragment is detached, and an answer that comes after that is dropped.
     * Otherwise it shows the spinner, then either caches and shows the result or shows the generic
     * error.
     */
    public void loadAllCategories(String token) {
        if(isAdded()) {
            // Null puts the view in the loading state: spinner and list visible, error view
            // hidden.
            setError(null);

            Call<ContentResult> getAllCategories = CallService.getAllCategories(token);
            getAllCategories.enqueue(new Callback<ContentResult>() {
                @Override
                public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                    // The reply can arrive after the fragment has left its activity, and getString
                    // and the views are then unusable.
                    if (!isAdded()) return;
                    setError(null);

                    // The loading state was just reset, so hiding the spinner leaves only the list
                    // visible for the new adapter.
                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        List<Categorie> categories = response.body().getCategoryResults().getCategories();

                        // Expiry is now plus seven days; a fetch on the 3rd at 14:00 stores the
                        // 10th at 14:00.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, 7);

                        try {
                            final DB mSnappyDB = DBFactory.open(getActivity(), "APONTADOR");
                            // Places are deleted along with the categories, so every refresh also
                            // drops them.
                            mSnappyDB.del(CATEGORIES);
                            mSnappyDB.del(PLACES);
                            mSnappyDB.put(CATEGORIES, categories);
                            mSnappyDB.put(DATE_UPDATE, cal.getTime());
                            mSnappyDB.close();
                        } catch (SnappydbException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        showCategoriesHome(categories);
                    } else {
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                }

                @Override
                public void onFailure(Call<ContentResult> call, Throwable t) {
                    if (!isAdded()) return;
                    // Covers transport failures such as a lost connection; non-success replies get
                    // the same message above.
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            });
        }
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        loadAllCategories(token);
    }

    public void setError(String error) {
        // Null and "" both mean loading, and any other text means error, so setError("") shows the
        // spinner.
        if(error != null && !error.equals("")) {
            progressBar.setVisibility(View.GONE);
            viewError.setVisibility(View.VISIBLE);
            labelError.setText(error);
            recyclerViewCategories.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            viewError.setVisibility(View.GONE);
            recyclerViewCategories.setVisibility(View.VISIBLE);
        }
    }

    private void showCategoriesHome(List<Categorie> categories) {
        List<Categorie> categoriesHome = new ArrayList<>();
        // Takes at most nine items: a list of 12 shows its first 9, and a list of 5 shows all 5.
        // With three columns this is at most three rows.
        for (int i = 0; i < 9 && i < categories.size(); i++) {
            categoriesHome.add(categories.get(i));
        }

        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(getActivity(), categoriesHome, true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewCategories.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that changes to the adapter do not change its own size, so it can
        // skip a relayout.
        recyclerViewCategories.setHasFixedSize(true);
        recyclerViewCategories.setAdapter(categoriesAdapter);
    }

    @OnClick(R.id.button_view_all_categories)
    public void onClickViewAllCategories() {
        // Starts CategoriesActivity without extras; the token is not passed on.
        Intent intent = new Intent(getActivity(), CategoriesActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection, after the normal detach has finished.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // If the field is absent or access is refused, detach fails with a RuntimeException
            // that wraps the cause.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
