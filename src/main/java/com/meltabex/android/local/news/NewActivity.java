/*
 * Shows a two-column grid of news items fetched from a remote service, inside a screen with a
 * navigation drawer. onCreate binds the views, sets up the toolbar and drawer header, and reads
 * applicationToken from the "USER" preferences. It then either calls getNews or shows a
 * no-connection message. getNews closes the screen when the token is empty; otherwise it requests
 * ROWS items and installs an adapter when they arrive. setError switches between the error panel
 * and the list, and onResume refreshes the drawer from preferences each time the screen returns.
 */
package com.meltabex.android.local.news;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.NewsAdapter;
import com.meltabex.android.local.entities.New;
import com.meltabex.android.local.services.CallServiceNew;
import com.meltabex.android.local.utils.NavigationViewController;
import com.meltabex.android.local.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewActivity extends AppCompatActivity {

    private static final String TAG = "NewActivity";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recycler_view_news) RecyclerView recyclerViewNews;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view) NavigationView navigationView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.view_error) LinearLayout viewError;
    @BindView(R.id.label_error) TextView labelError;

    private NavigationViewController navigationViewController;

    private TextView labelDrawerName;
    private RoundedImageView imageViewAvatar;
    /**
     * Holds only the drawer avatar, added in onCreate; it is a list because setUserProfile takes
     * one.
     */
    private List<RoundedImageView> imageViewList = new ArrayList<>();

    /**
     * Read once in onCreate; an empty value makes getNews finish the activity instead of loading.
     */
    private String applicationToken;

    /**
     * Number of news items asked for in each request.
     */
    private static final int ROWS = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        // Must follow setContentView, since the @BindView fields are looked up in the inflated
        // layout and stay null before this call.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.dicas);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // The getSupportActionBar calls below rely on this toolbar having been installed first.
        setSupportActionBar(toolbar);

        /*
         * SET LOGO AND TITLE ACTION BAR
         */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The drawer icon replaces the up arrow; its taps arrive as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer);
        getSupportActionBar().setHomeButtonEnabled(true);

        /*
         * NAVIGATION DRAWER
         */
        navigationViewController = new NavigationViewController(this, drawerLayout);
        // The same controller later fills the drawer profile in onResume.
        navigationView.setNavigationItemSelectedListener(navigationViewController);
        View header = navigationView.inflateHeaderView(R.layout.drawer_header);
        labelDrawerName = (TextView) header.findViewById(R.id.label_drawer_name);
        imageViewAvatar = (RoundedImageView) header.findViewById(R.id.image_view_avatar);
        imageViewList.add(imageViewAvatar);

        // Falls back to an empty string when no token is stored, which getNews treats as missing.
        applicationToken = getSharedPreferences("USER", MODE_PRIVATE).getString("applicationToken", "");

        // When offline at start, no request is made; the retry button can load once a connection
        // exists.
        if (Util.isOnline(this))
            getNews();
        else
            setError(getString(R.string.sem_conexao));
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        // While still offline a tap does nothing, so the error panel stays on screen.
        if (Util.isOnline(this))
            getNews();
    }

    public void getNews() {
        // Without a token the screen shows a toast and closes rather than sending a request.
        if (applicationToken.isEmpty()) {
            Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show();
            finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Passing null hides the error panel and shows the list before the new result arrives.
            setError(null);

            // The request runs asynchronously; Retrofit delivers the callbacks on the Android main
            // thread, so views can be touched in them.
            Call<List<New>> call = CallServiceNew.getNews(ROWS);

            call.enqueue(new Callback<List<New>>() {
                @Override
                public void onResponse(Call<List<New>> call, Response<List<New>> response) {
                    if (response.isSuccessful()) {
                        List<New> newsList = response.body();
                        // A new adapter and layout manager are installed on every successful load,
                        // so a retry rebuilds the whole grid.
                        NewsAdapter newsAdapter = new NewsAdapter(NewActivity.this, newsList, true);
                        GridLayoutManager layoutManager = new GridLayoutManager(NewActivity.this, 2);
                        recyclerViewNews.setLayoutManager(layoutManager);
                        recyclerViewNews.setHasFixedSize(true);
                        recyclerViewNews.setAdapter(newsAdapter);
                    } else  {
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                    // Runs for both successful and error responses, hiding the spinner either way.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<List<New>> call, Throwable t) {
                    // setError also hides the progress bar, so a failed request does not leave it
                    // spinning.
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            });
        }
    }

    /**
     * A null or empty message hides the error panel and shows the list; any other text shows it,
     * hides the list and the spinner.
     */
    private void setError(String error) {
        if (error == null || error.isEmpty()) {
            viewError.setVisibility(View.GONE);
            recyclerViewNews.setVisibility(View.VISIBLE);
        } else {
            viewError.setVisibility(View.VISIBLE);
            labelError.setText(error);
            progressBar.setVisibility(View.GONE);
            recyclerViewNews.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preferences are read again on every resume, so a login or logout made on another screen
        // shows on return.
        SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
        String token = preferences.getString("token", "");
        MenuItem logout = navigationView.getMenu().findItem(R.id.drawer_logout);

        // Logout is offered only while a "token" value is stored, a different key from
        // applicationToken.
        if (token.isEmpty())
            logout.setVisible(false);
        else
            logout.setVisible(true);

        MenuItem action_news = navigationView.getMenu().findItem(R.id.drawer_news);
        // Guarded because the menu may lack this item; when present it is marked as the current
        // screen.
        if (action_news != null)
            action_news.setChecked(true);

        navigationViewController.setUserProfile(labelDrawerName, imageViewList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, yet true is returned for every item, consuming it.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerLayout != null)
                    drawerLayout.openDrawer(GravityCompat.START);
                break;
        }
        return true;
    }
}
