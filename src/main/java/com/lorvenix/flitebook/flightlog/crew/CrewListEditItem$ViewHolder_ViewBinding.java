/*
 * Finds the eight row views of a crew edit item by id and assigns them to the matching ViewHolder
 * fields. unbind clears those fields once. No listeners are attached here, so unbind only has to
 * null the fields.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class CrewListEditItem$ViewHolder_ViewBinding implements Unbinder {
  private CrewListEditItem.ViewHolder target;

  @UiThread
  public CrewListEditItem$ViewHolder_ViewBinding(CrewListEditItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is absent or the view
    // is not of the requested class.
    target.rlWrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'rlWrapper'", RelativeLayout.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.position, "field 'tvPosition'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", IconicsImageView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    target.ivManualEntry = Utils.findRequiredViewAsType(source, R.id.manual_entry, "field 'ivManualEntry'", IconicsImageView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'tvLastName'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'tvFirstName'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'ivDelete'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CrewListEditItem.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlWrapper = null;
    target.tvPosition = null;
    target.ivIcon = null;
    target.tvFunction = null;
    target.ivManualEntry = null;
    target.tvLastName = null;
    target.tvFirstName = null;
    target.ivDelete = null;
  }
}
