/*
 * Binds a ProfileActivity to its layout. The constructor finds each required view in the source
 * view, casts it and stores it in the matching field of the target. It also attaches a debounced
 * click listener to the avatar container that calls the target's onClickImage. unbind undoes all
 * of this: it nulls every field, removes the listener and drops the target, so it works only once
 * after construction.
 */
package com.meltabex.android.local.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileActivity_ViewBinding<T extends ProfileActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects a second call.
   */
  protected T target;

  /**
   * Keeps the avatar view so that unbind can still remove its click listener after the target's
   * field has been cleared.
   */
  private View view2131296726;

  @UiThread
  public ProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.viewHeader = Utils.findRequiredViewAsType(source, R.id.view_header, "field 'viewHeader'", LinearLayout.class);
    target.viewPagerProfile = Utils.findRequiredViewAsType(source, R.id.view_pager_profile, "field 'viewPagerProfile'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.imageViewCam = Utils.findRequiredViewAsType(source, R.id.image_view_cam, "field 'imageViewCam'", ImageView.class);
    View view;
    // One lookup serves both as the bound field and as the click source, and the message names
    // both uses so that a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.view_image_avatar, "field 'viewImageAvatar' and method 'onClickImage'");
    target.viewImageAvatar = Utils.castView(view, R.id.view_image_avatar, "field 'viewImageAvatar'", FrameLayout.class);
    view2131296726 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap calls onClickImage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage();
      }
    });
    target.imageViewAvatarProfile = Utils.findRequiredViewAsType(source, R.id.image_view_avatar_profile, "field 'imageViewAvatarProfile'", RoundedImageView.class);
    target.labelUserName = Utils.findRequiredViewAsType(source, R.id.label_user_name, "field 'labelUserName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind before it reaches the avatar reference, which is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.viewHeader = null;
    target.viewPagerProfile = null;
    target.tabLayout = null;
    target.imageViewCam = null;
    target.viewImageAvatar = null;
    target.imageViewAvatarProfile = null;
    target.labelUserName = null;
    target.progressBar = null;

    // The anonymous listener holds the target, so removing it keeps the view from referring to the
    // activity after unbind.
    view2131296726.setOnClickListener(null);
    view2131296726 = null;

    this.target = null;
  }
}
