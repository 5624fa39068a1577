/*
 * Copies the row views found by id in a given root view into the fields of a flight-log view
 * holder, then clears those fields again on unbind. The constructor fills every field once.
 * unbind() nulls the fields and drops the holder reference, so each binding can be released only
 * once.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FlightlogAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private FlightlogAbstractModel.ViewHolder target;

  @UiThread
  public FlightlogAbstractModel$ViewHolder_ViewBinding(FlightlogAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    // Plain findViewById and the optional lookups leave a field null when the inflated layout has
    // no view with that id.
    target.rlView = source.findViewById(R.id.wrapper);
    target.vEventMarker = source.findViewById(R.id.event_marker);
    target.clDateContainer = Utils.findOptionalViewAsType(source, R.id.date_container, "field 'clDateContainer'", ConstraintLayout.class);
    target.vDateCircle = source.findViewById(R.id.date_circle);
    target.tvDay = Utils.findOptionalViewAsType(source, R.id.day, "field 'tvDay'", TextView.class);
    target.tvDate = Utils.findOptionalViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.vTitleContainer = source.findViewById(R.id.title_container);
    // This is the only required lookup, so every layout bound to this holder must contain
    // R.id.title or construction fails.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.ivNote = Utils.findOptionalViewAsType(source, R.id.notes, "field 'ivNote'", IconicsImageView.class);
    target.ivManualEntry = Utils.findOptionalViewAsType(source, R.id.manual_entry, "field 'ivManualEntry'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogAbstractModel.ViewHolder target = this.target;
    // A second call lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlView = null;
    target.vEventMarker = null;
    target.clDateContainer = null;
    target.vDateCircle = null;
    target.tvDay = null;
    target.tvDate = null;
    target.vTitleContainer = null;
    target.tvTitle = null;
    target.ivNote = null;
    target.ivManualEntry = null;
  }
}
