/*
 * Connects a review-row holder to its views: the constructor finds each view by id in the row
 * root, casts it and assigns it to the holder field, and unbind clears those fields and the holder
 * reference so the views can be released.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserReviewHeaderAdapter$ViewHolderItem_ViewBinding<T extends UserReviewHeaderAdapter.ViewHolderItem> implements Unbinder {
  protected T target;

  /**
   * Throws when any listed id is missing from source or has a different widget type, naming the
   * field in the message.
   */
  @UiThread
  public UserReviewHeaderAdapter$ViewHolderItem_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.image_view_user, "field 'imageViewUser'", RoundedImageView.class);
    target.imageButtonFeatured = Utils.findRequiredViewAsType(source, R.id.image_button_featured, "field 'imageButtonFeatured'", ImageButton.class);
    target.labelNameUser = Utils.findRequiredViewAsType(source, R.id.label_name_user, "field 'labelNameUser'", TextView.class);
    target.labelDescr = Utils.findRequiredViewAsType(source, R.id.label_descr, "field 'labelDescr'", TextView.class);
    // This row's rating bar shares its id with the header's average bar; the lookup only searches
    // this row's view tree.
    target.ratingBarSmall = Utils.findRequiredViewAsType(source, R.id.ratingBarSmall, "field 'ratingBarSmall'", RatingBar.class);
    target.contentReview = Utils.findRequiredViewAsType(source, R.id.content_review, "field 'contentReview'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second unbind, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewUser = null;
    target.imageButtonFeatured = null;
    target.labelNameUser = null;
    target.labelDescr = null;
    target.ratingBarSmall = null;
    target.contentReview = null;
    target.progressBar = null;

    // Cleared last, so the guard above only trips after a completed unbind.
    this.target = null;
  }
}
