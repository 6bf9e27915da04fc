/*
 * Binds the thirteen views that MoreInformationPoiActivity reads to its fields, looking each one
 * up by id in source. None of them gets a listener, so unbind only nulls the fields and clears
 * target. A second unbind throws because target is already null.
 */
package com.meltabex.android.local.poi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltabex.android.local.R;

public class MoreInformationPoiActivity_ViewBinding<T extends MoreInformationPoiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MoreInformationPoiActivity_ViewBinding(T target, View source) {
    // The activity stays referenced here until unbind sets this field to null.
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so a
    // layout change that drops one of these views fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewListServices = Utils.findRequiredViewAsType(source, R.id.view_list_services, "field 'viewListServices'", LinearLayout.class);
    target.recyclerViewPayMethods = Utils.findRequiredViewAsType(source, R.id.recycler_view_pay_methods, "field 'recyclerViewPayMethods'", RecyclerView.class);
    target.labelDescr = Utils.findRequiredViewAsType(source, R.id.label_descr, "field 'labelDescr'", TextView.class);
    target.labelTitleAbount = Utils.findRequiredViewAsType(source, R.id.label_title_about, "field 'labelTitleAbount'", TextView.class);
    target.labelTitlePayment = Utils.findRequiredViewAsType(source, R.id.label_title_payment, "field 'labelTitlePayment'", TextView.class);
    // Plain View fields need no cast, so the untyped lookup is used for the two divider lines.
    target.viewLineAbout = Utils.findRequiredView(source, R.id.view_line_about, "field 'viewLineAbout'");
    target.viewLineServices = Utils.findRequiredView(source, R.id.view_line_services, "field 'viewLineServices'");
    target.labelSite = Utils.findRequiredViewAsType(source, R.id.label_site, "field 'labelSite'", TextView.class);
    target.scrollViewContent = Utils.findRequiredViewAsType(source, R.id.scroll_view_content, "field 'scrollViewContent'", ScrollView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.labelTextEmpyt = Utils.findRequiredViewAsType(source, R.id.label_text_empty, "field 'labelTextEmpyt'", TextView.class);
    target.imageViewEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageViewEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, which would otherwise null fields that are already null
    // without any signal.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.viewListServices = null;
    target.recyclerViewPayMethods = null;
    target.labelDescr = null;
    target.labelTitleAbount = null;
    target.labelTitlePayment = null;
    target.viewLineAbout = null;
    target.viewLineServices = null;
    target.labelSite = null;
    target.scrollViewContent = null;
    target.viewEmpty = null;
    target.labelTextEmpyt = null;
    target.imageViewEmpty = null;

    // Marks this binding as cleared for the guard above.
    this.target = null;
  }
}
