/*
 * Binds IconItem.ViewHolder to its item view. The constructor finds the view with id icon, fails
 * if it is missing, and stores it as an IconicsImageView in the holder's icon field. unbind clears
 * that field and may run only once; a second call throws IllegalStateException.
 */
package com.lorvenix.flitebook.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class IconItem$ViewHolder_ViewBinding implements Unbinder {
  private IconItem.ViewHolder target;

  @UiThread
  public IconItem$ViewHolder_ViewBinding(IconItem.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
  }
}
