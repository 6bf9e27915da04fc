/*
 * Connects a PaymentsMothodsAdapter.ViewHolder to its grid cell. The constructor looks up the icon
 * ImageView and the name TextView by resource ID and stores them in the holder, and it fails when
 * either is missing or has another type. unbind nulls both fields and the target, and it throws if
 * called a second time.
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

public class PaymentsMothodsAdapter$ViewHolder_ViewBinding<T extends PaymentsMothodsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PaymentsMothodsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewPayments = Utils.findRequiredViewAsType(source, R.id.image_view_payments, "field 'imageViewPayments'", ImageView.class);
    target.labelNamePayments = Utils.findRequiredViewAsType(source, R.id.label_name_payments, "field 'labelNamePayments'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewPayments = null;
    target.labelNamePayments = null;

    this.target = null;
  }
}
