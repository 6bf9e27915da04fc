/*
 * Binds the photo grid, the "all photos" button and the photo card of PhotosFragment, and forwards
 * button taps to onClickAllPhotos through a debouncing listener. unbind nulls the three fields,
 * removes that listener and clears target.
 */
package com.meltabex.android.local.poi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class PhotosFragment_ViewBinding<T extends PhotosFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the untyped button so its listener can be removed after the typed field is nulled.
   */
  private View buttonAllPhotosView;

  @UiThread
  public PhotosFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.recycler_view_photos, "field 'recyclerViewPhotos'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_all_photos, "field 'buttonAllPhotos' and method 'onClickAllPhotos'");
    target.buttonAllPhotos = Utils.castView(view, R.id.button_all_photos, "field 'buttonAllPhotos'", Button.class);
    buttonAllPhotosView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllPhotos();
      }
    });
    target.cardViewPhotos = Utils.findRequiredViewAsType(source, R.id.cardview_photos, "field 'cardViewPhotos'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewPhotos = null;
    target.buttonAllPhotos = null;
    target.cardViewPhotos = null;

    // Detaching the listener releases the captured fragment reference held by the button.
    buttonAllPhotosView.setOnClickListener(null);
    buttonAllPhotosView = null;

    this.target = null;
  }
}
