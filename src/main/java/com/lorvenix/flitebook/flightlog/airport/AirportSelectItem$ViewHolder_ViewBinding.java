/*
 * Wires the row views of an airport selection item into its ViewHolder and releases them again.
 * The constructor finds each view by id in the inflated row and stores it in the matching holder
 * field, and unbind sets those same six fields back to null.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class AirportSelectItem$ViewHolder_ViewBinding implements Unbinder {
  private AirportSelectItem.ViewHolder target;

  @UiThread
  public AirportSelectItem$ViewHolder_ViewBinding(AirportSelectItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // the row layout must contain all six views.
    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", RelativeLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirportSelectItem.ViewHolder target = this.target;
    // A second unbind call fails here because the first already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.checkBox = null;
    target.icon = null;
    target.code = null;
    target.name = null;
    target.country = null;
  }
}
