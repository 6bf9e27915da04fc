/*
 * Connects the views of a place-details fragment layout to that fragment's fields and wires one
 * click handler, then undoes all of it on unbind. The constructor looks up each required view in
 * source by id and assigns it to the matching field on target. The "more about" button also gets a
 * debouncing listener that forwards clicks to target.onClickMoreAbout. unbind nulls every field,
 * detaches that listener and clears target, so it can succeed only once per binding.
 */
package com.meltabex.android.local.poi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class BasicDataPlaceFragment_ViewBinding<T extends BasicDataPlaceFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value means the bindings were already cleared.
   */
  protected T target;

  /**
   * Keeps the untyped button view separately so unbind can still remove its click listener after
   * the typed field on target has been nulled.
   */
  private View buttonMoreAboutView;

  @UiThread
  public BasicDataPlaceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted text names the field in that error.
    target.viewPhone = Utils.findRequiredViewAsType(source, R.id.view_phone, "field 'viewPhone'", LinearLayout.class);
    target.viewContentHours = Utils.findRequiredViewAsType(source, R.id.view_content_hours, "field 'viewContentHours'", LinearLayout.class);
    target.labelMonHour = Utils.findRequiredViewAsType(source, R.id.label_mon_hour, "field 'labelMonHour'", TextView.class);
    target.labelTueHour = Utils.findRequiredViewAsType(source, R.id.label_tue_hour, "field 'labelTueHour'", TextView.class);
    target.labelWedHour = Utils.findRequiredViewAsType(source, R.id.label_wed_hour, "field 'labelWedHour'", TextView.class);
    target.labelThuHour = Utils.findRequiredViewAsType(source, R.id.label_thu_hour, "field 'labelThuHour'", TextView.class);
    target.labelFriHour = Utils.findRequiredViewAsType(source, R.id.label_fri_hour, "field 'labelFriHour'", TextView.class);
    target.labelSatHour = Utils.findRequiredViewAsType(source, R.id.label_sat_hour, "field 'labelSatHour'", TextView.class);
    target.labelSunHour = Utils.findRequiredViewAsType(source, R.id.label_sun_hour, "field 'labelSunHour'", TextView.class);
    target.labelOpen = Utils.findRequiredViewAsType(source, R.id.label_open, "field 'labelOpen'", TextView.class);
    target.imageViewClock = Utils.findRequiredViewAsType(source, R.id.image_view_clock, "field 'imageViewClock'", ImageView.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", LinearLayout.class);
    target.label24hours = Utils.findRequiredViewAsType(source, R.id.label_24hours, "field 'label24hours'", TextView.class);
    target.labelAbout = Utils.findRequiredViewAsType(source, R.id.label_about, "field 'labelAbout'", TextView.class);
    target.labelTitleAbout = Utils.findRequiredViewAsType(source, R.id.label_title_hour, "field 'labelTitleAbout'", TextView.class);
    target.labelDescr = Utils.findRequiredViewAsType(source, R.id.label_descr, "field 'labelDescr'", TextView.class);
    target.viewContentDescr = Utils.findRequiredViewAsType(source, R.id.view_content_descr, "field 'viewContentDescr'", LinearLayout.class);
    target.labelStreet = Utils.findRequiredViewAsType(source, R.id.label_street, "field 'labelStreet'", TextView.class);
    target.labelStateCity = Utils.findRequiredViewAsType(source, R.id.label_state_city, "field 'labelStateCity'", TextView.class);
    target.labelCep = Utils.findRequiredViewAsType(source, R.id.label_cep, "field 'labelCep'", TextView.class);
    target.labelSponsor = Utils.findRequiredViewAsType(source, R.id.label_sponsor, "field 'labelSponsor'", TextView.class);
    // The button is looked up once as a plain View and cast afterwards, because both a field and a
    // click method depend on it; the description therefore names both.
    View view = Utils.findRequiredView(source, R.id.button_more_about, "field 'buttonMoreAbout' and method 'onClickMoreAbout'");
    target.buttonMoreAbout = Utils.castView(view, R.id.button_more_about, "field 'buttonMoreAbout'", Button.class);
    buttonMoreAboutView = view;
    // A debouncing listener drops rapid repeat taps, so onClickMoreAbout is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter captured by the listener, not this.target, so the
        // call does not depend on the binding's own field.
        target.onClickMoreAbout();
      }
    });
    target.viewContentDayHours = Utils.findRequiredViewAsType(source, R.id.view_content_day_hours, "field 'viewContentDayHours'", LinearLayout.class);
    target.labelDistance = Utils.findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here instead of hitting a null pointer further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPhone = null;
    target.viewContentHours = null;
    target.labelMonHour = null;
    target.labelTueHour = null;
    target.labelWedHour = null;
    target.labelThuHour = null;
    target.labelFriHour = null;
    target.labelSatHour = null;
    target.labelSunHour = null;
    target.labelOpen = null;
    target.imageViewClock = null;
    target.viewContent = null;
    target.label24hours = null;
    target.labelAbout = null;
    target.labelTitleAbout = null;
    target.labelDescr = null;
    target.viewContentDescr = null;
    target.labelStreet = null;
    target.labelStateCity = null;
    target.labelCep = null;
    target.labelSponsor = null;
    target.buttonMoreAbout = null;
    target.viewContentDayHours = null;
    target.labelDistance = null;

    // Removing the listener drops the anonymous class that captured target, so the button no
    // longer refers to the fragment.
    buttonMoreAboutView.setOnClickListener(null);
    buttonMoreAboutView = null;

    // Clearing target is what makes the guard at the top reject any later unbind call.
    this.target = null;
  }
}
