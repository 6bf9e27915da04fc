/*
 * Connects CheckinsProfileFragment's view fields to the views of its inflated layout and routes
 * taps on the retry button to onClickRetry; unbind undoes all of it. The constructor assigns the
 * fields directly, so they must stay non-private and in this package. Every id must exist in the
 * layout with the expected view type, or binding fails.
 */
package com.meltabex.android.local.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class CheckinsProfileFragment_ViewBinding<T extends CheckinsProfileFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the retry button so unbind can detach its click listener.
   */
  private View view2131296333;

  @UiThread
  public CheckinsProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerViewCheckin = Utils.findRequiredViewAsType(source, R.id.recycler_view_checkin, "field 'recyclerViewCheckin'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.labelTextEmpyt = Utils.findRequiredViewAsType(source, R.id.label_text_empty, "field 'labelTextEmpyt'", TextView.class);
    target.imageViewEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageViewEmpty'", ImageView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    // The debouncing listener ignores a tap that follows another too closely, so a quick double
    // tap starts one retry.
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
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the fragment's references to the old view tree.
    target.recyclerViewCheckin = null;
    target.progressBar = null;
    target.viewEmpty = null;
    target.labelTextEmpyt = null;
    target.imageViewEmpty = null;
    target.viewError = null;
    target.labelError = null;

    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
