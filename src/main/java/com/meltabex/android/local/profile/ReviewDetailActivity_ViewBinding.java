/*
 * Binds ReviewDetailActivity's four views by id from the given root, with ButterKnife's
 * findRequiredViewAsType throwing when a view is missing or of another type, and unbind nulls
 * those same fields. target is cleared last, so a second unbind throws IllegalStateException.
 */
package com.meltabex.android.local.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class ReviewDetailActivity_ViewBinding<T extends ReviewDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReviewDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife.bind(this) in onCreate reaches this constructor, so these fields are set before
    // onCreate uses them.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'ratingBar'", RatingBar.class);
    target.inputReview = Utils.findRequiredViewAsType(source, R.id.input_review, "field 'inputReview'", EditText.class);
    target.inputLayoutReview = Utils.findRequiredViewAsType(source, R.id.input_layout_review, "field 'inputLayoutReview'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.ratingBar = null;
    target.inputReview = null;
    target.inputLayoutReview = null;

    this.target = null;
  }
}
