/*
 * Connects RecommendationsPoiActivity's toolbar, list, error view, error label and progress bar to
 * the views with matching ids under a given root, and sends retry-button clicks to onClickRetry.
 * Each lookup throws when a required id is missing or bound to a view of another type. unbind
 * nulls those five fields, detaches the retry listener and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.meltabex.android.local.poi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class RecommendationsPoiActivity_ViewBinding<T extends RecommendationsPoiActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the retry button.
   */
  private View view2131296333;

  @UiThread
  public RecommendationsPoiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewPoi = Utils.findRequiredViewAsType(source, R.id.recycler_view_poi, "field 'recyclerViewPoi'", RecyclerView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    // The debouncing wrapper keeps one tap from starting two overlapping first-page requests
    // through onClickRetry.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerViewPoi = null;
    target.viewError = null;
    target.labelError = null;
    target.progressBar = null;

    // Detaching the listener keeps the button from holding the activity after unbind.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
