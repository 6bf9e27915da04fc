/*
 * Binds the views of a SearchActivity layout into the activity's fields and routes clicks on three
 * views to its handler methods, then undoes all of it on unbind. The constructor looks up each
 * view under the source view and casts it to the field's type. It also keeps the three clickable
 * views in private fields so unbind can detach their listeners. The constructor must run first,
 * and unbind may run only once, because clearing the target marks the bindings as gone.
 */
package com.meltabex.android.local.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; it is null afterwards, which is what makes a second
   * unbind throw.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener that was set on this view.
   */
  private View view2131296429;

  private View view2131296428;

  private View view2131296333;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the id is absent under source or the view has another type,
    // ButterKnife throws, and the quoted description names the field in the message.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'inputSearch'", EditText.class);
    target.inputSearchAddress = Utils.findRequiredViewAsType(source, R.id.input_search_address, "field 'inputSearchAddress'", EditText.class);
    target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
    target.labelHistory = Utils.findRequiredViewAsType(source, R.id.label_history, "field 'labelHistory'", TextView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The clean-search button is both a field and a click target, so it is looked up once as a
    // plain View, then cast into the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.image_button_clean_search, "field 'imageButtonCleanSearch' and method 'onClickCleanSearch'");
    target.imageButtonCleanSearch = Utils.castView(view, R.id.image_button_clean_search, "field 'imageButtonCleanSearch'", ImageButton.class);
    view2131296429 = view;
    // The debouncing listener ignores clicks that arrive before the main thread has finished
    // handling the previous one, so a burst of taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCleanSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_button_clean_address, "field 'imageButtonCleanaddress' and method 'onClickCleanAddress'");
    target.imageButtonCleanaddress = Utils.castView(view, R.id.image_button_clean_address, "field 'imageButtonCleanaddress'", ImageButton.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCleanAddress();
      }
    });
    target.imageViewSearch = Utils.findRequiredViewAsType(source, R.id.image_search, "field 'imageViewSearch'", ImageView.class);
    target.imageViewCloseMe = Utils.findRequiredViewAsType(source, R.id.image_view_close_me, "field 'imageViewCloseMe'", ImageView.class);
    target.labelSearchEmpty = Utils.findRequiredViewAsType(source, R.id.label_search_empty, "field 'labelSearchEmpty'", TextView.class);
    // The retry button has no field, only a click handler, so the view is kept solely to detach
    // its listener in unbind.
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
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
    // A repeated unbind fails fast here instead of dereferencing the already cleared listener
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navigationView = null;
    target.drawerLayout = null;
    target.inputSearch = null;
    target.inputSearchAddress = null;
    target.recyclerViewSearch = null;
    target.labelHistory = null;
    target.viewError = null;
    target.labelError = null;
    target.progressBar = null;
    target.imageButtonCleanSearch = null;
    target.imageButtonCleanaddress = null;
    target.imageViewSearch = null;
    target.imageViewCloseMe = null;
    target.labelSearchEmpty = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // referencing the activity.
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
