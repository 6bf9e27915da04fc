/*
 * Connects PhotoDetailActivity's four @BindView fields to the views in a given layout, then clears
 * them again. The constructor looks up each id in source and casts it to the field's type. unbind
 * nulls the fields and drops the target, so a second unbind call throws.
 */
package com.meltabex.android.local.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class PhotoDetailActivity_ViewBinding<T extends PhotoDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // source.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.image_view_photo, "field 'imageViewPhoto'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.imageViewError = Utils.findRequiredViewAsType(source, R.id.image_view_error, "field 'imageViewError'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imageViewPhoto = null;
    target.progressBar = null;
    target.imageViewError = null;

    this.target = null;
  }
}
