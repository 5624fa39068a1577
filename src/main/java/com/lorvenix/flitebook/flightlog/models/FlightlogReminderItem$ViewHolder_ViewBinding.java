/*
 * Binds the reminder holder's optional std view after the base fields and nulls it on unbind. A
 * layout without that view leaves the field null, which is why the item checks it before use;
 * unbind may run only once.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlightlogReminderItem$ViewHolder_ViewBinding extends FlightlogAbstractModel$ViewHolder_ViewBinding {
  private FlightlogReminderItem.ViewHolder target;

  @UiThread
  public FlightlogReminderItem$ViewHolder_ViewBinding(FlightlogReminderItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvStd = Utils.findOptionalViewAsType(source, R.id.std, "field 'tvStd'", TextView.class);
  }

  @Override
  public void unbind() {
    FlightlogReminderItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStd = null;

    super.unbind();
  }
}
