/*
 * Copies views from the inflated service layout into the fragment's bound fields, and clears them
 * again on unbind. Required views come through Butter Knife's Utils helpers, which throw when the
 * id is missing. The loading indicator uses plain findViewById and may end up null. unbind works
 * once per binding: a second call throws IllegalStateException because target was already cleared.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  @UiThread
  public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
    this.target = target;

    target.mServiceView = Utils.findRequiredView(source, R.id.service_view, "field 'mServiceView'");
    target.mLoading = source.findViewById(R.id.loading_indicator);
    target.mBookingDataContainer = Utils.findRequiredViewAsType(source, R.id.booking_data_container, "field 'mBookingDataContainer'", LinearLayout.class);
    target.mSpecialsCard = Utils.findRequiredView(source, R.id.specials_card, "field 'mSpecialsCard'");
    target.mSpecialsContainer = Utils.findRequiredViewAsType(source, R.id.specials_container, "field 'mSpecialsContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServiceView = null;
    target.mLoading = null;
    target.mBookingDataContainer = null;
    target.mSpecialsCard = null;
    target.mSpecialsContainer = null;
  }
}
