/*
 * Binds HomeActivity's view fields and click handlers to the inflated layout and undoes it in
 * unbind. The constructor looks up each required view, casts it to the field's type and assigns it
 * on the target; the four clickable views are also kept in fields so unbind can remove their
 * listeners. unbind may run only once, after which the target's view fields are null.
 */
package com.meltabex.android.local.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields keeps one clickable view so unbind can clear its listener.
   */
  private View view2131296333;

  private View view2131296477;

  private View view2131296335;

  private View view2131296730;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // The search field is both a bound field and a click source, so it is found once, then cast
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.input_search, "field 'inputSearch' and method 'onClickInputSearch'");
    target.inputSearch = Utils.castView(view, R.id.input_search, "field 'inputSearch'", EditText.class);
    view2131296477 = view;
    // DebouncingOnClickListener ignores a second click fired before the first has been handled, so
    // a fast double tap does not open two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickInputSearch();
      }
    });
    target.recyclerViewNews = Utils.findRequiredViewAsType(source, R.id.recycler_view_news, "field 'recyclerViewNews'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewNews = Utils.findRequiredViewAsType(source, R.id.view_news, "field 'viewNews'", LinearLayout.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_view_all_news, "method 'onClickButtonViewAllNews'");
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickButtonViewAllNews();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_my_location, "method 'onClickMyLocation'");
    view2131296730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMyLocation();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.inputSearch = null;
    target.recyclerViewNews = null;
    target.progressBar = null;
    target.viewNews = null;
    target.viewError = null;
    target.labelError = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296730.setOnClickListener(null);
    view2131296730 = null;

    // Nulling the target marks the binding as cleared for the check above.
    this.target = null;
  }
}
