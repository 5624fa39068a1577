/*
 * ButterKnife.bind in the ViewHolder's constructor creates this binding, so all five view fields
 * are set before bindView first uses them. unbind drops the fields and the holder reference
 * together.
 */
package com.lorvenix.flitebook.finances;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Assigns the view fields of CurrencySelectItem.ViewHolder from the row layout; every id is
 * required.
 */
public class CurrencySelectItem$ViewHolder_ViewBinding implements Unbinder {
  private CurrencySelectItem.ViewHolder target;

  @UiThread
  public CurrencySelectItem$ViewHolder_ViewBinding(CurrencySelectItem.ViewHolder target, View source) {
    this.target = target;

    // wrapper stays a plain View, because bindView only sets its background colour.
    target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    // This checkbox is also the view CheckBoxClickEvent.onBind hands back for click handling.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'ivFlag'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'tvCode'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencySelectItem.ViewHolder target = this.target;
    // A second call throws here, so each holder's binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.checkBox = null;
    target.ivFlag = null;
    target.tvCode = null;
    target.tvTitle = null;
  }
}
