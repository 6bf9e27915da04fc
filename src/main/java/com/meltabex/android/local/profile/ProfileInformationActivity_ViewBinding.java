/*
 * Binds a ProfileInformationActivity to its layout. The constructor assigns each required view to
 * the target's field, connects the home and work rows to the target's click and long-click
 * handlers, and connects the retry button to onClickRetry. unbind clears all nine fields, detaches
 * every listener it added and drops the target, and it throws if called again.
 */
package com.meltabex.android.local.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class ProfileInformationActivity_ViewBinding<T extends ProfileInformationActivity> implements Unbinder {
  protected T target;

  /**
   * Each of the three view fields keeps a view that has listeners, so unbind can remove them after
   * the target's fields are nulled.
   */
  private View view2131296725;

  private View view2131296736;

  /**
   * The retry button has no field on the target, so this is the only reference unbind can use to
   * detach its listener.
   */
  private View view2131296333;

  @UiThread
  public ProfileInformationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.viewContentInformation = Utils.findRequiredViewAsType(source, R.id.view_content_information, "field 'viewContentInformation'", LinearLayout.class);
    target.viewError = Utils.findRequiredViewAsType(source, R.id.view_error, "field 'viewError'", LinearLayout.class);
    target.labelError = Utils.findRequiredViewAsType(source, R.id.label_error, "field 'labelError'", TextView.class);
    target.labelAddressHome = Utils.findRequiredViewAsType(source, R.id.label_address_home, "field 'labelAddressHome'", TextView.class);
    target.labelAddressWork = Utils.findRequiredViewAsType(source, R.id.label_address_work, "field 'labelAddressWork'", TextView.class);
    View view;
    // One lookup serves the field and both handlers, and the message lists all three uses so that
    // a missing view names each of them.
    view = Utils.findRequiredView(source, R.id.view_home, "field 'viewHome', method 'onClickHome', and method 'onLongClickHome'");
    target.viewHome = Utils.castView(view, R.id.view_home, "field 'viewHome'", LinearLayout.class);
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHome();
      }
    });
    // The handler's result is returned unchanged, so when onLongClickHome returns false the press
    // is not consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_work, "field 'viewWork', method 'onClickWork', and method 'onLongClickWork'");
    target.viewWork = Utils.castView(view, R.id.view_work, "field 'viewWork'", LinearLayout.class);
    view2131296736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWork();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickWork();
      }
    });
    // The retry button is needed only for its click, so it is found but never cast or stored on
    // the target.
    view = Utils.findRequiredView(source, R.id.button_retry, "method 'onClickRetry'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind once the target has been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.progressBar = null;
    target.viewContentInformation = null;
    target.viewError = null;
    target.labelError = null;
    target.labelAddressHome = null;
    target.labelAddressWork = null;
    target.viewHome = null;
    target.viewWork = null;

    // Both the click and long-click listeners hold the target, so both are removed from each row.
    view2131296725.setOnClickListener(null);
    view2131296725.setOnLongClickListener(null);
    view2131296725 = null;
    view2131296736.setOnClickListener(null);
    view2131296736.setOnLongClickListener(null);
    view2131296736 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;

    this.target = null;
  }
}
