/*
 * Binds the separator holder's optional subtitle view after the base fields and nulls it on
 * unbind; a layout without the subtitle id leaves the field null, and a second unbind throws
 * because the target is already cleared.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlightlogSeperatorItem$ViewHolder_ViewBinding extends FlightlogAbstractModel$ViewHolder_ViewBinding {
  private FlightlogSeperatorItem.ViewHolder target;

  @UiThread
  public FlightlogSeperatorItem$ViewHolder_ViewBinding(FlightlogSeperatorItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvSubtitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FlightlogSeperatorItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubtitle = null;

    super.unbind();
  }
}
