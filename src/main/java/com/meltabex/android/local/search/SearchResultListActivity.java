/*
 * Shows a paged list of places found either in a category or near the device, fetched with a
 * Retrofit call. On creation it reads the title, the search mode and the stored token. When
 * online, it then builds and connects a location client, and onConnected checks the fine-location
 * permission, reads the last known location and requests the first page of ROWS results. A
 * response either builds the list and its scroll listener or appends to the adapter, and reaching
 * the end of the list while no page is pending requests the next page. The error and empty
 * overlays share the list's visibility: showing either one hides the list, and clearing both shows
 * it again.
 */
package com.meltabex.android.local.search;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PlaceAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.services.CallServiceSearch;
import com.meltabex.android.local.utils.LocationUtil;
import com.meltabex.android.local.utils.PermissionUtils;
import com.meltabex.android.local.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultListActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Matches the permission request made in permissionChecked to its result in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recycler_view_poi) RecyclerView recyclerViewPoi;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.view_empty) LinearLayout viewEmpty;
    @BindView(R.id.label_text_empty) TextView labelTextEmpyt;
    @BindView(R.id.image_empty) ImageView imageViewEmpty;
    @BindView(R.id.view_error) LinearLayout viewError;
    @BindView(R.id.label_error) TextView labelError;

    private Bundle extras;
    private String applicationToken;
    private PlaceAdapter placeAdapter;
    /**
     * Starts empty, so the map action passes an empty list until a first page with places arrives.
     */
    private List<Place> places = new ArrayList<>();
    private Util.SearchBy searchBy;

    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LinearLayoutManager layoutManager;
    private boolean mPermissionDenied = false;
    /**
     * True while a later page has been requested and not yet appended; the scroll listener
     * requests nothing while it is set.
     */
    private boolean reload = false;
    private String categoryId;

    /**
     * Offset of the first page; searchPOI treats this start as a fresh list and any other start as
     * an append.
     */
    private static final int START = 0;
    /**
     * Page size: each request asks for up to 20 rows, and the next offset is the layout manager's
     * item count.
     */
    private static final int ROWS = 20;

    /**
     * Returns null until permissionChecked has read a location, and stays null if no location was
     * available then.
     */
    public Location getMlastLocation() {
        return this.mLastLocation;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_list);
        ButterKnife.bind(this);

        // With no intent the title stays empty, and extras and searchBy stay null.
        String title = "";
        if(getIntent() != null) {
            this.extras = getIntent().getExtras();
            title = this.extras.getString("title");
            this.searchBy = (Util.SearchBy) this.extras.getSerializable("searchBy");
        }

        this.toolbar.setTitle(title);
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        SharedPreferences prefs = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // An empty token is kept as is; callService checks for it and closes the activity before
        // sending any request.
        applicationToken = prefs.getString("applicationToken", "");
        // Offline, no location client is built at all; the retry button builds one later.
        if(Util.isOnline(this)) this.connectMap();
        else setError(getString(R.string.sem_conexao));
    }

    private void connectMap() {
        // The client must exist before connect() is called, and onStart and onStop both use this
        // same field.
        this.buildGoogleApiClient();
        LocationUtil locationUtil  = new LocationUtil(this);
        locationUtil.verifyProvideEnable();
        this.mGoogleApiClient.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop disconnects the client; until a location has been read, it connects again here.
        if (this.mGoogleApiClient != null && this.mLastLocation == null) this.mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        try {
            // When the activity started offline the client is null, so this throws and the catch
            // shows the generic error instead.
            this.mGoogleApiClient.disconnect();
        }catch (NullPointerException e){
            e.printStackTrace();
            setError(getString(R.string.ocorreu_erro_inesp));
        }
        super.onStop();
    }

    public void searchPOI(final int start, Call<ContentResult> call) {
        // Any start above zero is a later page, so the flag blocks further scroll-triggered
        // requests until this page is appended.
        reload = false;
        if(start > 0) reload = true;

        this.progressBar.setVisibility(View.VISIBLE);
        // Retrofit runs the request off the main thread and delivers onResponse or onFailure back
        // on it on Android, so the callbacks can touch the views directly.
        call.enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                SearchResultListActivity.this.progressBar.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    Results results = response.body().getResults();
                    // A header row count of zero means no results; only the first page shows the
                    // empty view for it, and a later empty page changes nothing.
                    if(results.getHeader().getRows() > 0) {
                        List<Place> places = results.getPlaces();
                        if(start == START) {
                            if(places != null && places.size() > 0) {
                                // The adapter appends the later pages to this same list, which the map shows.
                                SearchResultListActivity.this.places = places;
                                // A fresh adapter, layout manager and scroll listener are set up
                                // only for the first page; later pages reuse them.
                                SearchResultListActivity.this.placeAdapter = new PlaceAdapter(SearchResultListActivity.this, places, "");
                                SearchResultListActivity.this.layoutManager = new LinearLayoutManager(SearchResultListActivity.this);
                                SearchResultListActivity.this.recyclerViewPoi.setLayoutManager(SearchResultListActivity.this.layoutManager);
                                SearchResultListActivity.this.recyclerViewPoi.setHasFixedSize(true);
                                SearchResultListActivity.this.recyclerViewPoi.setAdapter(SearchResultListActivity.this.placeAdapter);
                                SearchResultListActivity.this.recyclerViewPoi.addOnScrollListener(onScrollListener());
                            }
                            else if(start == START) setViewEmpty(getString(R.string.nao_foi_encontrado_local));
                        }
                        else {
                            if(places != null && places.size() > 0) {
                                SearchResultListActivity.this.placeAdapter.add(places);
                                SearchResultListActivity.this.placeAdapter.notifyDataSetChanged();
                                // The flag is cleared only after new places arrive, so an empty
                                // later page leaves it set and stops further paging.
                                SearchResultListActivity.this.reload = false;
                            }
                        }
                    }
                    else if(start == START) setViewEmpty(getString(R.string.nao_foi_encontrado_local));
                }
                else setError(getString(R.string.ocorreu_erro_inesp));
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                // setError with a non-empty message also hides the progress bar, which onResponse
                // would otherwise have hidden.
                setError(getString(R.string.ocorreu_erro_inesp));
                t.printStackTrace();
            }
        });
    }

    private void callService(int start, int rows) {
        // The token check runs before the location check, so a missing token finishes the activity
        // even when no location is known.
        if(this.applicationToken.isEmpty()) {
            Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if(mLastLocation == null) {
            // Without a location no request is sent; the dialog offers only a cancel button.
            modalLocationFalse().show();
            return;
        }

        // Both overlays are cleared before a request, so the list is visible while the page loads.
        setError(null);
        setViewEmpty(null);

        String sort = getString(R.string.sort_apontadormais);
        String filter;
        // Only CATEGORY and MYLOCATION send a request: the category search fills the filter format
        // with the categoryId extra, and the location search passes the last latitude and
        // longitude.
        switch (this.searchBy) {
            case CATEGORY:
                this.categoryId = this.extras.getString("categoryId");
                filter = String.format(getString(R.string.parameter_search_by_category), this.categoryId);
                searchPOI(start, CallServiceSearch.searchPOI(this.applicationToken, start, rows, filter, null, sort));
                break;
            case MYLOCATION:
                filter = getString(R.string.parameter_search_by_location);
                searchPOI(start ,CallServiceSearch.searchPOI(this.applicationToken, start, rows,
                        this.mLastLocation.getLatitude(), this.mLastLocation.getLongitude(), filter, null, sort));
                break;
        }
    }

    private RecyclerView.OnScrollListener onScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = SearchResultListActivity.this.layoutManager.getItemCount();
                int firstVisibleItemPosition = SearchResultListActivity.this.layoutManager.findFirstVisibleItemPosition();

                // Fires when the last visible row is the last item. For example, with 20 items and
                // 8 children visible from position 12, 12 + 8 = 20, so callService(20, 20) asks
                // for the rows starting at 20.
                if ((visibleItemCount + firstVisibleItemPosition) == totalItemCount && SearchResultListActivity.this.reload != true)
                    callService(totalItemCount, ROWS);
            }
        };
    }

    @OnClick(R.id.button_retry) public void onClickRetry() {
        if(Util.isOnline(this)) {
            // A missing or disconnected client is rebuilt and connected, and the search then
            // starts from onConnected; otherwise the first page is requested directly. Offline,
            // the click does nothing.
            if(mGoogleApiClient == null || !mGoogleApiClient.isConnected()) connectMap();
            else callService(START, ROWS);
        }
    }

    private void setError(String message) {
        // A null or empty message hides the error view and shows the list; the empty view is not
        // touched here.
        if(message != null && message.isEmpty() == false) {
            this.viewError.setVisibility(View.VISIBLE);
            this.recyclerViewPoi.setVisibility(View.GONE);
            this.labelError.setText(message);
            this.progressBar.setVisibility(View.GONE);
        }
        else {
            this.viewError.setVisibility(View.GONE);
            this.recyclerViewPoi.setVisibility(View.VISIBLE);
        }
    }

    private void setViewEmpty(String message) {
        // Same rule as setError: null or empty hides the empty view and shows the list again.
        if(message != null && message.isEmpty() == false) {
            this.viewEmpty.setVisibility(View.VISIBLE);
            this.recyclerViewPoi.setVisibility(View.GONE);
            this.labelTextEmpyt.setText(message);
            this.imageViewEmpty.setImageResource(R.drawable.img_erro_inesperado);
            this.progressBar.setVisibility(View.GONE);
        }
        else {
            this.viewEmpty.setVisibility(View.GONE);
            this.recyclerViewPoi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Read the last location and run the search now that the permission has been granted.
            permissionChecked();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // The activity registers itself for both callbacks, so connect() leads to onConnected or
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Resetting the flag shows the dialog once per denial rather than on every resume.
            mPermissionDenied = false;
        }
    }

    private Dialog modalLocationFalse() {
        // The dialog is only built here; callService shows it, and its single button just
        // dismisses it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.localizacao);
        alertDialog.setMessage(R.string.nao_encontramos_localizacao);
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertDialog.create();
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog.newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    private void permissionChecked() {
        // Without the permission, the request goes out, and this method runs again from
        // onRequestPermissionsResult once the permission is granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
        else {
            // getLastLocation can return null when no location is known, and callService then
            // shows the location dialog instead of searching.
            this.mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            callService(START, ROWS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The map item passes the current places list to MapsActivity under the places extra;
        // every item returns true, so other menu ids also count as handled.
        if(item.getItemId() == android.R.id.home) finish();
        else if(item.getItemId() == R.id.action_map) startActivity(new Intent(this, MapsActivity.class).putExtra("places", (Serializable) this.places));
        return true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every successful connection repeats the permission check and so requests the first page
        // again, including the reconnects onStart makes while no location has been read.
        permissionChecked();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure both end in the generic error view; a new connection then comes
        // only from the retry button or from onStart.
        setError(getString(R.string.ocorreu_erro_inesp));
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        setError(getString(R.string.ocorreu_erro_inesp));
    }
}
