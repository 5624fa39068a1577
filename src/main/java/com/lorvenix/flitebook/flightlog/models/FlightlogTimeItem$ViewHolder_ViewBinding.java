/*
 * Binds the one time TextView of a FlightlogTimeItem holder on top of the base-class fields and
 * clears it again on unbind. A second unbind call throws.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlightlogTimeItem$ViewHolder_ViewBinding extends FlightlogAbstractModel$ViewHolder_ViewBinding {
  private FlightlogTimeItem.ViewHolder target;

  @UiThread
  public FlightlogTimeItem$ViewHolder_ViewBinding(FlightlogTimeItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the layout has no std view of TextView type.
    target.tvStd = Utils.findRequiredViewAsType(source, R.id.std, "field 'tvStd'", TextView.class);
  }

  @Override
  public void unbind() {
    FlightlogTimeItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStd = null;

    super.unbind();
  }
}
