/*
 * Binds the icon, title and description views of a list-row holder by id from a given root view,
 * and clears them again on unbind. Each lookup fails at once if its view is missing or has the
 * wrong type.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class SimpleListAbstractItem$ViewHolder_ViewBinding implements Unbinder {
  private SimpleListAbstractItem.ViewHolder target;

  @UiThread
  public SimpleListAbstractItem$ViewHolder_ViewBinding(SimpleListAbstractItem.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleListAbstractItem.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding instance can release
    // its holder only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.description = null;
  }
}
