/*
 * Binds the view fields of a finance list row holder to the views in an inflated row layout, and
 * clears them again on unbind. The constructor looks up each id under the given root view and
 * casts it to the field's type. unbind drops the holder and nulls every field it set, so the views
 * can be released.
 */
package com.lorvenix.flitebook.finances;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Holds the bound holder until unbind; a null value marks the bindings as already cleared.
 */
public class FinancesAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private FinancesAbstractModel.ViewHolder target;

  @UiThread
  public FinancesAbstractModel$ViewHolder_ViewBinding(FinancesAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout, so only a layout that
    // contains every one of these ids can be bound here; the quoted text names the field in that
    // error.
    target.rlView = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'rlView'", RelativeLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'tvLocation'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'tvRate'", TextView.class);
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'tvCurrency'", TextView.class);
    target.tvBaseCurrency = Utils.findRequiredViewAsType(source, R.id.base_currency, "field 'tvBaseCurrency'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'tvValue'", TextView.class);
    target.ivCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'ivCheckbox'", IconicsImageView.class);
    target.ivAttachment = Utils.findRequiredViewAsType(source, R.id.hasAttachment, "field 'ivAttachment'", IconicsImageView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'ivFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinancesAbstractModel.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlView = null;
    target.tvLocation = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvRate = null;
    target.tvCurrency = null;
    target.tvBaseCurrency = null;
    target.tvValue = null;
    target.ivCheckbox = null;
    target.ivAttachment = null;
    target.ivFlag = null;
  }
}
