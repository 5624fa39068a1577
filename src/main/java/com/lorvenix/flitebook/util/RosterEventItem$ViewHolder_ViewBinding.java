/*
 * Looks up the four TextView fields of a roster event row holder by id in the constructor and
 * keeps the holder, and unbind later sets those fields back to null, so each binding can be
 * unbound only once.
 */
package com.lorvenix.flitebook.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds the four text views of a roster event row; findRequiredViewAsType throws if the layout
 * lacks one of the ids or it has another type.
 */
public class RosterEventItem$ViewHolder_ViewBinding implements Unbinder {
  private RosterEventItem.ViewHolder target;

  @UiThread
  public RosterEventItem$ViewHolder_ViewBinding(RosterEventItem.ViewHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
    target.tvRoute = Utils.findRequiredViewAsType(source, R.id.route, "field 'tvRoute'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RosterEventItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind fail at the null check above
    // instead of clearing the fields again.
    this.target = null;

    target.tvDate = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvRoute = null;
  }
}
