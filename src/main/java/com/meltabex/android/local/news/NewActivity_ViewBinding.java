/*
 * Connects NewActivity's annotated fields to views in a source view and wires the retry button to
 * onClickRetry, and unbind undoes it. The constructor looks up each required view by id and type
 * and assigns it into the target; unbind nulls those fields, detaches the click listener and
 * clears the target.
 */
package com.meltabex.android.local.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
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

public class NewActivity_ViewBinding<T extends NewActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the retry button so unbind can remove its click listener.
   */
  private View view2131296333;

  @UiThread
  public NewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or of another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewNews = Utils.findRequiredViewAsType(source, R.id.recycler_view_news, "field 'recyclerViewNews'", RecyclerView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    // DebouncingOnClickListener filters repeated clicks arriving close together, so one burst of
    // taps calls onClickRetry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerViewNews = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.progressBar = null;
    target.viewError = null;
    target.labelError = null;

    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    // Clearing target marks the bindings as released for the check above.
    this.target = null;
  }
}
