/*
 * Connects the overview fragment's annotated fields to the views of its inflated layout, as
 * ButterKnife expects. The constructor looks up each view by id and stores it in the matching
 * field of the target. Toolbar and app bar are optional lookups that may leave null, which is why
 * the fragment checks appBarLayout for null; the other lookups are required, and ButterKnife
 * throws if one is missing or has the wrong type. unbind clears the target and every field, and
 * may run only once.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

import org.osmdroid.views.MapView;

public class StatisticsOverviewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value marks the bindings as already cleared.
   */
  private StatisticsOverviewFragment target;

  @UiThread
  public StatisticsOverviewFragment_ViewBinding(StatisticsOverviewFragment target, View source) {
    this.target = target;

    // Optional lookups yield null when the layout has no toolbar or app bar, without failing.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // Bound as a plain View because the fragment only changes its visibility.
    target.loadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.seekbarContainer = Utils.findRequiredView(source, R.id.seekbar_container, "field 'seekbarContainer'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", AppCompatSeekBar.class);
    target.tvCaptionMin = Utils.findRequiredViewAsType(source, R.id.caption_min, "field 'tvCaptionMin'", TextView.class);
    target.tvCaptionYear = Utils.findRequiredViewAsType(source, R.id.caption_year, "field 'tvCaptionYear'", TextView.class);
    target.tvFlights = Utils.findRequiredViewAsType(source, R.id.flights, "field 'tvFlights'", TextView.class);
    target.tvTitleHours = Utils.findRequiredViewAsType(source, R.id.title_hours, "field 'tvTitleHours'", TextView.class);
    target.tvHours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'tvHours'", TextView.class);
    target.tvTitleLandings = Utils.findRequiredViewAsType(source, R.id.title_landings, "field 'tvTitleLandings'", TextView.class);
    target.tvLandings = Utils.findRequiredViewAsType(source, R.id.landings, "field 'tvLandings'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'tvDistance'", TextView.class);
    target.tvRoutes = Utils.findRequiredViewAsType(source, R.id.routes, "field 'tvRoutes'", TextView.class);
    target.tvDestinations = Utils.findRequiredViewAsType(source, R.id.destinations, "field 'tvDestinations'", TextView.class);
    target.tvDeadhead = Utils.findRequiredViewAsType(source, R.id.deadhead, "field 'tvDeadhead'", TextView.class);
    target.tvSimHours = Utils.findRequiredViewAsType(source, R.id.sim_hours, "field 'tvSimHours'", TextView.class);
    target.tvSimLandings = Utils.findRequiredViewAsType(source, R.id.sim_landings, "field 'tvSimLandings'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsOverviewFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field so the fragment keeps no references to the destroyed view hierarchy.
    target.mToolbar = null;
    target.appBarLayout = null;
    target.loadingIndicator = null;
    target.mapView = null;
    target.seekbarContainer = null;
    target.seekBar = null;
    target.tvCaptionMin = null;
    target.tvCaptionYear = null;
    target.tvFlights = null;
    target.tvTitleHours = null;
    target.tvHours = null;
    target.tvTitleLandings = null;
    target.tvLandings = null;
    target.tvDistance = null;
    target.tvRoutes = null;
    target.tvDestinations = null;
    target.tvDeadhead = null;
    target.tvSimHours = null;
    target.tvSimLandings = null;
  }
}
