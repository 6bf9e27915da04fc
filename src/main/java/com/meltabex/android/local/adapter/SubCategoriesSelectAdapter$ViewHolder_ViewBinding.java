/*
 * Connects a SubCategoriesSelectAdapter.ViewHolder to the views of its row: the constructor looks
 * up the label, progress bar and radio button by id in the row's root view and stores them in the
 * holder's fields. unbind clears those fields again. Each binding can be unbound once, because a
 * second call finds no target and throws.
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

public class SubCategoriesSelectAdapter$ViewHolder_ViewBinding<T extends SubCategoriesSelectAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SubCategoriesSelectAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class. The quoted field name is used only in that error message.
    target.labelCategorie = Utils.findRequiredViewAsType(source, R.id.label_categorie, "field 'labelCategorie'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.radioCategory = Utils.findRequiredViewAsType(source, R.id.radio_category, "field 'radioCategory'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelCategorie = null;
    target.progressBar = null;
    target.radioCategory = null;

    // Dropping the target is what makes a second unbind fail at the check above.
    this.target = null;
  }
}
