/*
 * Binds ReviewsProfileFragment's seven views by id from the inflated layout and routes taps on the
 * retry button to onClickRetry. The button is kept in a field so unbind can remove its click
 * listener as well as null the view fields. target is cleared at the end of unbind, so calling it
 * a second time throws IllegalStateException.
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

public class ReviewsProfileFragment_ViewBinding<T extends ReviewsProfileFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the retry button between binding and unbind.
   */
  private View view2131296333;

  @UiThread
  public ReviewsProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerViewReviews = Utils.findRequiredViewAsType(source, R.id.recycler_view_reviews, "field 'recyclerViewReviews'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.labelTextEmpyt = Utils.findRequiredViewAsType(source, R.id.label_text_empty, "field 'labelTextEmpyt'", TextView.class);
    target.imageViewEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageViewEmpty'", ImageView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);

    // findRequiredView throws when the layout has no button_retry.
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    // DebouncingOnClickListener drops a second tap that arrives right after the first, so a quick
    // double tap runs onClickRetry once.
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

    target.recyclerViewReviews = null;
    target.progressBar = null;
    target.viewEmpty = null;
    target.labelTextEmpyt = null;
    target.imageViewEmpty = null;
    target.viewError = null;
    target.labelError = null;

    // Clearing the listener removes the button's reference to this binding and, through it, to the
    // fragment.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
