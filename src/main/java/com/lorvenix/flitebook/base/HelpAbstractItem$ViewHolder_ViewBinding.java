/*
 * Binds the title and divider views of a help item row to HelpAbstractItem.ViewHolder and releases
 * them in unbind, which throws if called a second time.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class HelpAbstractItem$ViewHolder_ViewBinding implements Unbinder {
  private HelpAbstractItem.ViewHolder target;

  @UiThread
  public HelpAbstractItem$ViewHolder_ViewBinding(HelpAbstractItem.ViewHolder target, View source) {
    this.target = target;

    // Both ids are required, so a missing one throws while the row's holder is being created.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpAbstractItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.divider = null;
  }
}
