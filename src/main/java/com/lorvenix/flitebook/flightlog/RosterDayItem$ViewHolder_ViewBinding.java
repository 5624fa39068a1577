/*
 * Butter Knife binding for RosterDayItem.ViewHolder: it assigns the day view found under
 * R.id.dayview and clears it on unbind. A second unbind throws.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.RosterDayView;

public class RosterDayItem$ViewHolder_ViewBinding implements Unbinder {
  private RosterDayItem.ViewHolder target;

  @UiThread
  public RosterDayItem$ViewHolder_ViewBinding(RosterDayItem.ViewHolder target, View source) {
    this.target = target;

    // Binding fails here if the item layout lacks a RosterDayView with this id.
    target.rosterDayView = Utils.findRequiredViewAsType(source, R.id.dayview, "field 'rosterDayView'", RosterDayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RosterDayItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rosterDayView = null;
  }
}
