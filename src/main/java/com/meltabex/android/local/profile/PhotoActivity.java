/*
 * Shows the photos of the user named by the "userId" extra in a three-column grid, fetched in
 * pages of fifteen with the token stored in preferences. Every resume reloads the first page, or
 * opens the login screen first when no token is stored; cancelling that login closes this screen.
 * callProfilePhotos serves the first load, retry and scroll paging alike. An offset of START
 * rebuilds the adapter and grid, while any other offset appends to the existing adapter. The
 * reload flag keeps the scroll listener from requesting another page while one is pending.
 */
package com.meltabex.android.local.profile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PhotosAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.PhotoResults;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.recycler_view_photos)
    RecyclerView recyclerViewPhotos;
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

    private String token;
    private String userId;
    /**
     * Request code that marks the login result in onActivityResult.
     */
    private static final int LOGIN = 120;
    /**
     * True while a page after the first is pending. When such a page comes back empty or fails,
     * reload stays true, so further scrolls request nothing until a first-page load resets it.
     */
    private boolean reload = false;
    /**
     * Offset of the first page. callProfilePhotos compares offsets against it to choose between
     * rebuilding the grid and appending.
     */
    private static int START = 0;
    /**
     * Page size for every request.
     */
    private static int ROWS = 15;
    private PhotosAdapter photosAdapter;
    private static final String TAG = "PhotoActivity";
    /**
     * Created with the first page. The scroll listener reads it to find the end of the grid, so
     * scroll paging needs a loaded first page.
     */
    private GridLayoutManager gridLayoutManager;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.fotos);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        if (getIntent() != null)
            userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so a token saved by the login screen is used as soon as it returns.
        token = getSharedPreferences("USER", MODE_PRIVATE)
                .getString("token", "");

        // An empty token sends the user to log in. Otherwise each resume starts over at offset 0
        // and rebuilds the grid.
        if (token.isEmpty())
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN);
        else
            callProfilePhotos(START, ROWS);
    }

    public void callProfilePhotos(final int start, int rows) {
        reload = false;
        // Any offset above 0 is a follow-up page, so reload blocks new page requests until this
        // one is appended.
        if (start > 0) reload = true;
        // setError(null) hides the progress bar, so the bar must be shown again after it.
        setError(null);
        progressBar.setVisibility(View.VISIBLE);
        CallServiceUser.getProfilePhotos(token, userId, start, rows).enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    PhotoResults results = response.body().getPhotoResults();
                    if (results != null) {
                        List<Photo> photos = results.getPhotos();
                        // Offset 0 replaces the whole grid, or shows the empty view when there are
                        // no photos.
                        if (start == START) {
                            if (photos != null && photos.size() > 0) {
                                setViewEmpty(null);
                                photosAdapter = new PhotosAdapter(PhotoActivity.this, photos);
                                gridLayoutManager = new GridLayoutManager(PhotoActivity.this, 3);
                                recyclerViewPhotos.setLayoutManager(gridLayoutManager);
                                recyclerViewPhotos.setHasFixedSize(true);
                                recyclerViewPhotos.setAdapter(photosAdapter);
                                recyclerViewPhotos.addOnScrollListener(onScrollListener());
                            } else {
                                setViewEmpty(getString(R.string.voce_nao_tem_fotos));
                            }
                        } else {
                            if (photos != null && photos.size() > 0) {
                                // Later pages are appended to the adapter built by the first page.
                                photosAdapter.add(photos);
                                photosAdapter.notifyDataSetChanged();
                                reload = false;
                            }
                        }
                    } else {
                        // A successful reply without photo results is treated as an error.
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                } else {
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                // setError also hides the progress bar.
                setError(getString(R.string.ocorreu_erro_inesp));
            }
        });
    }

    private RecyclerView.OnScrollListener onScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first visible position plus the attached children gives the position just
                // past the last child. Example: first visible 9 with 6 children gives 15. With 15
                // items loaded, the next request starts at offset 15.
                final int lastItem = gridLayoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount();
                // The check runs on every scroll state change, not on each scrolled pixel.
                if (lastItem == gridLayoutManager.getItemCount()) {
                    if (!reload) {
                        callProfilePhotos(gridLayoutManager.getItemCount(), ROWS);
                    }
                }
            }
        };
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        // Retry always starts again from the first page.
        callProfilePhotos(START, ROWS);
    }

    /**
     * A null or empty message shows the grid and hides the error. Otherwise the message replaces
     * the grid. The progress bar is hidden in both cases and the empty view is left untouched.
     */
    private void setError(final String error) {
        if (error != null && !error.equals("")) {
            viewError.setVisibility(View.VISIBLE);
            labelError.setText(error);
            recyclerViewPhotos.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.GONE);
            recyclerViewPhotos.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setError, but with the empty view, which also shows a fixed image.
     */
    private void setViewEmpty(String msg) {
        if (msg != null && !msg.equals("")) {
            viewEmpty.setVisibility(View.VISIBLE);
            recyclerViewPhotos.setVisibility(View.GONE);
            labelTextEmpyt.setText(msg);
            imageViewEmpty.setImageResource(R.drawable.img_erro_checkin);
            progressBar.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.GONE);
            recyclerViewPhotos.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled login closes the screen. After a successful login, onResume runs next
        // and loads photos with the new token.
        if (requestCode == LOGIN && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Every menu selection is reported as handled; only home finishes the activity.
        return true;
    }

}
