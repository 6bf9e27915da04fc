/*
 * Connects a PlaceAutoCompleteAdapter.ViewHolder to its suggestion row. The constructor finds the
 * name and category labels and the rounded image by resource ID, casts them and stores them in the
 * holder, and it fails when one is absent or has another type. unbind clears the three fields and
 * the target, so a second call throws IllegalStateException.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PlaceAutoCompleteAdapter$ViewHolder_ViewBinding<T extends PlaceAutoCompleteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PlaceAutoCompleteAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.labelPlaceName = Utils.findRequiredViewAsType(source, R.id.label_place_name, "field 'labelPlaceName'", TextView.class);
    target.labelCategory = Utils.findRequiredViewAsType(source, R.id.label_category, "field 'labelCategory'", TextView.class);
    target.roundedImageViewPlace = Utils.findRequiredViewAsType(source, R.id.image_view_place, "field 'roundedImageViewPlace'", RoundedImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelPlaceName = null;
    target.labelCategory = null;
    target.roundedImageViewPlace = null;

    this.target = null;
  }
}
