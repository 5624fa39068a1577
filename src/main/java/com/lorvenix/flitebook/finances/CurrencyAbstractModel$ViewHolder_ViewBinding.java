/*
 * Fills each view field of a CurrencyAbstractModel.ViewHolder by looking up its id in the row
 * view, and clears them all again on unbind. The ids must match the @BindView annotations on those
 * fields and must exist in the layout the holder is created from.
 */
package com.lorvenix.flitebook.finances;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class CurrencyAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private CurrencyAbstractModel.ViewHolder target;

  @UiThread
  public CurrencyAbstractModel$ViewHolder_ViewBinding(CurrencyAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type, so a layout change fails here at bind time.
    target.rlView = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'rlView'", RelativeLayout.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'tvCode'", TextView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'ivFlag'", ImageView.class);
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.symbol, "field 'tvSymbol'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.ivAddEntry = Utils.findRequiredViewAsType(source, R.id.add_entry, "field 'ivAddEntry'", ImageView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.star, "field 'ivStar'", ImageView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tvSubtitle'", TextView.class);
    target.flValueContainer = Utils.findRequiredViewAsType(source, R.id.value_container, "field 'flValueContainer'", FrameLayout.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a second unbind call throws instead of clearing the
    // holder twice; @CallSuper obliges subclasses to call this.
    CurrencyAbstractModel.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlView = null;
    target.tvCode = null;
    target.ivFlag = null;
    target.tvSymbol = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.ivAddEntry = null;
    target.ivStar = null;
    target.tvSubtitle = null;
    target.flValueContainer = null;
    target.tvValue = null;
  }
}
