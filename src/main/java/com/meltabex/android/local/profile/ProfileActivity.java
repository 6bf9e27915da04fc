/*
 * Profile screen with a navigation drawer, a collapsing header showing avatar and name, and tabs
 * for reviews, check-ins and favorites. onCreate only builds views. onResume reads the token from
 * the "USER" preferences and, without one, opens LoginActivity. Otherwise it loads the user
 * through NavigationViewController, sets up the pager once, and refreshes the profile from
 * Facebook, Google or the CallServiceUser service. Tapping the avatar offers camera or gallery;
 * the chosen image returns to onActivityResult, goes to uploadImage, and the changed user is
 * written to the "APONTADOR" SnappyDB store under "USER". token and user are static so
 * SectionPagerAdapter can pass them to its fragments.
 */
package com.meltabex.android.local.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.SocialConnection;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceUser;
import com.meltabex.android.local.utils.NavigationViewController;
import com.meltabex.android.local.utils.TakeImage;
import com.meltabex.android.local.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity  {


    /**
     * Compared with the lowercased provider of the user's first social connection in onResume.
     */
    private static final String FACEBOOK = "facebook";
    private static final String GOOGLE = "google";

    /**
     * SELECT_PHOTO, CAMERA and LOGIN are matched in onActivityResult, and the two permission codes
     * in onRequestPermissionsResult, so all of them must stay distinct.
     */
    private static final int SELECT_PHOTO = 113;
    private static final int MY_PERMISSIONS_REQUEST_OPEN_GALLERY = 115;
    private static final int MY_PERMISSIONS_REQUEST_READ_CAMERA = 116;
    private static final int CAMERA = 114;
    private static final int LOGIN = 120;

    /**
     * Set in the CAMERA branch to the file that gets decoded, shrunk, overwritten and uploaded.
     */
    private File imageCamera;

    private RoundedImageView imageViewAvatar;

    /**
     * Empty string means nobody is signed in. It is static so the static SectionPagerAdapter can
     * read it.
     */
    private static String token;
    /**
     * Static for the same reason as token; it is set on each onResume from setUserProfile and can
     * be null.
     */
    private static User user;

    private NavigationViewController navigationViewController;
    /**
     * Kept so progressBar can dismiss the picture dialog once an upload starts or ends.
     */
    private Dialog dialog;
    private TextView labelDrawerName;

    private static final String TAG = ProfileActivity.class.getSimpleName();

    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view) NavigationView navigationView;
    @BindView(R.id.image_view_avatar_profile) RoundedImageView imageViewAvatarProfile;
    @BindView(R.id.label_user_name) TextView labelUserName;
    @BindView(R.id.view_pager_profile) ViewPager viewPagerProfile;
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.image_view_cam) ImageView imageViewCam;
    @BindView(R.id.view_image_avatar) FrameLayout viewImageAvatar;
    @BindView(R.id.view_header) LinearLayout viewHeader;
    @BindView(R.id.toolbar) Toolbar toolbar;



    /**
     * Holds the drawer header avatar and the profile header avatar, so setUserProfile fills both
     * with the same picture.
     */
    private List<RoundedImageView> imageViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding has to come before any use of toolbar, drawerLayout or the other bound fields
        // below.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.perfil);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The home button shows the drawer icon, and onOptionsItemSelected opens the drawer when
        // it is pressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer);
        getSupportActionBar().setHomeButtonEnabled(true);

        navigationViewController = new NavigationViewController(this,drawerLayout);
        navigationView.setNavigationItemSelectedListener(navigationViewController);

        // The drawer header is inflated here in code, so its views are looked up with findViewById
        // rather than bound by ButterKnife.
        View headerLayout = navigationView.inflateHeaderView(R.layout.drawer_header);

        labelDrawerName = (TextView) headerLayout.findViewById(R.id.label_drawer_name);
        imageViewAvatar = (RoundedImageView) headerLayout.findViewById(R.id.image_view_avatar);

        imageViewList.add(imageViewAvatar);
        imageViewList.add(imageViewAvatarProfile);

        CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        // With the collapsing title off, the toolbar's own "perfil" title is the one shown; the
        // scrim colour fills the header once it collapses.
        collapsingLayout.setTitleEnabled(false);
        collapsingLayout.setContentScrimColor(ContextCompat.getColor(this,R.color.colorPrimary));

    }

    /**
     * onResume turns this click off for social-media users, so only users of the app's own
     * accounts can change their picture.
     */
    @OnClick(R.id.view_image_avatar)
    public void onClickImage(){

        // A new dialog is built on every tap, and the field always points at the latest one.
        dialog = modalPictures();
        dialog.show();
    }


    /**
     * Builds the dialog from dialog_pictures, with TakeImage supplying the camera and gallery
     * button listeners; Cancel only dismisses it.
     */
    private Dialog modalPictures() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        final View view =  inflater.inflate(R.layout.dialog_pictures,null);

        Button buttonCamera = (Button)view.findViewById(R.id.button_camera);
        Button buttonGallery = (Button) view.findViewById(R.id.button_gallery);

        buttonCamera.setOnClickListener(TakeImage.onClickCamera(this));
        buttonGallery.setOnClickListener(TakeImage.onClickGallery(this));

        builder.setView(view)
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        return  builder.create();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after LoginActivity closes, so a newly
        // saved token is picked up here.
        SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);
        token = spf.getString("token", "");

        // The default "" from getString is what marks the signed-out case.
        if (!"".equals(token)){
            final MenuItem menuItem = navigationView.getMenu().findItem(R.id.drawer_profile);

            if(menuItem != null){
                menuItem.setChecked(true);
            }


            // Fills the drawer name and both avatars, and returns the user that the rest of this
            // method and the pager fragments depend on.
            user = navigationViewController.setUserProfile(labelDrawerName,imageViewList);
            if (user != null){
                // The pages are built once a user is signed in, since they need its token and id.
                if (viewPagerProfile.getAdapter() == null) {
                    // Building only while no adapter is set keeps later resumes from replacing the
                    // pager and its fragments.
                    String [] profile_tabs = getResources().getStringArray(R.array.profile_tabs);
                    SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(),profile_tabs);
                    viewPagerProfile.setAdapter(sectionPagerAdapter);
                    tabLayout.setupWithViewPager(viewPagerProfile);
                }

                // Only the first connection's provider is checked; a provider other than facebook
                // or google leaves the stored profile as it is.
                List<SocialConnection> socialConnections = user.getSocialConnections();
                if(user.isSocialMedia()){
                    // Social-media users cannot pick a picture: the avatar frame stops taking
                    // clicks and the camera icon is hidden.
                    viewImageAvatar.setClickable(false);
                    imageViewCam.setVisibility(View.GONE);
                    if (socialConnections.get(0).getProvider().toLowerCase().equals(FACEBOOK) ){
                        // Failures from the SDK lookup are only printed, and the screen keeps the
                        // data setUserProfile already showed.
                        try {
                            updateProfileFace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (socialConnections.get(0).getProvider().toLowerCase().equals(GOOGLE)){
                        try {
                            updateProfileGoogle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // The response is only written to the store; neither the static user nor the
                    // views change during this call.
                    updateProfileApontador();
                }
                // For a Facebook user, updateProfileFace has already renamed this same object
                // synchronously, so the label shows the Facebook name.
                labelUserName.setText(user.getName());
            }
        }else{
            // The result comes back under LOGIN. A cancelled login closes this screen; any other
            // result lets onResume run again and re-read the token.
            startActivityForResult(new Intent(this, LoginActivity.class), LOGIN);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode){
            case LOGIN:
                if (resultCode == RESULT_CANCELED){
                    finish();
                }
                break;
            case SELECT_PHOTO:
                if(resultCode == RESULT_OK){
                    // Shows the spinner and dismisses the picture dialog before the work starts.
                    progressBar(true);
                    Uri selectedImage = data.getData();

                    // The path is read from the DATA column of the row behind the returned content
                    // URI, and uploadImage is then given that file path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // The query is expected to return a single row for the one selected image.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    String imgPath = cursor.getString(columnIndex);
                    Log.i(TAG, "URL image: " + imgPath);
                    cursor.close();
                    uploadImage(imgPath);
                }
                break;

            case CAMERA:
                if(resultCode == RESULT_OK){
                    progressBar(true);
                    try {
                        // The image is read back from this file and overwritten, so it must be the
                        // file that holds the captured photo.
                        imageCamera = TakeImage.fileImageCamera();
                        String path = imageCamera.getAbsoluteFile().getPath();
                        File fileCamera = new File(path);
                        Bitmap bmp = BitmapFactory.decodeFile(path);

                        int height = bmp.getHeight();
                        int width = bmp.getWidth();

                        // reduz a foto para 20% do tamanho original antes do envio
                        int scale = 20;
                        // Both sides are scaled to 20% and truncated: 4000x3000 becomes 800x600,
                        // and a height of 1001 gives (int)200.2 = 200.
                        int proportionalHeight = (int)((double)height *((double) scale/100));
                        int proportionalWidth = (int)((double)width *((double)scale/100));

                        Bitmap bitmap = Bitmap.createScaledBitmap(bmp,proportionalWidth,proportionalHeight,true);

                        // Overwrites the captured file with the smaller image as a JPEG at quality
                        // 30; the finally block closes the stream even when compress or flush
                        // throws.
                        FileOutputStream out = new FileOutputStream(fileCamera);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            out.flush();
                        } finally {
                            out.close();
                        }

                        // Runs only after the stream is closed, so the upload sends the reduced
                        // file.
                        uploadImage(path);

                        Log.i(TAG, "image camera: " + path);

                    } catch (Exception e) {
                        // Any failure here, such as decodeFile returning null, hides the spinner
                        // and shows the generic error toast.
                        e.printStackTrace();
                        progressBar(false);
                        Toast.makeText(this, getString(R.string.ocorreu_erro_inesp), Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. When permission is granted, the action that
        // needed it is run again; a denial is only logged.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_OPEN_GALLERY: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TakeImage.openGallery(this);

                } else {
                    Log.i(TAG, "Permissão negada, não e possivel tirar foto");
                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_READ_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TakeImage.openCam(this);

                } else {
                    Log.i(TAG, "Permissão negada, não e possivel tirar foto");
                }
                return;
            }
        }
    }

    public void uploadImage(final String urlImage){
        // Sends the file at the given local path with the current token. Retrofit runs the
        // callbacks on the main thread, so they can update views directly.
        Call<ResponseBody> call = CallServiceUser.uploadUserPhoto(urlImage, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        // If the user has no Photo, the resulting NullPointerException only shows
                        // a toast; the store write and the avatar refresh below still run.
                        Photo photo = user.getPhotos();
                        // The small photo becomes the local file path, so both avatars then show
                        // the local image.
                        photo.setSmall(urlImage);
                        user.setPhotos(photo);
                    }catch (NullPointerException e){
                        Toast.makeText(ProfileActivity.this,R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                    }

                    try {
                        DB snappyDB = DBFactory.open(ProfileActivity.this, "APONTADOR");
                        snappyDB.put("USER", user);
                        snappyDB.close();
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                    }
                    navigationViewController.setUserProfile(labelDrawerName,imageViewList);
                }else{
                    Toast.makeText(ProfileActivity.this,R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                }

                // Reached on both the success and the error response, so the spinner always stops.
                progressBar(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "Error: " + t.getMessage());
                Toast.makeText(ProfileActivity.this,R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                progressBar(false);
            }
        });
    }

    /**
     * Toggles the spinner and sets the profile avatar's enabled state to the opposite of show. Any
     * open picture dialog is dismissed on both calls.
     */
    public void progressBar (boolean show){
        if (show){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
        imageViewAvatarProfile.setEnabled(!show);
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void updateProfileFace(){
        // The SDK is initialised before reading the current profile. With no Facebook session the
        // profile is null, and the exception reaches onResume's catch.
        FacebookSdk.sdkInitialize(this);

        Profile profile = Profile.getCurrentProfile();
        Photo photo = new Photo();
        // Requests a 200x200 picture for the avatar, then saves the changed user and refreshes
        // both avatars and the drawer name.
        photo.setSmall(profile.getProfilePictureUri(200,200).toString());
        user.setName(profile.getName());
        user.setPhotos(photo);
        try {
            DB snappyDB = DBFactory.open(this, "APONTADOR");
            snappyDB.put("USER", user);
            snappyDB.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        navigationViewController.setUserProfile(labelDrawerName,imageViewList);
    }

    public void updateProfileGoogle(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures are ignored.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        // Only a result that is already available is used; while sign-in is still pending, nothing
        // is updated.
        if (opr.isDone()) {

            GoogleSignInResult result = opr.get();
            GoogleSignInAccount acct = result.getSignInAccount();
            Photo photo = new Photo();
            // An account with no photo URL throws here, and onResume's catch prints the exception.
            photo.setSmall(acct.getPhotoUrl().toString());
            user.setName(acct.getDisplayName());
            user.setPhotos(photo);
            try {
                DB snappyDB = DBFactory.open(this, "APONTADOR");
                snappyDB.put("USER", user);
                snappyDB.close();
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
            navigationViewController.setUserProfile(labelDrawerName,imageViewList);
        }
    }

    public void updateProfileApontador(){
        // Fetches the user for the current token; on success the body's user replaces the stored
        // "USER" entry, and a failure is only printed.
        Call<Results> call = CallServiceUser.getUser(token);
        call.enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                if (response.isSuccessful()){
                    // This local variable hides the static user, which keeps its old value.
                    User user = response.body().getUser();

                    try {
                        DB snappyDB = DBFactory.open(ProfileActivity.this, "APONTADOR");
                        snappyDB.put("USER", user);
                        snappyDB.close();
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * Configura o menu na Action Bar
     *
     * @param menu Menu para configurar a Action Bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu_action items appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_action, menu);
        return true;
    }

    public void showToolbar(boolean show){

        // Each call builds fresh full-width, wrap-height params, so any margin from an earlier
        // call is dropped.
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                                        CollapsingToolbarLayout.LayoutParams.MATCH_PARENT
                                        ,CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT);


        if(show){
            toolbar.setVisibility(View.VISIBLE);
            // The 56dp top margin, converted to pixels, keeps the header below the visible
            // toolbar; when hidden, the header starts at the top.
            layoutParams.setMargins(0, Util.dpToPx(this,56),0,0);
            viewHeader.setLayoutParams(layoutParams);
        }else{
            toolbar.setVisibility(View.GONE);
            viewHeader.setLayoutParams(layoutParams);
        }
    }

    /**
     * Trata a seleção de itens do menu da Action Bar
     * @param item Menu
     * @return sempre true
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.action_info_add:
                startActivity(new Intent(this, ProfileInformationActivity.class));

                break;
            case R.id.action_photos:
                Intent photoActivity = new Intent(this, PhotoActivity.class);
                // Passes the id of the user set in onResume as the "userId" extra.
                photoActivity.putExtra("userId", user.getId());
                startActivity(photoActivity);
                break;
            case android.R.id.home:
                if(drawerLayout != null){
                    // Because the home indicator is the drawer icon, home opens the drawer here
                    // instead of going back.
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
        }


        // Every item, handled or not, is reported as consumed.
        return true;
    }


    /**
     * Static and nested, so it reads token and user from the outer class's static fields.
     * FragmentPagerAdapter calls getItem only the first time a page is needed, which is after
     * onResume has set both fields. The page count comes from the tab titles array.
     */
    public static class SectionPagerAdapter extends FragmentPagerAdapter{

        String[] profile_tabs;


        public SectionPagerAdapter(FragmentManager fm, String[] profile_tabs) {
            super(fm);
            this.profile_tabs = profile_tabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    // Positions 0 to 2 map to reviews, check-ins and favorites; any higher
                    // position falls back to reviews, so a fourth title would show a second
                    // reviews page.
                    return ReviewsProfileFragment.newInstance(token,user.getId());
                case 1:
                    return CheckinsProfileFragment.newInstance(token,user.getId());
                case 2:
                    // Favorites needs only the token, not the user id.
                    return FavoritesProfileFragment.newInstance(token);
            }
            return ReviewsProfileFragment.newInstance(token,user.getId());
        }

        @Override
        public int getCount() {
            return profile_tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return profile_tabs[position];
        }
    }



}
