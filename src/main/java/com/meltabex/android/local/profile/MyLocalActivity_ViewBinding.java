/*
 * Assigns MyLocalActivity's seven view fields from its layout, including the root layout the
 * activity anchors Snackbars to, and sends retry button clicks to target.onClickRetry(). unbind()
 * nulls those seven fields, removes the retry listener and clears the target. Calling unbind() a
 * second time throws, because the target is already null.
 */
package com.meltabex.android.local.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class MyLocalActivity_ViewBinding<T extends MyLocalActivity> implements Unbinder {
  protected T target;

  private View view2131296333;

  @UiThread
  public MyLocalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class raises an IllegalStateException whose message
    // includes the quoted field name.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.inputSearchAddress = Utils.findRequiredViewAsType(source, R.id.input_search_address, "field 'inputSearchAddress'", EditText.class);
    target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    target.activityMyLocal = Utils.findRequiredViewAsType(source, R.id.activity_my_local, "field 'activityMyLocal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    // view2131296333 holds the retry button so unbind() can reach it later; the activity has no
    // field for it.
    view2131296333 = view;
    // Clicks arriving while an earlier click is still pending are dropped before onClickRetry is
    // reached.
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
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.progressBar = null;
    target.inputSearchAddress = null;
    target.recyclerViewSearch = null;
    target.viewError = null;
    target.labelError = null;
    target.activityMyLocal = null;

    // Removing the listener breaks the button's link to the target through the anonymous class.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
