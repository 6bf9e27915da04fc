/*
 * Shows one user's check-ins as a paged list. newInstance stores the token and user id as
 * arguments, onCreate reads them back, and onCreateView binds the views and requests the first
 * page from CallServiceUser.getProfileCheckins. The callback builds a fresh adapter for the first
 * page and appends any later page to it. A scroll listener asks for the next page once the last
 * row is on screen, and the shared reload flag stops it from sending another request while a later
 * page is pending. The error and empty views take the list's place on failure or when there is
 * nothing to show.
 */
package com.meltabex.android.local.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.meltabex.android.local.adapter.CheckinProfileAdapter;
import com.meltabex.android.local.entities.Checkin;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.services.CallServiceUser;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckinsProfileFragment extends android.support.v4.app.Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads; both sides must use the same key.
     */
    private static String TOKEN = "token";
    private static String USERID = "userId";

    /**
     * Offset of the first page; a request with this start rebuilds the list instead of appending
     * to it.
     */
    private static final int START = 0;
    private static final int ROWS = 10;

    private String token;
    private String userId;
    /**
     * True while a later page is pending; the scroll listener sends no new request while it is
     * set.
     */
    private boolean reload = false;

    @BindView(R.id.recycler_view_checkin)
    RecyclerView recyclerViewCheckin;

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

    private CheckinProfileAdapter checkinProfileAdapter;

    private LinearLayoutManager layoutManager;

    public static CheckinsProfileFragment newInstance(String token, String userId) {

        CheckinsProfileFragment fragment = new CheckinsProfileFragment();

        // Values travel as arguments, so the framework restores them together with the fragment
        // when it recreates it.
        Bundle args = new Bundle();

        args.putString(TOKEN, token);
        args.putString(USERID, userId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment created any other way has none and
        // fails here.
        token = getArguments().getString(TOKEN);
        userId = getArguments().getString(USERID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkins_profile, container, false);
        // Views must be bound before callProfileCheckin runs, since it shows the progress bar at
        // once.
        ButterKnife.bind(this, view);

        callProfileCheckin(START, ROWS);

        return view;
    }

    public void callProfileCheckin(final int start, int rows) {

        // Any start above zero marks a later page as pending: the scroll listener passing start 10
        // sets reload, and a retry with start 0 clears it.
        reload = false;
        if (start > 0) reload = true;

        progressBar.setVisibility(View.VISIBLE);

        Call<ContentResult> contentResultCall = CallServiceUser.getProfileCheckins(token,userId, start, rows);
        contentResultCall.enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids touching views and resources then.
                if (!isAdded()) return;

                // Clears the error and empty views left by an earlier request before deciding what
                // this response shows.
                setError(null);
                setViewEmpty(null);
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    ContentResult contentResult = response.body();
                    List<Checkin> checkins = contentResult.getCheckinResults().getCheckins();
                    if (start == START) {
                        // Only 200 counts as a usable first page; another successful code such as
                        // 204 shows the error view.
                        if (response.code() == HttpURLConnection.HTTP_OK) {

                            if (checkins != null && checkins.size() > 0) {
                                // A new adapter and layout manager are built on every first-page
                                // load, so a retry starts over with only the fresh rows; the
                                // scroll listener reads this layoutManager field.
                                checkinProfileAdapter = new CheckinProfileAdapter(getContext(), checkins);

                                layoutManager = new LinearLayoutManager(getActivity());
                                recyclerViewCheckin.setLayoutManager(layoutManager);
                                recyclerViewCheckin.setHasFixedSize(true);
                                recyclerViewCheckin.setAdapter(checkinProfileAdapter);
                                // Removing old listeners first keeps a single scroll listener
                                // after repeated retries.
                                recyclerViewCheckin.clearOnScrollListeners();
                                recyclerViewCheckin.addOnScrollListener(onScrollListener());

                            } else {
                                setViewEmpty(getString(R.string.voc_n_o_visitou_nenhum_local_ainda));
                            }
                        } else {
                            setError(getString(R.string.ocorreu_erro_inesp));
                        }
                    } else {
                        // A later page that comes back empty leaves reload set, so reaching the
                        // end asks for no further pages until a retry resets it.
                        if (checkins != null && checkins.size() > 0) {
                            checkinProfileAdapter.add(checkins);
                            checkinProfileAdapter.notifyDataSetChanged();
                            reload = false;
                        }
                    }
                } else {
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                if (!isAdded()) return;
                // setError also hides the progress bar that this request turned on.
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

                // The last row is on screen when the first visible position plus the visible row
                // count reaches the item count: with 10 rows, first visible at 4 and 6 children
                // shown, 4 + 6 = 10, so the next request starts at offset 10.
                if ((visibleItemCount + firstItemPosition) == totalItemCount) {
                    if (!reload) {
                        callProfileCheckin(totalItemCount, ROWS);
                    }
                }
            }
        };
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        callProfileCheckin(START, ROWS);
    }

    /**
     * A non-empty message swaps the list for the error view and stops the progress bar; null or
     * empty hides the error view and shows the list again.
     */
    private void setError(String mensage) {
        if (mensage != null && !mensage.isEmpty()) {
            viewError.setVisibility(View.VISIBLE);
            recyclerViewCheckin.setVisibility(View.GONE);
            labelError.setText(mensage);
            progressBar.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.GONE);
            recyclerViewCheckin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as setError, for the empty view with its own message and image.
     */
    private void setViewEmpty(String mensage) {
        if (mensage != null && !mensage.isEmpty()) {
            viewEmpty.setVisibility(View.VISIBLE);
            labelTextEmpyt.setText(mensage);
            imageViewEmpty.setImageResource(R.drawable.img_erro_checkin);
            progressBar.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.GONE);
            recyclerViewCheckin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Looks up the support Fragment's private mChildFragmentManager field by name and sets
            // it to null on this fragment after it detaches; a missing or unwritable field turns
            // the detach into a RuntimeException.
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
