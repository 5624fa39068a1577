/*
 * Wires the views of one seniority-list card into the fields of SenlistViewHolder.ViewHolder and
 * later releases them. The constructor looks up each id under the given root view and stores the
 * result in the matching holder field. unbind nulls those same fields and the stored target, so it
 * must follow the constructor and can succeed only once.
 */
package com.lorvenix.flitebook.flightlog.crew;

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

public class SenlistViewHolder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private SenlistViewHolder.ViewHolder target;

  @UiThread
  public SenlistViewHolder$ViewHolder_ViewBinding(SenlistViewHolder.ViewHolder target, View source) {
    this.target = target;

    target.rlView = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'rlView'", RelativeLayout.class);
    target.tvPK = Utils.findRequiredViewAsType(source, R.id.pk, "field 'tvPK'", TextView.class);
    // Wrapper and title views are fetched without a type check because their holder fields are
    // declared as plain View.
    target.vFblWrapper = Utils.findRequiredView(source, R.id.fbl_wrapper, "field 'vFblWrapper'");
    target.tvFblTitle = Utils.findRequiredView(source, R.id.title_fbl, "field 'tvFblTitle'");
    target.tvFbl = Utils.findRequiredViewAsType(source, R.id.fbl, "field 'tvFbl'", TextView.class);
    target.tvLastFlightTitle = Utils.findRequiredView(source, R.id.title_last_flight, "field 'tvLastFlightTitle'");
    target.tvLastFlight = Utils.findRequiredViewAsType(source, R.id.last_flight, "field 'tvLastFlight'", TextView.class);
    target.ivProfilePic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'ivProfilePic'", ImageView.class);
    target.ivCheckmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'ivCheckmark'", IconicsImageView.class);
    target.ivIconBday = Utils.findRequiredViewAsType(source, R.id.icon_bday, "field 'ivIconBday'", ImageView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'tvFirstName'", TextView.class);
    target.ivAirlineLogo = Utils.findRequiredViewAsType(source, R.id.airline_logo, "field 'ivAirlineLogo'", ImageView.class);
    target.ivNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'ivNote'", IconicsImageView.class);
    target.tvSeniorityNumber = Utils.findRequiredViewAsType(source, R.id.seniority_number, "field 'tvSeniorityNumber'", TextView.class);
    target.tvSenDat1Title = Utils.findRequiredView(source, R.id.title_sendat1, "field 'tvSenDat1Title'");
    target.tvSenDat1 = Utils.findRequiredViewAsType(source, R.id.sendat1, "field 'tvSenDat1'", TextView.class);
    target.vSendat2Wrapper = Utils.findRequiredView(source, R.id.sendat2_wrapper, "field 'vSendat2Wrapper'");
    target.tvSenDat2Title = Utils.findRequiredView(source, R.id.title_sendat2, "field 'tvSenDat2Title'");
    target.tvSenDat2 = Utils.findRequiredViewAsType(source, R.id.sendat2, "field 'tvSenDat2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SenlistViewHolder.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer keeps the
    // holder reachable.
    this.target = null;

    // Every field set in the constructor is reset to null here, so the holder stops referencing
    // the card's views.
    target.rlView = null;
    target.tvPK = null;
    target.vFblWrapper = null;
    target.tvFblTitle = null;
    target.tvFbl = null;
    target.tvLastFlightTitle = null;
    target.tvLastFlight = null;
    target.ivProfilePic = null;
    target.ivCheckmark = null;
    target.ivIconBday = null;
    target.tvFunction = null;
    target.tvName = null;
    target.tvFirstName = null;
    target.ivAirlineLogo = null;
    target.ivNote = null;
    target.tvSeniorityNumber = null;
    target.tvSenDat1Title = null;
    target.tvSenDat1 = null;
    target.vSendat2Wrapper = null;
    target.tvSenDat2Title = null;
    target.tvSenDat2 = null;
  }
}
