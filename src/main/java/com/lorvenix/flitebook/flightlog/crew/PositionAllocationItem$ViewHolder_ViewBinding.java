/*
 * Wires a PositionAllocationItem.ViewHolder to its row layout: the constructor finds five required
 * TextViews in the source view by id and stores them in the holder's fields, and unbind sets those
 * fields back to null. Each binding object serves one holder and can be unbound only once.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class PositionAllocationItem$ViewHolder_ViewBinding implements Unbinder {
  private PositionAllocationItem.ViewHolder target;

  @UiThread
  public PositionAllocationItem$ViewHolder_ViewBinding(PositionAllocationItem.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup must find a TextView under the given id; the quoted field name is used in the
    // error raised when it does not.
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.order, "field 'tvOrder'", TextView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.position, "field 'tvPosition'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'tvFirstName'", TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'tvLastName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionAllocationItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the null check above.
    this.target = null;

    target.tvOrder = null;
    target.tvFunction = null;
    target.tvPosition = null;
    target.tvFirstName = null;
    target.tvLastName = null;
  }
}
