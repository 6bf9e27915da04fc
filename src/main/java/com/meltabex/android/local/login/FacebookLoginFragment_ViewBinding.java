/*
 * Binds the fragment's loginButton field to the R.id.login_button view when constructed, and
 * clears it again in unbind. The constructor throws if that view is missing or is not a
 * LoginButton. Calling unbind a second time throws IllegalStateException, because target is
 * already null.
 */
package com.meltabex.android.local.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.meltabex.android.local.R;

public class FacebookLoginFragment_ViewBinding<T extends FacebookLoginFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FacebookLoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", LoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginButton = null;

    this.target = null;
  }
}
