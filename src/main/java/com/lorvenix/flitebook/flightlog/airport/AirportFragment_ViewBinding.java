/*
 * Connects AirportFragment to its inflated layout: the constructor looks up each required view by
 * id, stores it in the matching fragment field, and attaches click listeners that call fragment
 * methods. The clickable views are also kept here so unbind can later detach their listeners. The
 * constructor runs once on the UI thread with the fragment's root view as source; unbind must then
 * run exactly once, clearing every fragment view field and listener, and a second call throws. Any
 * field or handler added to the fragment needs a lookup in the constructor and a matching reset in
 * unbind.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

import org.osmdroid.views.MapView;

public class AirportFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private AirportFragment target;

  /**
   * Holds the view that received the onAirportSpacerClick listener so unbind can remove it; the
   * following view fields play the same role for the other click handlers.
   */
  private View view2131362108;

  private View view2131362029;

  private View view2131362030;

  private View view2131362034;

  private View view2131361907;

  private View view2131362145;

  private View view2131363528;

  private View view2131361953;

  private View view2131362903;

  private View view2131362175;

  /**
   * Must be called on the UI thread with the inflated root view. Field lookups come first, then
   * listeners, so every view field is set before any handler can fire.
   */
  @UiThread
  public AirportFragment_ViewBinding(final AirportFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an IllegalStateException when the id is absent from source, using the
    // quoted description in the message; the typed variant also fails if the view is not of the
    // given class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // Looked up without a type, so any View subclass is accepted for this field.
    target.loadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.tvAirportCountry = Utils.findRequiredViewAsType(source, R.id.airport_country, "field 'tvAirportCountry'", TextView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'ivFlag'", ImageView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'tvCity'", TextView.class);
    target.tvAirportCodes = Utils.findRequiredViewAsType(source, R.id.airport_codes, "field 'tvAirportCodes'", TextView.class);
    target.tvFlights = Utils.findRequiredViewAsType(source, R.id.flights, "field 'tvFlights'", TextView.class);
    target.tvTitleFlights = Utils.findRequiredViewAsType(source, R.id.title_flights, "field 'tvTitleFlights'", TextView.class);
    target.tvLayover = Utils.findRequiredViewAsType(source, R.id.layover, "field 'tvLayover'", TextView.class);
    target.tvTitleLayover = Utils.findRequiredViewAsType(source, R.id.title_layover, "field 'tvTitleLayover'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'tvNotes'", TextView.class);
    target.tvTitleNotes = Utils.findRequiredViewAsType(source, R.id.title_notes, "field 'tvTitleNotes'", TextView.class);
    target.llAirportCodeBox = Utils.findRequiredViewAsType(source, R.id.airport_code_box, "field 'llAirportCodeBox'", LinearLayout.class);
    target.ivExpandAirport = Utils.findRequiredViewAsType(source, R.id.expand_airport, "field 'ivExpandAirport'", IconicsImageView.class);
    target.llAirportRunwayBox = Utils.findRequiredViewAsType(source, R.id.airport_runway_box, "field 'llAirportRunwayBox'", LinearLayout.class);
    target.tvAirportName = Utils.findRequiredViewAsType(source, R.id.airport_name, "field 'tvAirportName'", TextView.class);
    target.tvClock = Utils.findRequiredViewAsType(source, R.id.clock, "field 'tvClock'", TextView.class);
    target.tvUtcOffset = Utils.findRequiredViewAsType(source, R.id.utc_offset, "field 'tvUtcOffset'", TextView.class);
    target.tvCoordinates = Utils.findRequiredViewAsType(source, R.id.coordinates, "field 'tvCoordinates'", TextView.class);
    target.tvElevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'tvElevation'", TextView.class);
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'ivWeather'", IconicsImageView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.weather, "field 'tvWeather'", TextView.class);
    target.llCurrentWeatherBox = Utils.findRequiredViewAsType(source, R.id.current_weather_box, "field 'llCurrentWeatherBox'", LinearLayout.class);
    target.llForecastWeatherBox = Utils.findRequiredViewAsType(source, R.id.forecast_weather_box, "field 'llForecastWeatherBox'", LinearLayout.class);
    target.tvWeatherNow = Utils.findRequiredViewAsType(source, R.id.weather_now, "field 'tvWeatherNow'", TextView.class);
    target.tvWeatherToday = Utils.findRequiredViewAsType(source, R.id.weather_today, "field 'tvWeatherToday'", TextView.class);
    target.tvWeatherTomorrow = Utils.findRequiredViewAsType(source, R.id.weather_tomorrow, "field 'tvWeatherTomorrow'", TextView.class);
    target.tvDay3 = Utils.findRequiredViewAsType(source, R.id.day3, "field 'tvDay3'", TextView.class);
    target.tvWeatherDay3 = Utils.findRequiredViewAsType(source, R.id.weather_day3, "field 'tvWeatherDay3'", TextView.class);
    target.tvDay4 = Utils.findRequiredViewAsType(source, R.id.day4, "field 'tvDay4'", TextView.class);
    target.tvWeatherDay4 = Utils.findRequiredViewAsType(source, R.id.weather_day4, "field 'tvWeatherDay4'", TextView.class);
    target.tvDay5 = Utils.findRequiredViewAsType(source, R.id.day5, "field 'tvDay5'", TextView.class);
    target.tvWeatherDay5 = Utils.findRequiredViewAsType(source, R.id.weather_day5, "field 'tvWeatherDay5'", TextView.class);
    target.tvAstro = Utils.findRequiredViewAsType(source, R.id.astro, "field 'tvAstro'", TextView.class);
    target.llCurrencyNameBox = Utils.findRequiredViewAsType(source, R.id.currency_name_box, "field 'llCurrencyNameBox'", LinearLayout.class);
    target.llCurrencyRateBox = Utils.findRequiredViewAsType(source, R.id.currency_rate_box, "field 'llCurrencyRateBox'", LinearLayout.class);
    target.tvCurrencyName = Utils.findRequiredViewAsType(source, R.id.currency_name, "field 'tvCurrencyName'", TextView.class);
    target.ivExpandCurrency = Utils.findRequiredViewAsType(source, R.id.expand_currency, "field 'ivExpandCurrency'", IconicsImageView.class);
    target.tvCurrency1 = Utils.findRequiredViewAsType(source, R.id.curr1, "field 'tvCurrency1'", TextView.class);
    target.tvCurrencyRate1 = Utils.findRequiredViewAsType(source, R.id.rate1, "field 'tvCurrencyRate1'", TextView.class);
    target.tvCurrency2 = Utils.findRequiredViewAsType(source, R.id.curr2, "field 'tvCurrency2'", TextView.class);
    target.tvCurrencyRate2 = Utils.findRequiredViewAsType(source, R.id.rate2, "field 'tvCurrencyRate2'", TextView.class);
    target.tvTitleFiles = Utils.findRequiredViewAsType(source, R.id.title_files, "field 'tvTitleFiles'", TextView.class);
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.files, "field 'rvFiles'", RecyclerView.class);
    // The lookup text names the handler method, so a missing view is reported against that method
    // rather than a field. The found view is reused only through the view2131362108 field, not
    // through the fragment.
    view = Utils.findRequiredView(source, R.id.city_box, "method 'onAirportSpacerClick'");
    view2131362108 = view;
    // Debounced listener: a tap arriving before the previous debounced click has been released is
    // dropped, which guards against double invocations from quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAirportSpacerClick();
      }
    });
    // Routes taps on the flights button to showFlights; the same lookup, store, listen pattern
    // repeats for each handler below.
    view = Utils.findRequiredView(source, R.id.btn_flights, "method 'showFlights'");
    view2131362029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFlights();
      }
    });
    // Layover button calls showLayover.
    view = Utils.findRequiredView(source, R.id.btn_layover, "method 'showLayover'");
    view2131362030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLayover();
      }
    });
    // Notes button calls showNotes.
    view = Utils.findRequiredView(source, R.id.btn_notes, "method 'showNotes'");
    view2131362034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotes();
      }
    });
    // Tapping the whole airport box calls onExpandAirportClick, which is separate from the airport
    // title views bound above.
    view = Utils.findRequiredView(source, R.id.airport_box, "method 'onExpandAirportClick'");
    view2131361907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandAirportClick();
      }
    });
    // The coordinates box is clickable as a whole, not just the tvCoordinates text inside it.
    view = Utils.findRequiredView(source, R.id.coordinates_box, "method 'onCoordinatesClick'");
    view2131362145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoordinatesClick();
      }
    });
    // Tapping the weather box calls onExpandWeatherClick; more_weather below has its own handler.
    view = Utils.findRequiredView(source, R.id.weather_box, "method 'onExpandWeatherClick'");
    view2131363528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandWeatherClick();
      }
    });
    // The astro box is bound only as a click target here; its text view tvAstro is bound
    // separately above.
    view = Utils.findRequiredView(source, R.id.astro_box, "method 'onAstroBoxClick'");
    view2131361953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAstroBoxClick();
      }
    });
    // Calls onMoreWeatherClick.
    view = Utils.findRequiredView(source, R.id.more_weather, "method 'onMoreWeatherClick'");
    view2131362903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreWeatherClick();
      }
    });
    // Last listener; the currency box calls onExpandCurrencyClick. Its view is kept in
    // view2131362175 so unbind detaches it too.
    view = Utils.findRequiredView(source, R.id.currency_box, "method 'onExpandCurrencyClick'");
    view2131362175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandCurrencyClick();
      }
    });
  }

  /**
   * Subclasses overriding unbind must call this implementation so the fragment fields and
   * listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    AirportFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the listener views already
    // set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a failure later in this method still leaves the binding marked as unbound.
    this.target = null;

    // Clears every view field the constructor filled, so the fragment stops holding views after
    // its layout is torn down; code that reads these fields after unbind sees null.
    target.mToolbar = null;
    target.appBarLayout = null;
    target.loadingIndicator = null;
    target.mMapView = null;
    target.tvAirportCountry = null;
    target.ivFlag = null;
    target.tvCity = null;
    target.tvAirportCodes = null;
    target.tvFlights = null;
    target.tvTitleFlights = null;
    target.tvLayover = null;
    target.tvTitleLayover = null;
    target.tvNotes = null;
    target.tvTitleNotes = null;
    target.llAirportCodeBox = null;
    target.ivExpandAirport = null;
    target.llAirportRunwayBox = null;
    target.tvAirportName = null;
    target.tvClock = null;
    target.tvUtcOffset = null;
    target.tvCoordinates = null;
    target.tvElevation = null;
    target.ivWeather = null;
    target.tvWeather = null;
    target.llCurrentWeatherBox = null;
    target.llForecastWeatherBox = null;
    target.tvWeatherNow = null;
    target.tvWeatherToday = null;
    target.tvWeatherTomorrow = null;
    target.tvDay3 = null;
    target.tvWeatherDay3 = null;
    target.tvDay4 = null;
    target.tvWeatherDay4 = null;
    target.tvDay5 = null;
    target.tvWeatherDay5 = null;
    target.tvAstro = null;
    target.llCurrencyNameBox = null;
    target.llCurrencyRateBox = null;
    target.tvCurrencyName = null;
    target.ivExpandCurrency = null;
    target.tvCurrency1 = null;
    target.tvCurrencyRate1 = null;
    target.tvCurrency2 = null;
    target.tvCurrencyRate2 = null;
    target.tvTitleFiles = null;
    target.rvFiles = null;

    // Each listener captures the fragment, so detaching it stops the views from keeping the
    // fragment reachable; the stored view reference is then dropped.
    view2131362108.setOnClickListener(null);
    view2131362108 = null;
    view2131362029.setOnClickListener(null);
    view2131362029 = null;
    view2131362030.setOnClickListener(null);
    view2131362030 = null;
    view2131362034.setOnClickListener(null);
    view2131362034 = null;
    view2131361907.setOnClickListener(null);
    view2131361907 = null;
    view2131362145.setOnClickListener(null);
    view2131362145 = null;
    view2131363528.setOnClickListener(null);
    view2131363528 = null;
    view2131361953.setOnClickListener(null);
    view2131361953 = null;
    view2131362903.setOnClickListener(null);
    view2131362903 = null;
    view2131362175.setOnClickListener(null);
    view2131362175 = null;
  }
}
