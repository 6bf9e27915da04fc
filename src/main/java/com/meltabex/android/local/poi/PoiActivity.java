/*
 * Shows one point of interest. The activity takes a place, search keyword and viewer location from
 * its intent, then fetches the full place, its reviews, recommendations and photos in one batched
 * wrapper request. It fills four fragment containers and a map card from the matching wrappers. A
 * Metric built from the intent place is logged at start and reused, renamed, for review and share
 * events. Bottom bar tabs drive review, favorite, photo upload and check-in, and each successful
 * load records the place in a short history kept in a snappydb store.
 */
package com.meltabex.android.local.poi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Favorite;
import com.meltabex.android.local.entities.Metric;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.PlaceData;
import com.meltabex.android.local.entities.Resource;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.entities.SearchData;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.entities.ViewerData;
import com.meltabex.android.local.entities.Wrapper;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.profile.ReviewDetailActivity;
import com.meltabex.android.local.services.CallService;
import com.meltabex.android.local.services.CallServiceMetric;
import com.meltabex.android.local.services.CallServicePOI;
import com.meltabex.android.local.services.CallServiceUser;
import com.meltabex.android.local.utils.TakeImage;
import com.meltabex.android.local.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so the map fragment found after a successful load can hand its
 * GoogleMap back to onMapReady, which needs latLng and placeName already set.
 */
