/*
 * Shows the signed-in user's reviews in a paged list. newInstance stores the token and user id as
 * arguments that onCreate reads; onCreateView and the retry button load the first page, and a
 * scroll listener requests the next page once the last item is on screen. Later pages are appended
 * to the adapter, and the reload field keeps a new page request from starting while one is
 * pending. onResume reloads the first page when ReviewDetailActivity has set the shared reload
 * flag, then clears it.
 */
package com.meltabex.android.local.profile;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.meltabex.android.local.adapter.ReviewsProfileAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.services.CallServiceUser;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewsProfileFragment extends Fragment {


    @BindView(R.id.recycler_view_reviews)
    RecyclerView recyclerViewReviews;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;

    @BindView(R.id.label_text_empty)
    TextView labelTextEmpyt;

    @BindView(R.id.image_empty)
    ImageView imageViewEmpty;

    @BindView(R.id.view_error)
    LinearLayout viewError;

    @BindView(R.id.label_error)
    TextView labelError;

    /**
     * True while a later page is pending, and left true when such a page fails or returns nothing,
     * which keeps the scroll listener quiet until a first-page load resets it.
     */
    private boolean reload = false;
    private ReviewsProfileAdapter reviewsProfileAdapter;
    private LinearLayoutManager layoutManager;

    private String token;
    private String userId;

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static String TOKEN = "token";
    private static String USERID = "userId";
    private static final String RELOAD = "reload";
    private static final String REVIEW = "review";

    /**
     * A first page starts at offset 0 and every request asks for 10 rows; later pages start at the
     * adapter's item count.
     */
    private static final int START = 0;
    private static final int ROWS = 10;


    public static ReviewsProfileFragment newInstance(String token, String userId) {
        ReviewsProfileFragment fragment = new ReviewsProfileFragment();
        Bundle args = new Bundle();
        args.putString(TOKEN, token);
        args.putString(USERID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments() returns null.
        token = getArguments().getString(TOKEN);
        userId = getArguments().getString(USERID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews_profile, container, false);
        ButterKnife.bind(this, view);
        // The first page is fetched each time the view is created.
        callProfileReviews(START, ROWS);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload starts, so the next resume does not fetch again.
        SharedPreferences preferences = getActivity().getSharedPreferences(REVIEW, Context.MODE_PRIVATE);
        boolean bReload = preferences.getBoolean(RELOAD, false);
        if(bReload){
            callProfileReviews(START, ROWS);
            SharedPreferences pref = getActivity().getSharedPreferences(REVIEW, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(RELOAD, false);
            editor.commit();
        }
    }

    /**
     * The isAdded() checks skip calls made, and answers that arrive, while the fragment is
     * detached, where getString and the views would fail.
     */
    public void callProfileReviews(final int start, final int numRows){
        if(isAdded()){
            reload = false;
            // Any start past 0 is a page request: callProfileReviews(10, 10) from the scroll
            // listener sets reload until that page lands.
            if(start > 0){
                reload = true;
            }
            setError(null);
            progressBar.setVisibility(View.VISIBLE);
            CallServiceUser.getProfileReviews(token, userId, start, numRows).enqueue(new Callback<ContentResult>() {
                @Override
                public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                    if(!isAdded()) return;
                    if(response.isSuccessful()) {
                        setViewEmpty(null);
                        setError(null);
                        progressBar.setVisibility(View.GONE);
                        List<Review> reviews = response.body().getReviewResults().getReviews();
                        if (start == START) {
                            // isSuccessful accepts any 2xx code, but for the first page only 200
                            // shows the list; 204, for example, shows the error panel.
                            if (response.code() == 200) {
                                if (reviews != null && reviews.size() > 0){
                                    reviewsProfileAdapter = new ReviewsProfileAdapter(getContext(), reviews);
                                    layoutManager = new LinearLayoutManager(getActivity());
                                    recyclerViewReviews.setLayoutManager(layoutManager);
                                    recyclerViewReviews.setHasFixedSize(true);
                                    recyclerViewReviews.setAdapter(reviewsProfileAdapter);
                                    // Old listeners are removed first so repeated first-page loads
                                    // do not stack listeners and fire duplicate page requests.
                                    recyclerViewReviews.clearOnScrollListeners();
                                    recyclerViewReviews.addOnScrollListener(onScrollListener());
                                } else {
                                    setViewEmpty(getString(R.string.voc_ainda_n_o_fez_nenhuma_avalia_o));
                                }
                            } else {
                                setError(getString(R.string.ocorreu_erro_inesp));
                            }
                        } else {
                            // A null or empty later page leaves reload true, so paging stops at
                            // the end of the data.
                            if (reviews != null && reviews.size() > 0){
                                reviewsProfileAdapter.add(reviews);
                                reviewsProfileAdapter.notifyDataSetChanged();
                                reload = false;
                            }
                        }
                    }else {
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                }

                @Override
                public void onFailure(Call<ContentResult> call, Throwable t) {
                    if(!isAdded()) return;
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            });
        }
    }

    private RecyclerView.OnScrollListener onScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on each scroll state change. With 10 items, first visible position 6 and 4
                // attached children, 6 + 4 = 10 equals the count, so the next page is asked for
                // from offset 10.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem + visibleItemCount == totalItemCount && !reload) {
                    callProfileReviews(totalItemCount, ROWS);
                }
            }
        };
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry(){
        callProfileReviews(START, ROWS);
    }

    /**
     * A non-empty message shows the error panel in place of the list and hides the spinner; null
     * or empty hides the panel and shows the list again.
     */
    private void setError(String message) {
        if(message != null && !message.isEmpty()) {
            viewError.setVisibility(View.VISIBLE);
            recyclerViewReviews.setVisibility(View.GONE);
            labelError.setText(message);
            progressBar.setVisibility(View.GONE);
        }else {
            viewError.setVisibility(View.GONE);
            recyclerViewReviews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as setError, for the empty-state panel, which also gets its image.
     */
    private void setViewEmpty(String message){
        if(message != null && !message.isEmpty()) {
            viewEmpty.setVisibility(View.VISIBLE);
            recyclerViewReviews.setVisibility(View.GONE);
            labelTextEmpyt.setText(message);
            imageViewEmpty.setImageResource(R.drawable.img_erro_avaliacao);
            progressBar.setVisibility(View.GONE);
        }else {
            viewEmpty.setVisibility(View.GONE);
            recyclerViewReviews.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Limpa o mChildFragmentManager da biblioteca de suporte via reflexão.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Looked up by name; if no field of this name exists, or it cannot be set, detaching
            // throws, since both failures are rethrown unchecked.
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
