/*
 * Wires a category row's icon and title views into the holder's fields and clears both on unbind.
 * Each lookup throws if its id is missing or the view has the wrong type, and unbind throws when
 * called a second time, since the first call sets target to null.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class CategoriesAdapter$ViewHolder_ViewBinding<T extends CategoriesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CategoriesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewCategorie = Utils.findRequiredViewAsType(source, R.id.image_view_categorie, "field 'imageViewCategorie'", ImageView.class);
    target.labelTitleCategorie = Utils.findRequiredViewAsType(source, R.id.label_title_categorie, "field 'labelTitleCategorie'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewCategorie = null;
    target.labelTitleCategorie = null;

    this.target = null;
  }
}
