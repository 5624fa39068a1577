/*
 * Connects the header row's view holder to its layout: the constructor finds the icon, expand
 * icon, title and divider in the given root view and stores them in the holder's fields, and
 * unbind sets those fields back to null.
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

public class LayoverInfoAbstractHeader$ViewHolder_ViewBinding implements Unbinder {
  private LayoverInfoAbstractHeader.ViewHolder target;

  @UiThread
  public LayoverInfoAbstractHeader$ViewHolder_ViewBinding(LayoverInfoAbstractHeader.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is not found, and the typed lookups also throw if the
    // view is not of the given class. The quoted text names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", IconicsImageView.class);
    target.expand_icon = Utils.findRequiredViewAsType(source, R.id.expand_icon, "field 'expand_icon'", IconicsImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LayoverInfoAbstractHeader.ViewHolder target = this.target;
    // A second call fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.expand_icon = null;
    target.title = null;
    target.divider = null;
  }
}
