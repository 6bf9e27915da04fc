/*
 * Wires a check-in row's date, hour and title text views into the holder's fields and clears them
 * on unbind.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class CheckinProfileAdapter$ViewHolder_ViewBinding<T extends CheckinProfileAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckinProfileAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the row or the view is not a TextView, naming
    // the field in the message.
    target.labelDate = Utils.findRequiredViewAsType(source, R.id.label_date, "field 'labelDate'", TextView.class);
    target.labelHour = Utils.findRequiredViewAsType(source, R.id.label_hour, "field 'labelHour'", TextView.class);
    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'labelTitle'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelDate = null;
    target.labelHour = null;
    target.labelTitle = null;

    this.target = null;
  }
}
