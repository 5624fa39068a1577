/*
 * Binds every view a WeatherFragment displays into its fields. These are the swipe-refresh
 * wrapper, the current-conditions block with its empty view, the forecast container with its empty
 * view, and five forecast day slots. Each day slot has a date, an icon, a temperature and a
 * minimum temperature. Last come the METAR, TAF and history cards. Unlike the astro binding, no
 * click handlers are attached, so the object holds only the fragment. The constructor does every
 * lookup at once, and unbind nulls the same fields a single time, refusing any later call.
 */
package com.lorvenix.flitebook.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * The only state held; unbind sets it to null, and a later call detects that.
   */
  private WeatherFragment target;

  /**
   * Must run on the UI thread. Every lookup throws if its id is missing from source or the view
   * has a different type, so the whole layout must contain all of these ids.
   */
  @UiThread
  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    // Lookups search the source view's hierarchy, so source has to be the root that contains the
    // refresh layout and everything below it.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The current conditions and the forecast each have a container paired with a separate empty
    // view; both members of each pair are required in the layout.
    target.rlActualContainer = Utils.findRequiredViewAsType(source, R.id.actual_container, "field 'rlActualContainer'", RelativeLayout.class);
    target.tvActualEmptyview = Utils.findRequiredViewAsType(source, R.id.actual_emptyview, "field 'tvActualEmptyview'", TextView.class);
    target.llForecastContainer = Utils.findRequiredViewAsType(source, R.id.forecast_container, "field 'llForecastContainer'", LinearLayout.class);
    target.tvForecastEmptyview = Utils.findRequiredViewAsType(source, R.id.forecast_emptyview, "field 'tvForecastEmptyview'", TextView.class);
    target.tvDateActual = Utils.findRequiredViewAsType(source, R.id.date_actual, "field 'tvDateActual'", TextView.class);
    // Icons must be IconicsImageView in the layout; a plain ImageView under this id fails the type
    // check and throws.
    target.ivIconActual = Utils.findRequiredViewAsType(source, R.id.icon_actual, "field 'ivIconActual'", IconicsImageView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'tvTemperature'", TextView.class);
    target.tvWeatherActual = Utils.findRequiredViewAsType(source, R.id.weather_actual, "field 'tvWeatherActual'", TextView.class);
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.humidity, "field 'tvHumidity'", TextView.class);
    target.tvPressure = Utils.findRequiredViewAsType(source, R.id.pressure, "field 'tvPressure'", TextView.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.wind, "field 'tvWind'", TextView.class);
    // The forecast is five fixed field groups, day1 to day5, not a list. Adding a day means new
    // ids in the layout plus four new fields here and in unbind.
    target.tvDateDay1 = Utils.findRequiredViewAsType(source, R.id.date_day1, "field 'tvDateDay1'", TextView.class);
    target.ivDay1 = Utils.findRequiredViewAsType(source, R.id.icon_day1, "field 'ivDay1'", IconicsImageView.class);
    target.tvTemperatureDay1 = Utils.findRequiredViewAsType(source, R.id.temperature_day1, "field 'tvTemperatureDay1'", TextView.class);
    target.tvTemperatureMinDay1 = Utils.findRequiredViewAsType(source, R.id.temperature_min_day1, "field 'tvTemperatureMinDay1'", TextView.class);
    target.tvDateDay2 = Utils.findRequiredViewAsType(source, R.id.date_day2, "field 'tvDateDay2'", TextView.class);
    target.ivDay2 = Utils.findRequiredViewAsType(source, R.id.icon_day2, "field 'ivDay2'", IconicsImageView.class);
    target.tvTemperatureDay2 = Utils.findRequiredViewAsType(source, R.id.temperature_day2, "field 'tvTemperatureDay2'", TextView.class);
    target.tvTemperatureMinDay2 = Utils.findRequiredViewAsType(source, R.id.temperature_min_day2, "field 'tvTemperatureMinDay2'", TextView.class);
    target.tvDateDay3 = Utils.findRequiredViewAsType(source, R.id.date_day3, "field 'tvDateDay3'", TextView.class);
    target.ivDay3 = Utils.findRequiredViewAsType(source, R.id.icon_day3, "field 'ivDay3'", IconicsImageView.class);
    target.tvTemperatureDay3 = Utils.findRequiredViewAsType(source, R.id.temperature_day3, "field 'tvTemperatureDay3'", TextView.class);
    target.tvTemperatureMinDay3 = Utils.findRequiredViewAsType(source, R.id.temperature_min_day3, "field 'tvTemperatureMinDay3'", TextView.class);
    target.tvDateDay4 = Utils.findRequiredViewAsType(source, R.id.date_day4, "field 'tvDateDay4'", TextView.class);
    target.ivDay4 = Utils.findRequiredViewAsType(source, R.id.icon_day4, "field 'ivDay4'", IconicsImageView.class);
    target.tvTemperatureDay4 = Utils.findRequiredViewAsType(source, R.id.temperature_day4, "field 'tvTemperatureDay4'", TextView.class);
    target.tvTemperatureMinDay4 = Utils.findRequiredViewAsType(source, R.id.temperature_min_day4, "field 'tvTemperatureMinDay4'", TextView.class);
    target.tvDateDay5 = Utils.findRequiredViewAsType(source, R.id.date_day5, "field 'tvDateDay5'", TextView.class);
    target.ivDay5 = Utils.findRequiredViewAsType(source, R.id.icon_day5, "field 'ivDay5'", IconicsImageView.class);
    target.tvTemperatureDay5 = Utils.findRequiredViewAsType(source, R.id.temperature_day5, "field 'tvTemperatureDay5'", TextView.class);
    target.tvTemperatureMinDay5 = Utils.findRequiredViewAsType(source, R.id.temperature_min_day5, "field 'tvTemperatureMinDay5'", TextView.class);
    // The cards are bound as plain View with no cast, so any view type is accepted under these
    // ids.
    target.vMetarCard = Utils.findRequiredView(source, R.id.metar_card, "field 'vMetarCard'");
    target.tvMetar = Utils.findRequiredViewAsType(source, R.id.metar, "field 'tvMetar'", TextView.class);
    // Each of METAR and TAF has its own text view for the report and a separate one for the
    // expired notice.
    target.tvMetarExpired = Utils.findRequiredViewAsType(source, R.id.metar_expired, "field 'tvMetarExpired'", TextView.class);
    target.vTafCard = Utils.findRequiredView(source, R.id.taf_card, "field 'vTafCard'");
    target.tvTaf = Utils.findRequiredViewAsType(source, R.id.taf, "field 'tvTaf'", TextView.class);
    target.tvTafExpired = Utils.findRequiredViewAsType(source, R.id.taf_expired, "field 'tvTafExpired'", TextView.class);
    target.vHistoryCard = Utils.findRequiredView(source, R.id.history_card, "field 'vHistoryCard'");
    target.tvMetarHistory = Utils.findRequiredViewAsType(source, R.id.metar_history, "field 'tvMetarHistory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second call throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment stops holding the old view hierarchy once it is
    // unbound. Any field added to the constructor needs a matching line here, or its view stays
    // referenced.
    target.mSwipeRefreshLayout = null;
    target.rlActualContainer = null;
    target.tvActualEmptyview = null;
    target.llForecastContainer = null;
    target.tvForecastEmptyview = null;
    target.tvDateActual = null;
    target.ivIconActual = null;
    target.tvTemperature = null;
    target.tvWeatherActual = null;
    target.tvHumidity = null;
    target.tvPressure = null;
    target.tvWind = null;
    target.tvDateDay1 = null;
    target.ivDay1 = null;
    target.tvTemperatureDay1 = null;
    target.tvTemperatureMinDay1 = null;
    target.tvDateDay2 = null;
    target.ivDay2 = null;
    target.tvTemperatureDay2 = null;
    target.tvTemperatureMinDay2 = null;
    target.tvDateDay3 = null;
    target.ivDay3 = null;
    target.tvTemperatureDay3 = null;
    target.tvTemperatureMinDay3 = null;
    target.tvDateDay4 = null;
    target.ivDay4 = null;
    target.tvTemperatureDay4 = null;
    target.tvTemperatureMinDay4 = null;
    target.tvDateDay5 = null;
    target.ivDay5 = null;
    target.tvTemperatureDay5 = null;
    target.tvTemperatureMinDay5 = null;
    target.vMetarCard = null;
    target.tvMetar = null;
    target.tvMetarExpired = null;
    target.vTafCard = null;
    target.tvTaf = null;
    target.tvTafExpired = null;
    target.vHistoryCard = null;
    target.tvMetarHistory = null;
  }
}
