/*
 * Binds the result-list activity's toolbar, list, progress bar and empty and error views into its
 * fields and wires the retry button to onClickRetry, then clears all of that on unbind. Each view
 * is a required lookup under source, so a missing or mistyped view makes binding fail at once.
 * Unbind may be called only once.
 */
package com.meltabex.android.local.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class SearchResultListActivity_ViewBinding<T extends SearchResultListActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the retry button only so unbind can detach its click listener.
   */
  private View view2131296333;

  @UiThread
  public SearchResultListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewPoi = Utils.findRequiredViewAsType(source, R.id.recycler_view_poi, "field 'recyclerViewPoi'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.labelTextEmpyt = Utils.findRequiredViewAsType(source, R.id.label_text_empty, "field 'labelTextEmpyt'", TextView.class);
    target.imageViewEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageViewEmpty'", ImageView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    // No field is set for the retry button; the description names just the method, and it appears
    // in the error if the view is absent.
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
    // The cleared target marks the bindings as gone, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerViewPoi = null;
    target.progressBar = null;
    target.viewEmpty = null;
    target.labelTextEmpyt = null;
    target.imageViewEmpty = null;
    target.viewError = null;
    target.labelError = null;

    // Detaching the listener releases the anonymous class that captures target.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
