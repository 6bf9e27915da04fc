/*
 * Binds four views of a CategoriesHomeFragment layout to its fields and connects the retry and
 * view-all buttons to the fragment's click methods. The constructor throws if any required id is
 * missing from the source layout. unbind removes both click listeners and nulls every reference so
 * the fragment and its views can be released. Like the activity binding, it throws if called
 * twice.
 */
package com.meltabex.android.local.categories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class CategoriesHomeFragment_ViewBinding<T extends CategoriesHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the retry button's listener.
   */
  private View view2131296333;

  /**
   * Kept so that unbind can remove the view-all button's listener.
   */
  private View view2131296334;

  @UiThread
  public CategoriesHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerViewCategories = Utils.findRequiredViewAsType(source, R.id.recycler_view_categories, "field 'recyclerViewCategories'", RecyclerView.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view2131296333 = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled on the main thread.
    view2131296333.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickRetry();
      }
    });
    view2131296334 = Utils.findRequiredView(source, R.id.button_view_all_categories, "method 'onClickViewAllCategories'");
    view2131296334.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickViewAllCategories();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewCategories = null;
    target.labelError = null;
    target.viewError = null;
    target.progressBar = null;

    // Each listener is removed before its field is nulled, since the field is the only way back to
    // that button.
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;

    this.target = null;
  }
}
