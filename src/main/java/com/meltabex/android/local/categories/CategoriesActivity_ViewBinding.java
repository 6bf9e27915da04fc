/*
 * Looks up the toolbar and the categories list in a CategoriesActivity layout and assigns them to
 * the activity's fields, then nulls those fields again on unbind. The constructor runs on the UI
 * thread once the layout exists, and unbind may run only once.
 */
package com.meltabex.android.local.categories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class CategoriesActivity_ViewBinding<T extends CategoriesActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as already
   * released.
   */
  protected T target;

  @UiThread
  public CategoriesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewCategories = Utils.findRequiredViewAsType(source, R.id.recycler_view_categories, "field 'recyclerViewCategories'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerViewCategories = null;

    this.target = null;
  }
}
