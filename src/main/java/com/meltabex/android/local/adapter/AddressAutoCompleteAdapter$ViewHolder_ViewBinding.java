/*
 * Wires an address row's two text views into the holder's fields from a source view, and clears
 * them again on unbind. Each lookup throws if its id is missing from the row or the view found is
 * not a TextView.
 */
package com.meltabex.android.local.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class AddressAutoCompleteAdapter$ViewHolder_ViewBinding<T extends AddressAutoCompleteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AddressAutoCompleteAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.labelAddressTitle = Utils.findRequiredViewAsType(source, R.id.label_address_title, "field 'labelAddressTitle'", TextView.class);
    target.labelAddressDescr = Utils.findRequiredViewAsType(source, R.id.label_address_descr, "field 'labelAddressDescr'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call on the same binding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelAddressTitle = null;
    target.labelAddressDescr = null;

    this.target = null;
  }
}
