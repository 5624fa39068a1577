/*
 * Wires the flight row's ViewHolder fields to the views in the inflated row layout and releases
 * them again. The constructor first lets the base binding fill the inherited fields, keeps the
 * holder as its target, then finds each view by id and casts it to the field's type. Only the
 * rotation id view is looked up as optional, so a layout without it leaves that field null; every
 * other view is required. unbind nulls the same fields before handing over to the base unbind, and
 * may run only once per binding.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FlightlogFlightItem$ViewHolder_ViewBinding extends FlightlogAbstractModel$ViewHolder_ViewBinding {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private FlightlogFlightItem.ViewHolder target;

  @UiThread
  public FlightlogFlightItem$ViewHolder_ViewBinding(FlightlogFlightItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Optional lookup yields null instead of failing when the layout has no rotation_id view,
    // matching the @Nullable field in the holder.
    target.tvRotationId = Utils.findOptionalViewAsType(source, R.id.rotation_id, "field 'tvRotationId'", TextView.class);
    // Required lookups make ButterKnife throw when the id is missing from the layout, naming the
    // field given here in the message.
    target.ivWarning = Utils.findRequiredViewAsType(source, R.id.warning_sign, "field 'ivWarning'", ImageView.class);
    target.tvDepApt = Utils.findRequiredViewAsType(source, R.id.dep_apt, "field 'tvDepApt'", TextView.class);
    target.tvDestApt = Utils.findRequiredViewAsType(source, R.id.dest_apt, "field 'tvDestApt'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    target.tvStd = Utils.findRequiredViewAsType(source, R.id.std, "field 'tvStd'", TextView.class);
    target.tvSta = Utils.findRequiredViewAsType(source, R.id.sta, "field 'tvSta'", TextView.class);
    target.tvSbt = Utils.findRequiredViewAsType(source, R.id.sbt, "field 'tvSbt'", TextView.class);
    target.gActual = Utils.findRequiredViewAsType(source, R.id.actual_group, "field 'gActual'", Group.class);
    target.tvAtd = Utils.findRequiredViewAsType(source, R.id.atd, "field 'tvAtd'", TextView.class);
    target.tvAta = Utils.findRequiredViewAsType(source, R.id.ata, "field 'tvAta'", TextView.class);
    target.tvAbt = Utils.findRequiredViewAsType(source, R.id.abt, "field 'tvAbt'", TextView.class);
    target.tvAcftType = Utils.findRequiredViewAsType(source, R.id.acft_type, "field 'tvAcftType'", TextView.class);
    target.tvTailsign = Utils.findRequiredViewAsType(source, R.id.tailsign, "field 'tvTailsign'", TextView.class);
    target.tvBriefing = Utils.findRequiredViewAsType(source, R.id.briefing, "field 'tvBriefing'", TextView.class);
    target.ivLdg = Utils.findRequiredViewAsType(source, R.id.landing, "field 'ivLdg'", IconicsImageView.class);
    target.ivLvo = Utils.findRequiredViewAsType(source, R.id.lowVis, "field 'ivLvo'", IconicsImageView.class);
  }

  @Override
  public void unbind() {
    FlightlogFlightItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind fails the check above.
    this.target = null;

    target.tvRotationId = null;
    target.ivWarning = null;
    target.tvDepApt = null;
    target.tvDestApt = null;
    target.tvSubtitle = null;
    target.tvFunction = null;
    target.tvStd = null;
    target.tvSta = null;
    target.tvSbt = null;
    target.gActual = null;
    target.tvAtd = null;
    target.tvAta = null;
    target.tvAbt = null;
    target.tvAcftType = null;
    target.tvTailsign = null;
    target.tvBriefing = null;
    target.ivLdg = null;
    target.ivLvo = null;

    // Base fields are released last, after this subclass's own fields.
    super.unbind();
  }
}
