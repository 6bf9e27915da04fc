/*
 * Shows one photo full-screen. onCreate binds the views, gives the toolbar no title, a transparent
 * background and an up arrow, then loads the image named by the "urlImage" intent extra into the
 * photo view with Picasso. The progress bar is visible while Picasso works, and its callback hides
 * it on both outcomes; only a failure also reveals the error image. The up arrow finishes the
 * activity. A helper can read the User stored under the "USER" key of the "APONTADOR" SnappyDB
 * database.
 */
package com.meltabex.android.local.profile;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.User;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PhotoDetailActivity extends AppCompatActivity {

    /**
     * Taken from the "urlImage" extra; it is null when the extra is absent.
     */
    private String urlImage;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.image_view_photo) ImageView imageViewPhoto;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.image_view_error) ImageView imageViewError;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_photo);
        // Must follow setContentView so the @BindView fields can be found in the inflated layout;
        // the toolbar calls below need them set.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(ContextCompat.getColor(this,android.R.color.transparent));
        toolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white));
        // The getSupportActionBar calls below rely on this toolbar having been installed as the
        // action bar first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        if (getIntent() != null){
            urlImage = getIntent().getStringExtra("urlImage");
            // Shown before the asynchronous load starts; the callback below hides it again.
            progressBar.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(urlImage)
                    .into(imageViewPhoto, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // The error image appears over the empty photo view, and the spinner
                            // is removed just as on success.
                            imageViewError.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        }



    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Trata a seleção de itens do menu da Action Bar
     * @param item Menu
     * @return sempre true
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled; any other id is still reported as handled.
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                break;
        }


        return true;
    }

    /**
     * Returns the stored User, or null when no "USER" key exists or when SnappyDB throws while
     * opening or reading.
     */
    private User getStoredUser() {

        User user = null;
        try {
            DB snappyDB = DBFactory.open(this, "APONTADOR");

            // Checking the key first means an empty store gives null instead of a failed lookup.
            if (snappyDB.findKeys("USER").length > 0) {
                user = snappyDB.getObject("USER", User.class);
            }

            snappyDB.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return user;
    }
}
