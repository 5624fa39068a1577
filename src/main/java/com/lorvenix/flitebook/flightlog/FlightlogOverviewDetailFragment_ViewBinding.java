/*
 * Binds the views of the statistics detail page onto a FlightlogOverviewDetailFragment and
 * releases them in unbind. The page holds ArcViews for legs, days, hours and allowance, each with
 * a title. Below them are rows named Eff, Dh and Sim, each with Act, Pln, Accu and Diff text
 * cells, plus a divider view for the Dh and Sim rows. The constructor fills every field in one
 * pass. unbind nulls the same set of fields and forgets the target, so the binding is single-use.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.ArcView;

public class FlightlogOverviewDetailFragment_ViewBinding implements Unbinder {
  private FlightlogOverviewDetailFragment target;

  /**
   * Lookups run in declaration order. If a required id is missing or has the wrong type,
   * construction throws at that field, naming it in the message, and only the earlier fields have
   * been assigned.
   */
  @UiThread
  public FlightlogOverviewDetailFragment_ViewBinding(FlightlogOverviewDetailFragment target,
      View source) {
    this.target = target;

    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", NestedScrollView.class);
    target.avLegs = Utils.findRequiredViewAsType(source, R.id.legs, "field 'avLegs'", ArcView.class);
    target.tvTitleLegs = Utils.findRequiredViewAsType(source, R.id.title_legs, "field 'tvTitleLegs'", TextView.class);
    target.avDays = Utils.findRequiredViewAsType(source, R.id.days, "field 'avDays'", ArcView.class);
    target.tvTitleDays = Utils.findRequiredViewAsType(source, R.id.title_days, "field 'tvTitleDays'", TextView.class);
    // avHours and avAllowance are optional, so they are null in layouts without those ids. Their
    // title TextViews are still required, so a layout can drop the arc but not its title.
    target.avHours = Utils.findOptionalViewAsType(source, R.id.hours, "field 'avHours'", ArcView.class);
    target.tvTitleHours = Utils.findRequiredViewAsType(source, R.id.title_hours, "field 'tvTitleHours'", TextView.class);
    target.avAllowance = Utils.findOptionalViewAsType(source, R.id.allowance, "field 'avAllowance'", ArcView.class);
    target.tvAllowance = Utils.findRequiredViewAsType(source, R.id.title_allowance, "field 'tvAllowance'", TextView.class);
    target.tvEffAct = Utils.findRequiredViewAsType(source, R.id.act_eff, "field 'tvEffAct'", TextView.class);
    target.tvEffPln = Utils.findRequiredViewAsType(source, R.id.pln_eff, "field 'tvEffPln'", TextView.class);
    target.tvEffAccu = Utils.findRequiredViewAsType(source, R.id.accu_eff, "field 'tvEffAccu'", TextView.class);
    target.tvEffDiff = Utils.findRequiredViewAsType(source, R.id.diff_eff, "field 'tvEffDiff'", TextView.class);
    target.tvTitleAct = Utils.findRequiredViewAsType(source, R.id.title_act, "field 'tvTitleAct'", TextView.class);
    target.tvTitleFcst = Utils.findRequiredViewAsType(source, R.id.title_fcst, "field 'tvTitleFcst'", TextView.class);
    // The line views are bound as plain View with no type check, so any widget with that id is
    // accepted.
    target.vDhLine = Utils.findRequiredView(source, R.id.dh_line, "field 'vDhLine'");
    target.tvDhAct = Utils.findRequiredViewAsType(source, R.id.act_dh, "field 'tvDhAct'", TextView.class);
    target.tvDhPln = Utils.findRequiredViewAsType(source, R.id.pln_dh, "field 'tvDhPln'", TextView.class);
    target.tvDhAccu = Utils.findRequiredViewAsType(source, R.id.accu_dh, "field 'tvDhAccu'", TextView.class);
    target.tvDhDiff = Utils.findRequiredViewAsType(source, R.id.diff_dh, "field 'tvDhDiff'", TextView.class);
    target.vSimLine = Utils.findRequiredView(source, R.id.sim_line, "field 'vSimLine'");
    target.tvSimAct = Utils.findRequiredViewAsType(source, R.id.act_sim, "field 'tvSimAct'", TextView.class);
    target.tvSimPln = Utils.findRequiredViewAsType(source, R.id.pln_sim, "field 'tvSimPln'", TextView.class);
    target.tvSimAccu = Utils.findRequiredViewAsType(source, R.id.accu_sim, "field 'tvSimAccu'", TextView.class);
    target.tvSimDiff = Utils.findRequiredViewAsType(source, R.id.diff_sim, "field 'tvSimDiff'", TextView.class);
  }

  /**
   * Clearing this.target first makes a repeated call fail with IllegalStateException. Every field
   * is nulled, including the optional ones, so the fragment holds no view references after its
   * view is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlightlogOverviewDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollview = null;
    target.avLegs = null;
    target.tvTitleLegs = null;
    target.avDays = null;
    target.tvTitleDays = null;
    target.avHours = null;
    target.tvTitleHours = null;
    target.avAllowance = null;
    target.tvAllowance = null;
    target.tvEffAct = null;
    target.tvEffPln = null;
    target.tvEffAccu = null;
    target.tvEffDiff = null;
    target.tvTitleAct = null;
    target.tvTitleFcst = null;
    target.vDhLine = null;
    target.tvDhAct = null;
    target.tvDhPln = null;
    target.tvDhAccu = null;
    target.tvDhDiff = null;
    target.vSimLine = null;
    target.tvSimAct = null;
    target.tvSimPln = null;
    target.tvSimAccu = null;
    target.tvSimDiff = null;
  }
}
