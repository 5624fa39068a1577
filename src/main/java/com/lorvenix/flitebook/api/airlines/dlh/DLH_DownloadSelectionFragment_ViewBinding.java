/*
 * Binds the widgets and click handlers of this download selection screen to a
 * DLH_DownloadSelectionFragment using Butter Knife's Utils lookups, on top of the bindings
 * DownloadSelectionFragment_ViewBinding sets up. The constructor finds each view by resource id
 * and stores it in a field of the target. For a clickable view it also wraps the target's handler
 * in a DebouncingOnClickListener and keeps the view in a private field of its own. unbind reverses
 * this: it clears the target's fields, detaches every listener kept here, then hands over to the
 * superclass. Each instance can be unbound once.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.DownloadSelectionFragment_ViewBinding;

public class DLH_DownloadSelectionFragment_ViewBinding extends DownloadSelectionFragment_ViewBinding {
  /**
   * Kept so unbind can reach the fragment; it is set to null during unbind, which is how a second
   * unbind call is detected.
   */
  private DLH_DownloadSelectionFragment target;

  /**
   * These views are held only so unbind can remove their click listeners later; views bound to a
   * method but to no target field exist only here.
   */
  private View timespanStartSelectorView;
  private View timespanEndSelectorView;
  private View layoverInfosDlhView;
  private View layoverInfosGecView;
  private View autoExportSettingsView;
  private View weatherView;
  private View aviationWeatherView;

  @UiThread
  public DLH_DownloadSelectionFragment_ViewBinding(final DLH_DownloadSelectionFragment target,
      View source) {
    // The superclass binds the shared fields first, so the views it requires must also exist in
    // the layout behind source.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view is
    // not a CheckBox, so a layout change breaks binding at once instead of leaving a null field.
    target.chkDutyEvents = Utils.findRequiredViewAsType(source, R.id.update_duty_events, "field 'chkDutyEvents'", CheckBox.class);
    // This view backs both a field and a click method, so it is looked up once and then cast with
    // castView, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.btnTimespanSelector1, "field 'btnTimespanSelector1' and method 'onTimespanStartSelectorClick'");
    target.btnTimespanSelector1 = Utils.castView(view, R.id.btnTimespanSelector1, "field 'btnTimespanSelector1'", Button.class);
    timespanStartSelectorView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps run
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimespanStartSelectorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTimespanSelector2, "field 'btnTimespanSelector2' and method 'onTimespanEndSelectorClick'");
    target.btnTimespanSelector2 = Utils.castView(view, R.id.btnTimespanSelector2, "field 'btnTimespanSelector2'", Button.class);
    timespanEndSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimespanEndSelectorClick();
      }
    });
    target.chkAutoExportCalendar = Utils.findRequiredViewAsType(source, R.id.auto_export_to_calendar, "field 'chkAutoExportCalendar'", CheckBox.class);
    target.chkAutoExportFollowMe = Utils.findRequiredViewAsType(source, R.id.auto_export_to_followme, "field 'chkAutoExportFollowMe'", CheckBox.class);
    target.chkCheckinData = Utils.findRequiredViewAsType(source, R.id.update_checkin_data, "field 'chkCheckinData'", CheckBox.class);
    target.chkBasicFlightData = Utils.findRequiredViewAsType(source, R.id.update_basic_flightdata, "field 'chkBasicFlightData'", CheckBox.class);
    target.chkCrewLists = Utils.findRequiredViewAsType(source, R.id.update_crewlists, "field 'chkCrewLists'", CheckBox.class);
    target.chkActualFlightTimes = Utils.findRequiredViewAsType(source, R.id.update_actual_flight_times, "field 'chkActualFlightTimes'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.update_layover_infos_dlh, "field 'chkLayoverInfosDlh' and method 'onSelectorClick'");
    target.chkLayoverInfosDlh = Utils.castView(view, R.id.update_layover_infos_dlh, "field 'chkLayoverInfosDlh'", CheckBox.class);
    layoverInfosDlhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both layover checkboxes share onSelectorClick and pass the clicked view, so the handler
        // has to tell them apart by the view it receives.
        target.onSelectorClick(p0);
      }
    });
    target.rgLayoverInfoDlhSelector = Utils.findRequiredViewAsType(source, R.id.layover_info_dlh_selector, "field 'rgLayoverInfoDlhSelector'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.update_layover_infos_gec, "field 'chkLayoverInfosGec' and method 'onSelectorClick'");
    target.chkLayoverInfosGec = Utils.castView(view, R.id.update_layover_infos_gec, "field 'chkLayoverInfosGec'", CheckBox.class);
    layoverInfosGecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectorClick(p0);
      }
    });
    target.rgLayoverInfoGecSelector = Utils.findRequiredViewAsType(source, R.id.layover_info_gec_selector, "field 'rgLayoverInfoGecSelector'", RadioGroup.class);
    // This view has a click handler but no field on the target, so the only reference to it is
    // stored here.
    view = Utils.findRequiredView(source, R.id.auto_export_to_calendar_settings, "method 'showAutoExportSettings'");
    autoExportSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAutoExportSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_weather, "method 'onWeatherSelectorClick'");
    weatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeatherSelectorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_aviation_weather, "method 'onAviationWeatherSelectorClick'");
    aviationWeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAviationWeatherSelectorClick();
      }
    });
  }

  @Override
  public void unbind() {
    DLH_DownloadSelectionFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing, because target was nulled the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkDutyEvents = null;
    target.btnTimespanSelector1 = null;
    target.btnTimespanSelector2 = null;
    target.chkAutoExportCalendar = null;
    target.chkAutoExportFollowMe = null;
    target.chkCheckinData = null;
    target.chkBasicFlightData = null;
    target.chkCrewLists = null;
    target.chkActualFlightTimes = null;
    target.chkLayoverInfosDlh = null;
    target.rgLayoverInfoDlhSelector = null;
    target.chkLayoverInfosGec = null;
    target.rgLayoverInfoGecSelector = null;

    // Each listener holds the target, so removing the listeners keeps the fragment from being
    // reachable through views that outlive it.
    timespanStartSelectorView.setOnClickListener(null);
    timespanStartSelectorView = null;
    timespanEndSelectorView.setOnClickListener(null);
    timespanEndSelectorView = null;
    layoverInfosDlhView.setOnClickListener(null);
    layoverInfosDlhView = null;
    layoverInfosGecView.setOnClickListener(null);
    layoverInfosGecView = null;
    autoExportSettingsView.setOnClickListener(null);
    autoExportSettingsView = null;
    weatherView.setOnClickListener(null);
    weatherView = null;
    aviationWeatherView.setOnClickListener(null);
    aviationWeatherView = null;

    // Called last, so this class's cleanup is complete before the parent binding releases what it
    // bound.
    super.unbind();
  }
}