public class PoiActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = PoiActivity.class.getSimpleName();

    /**
     * Editor Poi constants
     */
    private static final int SELECT_PHOTO = 113;
    /**
     * SELECT_PHOTO and CAMERA are the request codes that onActivityResult switches on to tell a
     * gallery pick from a camera shot.
     */
    private static final int CAMERA = 114;

    /**
     * Used both as the intent extra key for the place and as the Firebase parameter key holding
     * the place name.
     */
    private static final String PLACE = "place";
    /**
     * Snappydb key under which setHistory stores the list of recently viewed places.
     */
    private static final String PLACES = "places";
    /**
     * Wrapper resource ids
     */
    private static final String SEARCH_POI_PARAMETERS = "SearchPoiParameters";
    /**
     * These four ids tag the resources sent in callGetPlace and are matched against each returned
     * wrapper's id to route its data, so a sent id and its switch case must stay equal.
     */
    private static final String SEARCH_REVIEW_PARAMETERS = "SearchReviewParameters";
    private static final String SEARCH_RECOMMENDATION_PARAMETERS = "SearchRecommendationParameters";
    private static final String SEARCH_PHOTOS_PARAMETERS = "SearchPhotosParameters";
    /**
     * Firebase Analytics constants
     */
    private static final String SENDED_IMAGE = "sended_image";
    /**
     * Firebase event names; SENDED_IMAGE is logged after an upload answers 202 and CHECKIN after a
     * check-in answers 201.
     */
    private static final String CHECKIN = "checkin";
    private static final String METRICS = "metrics";
    /**
     * Permission constants
     */
    private static final int MY_PERMISSIONS_REQUEST_OPEN_GALLERY = 115;
    /**
     * Permission request codes handled by onRequestPermissionsResult, one for the gallery and one
     * for the camera.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CAMERA = 116;
    /**
     * Variables
     */
    private String searchKeyWord, token, placeName, applicationToken;
    /**
     * Distance carried by the intent place; it starts at 0 so that callGetPlace copies it onto the
     * fetched place only when a positive value came in.
     */
    private Float distance = 0F;
    /**
     * Set only when the wrapper response holds the place entry; onMapReady places the marker and
     * camera here.
     */
    private LatLng latLng;

    /**
     * Classes
     */
    private Place place;
    /**
     * File the camera result is read from, rescaled and overwritten before upload.
     */
    private File imageCamera;
    /**
     * Viewer position from the intent; createMetric adds it to the viewer data when present.
     */
    private Location location;

    /**
     * Picture source dialog shown by the send-photo tab; uploadImage dismisses it once the upload
     * answers.
     */
    private Dialog dialog;
    /**
     * Metric created in onCreate; loadFragmentBasicDataPlace attaches this same object to the
     * fetched place, so later renames through place.getMetric() change it too.
     */
    private Metric metric;
    /**
     * Binders
     */
    @BindView(R.id.image_view_place)
    RoundedImageView roundedImageViewPlace;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adViewHeader)
    AdView adViewHeader;

    @BindView(R.id.adView)
    AdView adView;

    @BindView(R.id.fragment_view_basic_data)
    FrameLayout fragmentViewBasicData;

    @BindView(R.id.fragment_view_photos)
    FrameLayout fragmentViewPhotos;

    @BindView(R.id.fragment_view_reviews)
    FrameLayout fragmentViewReviews;

    @BindView(R.id.fragment_view_recommendations)
    FrameLayout fragmentViewRecommendations;

    @BindView(R.id.bottomBar)
    BottomBar bottomBar;

    @BindView(R.id.cardview_map)
    CardView cardviewMap;

    @BindView(R.id.view_error)
    LinearLayout viewError;

    @BindView(R.id.label_error)
    TextView labelError;

    @BindView(R.id.view_content_fragment)
    LinearLayout viewContentFragment;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    // Client used for Google App Indexing.
    private GoogleApiClient client;
    /**
     * Firebase analytics
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Dialogs
     */
    private ProgressDialog mProgressDialog;
    /**
     * Google Maps
     */
    private GoogleMap mMap;


    /**
     * Reads the intent, starts the place fetch, sets up the toolbar, bottom bar, ads, analytics
     * and App Indexing client, and logs a PLACE_VIEW metric.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        ButterKnife.bind(this);

        // bindDataPlace only starts an asynchronous request, so the rest of onCreate runs with the
        // intent place until the response replaces it.
        if (getIntent() != null) {
            // Get Commons Data
            place = (Place) getIntent().getSerializableExtra(PLACE);
            searchKeyWord = getIntent().getStringExtra("searchKeyWord");
            location = getIntent().getParcelableExtra("location");

            bindDataPlace();
        }

        if (place != null) {
            toolbar.setTitle(place.getName());
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);


        //Multi-line Title in CollapsingToolbarLayout
        CollapsingToolbarLayout collapse = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);

        // Names of 22 or more characters get a 5 dp expanded title bottom margin and shorter ones
        // 17 dp, e.g. a 25-character name takes the 5 dp branch.
        collapse.setTitleEnabled(true);
        collapse.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus);
        if (place.getName().length() >= 22) {
            collapse.setExpandedTitleMarginBottom(Util.dpToPx(this, 5));
        } else {
            collapse.setExpandedTitleMarginBottom(Util.dpToPx(this, 17));
        }
        collapse.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Selecting and reselecting a tab both go to tabBottomMethods, so tapping the current tab
        // again repeats its action.
        bottomBar.setOnTabSelectListener(onTabSelect());
        bottomBar.setOnTabReselectListener(onTabReselect());
        // The first tab is hidden, leaving only the rating, favorite, photo and check-in tabs to
        // act on.
        BottomBarTab nearby = bottomBar.getTabAtPosition(0);
        nearby.setVisibility(View.GONE);

        /**
         * Google App Indexing
         */
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


        /*
         * Firebase Analytics
         */
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The ad request below is built on every create, but it is loaded only when the place is
        // not isApontadorMais.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        // When place.isApontadorMais() is true both ad views are hidden and no ad is requested;
        // otherwise the header and footer ads load the same request.
        if (place.isApontadorMais()) {
            adView.setVisibility(View.GONE);
            adViewHeader.setVisibility(View.GONE);
        } else {
            adViewHeader.setVisibility(View.VISIBLE);
            adViewHeader.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }

        // Keeps the intent distance in the field because the fetched place replaces place and gets
        // this value copied back in callGetPlace.
        if (place.getLocation().getDistance() != null) {
            distance = place.getLocation().getDistance();
        }

        // A NullPointerException while building or logging the metric is only printed, leaving
        // metric and the place's metric unset, so later review and share metrics are skipped by
        // their own catches.
        try {
            metric = createMetric("PLACE_VIEW", 0, searchKeyWord);
            place.setMetric(metric);
            logAnalyticsMetric(metric);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods BottomBar
     */
    private OnTabReselectListener onTabReselect() {
        // Wraps tabBottomMethods so a reselected tab runs the same action as a first selection.
        return new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                tabBottomMethods(tabId);
            }
        };
    }


    private OnTabSelectListener onTabSelect() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                tabBottomMethods(tabId);
            }
        };
    }

    /**
     * Rereads the token from the "USER" shared preferences at each tap, so a login finished in
     * LoginActivity is picked up on the next tap without restarting this screen.
     */
    private void tabBottomMethods(@IdRes int tabId) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        switch (tabId) {
            // Rating needs no login: it renames the shared metric to PLACE_REVIEW, logs it, and
            // opens ReviewDetailActivity with the current place.
            case R.id.tab_rating:
                try {
                    Metric metric = place.getMetric();
                    metric.setMetric("PLACE_REVIEW");
                    logAnalyticsMetric(metric);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(PoiActivity.this, ReviewDetailActivity.class);
                i.putExtra(PLACE, place);
                startActivity(i);
                break;
            case R.id.tab_favorite:
                // Favorite, photo and check-in stop here when verifyLogin finds no token, after it
                // has opened the login screen.
                if (!verifyLogin()) break;
                callSetFavoritePlace();
                break;
            case R.id.tab_send_photo:
                if (!verifyLogin()) break;
                // Kept in the dialog field because uploadImage dismisses this same dialog when the
                // upload ends.
                dialog = modalPictures();
                dialog.show();
                break;
            case R.id.tab_checkin:
                if (!verifyLogin()) break;
                callSetCheckin();
                break;
        }
    }

    /**
     * Builds the analytics payload from the current place, the stored user and the viewer
     * location. The "USER" object is read from snappydb only if its key exists, and a snappydb
     * error leaves the user null and only prints. Category and subcategory come from the first
     * category only.
     */
    private Metric createMetric(String metric, int page, String query) throws NullPointerException {
        User user = null;
        try {
            DB db = DBFactory.open(this, "APONTADOR");
            if (db.findKeys("USER").length > 0) {
                user = db.getObject("USER", User.class);
            }
            db.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        PlaceData placeData = new PlaceData();
        placeData.setCategory(place.getCategories().get(0).getName());
        placeData.setSubcategory(place.getCategories().get(0).getSubcategory().getName());
        placeData.setLocation(place.getLocation());
        placeData.setId(place.getId());

        SearchData searchData = new SearchData();
        // Address text is the state, a comma and the city, e.g. state X and city Y give "X, Y".
        searchData.setAddress(String.format("%s, %s", place.getAddress().getState(),place.getAddress().getCity()));
        searchData.setLocation(place.getLocation());
        searchData.setPage(page);
        // A null or blank query leaves the search query unset, so a keyword of spaces is not sent.
        if (query != null && !query.trim().isEmpty()) {
            searchData.setQuery(query);
        }

        ViewerData viewerData = new ViewerData();
        // Without a stored user or an intent location, the viewer data is sent without id or
        // location.
        if (user != null) {
            viewerData.setId(user.getId());
        }
        if (location != null) {
            viewerData.setLocation(new com.meltabex.android.local.entities.Location(location.getLatitude(), location.getLongitude(), location.getAccuracy()));
        }

        Metric item = new Metric();
        item.setMetric(metric);
        item.setPlaceData(placeData);
        item.setSearchData(searchData);
        item.setViewerData(viewerData);

        return item;
    }

    /**
     * Log Analytics Metrics
     */
    private void logAnalyticsMetric(Metric metric) {

        // Writes the metric as Gson JSON to the log, then posts it asynchronously under "Android".
        // Only a 201 counts as logged, and nothing is retried on failure.
        Log.i("TAG", new Gson().toJson(metric));

        CallServiceMetric.logAnalytics("Android", metric).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 201) {
                    Log.i(TAG, "Analytics metrics logado com sucesso!");
                } else {
                    Log.e(TAG, getString(R.string.nao_foi_possivel_logar_evento));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Check-in the local.
     */
    public void callSetCheckin() {
        // The progress dialog is stored in the shared field and dismissed in both callbacks, so it
        // closes whatever the outcome.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        CallServicePOI.setChekinPlace(token, place.getId(), place.getLocation().getLat(), place.getLocation().getLng()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mProgressDialog.dismiss();
                // 201 means checked in and logs the CHECKIN event with the place name; 409 means
                // an earlier check-in here; any other code only closes the progress dialog, with
                // no message.
                if (response.code() == 201) {
                    /**
                     * Firebase analytics - Checkin Locale
                     */
                    Bundle params = new Bundle();
                    params.putString(PLACE, place.getName());
                    mFirebaseAnalytics.logEvent(CHECKIN, params);
                    Snackbar.make(viewContentFragment, R.string.checkin_realizado_sucesso, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (response.code() == 409) {
                    Snackbar.make(viewContentFragment, R.string.voce_ja_fez_checkin_neste_local, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Snackbar.make(viewContentFragment, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Adds the local in the favorite list
     */
    public void callSetFavoritePlace() {
        // Sends the current place wrapped in a Favorite inside a ContentResult, with the user
        // token.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        ContentResult contentResult = new ContentResult();
        Favorite favorite = new Favorite();
        favorite.setPlace(place);
        contentResult.setFavorite(favorite);
        CallServiceUser.setFavoritePlace(token, contentResult).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mProgressDialog.dismiss();
                // 201 reports the place added and 409 reports it already in favorites; other codes
                // only close the progress dialog.
                if (response.code() == 201) {
                    Snackbar.make(viewContentFragment, R.string.local_adicionado_favoritos, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (response.code() == 409) {
                    Snackbar.make(viewContentFragment, R.string.local_esta_nos_favoritos, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Snackbar.make(viewContentFragment, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Set The values in the View.
     */
    private void bindDataPlace() {
        // placeName keeps the intent place's name and is used as the map marker title, even after
        // place is replaced by the fetched one.
        placeName = place.getName();
        callGetPlace(place.getId());
    }

    /**
     * Set Photo in Place
     *
     * @param photo Place Photo
     */
    private void setImagePOI(Photo photo) {

        // A missing photo or missing small URL shows the bundled no-image drawable; otherwise
        // Picasso loads the small version.
        if (photo == null || photo.getSmall() == null) {
            roundedImageViewPlace.setImageResource(R.drawable.img_no_image_place);
        } else {
            Picasso.with(this)
                    .load(photo.getSmall())
                    .into(roundedImageViewPlace);
        }
    }

    /**
     * Gets Data Place
     *
     * @param id ID local
     */
    private void callGetPlace(String id) {

        // Shows the progress bar and clears any earlier error view before the request, so content
        // is visible while loading.
        progressBar.setVisibility(View.VISIBLE);
        setError("", false);

        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        // Reads the application token from the "USER" preferences for this wrapper request and
        // passes it on to every fragment.
        applicationToken = sharedPreferences.getString("applicationToken", "");

        // Each resource pairs an id with a URL formatted from a string template and the place id,
        // so one request fetches place, reviews, recommendations and photos together.
        Resource rSearchPoiParameters = new Resource();
        rSearchPoiParameters.setId(SEARCH_POI_PARAMETERS);
        rSearchPoiParameters.setResource(String.format(getString(R.string.wrapper_poi), id));

        Resource rSearchReviewParameters = new Resource();
        rSearchReviewParameters.setId(SEARCH_REVIEW_PARAMETERS);
        rSearchReviewParameters.setResource(String.format(getString(R.string.wrapper_review), id));

        Resource rSearchRecommendationParameters = new Resource();
        rSearchRecommendationParameters.setId(SEARCH_RECOMMENDATION_PARAMETERS);
        rSearchRecommendationParameters.setResource(String.format(getString(R.string.wrapper_recommendation), id));

        Resource rSearchPhotosParameters = new Resource();
        rSearchPhotosParameters.setId(SEARCH_PHOTOS_PARAMETERS);
        rSearchPhotosParameters.setResource(String.format(getString(R.string.wrapper_photo), id));

        List<Resource> resources = new ArrayList<>();
        resources.add(rSearchPoiParameters);
        resources.add(rSearchReviewParameters);
        resources.add(rSearchRecommendationParameters);
        resources.add(rSearchPhotosParameters);

        BodyRequest mBodyRequest = new BodyRequest();
        mBodyRequest.setResources(resources);

        // On success, place and latLng are taken from the place wrapper and the list wrappers fill
        // local lists; ids that match no case are ignored. A list whose wrapper is absent stays
        // null and is handed to its fragment as null.
        CallService.getWrapper(mBodyRequest, applicationToken).enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {

                // Hidden first so the progress bar goes away on both the success and the error
                // branches.
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    List<Wrapper> wrappers = response.body().getWrappers();
                    List<Photo> photos = null;
                    List<Review> reviews = null;
                    List<Place> places = null;

                    // A body without wrappers is treated like a failed call and shows the error
                    // view.
                    if (wrappers == null) {
                        setError(getString(R.string.ocorreu_erro_inesp), true);
                        return;
                    }

                    for (Wrapper wrapper : wrappers) {
                        switch (wrapper.getId()) {
                            case SEARCH_POI_PARAMETERS:
                                // Replaces the intent place with the fetched one; the fetched
                                // place does not carry the metric until loadFragmentBasicDataPlace
                                // sets it.
                                place = wrapper.getData();
                                Photo photo = null;

                                // The featured photo is used only if the place has a featured
                                // entry; otherwise setImagePOI gets null and shows the
                                // placeholder.
                                if (place.getFeatured() != null) {
                                    photo = place.getFeatured().getPhoto();
                                }

                                setImagePOI(photo);

                                // Copies the intent distance only when it is above 0, e.g. 0
                                // leaves whatever distance the fetched place brought.
                                if (distance != null && distance > 0) {
                                    place.getLocation().setDistance(distance);
                                }

                                // latLng is set here only, so the map request below relies on the
                                // place wrapper having been in the response.
                                latLng = new LatLng(place.getLocation().getLat(), place.getLocation().getLng());
                                break;
                            case SEARCH_REVIEW_PARAMETERS:
                                reviews = wrapper.getData().getReviews();
                                break;
                            case SEARCH_RECOMMENDATION_PARAMETERS:
                                places = wrapper.getData().getPlaces();
                                break;
                            case SEARCH_PHOTOS_PARAMETERS:
                                photos = wrapper.getData().getPhotos();
                                break;
                        }
                    }

                    // Fragments are loaded after the loop so every list is collected first; the
                    // basic data fragment goes first and also attaches the metric to place.
                    loadFragmentBasicDataPlace(place);
                    loadFragmentPhotos(applicationToken, place.getId(), photos);

                    loadFragmentReviews(applicationToken, reviews, place);

                    // Recommendations are loaded only for places that are not isApontadorMais, so
                    // that container stays empty for them.
                    if (!place.isApontadorMais()) {
                        loadFragmentSimilar(applicationToken, places, place);
                    }

                    // Any exception finding the map fragment is only printed, and the map card is
                    // still made visible.
                    try {
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        mapFragment.getMapAsync(PoiActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cardviewMap.setVisibility(View.VISIBLE);

                    // Save history POI
                    setHistory();
                } else {
                    setError(getString(R.string.ocorreu_erro_inesp), true);
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                setError(getString(R.string.ocorreu_erro_inesp), true);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches the activity metric to the given place and swaps the basic data fragment in with a
     * fade. The isFinishing check and commitAllowingStateLoss let a late network response commit
     * without failing once the activity is closing or has saved state.
     */
    public void loadFragmentBasicDataPlace(Place place) {

        if (!isFinishing()) {
            try {
                place.setMetric(metric);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment newFragment = BasicDataPlaceFragment.newInstance(place);
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.fragment_view_basic_data, newFragment);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the photos container with a PhotosFragment built from the token, place id and the
     * fetched photo list, which may be null.
     */
    public void loadFragmentPhotos(String applicationToken, String placeId, List<Photo> photos) {

        if (!isFinishing()) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment newFragment = PhotosFragment.newInstance(applicationToken, placeId, photos);
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.fragment_view_photos, newFragment);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the reviews container with a ReviewPoiFragment, passing false as its third argument
     * along with the reviews, token and place.
     */
    public void loadFragmentReviews(String applicationToken, List<Review> reviews, Place place) {

        if (!isFinishing()) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment newFragment = ReviewPoiFragment.newInstance(reviews, applicationToken, false, place);
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.fragment_view_reviews, newFragment);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Replaces the recommendations container with a fragment built from the place, the recommended
     * places and the token.
     */
    public void loadFragmentSimilar(String applicationToken, List<Place> places, Place place) {
        if (!isFinishing()) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment newFragment = RecommendationsPoiFragment.newInstance(place, places, applicationToken);
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.fragment_view_recommendations, newFragment);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dialog to pick a picture from the camera or the gallery
     */
    private Dialog modalPictures() {

        // The camera and gallery buttons get their click listeners from TakeImage; results come
        // back through onActivityResult or, after a permission prompt, onRequestPermissionsResult.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_pictures, null);

        Button buttonCamera = (Button) view.findViewById(R.id.button_camera);
        Button buttonGallery = (Button) view.findViewById(R.id.button_gallery);

        buttonCamera.setOnClickListener(TakeImage.onClickCamera(this));
        buttonGallery.setOnClickListener(TakeImage.onClickGallery(this));

        return alertDialogBuilder.setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }


    /**
     * Verify Login
     */
    public boolean verifyLogin() {
        // Opens the login screen and shows a toast when the token is empty. It returns whether a
        // user is logged in, so that callers send no request without one.
        if (token.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, R.string.nescessario_login, Toast.LENGTH_SHORT).show();
        }
        return !token.isEmpty();
    }

    /**
     * Adds nothing beyond the superclass state saving.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the most recent places in snappydb under PLACES, newest last. A place already in the
     * list is moved to the end instead of duplicated, and one oldest entry is dropped when the
     * list goes above four. A snappydb error only prints, and the database is then left open.
     */
    private void setHistory() {
        List<Place> places;
        DB database = null;
        try {
            database = DBFactory.open(this, "APONTADOR");
            //check if the database is created
            if (database.findKeys(PLACES).length > 0) {
                places = database.getObject(PLACES, ArrayList.class);
            } else {
                places = new ArrayList<>();
            }

            // Removing inside the loop is followed by break, so the iterator is never advanced
            // after the list changes.
            for (Place item : places) {
                if (this.place.getId().equals(item.getId())) {
                    places.remove(item);
                    break;
                }
            }

            places.add(place);
            // Example: [A, B, C, D] plus E gives five entries, so A is dropped, leaving [B, C, D,
            // E]; viewing C again instead gives [B, D, E, C] with nothing dropped.
            if (places.size() > 4) {
                places.remove(0);
            }
            database.put(PLACES, places);
            database.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles picture results: a gallery pick is resolved to a file path, a camera shot is shrunk
     * and rewritten in place, and either path is then uploaded. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String picturePath;

        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Asks the media store for the DATA column of the picked URI; the path is null
                    // if the cursor is empty or has no such column.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    boolean found = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    Log.i(TAG, "URL image: " + picturePath);

                    cursor.close();

                    // A picture the media store gives no file for is not sent.
                    if (picturePath != null)
                        uploadImage(picturePath);
                    else
                        Toast.makeText(this, getString(R.string.ocorreu_erro_inesp), Toast.LENGTH_LONG).show();
                }
                break;
            case CAMERA:
                if (resultCode == RESULT_OK) {

                    try {
                        // The file comes from TakeImage.fileImageCamera() and is read back here
                        // rather than from the result intent.
                        imageCamera = TakeImage.fileImageCamera();
                        picturePath = imageCamera.getAbsoluteFile().getPath();
                        File source = new File(picturePath);
                        Bitmap image = BitmapFactory.decodeFile(picturePath);

                        int hg = image.getHeight();
                        int wd = image.getWidth();

                        // Each side is cut to 20% and truncated to an int, e.g. 4000 x 3000
                        // becomes 800 x 600 and 1001 becomes 200.
                        int hgVal = (int) (hg * 0.2);
                        int wdVal = (int) (wd * 0.2);

                        Bitmap rec = Bitmap.createScaledBitmap(image, wdVal, hgVal, true);

                        // Overwrites the original file with JPEG at quality 30, so what is
                        // uploaded is the shrunken copy; any exception here shows a toast and
                        // skips the upload.
                        FileOutputStream fos = new FileOutputStream(source);
                        rec.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                        fos.flush();
                        fos.close();

                        uploadImage(picturePath);
                        Log.i(TAG, "image camera: " + picturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.ocorreu_erro_inesp),
                                Toast.LENGTH_LONG).show();

                    }

                }
                break;
        }
    }

    /**
     * Image upload
     *
     * @param picturePath LocalPhotos
     */
    public void uploadImage(String picturePath) {
        // Uploads the file at the given path for the current place with the user token. The token
        // is set by the send-photo tab, which comes before any picture result.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        CallServicePOI.setPhotos(token, picturePath, place.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // Closes the picture source dialog opened by the send-photo tab; this relies on
                // dialog having been shown before the upload.
                dialog.dismiss();
                // Only 202 counts as sent and logs the SENDED_IMAGE event; every other code shows
                // the generic failure message.
                if (response.code() == 202) {

                    /**
                     * Firebase analytics - Imagens Enviadas
                     */
                    Bundle params = new Bundle();
                    params.putString(PLACE, place.getName());
                    mFirebaseAnalytics.logEvent(SENDED_IMAGE, params);

                    Snackbar.make(viewContentFragment, R.string.imagem_enviada_sucesso, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    Snackbar.make(viewContentFragment, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                dialog.dismiss();
                Snackbar.make(viewContentFragment, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }


    /**
     * On a granted gallery or camera permission it opens that source through TakeImage; a denial
     * or an empty result array is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_OPEN_GALLERY:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TakeImage.openGallery(this);
                } else {
                    Log.i(TAG, getString(R.string.permissao_negada));
                }
                return;
            case MY_PERMISSIONS_REQUEST_READ_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TakeImage.openCam(this);
                } else {
                    Log.i(TAG, getString(R.string.permissao_negada));
                }
                return;
        }
    }

    /**
     * MENU
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shared, menu);

        return true;
    }

    /**
     * Home closes the screen and the share action opens the share chooser; true is returned for
     * every item, including unknown ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_shared:
                shareTextUrl();
                break;
        }
        return true;
    }

    /**
     * Renames the shared metric to PLACE_SHARE and logs it, then offers the place name as subject
     * and its URL as text through the system chooser. A missing metric skips only the logging, not
     * the share.
     */
    private void shareTextUrl() {
        try {
            Metric metric = place.getMetric();
            metric.setMetric("PLACE_SHARE");
            logAnalyticsMetric(metric);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, place.getName());
        share.putExtra(Intent.EXTRA_TEXT, place.getUrlApontador());

        startActivity(Intent.createChooser(share, "Share link!"));
    }

    /**
     * Error View with Retry
     */
    private void setError(String msg, boolean flag) {
        // true hides the content and shows the error view with the message; false does the reverse
        // and ignores the message.
        if (flag) {
            viewContentFragment.setVisibility(View.GONE);
            viewError.setVisibility(View.VISIBLE);
            labelError.setText(msg);

        } else {
            viewContentFragment.setVisibility(View.VISIBLE);
            viewError.setVisibility(View.GONE);

        }
    }

    /**
     * Retry closes this screen instead of repeating the request.
     */
    @OnClick(R.id.retry)
    public void onClickRetry() {
        finish();
    }

    /**
     * Implementation Google Maps
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Adds the pin marker at latLng titled with placeName and moves the camera there at zoom
        // 14 without animation.
        mMap = googleMap;

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title(placeName)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));

        mMap.addMarker(markerOptions);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Google App Indexing
     */
    public Action getIndexApiAction() {
        // Builds the completed VIEW action that onStart and onStop hand to the App Indexing API.
        Thing object = new Thing.Builder()
                .setName("Poi Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects the indexing client before starting the view action; onStop ends the action before
     * disconnecting, so the two stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
