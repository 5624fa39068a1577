/*
 * Wires the debug settings page's views into fields of Settings_DebugFragment and routes taps and
 * switch changes to its handler methods, then undoes all of it in unbind. The constructor looks up
 * each view by id in the inflated source, and a required view that is absent fails there with the
 * quoted field or method description. Each view that receives a listener is also kept in a private
 * field so unbind can detach that listener later. unbind can run once per binding: it nulls target
 * first, so a second call throws.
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

public class Settings_DebugFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null in unbind, which is how a repeated unbind is
   * detected.
   */
  private Settings_DebugFragment target;

  /**
   * Each of these view fields holds a view that was given a listener, only so unbind can remove
   * that listener again.
   */
  private View view915;

  private View view916;

  private View view938;

  private View view929;

  private View view918;

  @UiThread
  public Settings_DebugFragment_ViewBinding(final Settings_DebugFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Only the surrounding box calls onAutomaticBugReportClick; the switch itself is made not
    // clickable, so a tap on it reaches the box.
    target.swAutomaticBugReports = Utils.findRequiredViewAsType(source, R.id.automatic_bug_report_switch, "field 'swAutomaticBugReports'", Switch.class);
    // The logging switch is fetched as a plain View because it serves both a field and a listener;
    // castView then checks that it really is a Switch.
    view = Utils.findRequiredView(source, R.id.logging_switch, "field 'swLogging' and method 'onLoggingSwitchChanged'");
    target.swLogging = Utils.castView(view, R.id.logging_switch, "field 'swLogging'", Switch.class);
    view915 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onLoggingSwitchChanged();
      }
    });
    // The send-log box is both a field and a click target, so the one lookup is reused for the
    // field, the listener and view916.
    view = Utils.findRequiredView(source, R.id.send_log_box, "field 'vSendLogBox' and method 'onSendLogClick'");
    target.vSendLogBox = view;
    view916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendLogClick();
      }
    });
    target.tvSendLog = Utils.findRequiredViewAsType(source, R.id.send_log, "field 'tvSendLog'", TextView.class);
    target.tvSendLogSummary = Utils.findRequiredViewAsType(source, R.id.send_log_summary, "field 'tvSendLogSummary'", TextView.class);
    // This box has no field in the fragment, only a handler, so view938 is the sole reference kept
    // to it.
    view = Utils.findRequiredView(source, R.id.automatic_bug_report_box, "method 'onAutomaticBugReportClick'");
    view938 = view;
    // This is a click listener, not a checked-change listener, so calling setChecked on the
    // switch from code does not reach the handler. Debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutomaticBugReportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_bug_report_box, "method 'onSendBugReportClick'");
    view929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendBugReportClick();
      }
    });
    // The logging box is a separate view from logging_switch, and its click goes to
    // onLoggingClick, not to the switch handler.
    view = Utils.findRequiredView(source, R.id.logging_box, "method 'onLoggingClick'");
    view918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoggingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_DebugFragment target = this.target;
    // Clearing the same binding twice is a caller error, reported instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.swAutomaticBugReports = null;
    target.swLogging = null;
    target.vSendLogBox = null;
    target.tvSendLog = null;
    target.tvSendLogSummary = null;

    ((CompoundButton) view915).setOnCheckedChangeListener(null);
    view915 = null;
    view916.setOnClickListener(null);
    view916 = null;
    view938.setOnClickListener(null);
    view938 = null;
    view929.setOnClickListener(null);
    view929 = null;
    view918.setOnClickListener(null);
    view918 = null;
  }
}
