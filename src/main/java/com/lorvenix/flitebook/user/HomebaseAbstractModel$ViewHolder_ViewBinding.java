/*
 * Looks up the five views that HomebaseAbstractModel.ViewHolder declares with @BindView and stores
 * them in its fields, each checked for the expected type. unbind nulls the same fields. The ids
 * and types here must match the layout fb__homebase_item.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Fills the view holder's fields from source, and unbind nulls them again.
 */
public class HomebaseAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private HomebaseAbstractModel.ViewHolder target;

  @UiThread
  public HomebaseAbstractModel$ViewHolder_ViewBinding(HomebaseAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    // If the id is missing or the view has another type, the lookup fails and names the field in
    // its message.
    target.ivAirline = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivAirline'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.period, "field 'tvPeriod'", TextView.class);
    // The edit icon is the view that EditHomebaseClickEvent attaches its click to.
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'ivEdit'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomebaseAbstractModel.ViewHolder target = this.target;
    // Clearing the target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAirline = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvPeriod = null;
    target.ivEdit = null;
  }
}
