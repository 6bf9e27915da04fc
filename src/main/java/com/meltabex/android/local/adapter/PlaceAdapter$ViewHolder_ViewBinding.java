/*
 * Connects a PlaceAdapter.ViewHolder to its list row. The constructor looks up six views by
 * resource ID and assigns each to the matching holder field: the name, category, address and
 * sponsor labels, the small rating bar and the rounded image. It fails when a view is missing or
 * has another type. unbind nulls all six fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PlaceAdapter$ViewHolder_ViewBinding<T extends PlaceAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.labelPlaceName = Utils.findRequiredViewAsType(source, R.id.label_place_name, "field 'labelPlaceName'", TextView.class);
    target.labelCategory = Utils.findRequiredViewAsType(source, R.id.label_category, "field 'labelCategory'", TextView.class);
    target.labelAddress = Utils.findRequiredViewAsType(source, R.id.label_address, "field 'labelAddress'", TextView.class);
    target.ratingBarSmall = Utils.findRequiredViewAsType(source, R.id.rating_bar_small, "field 'ratingBarSmall'", RatingBar.class);
    // The image_view_place ID fills the field roundedImageViewPlace, whose name differs from the
    // ID.
    target.roundedImageViewPlace = Utils.findRequiredViewAsType(source, R.id.image_view_place, "field 'roundedImageViewPlace'", RoundedImageView.class);
    target.labelSponsor = Utils.findRequiredViewAsType(source, R.id.label_sponsor, "field 'labelSponsor'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelPlaceName = null;
    target.labelCategory = null;
    target.labelAddress = null;
    target.ratingBarSmall = null;
    target.roundedImageViewPlace = null;
    target.labelSponsor = null;

    this.target = null;
  }
}
