/*
 * Lets a signed-in user write or edit a star rating and text for a place, then sends it to the
 * user service. onCreate reads a Review and/or Place from the Intent; a review is shown directly,
 * otherwise callPlaceReview loads the stored User from the SnappyDB store and asks the server for
 * that user's review of the place, filling the form from the answer. Pressing send logs the
 * place's metric and runs the Saripaar validator, whose success callback picks updateReview or
 * createReview. A successful update sets a reload flag in the "review" preferences and closes the
 * screen, while onResume sends the user to login whenever the "USER" preferences hold no token.
 */
package com.meltabex.android.local.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Metric;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Review;
import com.meltabex.android.local.entities.ReviewResults;
import com.meltabex.android.local.entities.Statistics;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceMetric;
import com.meltabex.android.local.services.CallServiceUser;
import com.meltabex.android.local.utils.Util;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewDetailActivity extends AppCompatActivity implements Validator.ValidationListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ratingbar)
    RatingBar ratingBar;

    /**
     * Saripaar reads this annotation when validate() runs; an empty text fails, and
     * onValidationFailed shows the message on the enclosing layout.
     */
    @NotEmpty(message = "campo obrigatório")
    @BindView(R.id.input_review)
    EditText inputReview;

    @BindView(R.id.input_layout_review)
    TextInputLayout inputLayoutReview;

    /**
     * The object that is edited and sent; it stays null until passed in or fetched, and
     * onValidationSucceeded then refuses to send.
     */
    private Review review;
    /**
     * Null when the screen opens with a review alone; metric is taken from it and posted to
     * analytics on each send.
     */
    private Place place;
    private Metric metric;

    private ProgressDialog mProgressDialog;
    private static final String TAG = "ReviewDetailActivity";

    private Validator validator;

    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int LOGIN = 120;
    /**
     * REVIEW names both an Intent extra and the preferences file whose RELOAD flag
     * ReviewsProfileFragment reads; PROFILE_SHARED and TOKEN locate the stored token, and DATABASE
     * names the SnappyDB store holding the user.
     */
    private static final String REVIEW = "review";
    private static final String PLACE = "place";
    private static final String METRICS = "metrics";
    private static final String RELOAD = "reload";
    private static final String PROFILE_SHARED = "USER";
    private static final String TOKEN = "token";
    private static final String DATABASE = "APONTADOR";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_detail);
        ButterKnife.bind(this);
        validator = new Validator(this);
        // Validation results come back to this activity through onValidationSucceeded and
        // onValidationFailed.
        validator.setValidationListener(this);
        toolbar.setTitle(R.string.editar_avaliacao);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        // Not null here, because the toolbar was installed as the action bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);
        // The watcher is given the same layout that onValidationFailed marks with error messages.
        inputReview.addTextChangedListener(Util.cleanTextWatcher(inputLayoutReview));
        // The extras decide the mode. A review alone means update. With a place, the user's review
        // of it is fetched and updated if it exists, or else created.
        // place.getMetric() throws when no place was passed; the catch leaves metric null.
        if(getIntent() != null){
            review = (Review) getIntent().getSerializableExtra(REVIEW);
            place = (Place) getIntent().getSerializableExtra(PLACE);
            try {
                metric = place.getMetric();
            } catch (NullPointerException e){
                e.printStackTrace();
            }
            if(review != null){
                setFieldsReview();
            }else {
                callPlaceReview();
            }
        }
    }

    /**
     * This runs on every return to the screen. With no stored token the login screen opens.
     * Cancelling it closes this activity through onActivityResult, and a login fetches the review.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences(PROFILE_SHARED, MODE_PRIVATE);
        String token = sharedPreferences.getString(TOKEN, "");
        if(token.isEmpty()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN);
        }
    }

    /**
     * The rating is stored as a String, so Float.valueOf parses it: "4" shows 4.0 stars, and
     * non-numeric text throws NumberFormatException. Needs review and its statistics to be
     * non-null.
     */
    public void setFieldsReview() {
        ratingBar.setRating(Float.valueOf(review.getStatistics().getRating()));
        inputReview.setText(review.getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_enviar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without sending; send logs the metric before validating, so the metric is
        // posted even when validation then fails.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_enviar:
                logAnalyticsMetric(metric);
                validator.validate();
        }
        // Returning true marks every item, recognised or not, as handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == LOGIN && resultCode == RESULT_CANCELED){
            finish();
        }else if(requestCode == LOGIN && resultCode == RESULT_OK){
            // A fresh login reruns the fetch, since the call from onCreate shows an error and
            // leaves review null when no user was stored yet.
            callPlaceReview();
        }
    }

    /**
     * A missing place means the review came from the profile and already exists, so it is updated,
     * as is the user's review fetched for the place (it has an id). Otherwise it is created against
     * place.getId(). A review that could not be fetched is not sent.
     */
    @Override
    public void onValidationSucceeded() {
        if(review == null){
            Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else if(place == null || review.getId() != null){
            updateReview();
        }else {
            createReview();
        }
    }

    private void updateReview() {
        // Copies the form back into review; the rating becomes the float's text, so 3.5 stars is
        // sent as "3.5".
        review.setText(inputReview.getText().toString());
        review.getStatistics().setRating(String.valueOf(ratingBar.getRating()));
        // Each callback below dismisses this dialog before showing a result.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        BodyRequest body = new BodyRequest();
        body.setReview(review);
        SharedPreferences sharedPreferences = getSharedPreferences(PROFILE_SHARED, MODE_PRIVATE);
        String sToken = sharedPreferences.getString(TOKEN, "");
        // Runs asynchronously; Retrofit delivers the callbacks on the main thread, which lets them
        // touch the dialog and views.
        CallServiceUser.updateReview(sToken, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if(response.isSuccessful()){
                    // Sets the flag that ReviewsProfileFragment.onResume reads and clears, so the
                    // profile list refetches its first page; commit writes synchronously, before
                    // finish.
                    SharedPreferences pref = getSharedPreferences(REVIEW, MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(RELOAD, true);
                    editor.commit();
                    finish();
                }else {
                    Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    private void createReview() {
        review.setText(inputReview.getText().toString());
        // Here the rating is cut to a whole number first, so 3.5 stars is sent as "3".
        review.getStatistics().setRating(String.valueOf((int) ratingBar.getRating()));
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        BodyRequest body = new BodyRequest();
        body.setReview(review);

        SharedPreferences sharedPreferences = getSharedPreferences(PROFILE_SHARED, MODE_PRIVATE);
        String sToken = sharedPreferences.getString(TOKEN, "");
        CallServiceUser.createReview(sToken, place.getId(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 201 counts as success; any other code, 200 included, shows the error,
                // and no reload flag is set on this path.
                if(response.code() == 201){
                    mProgressDialog.dismiss();
                    Snackbar.make(inputLayoutReview, R.string.acao_realizada_sucesso, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    finish();
                }else {
                    mProgressDialog.dismiss();
                    Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Shows a progress dialog, loads the saved User, then fetches that user's review of place; the
     * dialog is dismissed on every path.
     */
    private void callPlaceReview() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        User user = null;
        try {
            // The store is opened and closed within this call; a SnappydbException is only logged
            // and leaves user null, which ends in the error snackbar below.
            DB db = DBFactory.open(this, DATABASE);
            // Checks the key first so getObject runs only when a user was saved.
            if (db.findKeys("USER").length > 0) {
                user = db.getObject("USER", User.class);
            }
            db.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(PROFILE_SHARED, MODE_PRIVATE);
        String sToken = sharedPreferences.getString(TOKEN, "");
        if(user != null) {
            CallServiceUser.getUserPlaceReview(sToken, user.getId(), place.getId()).enqueue(new Callback<ContentResult>() {
                @Override
                public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                    mProgressDialog.dismiss();
                    if(response.isSuccessful()) {
                        ReviewResults reviewResults = response.body().getReviewResults();
                        // With rows, the first review is taken, which carries an id and is later
                        // updated; with zero rows a blank review with rating "0" and no id is
                        // built, so sending it creates a new one.
                        if (reviewResults.getHeader().getRows() > 0) {
                            review = reviewResults.getReviews().get(0);
                        } else {
                            review = new Review();
                            review.setText("");
                            Statistics statistics = new Statistics();
                            statistics.setRating("0");
                            review.setStatistics(statistics);
                        }
                        setFieldsReview();
                    }else {
                        Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }

                @Override
                public void onFailure(Call<ContentResult> call, Throwable t) {
                    mProgressDialog.dismiss();
                    Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }else {
            mProgressDialog.dismiss();
            Snackbar.make(inputLayoutReview, R.string.nao_possivel_completar, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Posts the metric to the analytics service tagged "Android"; the outcome is only logged,
     * never shown to the user or retried.
     */
    private void logAnalyticsMetric(final Metric metric){
        CallServiceMetric.logAnalytics("Android", metric).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code() == 201){
                    Log.i(TAG, "Analytics metrics logado com sucesso!");
                }else{
                    Log.e(TAG, getString(R.string.nao_foi_possivel_logar_evento));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                // The cast relies on the EditText's grandparent being the TextInputLayout; any
                // other nesting throws ClassCastException. Views that are not EditText get no
                // message.
                TextInputLayout tinputLayout = (TextInputLayout) ((EditText) view).getParent().getParent();
                tinputLayout.setError(message);
            }
        }
    }
}
