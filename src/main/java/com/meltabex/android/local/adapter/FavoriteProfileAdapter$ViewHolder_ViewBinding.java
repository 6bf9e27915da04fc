/*
 * Connects a FavoriteProfileAdapter.ViewHolder to its row layout. The constructor finds the
 * rounded image and the two text views in the row by resource ID, casts each one and stores it in
 * the holder's field, and it fails when a view is absent or has another type. unbind later nulls
 * those fields and the target, so a second call throws IllegalStateException.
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

public class FavoriteProfileAdapter$ViewHolder_ViewBinding<T extends FavoriteProfileAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FavoriteProfileAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewPlace = Utils.findRequiredViewAsType(source, R.id.image_view_place, "field 'imageViewPlace'", RoundedImageView.class);
    target.labelPlaceName = Utils.findRequiredViewAsType(source, R.id.label_place_name, "field 'labelPlaceName'", TextView.class);
    target.labelCategory = Utils.findRequiredViewAsType(source, R.id.label_category, "field 'labelCategory'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewPlace = null;
    target.labelPlaceName = null;
    target.labelCategory = null;

    this.target = null;
  }
}
