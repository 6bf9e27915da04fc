/*
 * Connects a UserReviewAdapter.ViewHolder to the views of one review row. The constructor looks up
 * the author photo, highlight button, name and text labels, rating bar, content layout and
 * progress bar by id and stores them in the holder's fields. unbind sets every one of them back to
 * null and drops the target. Each binding can be unbound only once, because a second call throws
 * IllegalStateException.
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

public class UserReviewAdapter$ViewHolder_ViewBinding<T extends UserReviewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserReviewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another class. The field
    // name in quotes appears only in that error message.
    target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.image_view_user, "field 'imageViewUser'", RoundedImageView.class);
    target.imageButtonFeatured = Utils.findRequiredViewAsType(source, R.id.image_button_featured, "field 'imageButtonFeatured'", ImageButton.class);
    target.labelNameUser = Utils.findRequiredViewAsType(source, R.id.label_name_user, "field 'labelNameUser'", TextView.class);
    target.labelDescr = Utils.findRequiredViewAsType(source, R.id.label_descr, "field 'labelDescr'", TextView.class);
    target.ratingBarSmall = Utils.findRequiredViewAsType(source, R.id.ratingBarSmall, "field 'ratingBarSmall'", RatingBar.class);
    target.contentReview = Utils.findRequiredViewAsType(source, R.id.content_review, "field 'contentReview'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check is what rejects a second unbind, since the first one sets the target to null at
    // its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewUser = null;
    target.imageButtonFeatured = null;
    target.labelNameUser = null;
    target.labelDescr = null;
    target.ratingBarSmall = null;
    target.contentReview = null;
    target.progressBar = null;

    this.target = null;
  }
}
