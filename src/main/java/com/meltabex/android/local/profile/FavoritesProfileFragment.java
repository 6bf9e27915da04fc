/*
 * Lists the user's favorite places page by page and lets the user select rows and delete them.
 * Loading works like the check-in list: callProfileFavorites sets up the adapter, layout manager,
 * scroll listener and touch listener on the first page and appends later pages, and the reload
 * flag blocks repeated page requests. Touches on the list pass through onInterceptTouchEvent to a
 * gesture detector. A long press opens an action mode with this fragment as its callback, and taps
 * while it is open toggle rows. Choosing delete asks for confirmation, sends one delete request
 * per selected row, removes the row from the adapter and finishes the mode.
 */
package com.meltabex.android.local.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.FavoriteProfileAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Favorite;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.services.CallServiceUser;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesProfileFragment extends android.support.v4.app.Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static String TOKEN = "token";

    private static final int START = 0;
    private static final int ROWS = 10;

    private String token;
    /**
     * True while a later page is loading; it blocks the scroll listener from requesting again.
     */
    private boolean reload = false;

    /**
     * Host activity whose toolbar is hidden while rows are selected and shown again afterwards.
     */
    private ProfileActivity profileActivity;

    @BindView(R.id.recycler_view_favorites)
    RecyclerView recyclerViewFavorites;

    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;

    @BindView(R.id.view_empty)
    protected LinearLayout viewEmpty;

    @BindView(R.id.label_text_empty)
    protected TextView labelTextEmpyt;

    @BindView(R.id.image_empty)
    protected ImageView imageViewEmpty;

    @BindView(R.id.view_error)
    protected LinearLayout viewError;

    @BindView(R.id.label_error)
    protected TextView labelError;

    private FavoriteProfileAdapter favoriteProfileAdapter;
    /**
     * The list shown by the adapter; later pages are appended to it.
     */
    private List<Favorite> favorites;

    private LinearLayoutManager layoutManager;
    /**
     * Set when a long press opens the selection mode and cleared in onDestroyActionMode; taps
     * toggle rows only while it is set.
     */
    public ActionMode actionMode;

    /**
     * Created with the first page, at the same point the touch listener that feeds it is
     * registered.
     */
    private GestureDetectorCompat gestureDetector;

    public static FavoritesProfileFragment newInstance(String token) {

        FavoritesProfileFragment fragment = new FavoritesProfileFragment();

        Bundle args = new Bundle();

        args.putString(TOKEN, token);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the argument set by newInstance.
        token = getArguments().getString(TOKEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites_profile, container, false);
        ButterKnife.bind(this, view);

        // The host must be a ProfileActivity, or this cast throws.
        profileActivity = (ProfileActivity) getActivity();

        callProfileFavorites(START, ROWS);

        return view;
    }

    public void callProfileFavorites(final int start, int rows) {

        // Any start above zero marks a later page as pending.
        reload = false;
        if (start > 0) reload = true;

        progressBar.setVisibility(View.VISIBLE);

        Call<ContentResult> contentResultCall = CallServiceUser.getProfileFavorites(token, start, rows);
        contentResultCall.enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                // Skips the update once the fragment is detached, when its views and getString are
                // no longer usable.
                if (!isAdded()) return;

                setError(null);
                setViewEmpty(null);

                if (response.isSuccessful()) {
                    ContentResult contentResult = response.body();

                    // Only 200 counts as a result; another successful code shows the error view.
                    if (response.code() == HttpURLConnection.HTTP_OK) {

                        // A missing result or a null or empty list counts as empty.
                        if (contentResult.getFavoriteResults() != null && contentResult.getFavoriteResults().getFavorites() != null
                                && contentResult.getFavoriteResults().getFavorites().size() > 0) {

                            List<Favorite> page = contentResult.getFavoriteResults().getFavorites();

                            if (start == START) {
                                // Keeps the first page's list, from which removeItemFromList reads
                                // a place id by row position.
                                favorites = page;
                                favoriteProfileAdapter = new FavoriteProfileAdapter(getContext(), favorites, FavoritesProfileFragment.this);

                                layoutManager = new LinearLayoutManager(getActivity());
                                recyclerViewFavorites.setLayoutManager(layoutManager);
                                recyclerViewFavorites.setHasFixedSize(true);
                                recyclerViewFavorites.setAdapter(favoriteProfileAdapter);
                                // Clearing first leaves one scroll listener after a retry.
                                recyclerViewFavorites.clearOnScrollListeners();
                                recyclerViewFavorites.addOnScrollListener(onScrollListener());

                                recyclerViewFavorites.setItemAnimator(new DefaultItemAnimator());

                                // Removing before adding keeps this fragment registered once,
                                // however many times the first page reloads.
                                recyclerViewFavorites.removeOnItemTouchListener(FavoritesProfileFragment.this);
                                recyclerViewFavorites.addOnItemTouchListener(FavoritesProfileFragment.this);
                                gestureDetector = new GestureDetectorCompat(getContext(), new RecyclerViewDemoOnGestureListener());

                            } else {
                                if (page != null && page.size() > 0) {
                                    favoriteProfileAdapter.add(page);
                                    favoriteProfileAdapter.notifyDataSetChanged();
                                    reload = false;
                                }
                            }
                        } else {
                            // An empty later page changes nothing and leaves reload set, so no
                            // more pages are requested until a retry.
                            if (start == START)
                                setViewEmpty(getString(R.string.voc_n_o_adicionou_nenhum_local_aos_favoritos));
                        }
                    } else {
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                } else {
                    setError(getString(R.string.ocorreu_erro_inesp));
                }

                // Hides the progress bar after every response; onFailure relies on setError for
                // that.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                if (!isAdded()) return;
                setError(getString(R.string.ocorreu_erro_inesp));
            }
        });

    }

    private RecyclerView.OnScrollListener onScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

                // With 10 items, first visible at 3 and 7 children shown, 3 + 7 = 10 equals the
                // item count, so the next call starts at offset 10.
                if ((visibleItemCount + firstItemPosition) == totalItemCount) {
                    if (!reload) {
                        callProfileFavorites(totalItemCount, ROWS);
                    }
                }
            }
        };
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        // Reloads from the first page, which also clears reload.
        callProfileFavorites(START, ROWS);
    }

    /**
     * A non-empty message replaces the list with the error view and stops the progress bar; null
     * or empty restores the list.
     */
    private void setError(String mensage) {
        if (mensage != null && !mensage.isEmpty()) {
            viewError.setVisibility(View.VISIBLE);
            recyclerViewFavorites.setVisibility(View.GONE);
            labelError.setText(mensage);
            progressBar.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.GONE);
            recyclerViewFavorites.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setError, for the empty view with the favorites image.
     */
    private void setViewEmpty(String mensage) {
        if (mensage != null && !mensage.isEmpty()) {
            viewEmpty.setVisibility(View.VISIBLE);
            recyclerViewFavorites.setVisibility(View.GONE);
            labelTextEmpyt.setText(mensage);
            imageViewEmpty.setImageResource(R.drawable.img_erro_favoritos);
            progressBar.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.GONE);
            recyclerViewFavorites.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While selecting, a tap on a row adds it to the selection or takes it out.
     */
    @Override
    public void onClick(View v) {
        // v is null when the tap fell between rows; without an open action mode, taps are ignored
        // here.
        if (actionMode != null && v != null) {
            myToggleSelection(recyclerViewFavorites.getChildAdapterPosition(v));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Fills the mode's bar with the favorite selection menu; returning true lets the mode
        // start.
        mode.getMenuInflater().inflate(R.menu.list_item_selector_favorite, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Only the delete item is handled; any other item returns false.
        switch (item.getItemId()) {
            case R.id.menu_item_delete_favorite:
                showModalDelete(getActivity().getString(R.string.deseja_excluir_favorito));
                return true;
        }
        return false;
    }

    private void showModalDelete(String mensagem) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(mensagem);
        dialogBuilder.setTitle(getString(R.string.favaritos));

        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<Integer> selectedItemPositions = favoriteProfileAdapter.getSelectedItems();

                // Walks the selected positions from last to first. When they are ascending, each
                // removal shifts only rows already handled: removing 5 before 2 keeps 2 pointing
                // at the same row.
                for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                    int position = selectedItemPositions.get(i);
                    // The delete request reads the place id at this position before removeData is
                    // called for it.
                    removeItemFromList(position);
                    profileActivity.showToolbar(true);
                    favoriteProfileAdapter.removeData(position);
                }

                // Finishing the mode runs onDestroyActionMode, which clears the selection and
                // shows the toolbar.
                actionMode.finish();
            }
        });

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public List<Review> removeItemFromList(final int position) {

        // One request per row, identified by the place id of the favorite at that position in the
        // first-page list.
        final Call<ResponseBody> deleteCall = CallServiceUser.deleteFavorites(token, favorites.get(position).getPlace().getId());
        deleteCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 204 No Content counts as success; any other code, 200 included, shows the
                // error view.
                if (isAdded() && response.code() != HttpURLConnection.HTTP_NO_CONTENT) {
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                setError(getString(R.string.ocorreu_erro_inesp));
            }
        });

        return new ArrayList<>();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting actionMode lets the next long press start a new mode.
        actionMode = null;
        favoriteProfileAdapter.clearSelections();
        profileActivity.showToolbar(true);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every touch on the list passes through the gesture detector; returning false leaves
        // scrolling and child touches to the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    /**
     * Turns raw touches from onInterceptTouchEvent into taps and long presses on list rows.
     */
    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Passes the row under the tap to onClick.
            View view = recyclerViewFavorites.findChildViewUnder(e.getX(), e.getY());

            // Toggling happens in onClick, so a confirmed single tap has an effect only while the
            // action mode is open.
            onClick(view);

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerViewFavorites.findChildViewUnder(e.getX(), e.getY());

            // Starts the action mode with this fragment as callback unless one is open, hides the
            // activity toolbar, then selects the pressed row.
            if (actionMode == null) actionMode = getActivity().startActionMode(FavoritesProfileFragment.this);
            profileActivity.showToolbar(false);
            // Converts the pressed child view into its adapter position, the index the adapter's
            // selection uses.
            int idx = recyclerViewFavorites.getChildAdapterPosition(view);
            myToggleSelection(idx);

            super.onLongPress(e);
        }
    }

    /**
     * Toggles the row and shows the new selection count as the mode title: three selected rows
     * give "3". Callers must make sure actionMode is set; onClick checks it and onLongPress starts
     * it first.
     */
    private void myToggleSelection(int idx) {
        favoriteProfileAdapter.toggleSelection(idx);
        String title = String.valueOf(favoriteProfileAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager on this fragment by
            // reflection after detaching; a missing or unwritable field turns the detach into a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
