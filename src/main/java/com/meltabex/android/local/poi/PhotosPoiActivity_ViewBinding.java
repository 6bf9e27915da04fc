/*
 * Connects PhotosPoiActivity's annotated fields to the views with matching ids under a given root,
 * and sends retry-button clicks to onClickRetry. The constructor assigns each field through
 * Utils.findRequiredViewAsType, which throws when a view is absent or has another type. unbind
 * undoes this: it nulls each field, removes the retry listener and drops the target, so any later
 * call throws.
 */
package com.meltabex.android.local.poi;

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

/**
 * The type parameter lets any subclass of the activity be bound with this class.
 */
public class PhotosPoiActivity_ViewBinding<T extends PhotosPoiActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the retry button so unbind can remove the listener set on it.
   */
  private View view2131296333;

  @UiThread
  public PhotosPoiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.recycler_view_photos, "field 'recyclerViewPhotos'", RecyclerView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.labelTextEmpyt = Utils.findRequiredViewAsType(source, R.id.label_text_empty, "field 'labelTextEmpyt'", TextView.class);
    target.imageViewEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageViewEmpty'", ImageView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so onClickRetry does not run twice for a double tap.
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
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.progressBar = null;
    target.recyclerViewPhotos = null;
    target.viewEmpty = null;
    target.labelTextEmpyt = null;
    target.imageViewEmpty = null;
    target.viewError = null;
    target.labelError = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
