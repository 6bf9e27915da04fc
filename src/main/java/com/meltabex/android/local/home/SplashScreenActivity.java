/*
 * Entry screen that routes the launch intent: a VIEW deep link opens a place screen after fetching
 * the place, a "url" extra opens the news detail, and anything else opens HomeActivity. Every
 * route finishes this activity, so Back does not return to it; the place route does so only once
 * its request completes.
 */
package com.meltabex.android.local.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.news.NewDetailActivity;
import com.meltabex.android.local.poi.PoiActivity;
import com.meltabex.android.local.services.CallServicePOI;

import java.util.Set;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = "SplashScreenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before anything else so crashes in the routing below are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);
        // The registration token is only logged here; it can be null if it has not been issued
        // yet.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "Token de registro " + token);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();
        // Both conditions are needed: a VIEW action without data falls through to the extras
        // check.
        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null){
            showRecipe(appLinkData);
        }
        else {
            int cont = 0;
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Keys form a Set, so "url" matches at most once and cont ends as 0 or 1.
                Set<String> keys = getIntent().getExtras().keySet();
                for (String key : keys) {
                    if (key.equals("url")){
                        cont++;
                        String url = getIntent().getExtras().getString("url");
                        Intent intentNewDetail = new Intent(this, NewDetailActivity.class);
                        intentNewDetail.putExtra("url", url);
                        startActivity(intentNewDetail);
                        finish();
                    }
                }
                // No "url" key among the extras falls back to the home screen, as does an intent
                // with no extras.
                if(cont == 0) {
                    homeActivity();
                }
            }
            else{
                homeActivity();
            }
        }
    }

    private void homeActivity(){
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void showRecipe(Uri deeplinkUri) {
        String url = deeplinkUri.toString();

        // split drops trailing empty strings, so a link ending in ".../42/name" and one ending in
        // ".../42/name/" both give "42" below.
        String[] parts = url.split("/");

        // the place id is the next-to-last path segment of the deep link
        String placeId = parts[parts.length - 2];

        Log.i(TAG, "placeId: " + placeId);

        getPlaceById(placeId);
    }

    public void getPlaceById(String placeId){
        SharedPreferences sharedPref = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // The token saved by HomeActivity is reused; if none was saved yet, the empty default is
        // sent as is.
        String applicationToken = sharedPref.getString("applicationToken", "");
        CallServicePOI.getPlaceById(applicationToken, placeId).enqueue(new Callback<ContentResult>() {
            @Override
            public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                if(response.isSuccessful()){
                    ContentResult contentResult = response.body();
                    Place place = contentResult.getPlace();
                    Log.i(TAG, "place: "+place.getName());

                    Intent intent = new Intent(SplashScreenActivity.this, PoiActivity.class);
                    // The place travels as an intent extra, so it must be Parcelable or
                    // Serializable.
                    intent.putExtra("place", place);

                    startActivity(intent);
                    finish();

                }
                else{
                    Log.i(TAG, "Erro, falhou");
                    // A non-successful response, like a network failure in onFailure, falls back
                    // to the home screen instead of leaving the splash open.
                    homeActivity();
                }
            }

            @Override
            public void onFailure(Call<ContentResult> call, Throwable t) {
                homeActivity();
                t.printStackTrace();
            }
        });
    }
}
