/*
 * Connects PoiActivity's annotated fields to the views with matching ids under a given root. These
 * are a toolbar, the place image, four fragment containers, a map card, a content layout, a bottom
 * bar, an error view with its label, and two ad views. Retry-button clicks are sent to
 * onClickRetry. Each lookup goes through Utils, which throws when a required view is missing or
 * has the wrong type, so the layout must contain all fourteen field ids and the retry button.
 * unbind nulls the same fourteen fields, clears the button listener and drops the target, and any
 * later call throws IllegalStateException.
 */
package com.meltabex.android.local.poi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.meltabex.android.local.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.roughike.bottombar.BottomBar;

/**
 * Bounded by PoiActivity, so the same binding serves any subclass; the fields it writes must not
 * be private in PoiActivity.
 */
public class PoiActivity_ViewBinding<T extends PoiActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the retry button only so that unbind can detach its click listener.
   */
  private View view2131296333;

  @UiThread
  public PoiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Typed as RoundedImageView, so the view with this id must be that class or a subclass; a
    // plain ImageView would make the lookup throw.
    target.roundedImageViewPlace = Utils.findRequiredViewAsType(source, R.id.image_view_place, "field 'roundedImageViewPlace'", RoundedImageView.class);
    target.fragmentViewBasicData = Utils.findRequiredViewAsType(source, R.id.fragment_view_basic_data, "field 'fragmentViewBasicData'", FrameLayout.class);
    target.fragmentViewPhotos = Utils.findRequiredViewAsType(source, R.id.fragment_view_photos, "field 'fragmentViewPhotos'", FrameLayout.class);
    target.fragmentViewReviews = Utils.findRequiredViewAsType(source, R.id.fragment_view_reviews, "field 'fragmentViewReviews'", FrameLayout.class);
    target.fragmentViewRecommendations = Utils.findRequiredViewAsType(source, R.id.fragment_view_recommendations, "field 'fragmentViewRecommendations'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.cardviewMap = Utils.findRequiredViewAsType(source, R.id.cardview_map, "field 'cardviewMap'", CardView.class);
    target.viewContentFragment = Utils.findRequiredViewAsType(source, R.id.view_content_fragment, "field 'viewContentFragment'", LinearLayout.class);
    // The view with this id must be a BottomBar from the bottom-bar library.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    // Both ad fields take Google Mobile Ads AdView instances, one for each of the two ad ids.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.adViewHeader = Utils.findRequiredViewAsType(source, R.id.adViewHeader, "field 'adViewHeader'", AdView.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    // The debouncing wrapper ignores a repeated click while one is being handled before it calls
    // onClickRetry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; this guard makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled in the same order they were assigned, so none keeps a destroyed view
    // alive.
    target.toolbar = null;
    target.roundedImageViewPlace = null;
    target.fragmentViewBasicData = null;
    target.fragmentViewPhotos = null;
    target.fragmentViewReviews = null;
    target.fragmentViewRecommendations = null;
    target.progressBar = null;
    target.cardviewMap = null;
    target.viewContentFragment = null;
    target.bottomBar = null;
    target.viewError = null;
    target.labelError = null;
    target.adView = null;
    target.adViewHeader = null;

    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    // Clearing target last is what arms the guard above for any later call.
    this.target = null;
  }
}
