/*
 * Puts the wrapper, checkbox, title and description views of a SimpleCheckboxAbstractItem row into
 * its ViewHolder's fields, found by id in the row view, and sets them back to null on unbind. Each
 * lookup throws if a view is missing or has another type; a second unbind throws since target is
 * already null.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class SimpleCheckboxAbstractItem$ViewHolder_ViewBinding implements Unbinder {
  private SimpleCheckboxAbstractItem.ViewHolder target;

  @UiThread
  public SimpleCheckboxAbstractItem$ViewHolder_ViewBinding(SimpleCheckboxAbstractItem.ViewHolder target,
      View source) {
    this.target = target;

    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleCheckboxAbstractItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a repeated unbind fails at the null check.
    this.target = null;

    target.wrapper = null;
    target.checkBox = null;
    target.title = null;
    target.description = null;
  }
}
