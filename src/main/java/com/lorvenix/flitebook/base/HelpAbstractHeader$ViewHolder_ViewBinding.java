/*
 * Binds the four views of a help header row to the fields of HelpAbstractHeader.ViewHolder and
 * clears them again in unbind.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class HelpAbstractHeader$ViewHolder_ViewBinding implements Unbinder {
  private HelpAbstractHeader.ViewHolder target;

  @UiThread
  public HelpAbstractHeader$ViewHolder_ViewBinding(HelpAbstractHeader.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source, and the typed lookups also throw if
    // the view is not of the named type. The divider is taken as a plain View.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", IconicsImageView.class);
    target.expand_icon = Utils.findRequiredViewAsType(source, R.id.expand_icon, "field 'expand_icon'", IconicsImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpAbstractHeader.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.expand_icon = null;
    target.title = null;
    target.divider = null;
  }
}
