/*
 * Connects NewDetailActivity's toolbar, web view and progress bar to views in a source view by id
 * and type, and unbind nulls them again. With no click handlers, it keeps no views of its own
 * beyond the target.
 */
package com.meltabex.android.local.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class NewDetailActivity_ViewBinding<T extends NewDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webViewInfo = Utils.findRequiredViewAsType(source, R.id.web_view_info, "field 'webViewInfo'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.webViewInfo = null;
    target.progressBar = null;

    this.target = null;
  }
}
