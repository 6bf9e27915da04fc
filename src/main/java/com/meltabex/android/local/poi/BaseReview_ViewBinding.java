/*
 * Looks up a BaseReview's rating summary views by id in a source view and stores each one in the
 * matching target field. These are the five count labels, the all-reviews label, the small rating
 * bar, the average label, and an A and B layout for each of the five rating levels. unbind later
 * nulls those same fields so the views can be released, and it can succeed only once per binding.
 */
package com.meltabex.android.local.poi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

/**
 * Generic over T so a subclass binding for a BaseReview subtype can extend it and bind extra views
 * while reusing these lookups.
 */
public class BaseReview_ViewBinding<T extends BaseReview> implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public BaseReview_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type. The quoted field name is used in that error message, so the layout must contain every
    // id below.
    target.labelCount1 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_1, "field 'labelCount1'", TextView.class);
    target.labelCount2 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_2, "field 'labelCount2'", TextView.class);
    target.labelCount3 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_3, "field 'labelCount3'", TextView.class);
    target.labelCount4 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_4, "field 'labelCount4'", TextView.class);
    target.labelCount5 = Utils.findRequiredViewAsType(source, R.id.poi_review_rating_txt_count_5, "field 'labelCount5'", TextView.class);
    target.labelAllReviews = Utils.findRequiredViewAsType(source, R.id.label_all_reviews, "field 'labelAllReviews'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBarSmall, "field 'ratingBar'", RatingBar.class);
    target.labelAverage = Utils.findRequiredViewAsType(source, R.id.label_average, "field 'labelAverage'", TextView.class);
    // Each rating level N has two layouts, NA and NB, bound in the same order as the count labels.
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
   * Subclasses that override unbind must call super so these fields are also cleared.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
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

    // Cleared last, after the fields, so the null check above catches any later call.
    this.target = null;
  }
}
