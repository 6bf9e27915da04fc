package com.meltabex.android.local.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.TextView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.home.HomeActivity;
import com.meltabex.android.local.news.NewActivity;
import com.meltabex.android.local.poi.CreateNewPoiActivity;
import com.meltabex.android.local.profile.ProfileActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Drawer shared by the main screens: opens the chosen screen, ends the session, and fills the
 * drawer header with the signed-in user.
 */
public class NavigationViewController implements NavigationView.OnNavigationItemSelectedListener {

    private static final String USER = "USER";

    private Activity activity;
    private DrawerLayout drawerLayout;

    /**
     * Header views from the last setUserProfile call, reset again after logout.
     */
    private TextView labelDrawerName;
    private List<RoundedImageView> imageViews;

    public NavigationViewController(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);

        switch (item.getItemId()) {
            case R.id.drawer_home:
                openScreen(HomeActivity.class);
                break;
            case R.id.drawer_news:
                openScreen(NewActivity.class);
                break;
            case R.id.drawer_new_poi:
                openScreen(CreateNewPoiActivity.class);
                break;
            case R.id.drawer_profile:
                openScreen(ProfileActivity.class);
                break;
            case R.id.drawer_logout:
                logout(item);
                // Logout is an action, not a screen, so it is not marked as selected.
                return false;
        }
        return true;
    }

    /**
     * Does nothing when that screen is the one showing. Home is brought back from the back stack
     * instead of being opened a second time.
     */
    private void openScreen(Class<? extends Activity> screen) {
        if (activity.getClass() == screen) return;

        Intent intent = new Intent(activity, screen);
        if (screen == HomeActivity.class) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    /**
     * Removes the user token from the "USER" preferences and the stored user, then hides the
     * logout item and shows the header as signed out.
     */
    private void logout(MenuItem item) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(USER, Context.MODE_PRIVATE).edit();
        editor.remove("token");
        editor.commit();

        try {
            DB snappyDB = DBFactory.open(activity, "APONTADOR");
            snappyDB.del(USER);
            snappyDB.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        item.setVisible(false);
        setUserProfile(labelDrawerName, imageViews);
    }

    /**
     * Shows the stored user's name and small photo in the given views, or the signed-out text and
     * the placeholder image when no user is stored.
     *
     * @return the user stored under "USER" in the local store, or null
     */
    public User setUserProfile(TextView labelDrawerName, List<RoundedImageView> imageViews) {
        this.labelDrawerName = labelDrawerName;
        this.imageViews = imageViews;

        User user = null;
        try {
            DB snappyDB = DBFactory.open(activity, "APONTADOR");
            if (snappyDB.findKeys(USER).length > 0) {
                user = snappyDB.getObject(USER, User.class);
            }
            snappyDB.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        String urlImage = null;
        if (user != null) {
            labelDrawerName.setText(user.getName());
            Photo photo = user.getPhotos();
            if (photo != null) urlImage = photo.getSmall();
        } else {
            labelDrawerName.setText(R.string.voce_nao_esta_logado);
        }

        for (RoundedImageView imageView : imageViews) {
            if (urlImage == null || urlImage.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_user_no_image);
            } else if (urlImage.startsWith("/")) {
                // A photo just uploaded from the profile screen is kept as a local file path.
                Picasso.with(activity).load(new File(urlImage)).placeholder(R.drawable.ic_user_no_image).into(imageView);
            } else {
                Picasso.with(activity).load(urlImage).placeholder(R.drawable.ic_user_no_image).into(imageView);
            }
        }

        return user;
    }
}
