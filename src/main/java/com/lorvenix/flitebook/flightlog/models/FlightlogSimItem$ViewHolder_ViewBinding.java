/*
 * Binds the views of a FlightlogSimItem view holder to its fields and releases them again, layered
 * on top of the base-class binding. The constructor looks up each view by resource id in the row's
 * root view. unbind nulls the same fields and then hands over to the parent binding.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FlightlogSimItem$ViewHolder_ViewBinding extends FlightlogAbstractModel$ViewHolder_ViewBinding {
  private FlightlogSimItem.ViewHolder target;

  @UiThread
  public FlightlogSimItem$ViewHolder_ViewBinding(FlightlogSimItem.ViewHolder target, View source) {
    // The parent binding runs first, so the fields declared on FlightlogAbstractModel.ViewHolder
    // are filled before the subclass fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the layout lacks the id or the view has
    // another type, so the layout must contain every id below. The event label goes into the
    // dep_apt view.
    target.tvEvent = Utils.findRequiredViewAsType(source, R.id.dep_apt, "field 'tvEvent'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.s, "field 'tvLocation'", TextView.class);
    target.tvStd = Utils.findRequiredViewAsType(source, R.id.std, "field 'tvStd'", TextView.class);
    target.tvSta = Utils.findRequiredViewAsType(source, R.id.sta, "field 'tvSta'", TextView.class);
    target.tvSbt = Utils.findRequiredViewAsType(source, R.id.sbt, "field 'tvSbt'", TextView.class);
    target.tvAcftType = Utils.findRequiredViewAsType(source, R.id.acft_type, "field 'tvAcftType'", TextView.class);
    target.tvTailsign = Utils.findRequiredViewAsType(source, R.id.tailsign, "field 'tvTailsign'", TextView.class);
    target.tvBriefing = Utils.findRequiredViewAsType(source, R.id.briefing, "field 'tvBriefing'", TextView.class);
    target.ivLdg = Utils.findRequiredViewAsType(source, R.id.landing, "field 'ivLdg'", IconicsImageView.class);
  }

  @Override
  public void unbind() {
    FlightlogSimItem.ViewHolder target = this.target;
    // A second call is rejected; nulling target right after the check is what makes the guard
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEvent = null;
    target.tvSubtitle = null;
    target.tvLocation = null;
    target.tvStd = null;
    target.tvSta = null;
    target.tvSbt = null;
    target.tvAcftType = null;
    target.tvTailsign = null;
    target.tvBriefing = null;
    target.ivLdg = null;

    // The parent unbind runs last, after the subclass fields have been released.
    super.unbind();
  }
}
