/*
 * Connects a header holder to the views of its inflated layout. The constructor looks up each view
 * by id inside the given root, casts it to the field's widget type and writes it straight into the
 * holder's fields, which is why those fields cannot be private. unbind then clears every one of
 * them and drops the holder, so the pair is meant to run once, construction first.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class UserReviewHeaderAdapter$ViewHolderHeader_ViewBinding<T extends UserReviewHeaderAdapter.ViewHolderHeader> implements Unbinder {
  /**
   * Kept only until unbind runs; its null state is what marks the bindings as cleared.
   */
  protected T target;

  /**
   * Meant for the main thread. Each lookup throws if its id is absent from source or the view has
   * another type, and the quoted field name goes into that error message, so a missing view fails
   * here rather than later as a null field.
   */
  @UiThread
  public UserReviewHeaderAdapter$ViewHolderHeader_ViewBinding(T target, View source) {
    this.target = target;

    target.labelCount1 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_1, "field 'labelCount1'", TextView.class);
    target.labelCount2 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_2, "field 'labelCount2'", TextView.class);
    target.labelCount3 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_3, "field 'labelCount3'", TextView.class);
    target.labelCount4 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_4, "field 'labelCount4'", TextView.class);
    target.labelCount5 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_5, "field 'labelCount5'", TextView.class);
    target.labelAllReviews = Utils.findRequiredViewAsType(source, R.id.label_all_reviews, "field 'labelAllReviews'", TextView.class);
    // The header's average-rating bar has the same id as the rating bar of a review row; lookups
    // only search source's view tree, so the two layouts do not clash.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBarSmall, "field 'ratingBar'", RatingBar.class);
    target.labelAverage = Utils.findRequiredViewAsType(source, R.id.label_average, "field 'labelAverage'", TextView.class);
    // Each star value has an A and a B layout; the adapter later splits a bar row's width between
    // the pair by weight.
    target.viewRatingBar1A = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_1_a, "field 'viewRatingBar1A'", LinearLayout.class);
    target.viewRatingBar1B = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_1_b, "field 'viewRatingBar1B'", LinearLayout.class);
    target.viewRatingBar2A = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_2_a, "field 'viewRatingBar2A'", LinearLayout.class);
    target.viewRatingBar2B = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_2_b, "field 'viewRatingBar2B'", LinearLayout.class);
    target.viewRatingBar3A = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_3_a, "field 'viewRatingBar3A'", LinearLayout.class);
    target.viewRatingBar3B = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_3_b, "field 'viewRatingBar3B'", LinearLayout.class);
    target.viewRatingBar4A = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_4_a, "field 'viewRatingBar4A'", LinearLayout.class);
    target.viewRatingBar4B = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_4_b, "field 'viewRatingBar4B'", LinearLayout.class);
    target.viewRatingBar5A = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_5_a, "field 'viewRatingBar5A'", LinearLayout.class);
    target.viewRatingBar5B = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_view_5_b, "field 'viewRatingBar5B'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call it. Nulling every field lets the views be freed while
   * the holder object lives on.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelCount1 = null;
    target.labelCount2 = null;
    target.labelCount3 = null;
    target.labelCount4 = null;
    target.labelCount5 = null;
    target.labelAllReviews = null;
    target.ratingBar = null;
    target.labelAverage = null;
    target.viewRatingBar1A = null;
    target.viewRatingBar1B = null;
    target.viewRatingBar2A = null;
    target.viewRatingBar2B = null;
    target.viewRatingBar3A = null;
    target.viewRatingBar3B = null;
    target.viewRatingBar4A = null;
    target.viewRatingBar4B = null;
    target.viewRatingBar5A = null;
    target.viewRatingBar5B = null;

    this.target = null;
  }
}
