/*
 * Puts the row views of a RotationSelectItem into its ViewHolder's fields, finding each required
 * child of the row view by id, and sets those fields back to null on unbind. The constructor runs
 * on the UI thread before the holder is used. Unbind works once per binding: a second call finds
 * target already null and throws.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class RotationSelectItem$ViewHolder_ViewBinding implements Unbinder {
  private RotationSelectItem.ViewHolder target;

  @UiThread
  public RotationSelectItem$ViewHolder_ViewBinding(RotationSelectItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row view or the view has another type, and
    // names the field in the message.
    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", RelativeLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.rotId = Utils.findRequiredViewAsType(source, R.id.rot_id, "field 'rotId'", TextView.class);
    target.rotDestinations = Utils.findRequiredViewAsType(source, R.id.rot_destinations, "field 'rotDestinations'", TextView.class);
    target.rotDates = Utils.findRequiredViewAsType(source, R.id.rot_dates, "field 'rotDates'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RotationSelectItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind fails at the null check.
    this.target = null;

    target.wrapper = null;
    target.checkBox = null;
    target.rotId = null;
    target.rotDestinations = null;
    target.rotDates = null;
  }
}
