/*
 * Finds the activity's title, month strip and recycler view inside a root view and assigns them to
 * its fields. unbind() clears them. Each id is required, so a missing view makes binding fail, and
 * unbind may run only once.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.RosterMonthView;

public class FlightlogRosterMonthActivity_ViewBinding implements Unbinder {
  private FlightlogRosterMonthActivity target;

  @UiThread
  public FlightlogRosterMonthActivity_ViewBinding(FlightlogRosterMonthActivity target) {
    // The window's decor view is the root of everything set through setContentView, so all three
    // ids are found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlightlogRosterMonthActivity_ViewBinding(FlightlogRosterMonthActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.rmvMonthView = Utils.findRequiredViewAsType(source, R.id.dayview, "field 'rmvMonthView'", RosterMonthView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogRosterMonthActivity target = this.target;
    // Throws on a second unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rmvMonthView = null;
    target.mRecyclerView = null;
  }
}
