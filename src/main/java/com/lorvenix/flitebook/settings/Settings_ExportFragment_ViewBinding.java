/*
 * Fills the bound fields of Settings_ExportFragment from its inflated view and attaches listeners
 * that call the fragment's handlers; unbind clears the fields and detaches those listeners. The
 * three account boxes share onAccountClick and pass it the tapped view, which is how the handler
 * tells the rows apart. The switch gets a checked-change listener, so both user taps and
 * setChecked from code reach onLoggingSwitchChanged. unbind nulls target first, so a second call
 * throws.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class Settings_ExportFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null in unbind so a repeated unbind is detected.
   */
  private Settings_ExportFragment target;

  /**
   * Each of these view fields keeps a view that was given a listener, so unbind can detach it
   * again.
   */
  private View view911;

  private View view912;

  private View view917;

  private View view923;

  private View view909;

  private View view946;

  @UiThread
  public Settings_ExportFragment_ViewBinding(final Settings_ExportFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The auto-export box is both a field and a click target, so it is found once as a plain View
    // and reused for both.
    view = Utils.findRequiredView(source, R.id.calendar_autoexport_box, "field 'vCalendarAutoExportBox' and method 'onCalendarAutoExportBoxClick'");
    target.vCalendarAutoExportBox = view;
    view917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarAutoExportBoxClick();
      }
    });
    // castView checks that the found view is a Switch and fails with this description if it is
    // not.
    view = Utils.findRequiredView(source, R.id.calendar_autoexport_switch, "field 'swCalendarAutoExport' and method 'onLoggingSwitchChanged'");
    target.swCalendarAutoExport = Utils.castView(view, R.id.calendar_autoexport_switch, "field 'swCalendarAutoExport'", Switch.class);
    view911 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onLoggingSwitchChanged();
      }
    });
    target.tvCalendarAutoExportSummary = Utils.findRequiredViewAsType(source, R.id.calendar_autoexport_summary, "field 'tvCalendarAutoExportSummary'", TextView.class);
    view = Utils.findRequiredView(source, R.id.calendar_autoexport_options_box, "field 'vCalendarAutoExportOptionsBox' and method 'onCalendarAutoExportOptionsClick'");
    target.vCalendarAutoExportOptionsBox = view;
    view923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarAutoExportOptionsClick();
      }
    });
    target.tvCalendarAutoExportOptions = Utils.findRequiredViewAsType(source, R.id.calendar_autoexport_options, "field 'tvCalendarAutoExportOptions'", TextView.class);
    target.tvEasyDutyplanSummary = Utils.findRequiredViewAsType(source, R.id.easy_dutyplan_summary, "field 'tvEasyDutyplanSummary'", TextView.class);
    target.tvMyRosterSummary = Utils.findRequiredViewAsType(source, R.id.myroster_summary, "field 'tvMyRosterSummary'", TextView.class);
    target.tvTaxlinesSummary = Utils.findRequiredViewAsType(source, R.id.taxlines_summary, "field 'tvTaxlinesSummary'", TextView.class);
    // The account boxes have no fields in the fragment; only their listeners reference them,
    // through these view fields.
    view = Utils.findRequiredView(source, R.id.easy_dutyplan_box, "method 'onAccountClick'");
    view912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on, and onAccountClick picks the title by its id.
        target.onAccountClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myroster_box, "method 'onAccountClick'");
    view946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.taxlines_box, "method 'onAccountClick'");
    view909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_ExportFragment target = this.target;
    // A binding can be cleared once; a second call is reported instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.vCalendarAutoExportBox = null;
    target.swCalendarAutoExport = null;
    target.tvCalendarAutoExportSummary = null;
    target.vCalendarAutoExportOptionsBox = null;
    target.tvCalendarAutoExportOptions = null;
    target.tvEasyDutyplanSummary = null;
    target.tvMyRosterSummary = null;
    target.tvTaxlinesSummary = null;

    view917.setOnClickListener(null);
    view917 = null;
    ((CompoundButton) view911).setOnCheckedChangeListener(null);
    view911 = null;
    view923.setOnClickListener(null);
    view923 = null;
    view912.setOnClickListener(null);
    view912 = null;
    view946.setOnClickListener(null);
    view946 = null;
    view909.setOnClickListener(null);
    view909 = null;
  }
}
