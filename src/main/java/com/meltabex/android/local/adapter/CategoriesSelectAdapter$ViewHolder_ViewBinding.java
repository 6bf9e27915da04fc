/*
 * Wires a selectable category row's label, progress bar and radio button into the holder's fields,
 * and sets them back to null on unbind. Each lookup throws if its id is missing from the row or
 * the view has another type.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class CategoriesSelectAdapter$ViewHolder_ViewBinding<T extends CategoriesSelectAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CategoriesSelectAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.labelCategorie = Utils.findRequiredViewAsType(source, R.id.label_categorie, "field 'labelCategorie'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.radioCategory = Utils.findRequiredViewAsType(source, R.id.radio_category, "field 'radioCategory'", RadioButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Target is set to null at the end of the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelCategorie = null;
    target.progressBar = null;
    target.radioCategory = null;

    this.target = null;
  }
}
