/*
 * Runs a place search screen where a query field and an address field drive paged
 * point-of-interest searches and address autocompletion through CallServiceSearch, with every
 * result shown in one shared RecyclerView. onCreate wires the listeners and shows stored history,
 * onResume reads the application token and connects the Google API client, and onConnected reads
 * the last fused location into mLastLocation, which callSearchPOI needs before it builds any
 * request. The address watcher fetches suggestions into addresses, and a chosen or defaulted
 * Address makes searches use that address instead of the device position. Scrolling to the end of
 * the list requests the next page, guarded by the reload flag, and setError drives the single
 * error view.
 */
package com.meltabex.android.local.search;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.AddressAutoCompleteAdapter;
import com.meltabex.android.local.adapter.PlaceAdapter;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.services.CallServiceSearch;
import com.meltabex.android.local.utils.LocationUtil;
import com.meltabex.android.local.utils.PermissionUtils;
import com.meltabex.android.local.utils.Util;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Key under which the search history list is read from the snappydb store in loadHistory.
     */
    private static final String PLACES = "places";

    /**
     * Page size for POI searches; the next page starts at the current item count, so offsets
     * advance in steps of this size.
     */
    private static final int ROWS = 20;

    /**
     * Number of address suggestions requested on each change of the address field.
     */
    private static final int ROWS_ADDRESS = 5;

    /**
     * Offset of the first page; the response callback compares start to it to choose between
     * replacing the list and appending to it.
     */
    private static final int START = 0;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only in permissionChecked once the client is connected and permission is held; while it
     * is null, callSearchPOI shows the location dialog instead of searching.
     */
    private Location mLastLocation;

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set when the permission is refused so the dialog is shown later from onResumeFragments, then
     * reset there.
     */
    private boolean mPermissionDenied = false;

    /**
     * Read from the "USER" preferences on every onResume, empty string when absent, and passed
     * with every search request.
     */
    private String applicationToken;

    private InputMethodManager inputMethodManager;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.recycler_view_search)
    RecyclerView recyclerViewSearch;

    @BindView(R.id.input_search)
    EditText inputSearch;

    @BindView(R.id.input_search_address)
    EditText inputSearchAddress;

    @BindView(R.id.label_error)
    TextView labelError;

    @BindView(R.id.label_history)
    TextView labelHistory;

    @BindView(R.id.label_search_empty)
    TextView labelSearchEmpty;

    @BindView(R.id.image_button_clean_search)
    ImageButton imageButtonCleanSearch;

    @BindView(R.id.image_button_clean_address)
    ImageButton imageButtonCleanaddress;

    @BindView(R.id.image_view_close_me)
    ImageView imageViewCloseMe;

    @BindView(R.id.image_search)
    ImageView imageViewSearch;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.view_error)
    LinearLayout viewError;

    /**
     * Selected address; while non-null, POI searches use it instead of the device location. Typing
     * in or clearing the address field sets it back to null.
     */
    private Address address;

    /**
     * Latest non-empty suggestion list; the editor action falls back to its first entry when no
     * address was chosen.
     */
    private List<Address> addresses;

    private LinearLayoutManager layoutManager;
    /**
     * Kept so later pages can be appended to the same adapter.
     */
    private PlaceAdapter placeAdapter;

    /**
     * Makes the address watcher skip one text change, so filling the field from code does not
     * start a new suggestion search.
     */
    private boolean isLoadAddressInField;

    /**
     * Stores the address that the next callSearchPOI call uses for its search.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * True while a page after the first is being loaded; the scroll listener requests nothing
     * while it is set, and only appending a non-empty page clears it.
     */
    private boolean reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // Offline at creation, no client is built and no listeners are attached; only the error
        // view is shown.
        if (Util.isOnline(this)) {
            buildGoogleApiClient();

            inputSearch.setOnEditorActionListener(onEditorSearch());
            inputSearch.addTextChangedListener(onTextChangeSearch());

            inputSearchAddress.addTextChangedListener(onTextChangeAddress());
            inputSearchAddress.setOnKeyListener(onKeyAddress());
            inputSearchAddress.setOnEditorActionListener(onEditorSearch());

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);

            imageButtonCleanSearch.setVisibility(View.GONE);
            imageViewSearch.setVisibility(View.VISIBLE);

            imageButtonCleanaddress.setVisibility(View.GONE);
            imageViewCloseMe.setVisibility(View.VISIBLE);

            // History stays visible until a search or suggestion response replaces the adapter.
            loadHistory();
        } else {
            setError(getString(R.string.sem_conexao));
        }
    }

    @NonNull
    private TextWatcher onTextChangeSearch() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recyclerViewSearch.setVisibility(View.VISIBLE);
                labelSearchEmpty.setVisibility(View.GONE);

                // Swaps the search icon for the clear button while the field has text, and back
                // when it is empty.
                if (s.length() > 0) {
                    imageButtonCleanSearch.setVisibility(View.VISIBLE);
                    imageViewSearch.setVisibility(View.GONE);
                } else {
                    imageButtonCleanSearch.setVisibility(View.GONE);
                    imageViewSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @NonNull
    private TextWatcher onTextChangeAddress() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recyclerViewSearch.setVisibility(View.VISIBLE);
                labelSearchEmpty.setVisibility(View.GONE);

                if (s.length() > 0) {
                    imageButtonCleanaddress.setVisibility(View.VISIBLE);
                    imageViewCloseMe.setVisibility(View.GONE);

                    // Skipped when the change came from callSearchPOI writing the chosen
                    // description into the field.
                    if (!isLoadAddressInField) {
                        // Any typed edit invalidates the previously chosen address.
                        address = null;
                        callSearchAddress(s);
                    }
                } else {
                    address = null;

                    imageButtonCleanaddress.setVisibility(View.GONE);
                    imageViewCloseMe.setVisibility(View.VISIBLE);
                }

                // Reset after every change, so the flag suppresses exactly one change.
                isLoadAddressInField = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @NonNull
    private View.OnKeyListener onKeyAddress() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both branches return false, so the field's default key handling still runs for
                // every key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                return false;
            }
        };
    }

    @NonNull
    private TextView.OnEditorActionListener onEditorSearch() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a search; other actions return false and
                // are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Example: address field holds two characters, no address chosen and five
                    // suggestions loaded, so the first suggestion becomes address and
                    // callSearchPOI runs with a null query; the address branch reads inputSearch
                    // itself, so the null query is never dereferenced.
                    if (inputSearchAddress.getText().length() > 1) {
                        if (address == null && addresses != null && addresses.size() > 0) {
                            address = addresses.get(0);
                            callSearchPOI(null, START, ROWS);
                        } else {
                            callSearchPOI(inputSearch.getText(), START, ROWS);
                        }
                    } else {
                        callSearchPOI(inputSearch.getText(), START, ROWS);
                    }

                    return true;
                }

                return false;
            }
        };
    }

    @OnClick(R.id.image_button_clean_search)
    public void onClickCleanSearch() {
        // Setting empty text also fires the search watcher, which toggles the same icons.
        inputSearch.setText("");
        imageButtonCleanSearch.setVisibility(View.GONE);
        imageViewSearch.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.image_button_clean_address)
    public void onClickCleanAddress() {
        // The empty text fires onTextChangeAddress, which also clears the chosen address.
        inputSearchAddress.setText("");
        imageButtonCleanaddress.setVisibility(View.GONE);
        imageViewCloseMe.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        try {
            // Matches the connect done in onResume.
            mGoogleApiClient.disconnect();
        } catch (NullPointerException e) {
            e.printStackTrace();
            setError(getString(R.string.ocorreu_erro_inesp));
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        // The token is read before connecting, so every search after resuming sends the current
        // stored value.
        applicationToken = sharedPreferences.getString("applicationToken", "");

        try {
            if (Util.isOnline(this)) {
                LocationUtil locationUtil = new LocationUtil(this);
                locationUtil.verifyProvideEnable();

                // A successful connection calls onConnected, which reads the last location.
                mGoogleApiClient.connect();
            } else {
                setError(getString(R.string.sem_conexao));
            }
        } catch (Exception e) {
            // Any exception from the provider check or the connect is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }

    public void callSearchPOI(CharSequence query, final int start, int rows) {
        Call<ContentResult> call = null;

        // Without a location no request is built, call stays null and only the location dialog is
        // shown.
        if (mLastLocation != null) {
            reload = false;

            // Any offset past the first page marks a page load as in flight for the scroll
            // listener.
            if (start > 0) {
                reload = true;
            }

            if (address != null) {
                // City and state are put into the search text through a format string from
                // resources.
                String searchAddress = String.format(getString(R.string.parameter_search_address), address.getCity(), address.getState());
                String sort = getString(R.string.sort_apontadormais);

                // Coordinates of the address are sent only when the street is set and either
                // non-empty or backed by a district, and the description is non-empty; otherwise
                // lat and lng are null and the search relies on the city and state text. The query
                // text here always comes from inputSearch, not from the parameter.
                if (address.getStreet() != null && (!address.getStreet().isEmpty() || address.getDistrict() != null) && !address.getDescription().isEmpty()) {
                    try {
                        call = CallServiceSearch.searchPOI(applicationToken, start, rows, address.getLocation().getLat(), address.getLocation().getLng(), searchAddress, inputSearch.getText().toString().trim(), sort);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                } else {
                    call = CallServiceSearch.searchPOI(applicationToken, start, rows, null, null, searchAddress, inputSearch.getText().toString().trim(), sort);
                }

                // Set before setText so the watcher does not turn the description into a new
                // suggestion search.
                isLoadAddressInField = true;
                inputSearchAddress.setText(address.getDescription());
            } else {
                String sort = getString(R.string.sort_apontadormais);
                // Device location branch; query must be non-null here, which holds for every
                // caller reaching it.
                call = CallServiceSearch.searchPOI(applicationToken, start, rows, mLastLocation.getLatitude(), mLastLocation.getLongitude(), null, query.toString().trim(), sort);
            }
        } else {
            modalLocationFalse().show();
        }

        // call is null when there is no location or the address request above threw.
        if (call != null) {
            inputMethodManager.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(inputSearchAddress.getWindowToken(), 0);

            progressBar.setVisibility(View.VISIBLE);
            // Clears any earlier error before the new request.
            setError(null);
            labelHistory.setVisibility(View.GONE);

            call.enqueue(new Callback<ContentResult>() {
                @Override
                public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        Results results = response.body().getResults();
                        // The header row count is checked before the place list is read.
                        if (results.getHeader().getRows() > 0) {
                            List<Place> places = results.getPlaces();

                            if (places != null && places.size() > 0) {
                                // First page: a new adapter and layout manager replace whatever
                                // was shown, and the scroll listener reads this layoutManager
                                // field to detect the end of the list.
                                if (start == START) {
                                    placeAdapter = new PlaceAdapter(SearchActivity.this, places, inputSearch.getText().toString());
                                    layoutManager = new LinearLayoutManager(SearchActivity.this);

                                    recyclerViewSearch.setLayoutManager(layoutManager);
                                    recyclerViewSearch.setHasFixedSize(true);
                                    recyclerViewSearch.addOnScrollListener(onScrollListener());
                                    recyclerViewSearch.setAdapter(placeAdapter);
                                } else {
                                    if (places != null && places.size() > 0) {
                                        placeAdapter.add(places);
                                        placeAdapter.notifyDataSetChanged();
                                        // Reopens scroll-triggered loading once the page is
                                        // appended.
                                        reload = false;
                                    }
                                }
                            } else {
                                // An empty first page shows the empty label; an empty later page
                                // leaves the list as it is and reload stays true.
                                if (start == START) {
                                    recyclerViewSearch.setVisibility(View.GONE);
                                    labelSearchEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (start == START) {
                                recyclerViewSearch.setVisibility(View.GONE);
                                labelSearchEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A non-success HTTP status is reported through the error view.
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                }

                @Override
                public void onFailure(Call<ContentResult> call, Throwable t) {
                    // setError also hides the progress bar, which onResponse would otherwise do.
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            });
        }
    }

    public void callSearchAddress(CharSequence query) {
        progressBar.setVisibility(View.VISIBLE);
        labelHistory.setVisibility(View.GONE);

        // Started on each change of the address field; every response that arrives replaces the
        // list shown.
        Call<ContentResult> call = CallServiceSearch.searchAddress(applicationToken, ROWS_ADDRESS, query.toString());
        call.enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    Results results = response.body().getResults();
                    if (results.getHeader().getRows() > 0) {
                        // Replaced only when the header reports rows, so earlier suggestions stay
                        // in place otherwise.
                        addresses = results.getAddresses();

                        if (addresses != null && addresses.size() > 0) {
                            // Suggestions use a local layout manager, so the layoutManager field
                            // used for paging is left unchanged.
                            AddressAutoCompleteAdapter adapterAddressAutoComplete = new AddressAutoCompleteAdapter(SearchActivity.this, addresses);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);

                            recyclerViewSearch.setLayoutManager(layoutManager);
                            recyclerViewSearch.setHasFixedSize(true);
                            recyclerViewSearch.setAdapter(adapterAddressAutoComplete);
                        }
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                setError(getString(R.string.ocorreu_erro_inesp));
            }
        });
    }

    @NonNull
    private RecyclerView.OnScrollListener onScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: 20 items, first visible position 14 and 6 attached children give 14 + 6
                // = 20, the end of the list, so the next page is requested from offset 20.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisibleItems) == totalItemCount) {
                    // A page is already being loaded, so no second request is sent.
                    if (reload) return;

                    // The current item count is the offset of the next page.
                    callSearchPOI(inputSearch.getText(), totalItemCount, ROWS);
                }
            }
        };
    }

    private void loadHistory() {
        if (!Util.isOnline(this)) return;

        recyclerViewSearch.setVisibility(View.VISIBLE);
        labelSearchEmpty.setVisibility(View.GONE);

        try {
            // The store is opened and closed on each call.
            DB snappydb = DBFactory.open(this, "APONTADOR");

            // The history list is shown only when the key exists in the store.
            if (snappydb.findKeys(PLACES).length > 0) {
                labelHistory.setVisibility(View.VISIBLE);

                List<Place> list = snappydb.getObject(PLACES, ArrayList.class);
                placeAdapter = new PlaceAdapter(SearchActivity.this, list, inputSearch.getText().toString());
                layoutManager = new LinearLayoutManager(this);
                // Reverse layout shows the last stored place at the top of the list.
                layoutManager.setReverseLayout(true);
                layoutManager.setStackFromEnd(true);

                recyclerViewSearch.setLayoutManager(layoutManager);
                recyclerViewSearch.setHasFixedSize(true);
                recyclerViewSearch.setAdapter(placeAdapter);
            }

            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.image_view_retry)
    public void onClickRetry() {
        // Clearing both fields also fires their watchers, which reset the icons and the chosen
        // address.
        inputSearch.setText("");
        inputSearchAddress.setText("");
        labelHistory.setVisibility(View.GONE);
        recyclerViewSearch.setVisibility(View.GONE);

        // The error stays visible and no history is loaded while still offline.
        if (Util.isOnline(this)) {
            setError(null);

            loadHistory();
        }
    }

    private void setError(String message) {
        // Null or empty hides the error view; any other message shows it and hides the list,
        // history label and progress bar.
        if (message != null && !message.isEmpty()) {
            viewError.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
            labelError.setText(message);
            labelHistory.setVisibility(View.GONE);

            progressBar.setVisibility(View.GONE);
        } else {
            viewError.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }

        // Returns true for every item, so every menu selection counts as handled here.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Read the last location now that the permission has been granted.
            permissionChecked();
        } else {
            // Permission was denied.
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    /**
     * Builds a dialog telling the user that the current location could not be found.
     */
    private Dialog modalLocationFalse() {
        // The dialog only offers a dismiss button; the search is not retried.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.localizacao);
        dialog.setMessage(R.string.nao_encontramos_localizacao);

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return dialog.create();
    }

    /**
     * Called only from onCreate, and only when the device is online.
     */
    protected synchronized void buildGoogleApiClient() {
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
            mPermissionDenied = false;
        }
    }

    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog.newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    private void permissionChecked() {
        // When the permission is missing it is requested; a grant comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            // May still be null when no location is known, in which case searches show the
            // location dialog.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The location is read only after the client has connected.
        permissionChecked();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
