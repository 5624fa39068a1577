/*
 * Connects a RouteFragment's annotated view fields to views found by id in the inflated layout,
 * and sends clicks on both airport cards to onDepartureAirportClick. The constructor does all
 * lookups and wiring in one pass. unbind undoes it by nulling every field and detaching both click
 * listeners.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

import org.osmdroid.views.MapView;

/**
 * Lives from view binding until unbind; the fragment's fields stay non-null only in that span.
 */
public class RouteFragment_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a second call finds it null and throws.
   */
  private RouteFragment target;

  /**
   * The card views are kept so that unbind can remove their listeners.
   */
  private View departureCardView;

  private View destinationCardView;

  @UiThread
  public RouteFragment_ViewBinding(final RouteFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.subtitlecollapsingtoolbarlayout, "field 'collapsingToolbarLayout'", SubtitleCollapsingToolbarLayout.class);
    target.loadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMap'", MapView.class);
    target.tvDistanceProgress = Utils.findRequiredViewAsType(source, R.id.distanceProgress, "field 'tvDistanceProgress'", TextView.class);
    target.flightProgressSeekbar = Utils.findRequiredViewAsType(source, R.id.flightProgress, "field 'flightProgressSeekbar'", SeekBar.class);
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.begin, "field 'tvBegin'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.end, "field 'tvEnd'", TextView.class);
    target.depCity = Utils.findRequiredViewAsType(source, R.id.departure_city, "field 'depCity'", TextView.class);
    target.depCodes = Utils.findRequiredViewAsType(source, R.id.departure_codes, "field 'depCodes'", TextView.class);
    target.depAirport = Utils.findRequiredViewAsType(source, R.id.departure_airport, "field 'depAirport'", TextView.class);
    target.depCoordinates = Utils.findRequiredViewAsType(source, R.id.departure_coordinates, "field 'depCoordinates'", TextView.class);
    target.arrCity = Utils.findRequiredViewAsType(source, R.id.destination_city, "field 'arrCity'", TextView.class);
    target.arrCodes = Utils.findRequiredViewAsType(source, R.id.destination_codes, "field 'arrCodes'", TextView.class);
    target.arrAirport = Utils.findRequiredViewAsType(source, R.id.destination_airport, "field 'arrAirport'", TextView.class);
    target.arrCoordinates = Utils.findRequiredViewAsType(source, R.id.destination_coordinates, "field 'arrCoordinates'", TextView.class);
    view = Utils.findRequiredView(source, R.id.departure_card, "method 'onDepartureAirportClick'");
    departureCardView = view;
    // A debouncing listener drops repeated taps that arrive before the previous click has finished
    // dispatching, so one tap opens one airport screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDepartureAirportClick(p0);
      }
    });
    // The destination card calls the same method; the handler tells the cards apart by view id.
    view = Utils.findRequiredView(source, R.id.destination_card, "method 'onDepartureAirportClick'");
    destinationCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDepartureAirportClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteFragment target = this.target;
    // Guards against double unbinding by failing fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.loadingIndicator = null;
    target.mMap = null;
    target.tvDistanceProgress = null;
    target.flightProgressSeekbar = null;
    target.tvBegin = null;
    target.tvTime = null;
    target.tvEnd = null;
    target.depCity = null;
    target.depCodes = null;
    target.depAirport = null;
    target.depCoordinates = null;
    target.arrCity = null;
    target.arrCodes = null;
    target.arrAirport = null;
    target.arrCoordinates = null;

    // Removing the listeners drops their reference to the fragment held by the card views.
    departureCardView.setOnClickListener(null);
    departureCardView = null;
    destinationCardView.setOnClickListener(null);
    destinationCardView = null;
  }
}
