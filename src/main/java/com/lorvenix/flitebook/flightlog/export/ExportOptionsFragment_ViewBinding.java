/*
 * Connects an ExportOptionsFragment to its inflated layout. The constructor looks up each view by
 * resource id, casts it to the field's type and stores it on the fragment; it also wires three
 * buttons to the fragment's click handlers. unbind undoes this by nulling the fragment's view
 * fields and removing the listeners, so the fragment keeps no references to those views
 * afterwards. The constructor is marked to run on the UI thread, and unbind can succeed only once
 * per binding.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class ExportOptionsFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null. A null value marks the binding as released and makes a second unbind
   * throw.
   */
  private ExportOptionsFragment target;

  /**
   * The three clickable views are also kept here, apart from the fragment's fields, so that unbind
   * can still remove their listeners after it has nulled those fields.
   */
  private View btnTimespanStartView;
  private View btnTimespanEndView;
  private View btnExportView;

  @UiThread
  public ExportOptionsFragment_ViewBinding(final ExportOptionsFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Each lookup throws an IllegalStateException if the id is missing from the layout or the view
    // is of another type. The quoted text names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // Fields typed as plain View need no cast, so findRequiredView is enough.
    target.submitArea = Utils.findRequiredView(source, R.id.submit_area, "field 'submitArea'");
    target.vTimespanCard = Utils.findRequiredView(source, R.id.timespan_card, "field 'vTimespanCard'");
    target.spTimespanSelector = Utils.findRequiredViewAsType(source, R.id.spTimespanSelector, "field 'spTimespanSelector'", Spinner.class);
    target.rgTimespanOptions = Utils.findRequiredViewAsType(source, R.id.timespan_options, "field 'rgTimespanOptions'", RadioGroup.class);
    target.vTimespanSeperator = Utils.findRequiredView(source, R.id.sep_timespan, "field 'vTimespanSeperator'");
    target.vCustomTimespanSelector = Utils.findRequiredView(source, R.id.customTimespanBox, "field 'vCustomTimespanSelector'");
    // Looked up once as a plain View so that the same object can be cast into the field, stored
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.btnTimespanSelector1, "field 'btnTimespanStart' and method 'onTimespanStartClick'");
    target.btnTimespanStart = Utils.castView(view, R.id.btnTimespanSelector1, "field 'btnTimespanStart'", Button.class);
    btnTimespanStartView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap does not run onTimespanStartClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimespanStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTimespanSelector2, "field 'btnTimespanEnd' and method 'onTimespanEndClick'");
    target.btnTimespanEnd = Utils.castView(view, R.id.btnTimespanSelector2, "field 'btnTimespanEnd'", Button.class);
    btnTimespanEndView = view;
    // This uses the same debouncing as the start button, so one tap calls onTimespanEndClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimespanEndClick();
      }
    });
    target.vFormatCard = Utils.findRequiredView(source, R.id.format_card, "field 'vFormatCard'");
    target.spTitleFormatSelector = Utils.findRequiredViewAsType(source, R.id.spTitleFormatSelector, "field 'spTitleFormatSelector'", Spinner.class);
    target.spCalendar = Utils.findRequiredViewAsType(source, R.id.spCalendar, "field 'spCalendar'", Spinner.class);
    target.vCalendarOptionsCard = Utils.findRequiredView(source, R.id.calendar_options_card, "field 'vCalendarOptionsCard'");
    target.vExportOptions = Utils.findRequiredView(source, R.id.exportOptions, "field 'vExportOptions'");
    target.chkRotationEntry = Utils.findRequiredViewAsType(source, R.id.chkRotationEntry, "field 'chkRotationEntry'", CheckBox.class);
    target.chkBriefingTime = Utils.findRequiredViewAsType(source, R.id.chkBriefingTime, "field 'chkBriefingTime'", CheckBox.class);
    target.chkPickupTime = Utils.findRequiredViewAsType(source, R.id.chkPickupTime, "field 'chkPickupTime'", CheckBox.class);
    target.chkExportLayovers = Utils.findRequiredViewAsType(source, R.id.chkExportLayovers, "field 'chkExportLayovers'", CheckBox.class);
    target.chkExportFreeDays = Utils.findRequiredViewAsType(source, R.id.chkExportFreeDays, "field 'chkExportFreeDays'", CheckBox.class);
    target.chkExportDashes = Utils.findRequiredViewAsType(source, R.id.chkExportDashes, "field 'chkExportDashes'", CheckBox.class);
    target.chkExportRequestDates = Utils.findRequiredViewAsType(source, R.id.chkExportRequestDates, "field 'chkExportRequestDates'", CheckBox.class);
    target.vExportOptionsCard = Utils.findRequiredView(source, R.id.export_options_card, "field 'vExportOptionsCard'");
    target.chkExportPrivateEntries = Utils.findRequiredViewAsType(source, R.id.chkExportPrivate, "field 'chkExportPrivateEntries'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnExport, "field 'btnExport' and method 'onExportClick'");
    target.btnExport = Utils.castView(view, R.id.btnExport, "field 'btnExport'", Button.class);
    btnExportView = view;
    // This uses the same debouncing, so a fast double tap on the export button calls onExportClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClick();
      }
    });
    target.chkDelete = Utils.findRequiredViewAsType(source, R.id.chkDelete, "field 'chkDelete'", CheckBox.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportOptionsFragment target = this.target;
    // A second unbind throws here instead of failing later on already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the binding counts as released even if a later step fails.
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer holds views from this
    // layout.
    target.mToolbar = null;
    target.appBarLayout = null;
    target.submitArea = null;
    target.vTimespanCard = null;
    target.spTimespanSelector = null;
    target.rgTimespanOptions = null;
    target.vTimespanSeperator = null;
    target.vCustomTimespanSelector = null;
    target.btnTimespanStart = null;
    target.btnTimespanEnd = null;
    target.vFormatCard = null;
    target.spTitleFormatSelector = null;
    target.spCalendar = null;
    target.vCalendarOptionsCard = null;
    target.vExportOptions = null;
    target.chkRotationEntry = null;
    target.chkBriefingTime = null;
    target.chkPickupTime = null;
    target.chkExportLayovers = null;
    target.chkExportFreeDays = null;
    target.chkExportDashes = null;
    target.chkExportRequestDates = null;
    target.vExportOptionsCard = null;
    target.chkExportPrivateEntries = null;
    target.btnExport = null;
    target.chkDelete = null;
    target.progressIndicator = null;

    // The listeners are removed through the stored views because the fragment's button fields are
    // already null at this point.
    btnTimespanStartView.setOnClickListener(null);
    btnTimespanStartView = null;
    btnTimespanEndView.setOnClickListener(null);
    btnTimespanEndView = null;
    btnExportView.setOnClickListener(null);
    btnExportView = null;
  }
}
