/*
 * Connects SettingsFragment to its inflated view. The constructor looks up the toolbar and the
 * seven clickable rows by id, assigns the toolbar to the fragment's field, and attaches to each
 * row a listener that calls the matching fragment method. The row views are kept in fields only so
 * that unbind can detach their listeners later. unbind undoes all of this and may run only once; a
 * second call throws.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private SettingsFragment target;

  private View generalBoxView;

  private View flightlogBoxView;

  private View privacyBoxView;

  private View importBoxView;

  private View exportBoxView;

  private View backupRestoreBoxView;

  private View debugBoxView;

  private View aboutBoxView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Also checks that the view is a Toolbar, so a layout that uses this id for another widget
    // fails here rather than later in setSupportActionBar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.general_box, "method 'onGeneralSettingsClick'");
    generalBoxView = view;
    // The debouncing listener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a quick double tap does not push two detail fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGeneralSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flightlog_box, "method 'onFlightlogSettingsClick'");
    flightlogBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlightlogSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_box, "method 'onPrivacyClick'");
    privacyBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_box, "method 'onImportClick'");
    importBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.export_box, "method 'onExportClick'");
    exportBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backup_restore_box, "method 'onBackupRestoreClick'");
    backupRestoreBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackupRestoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_box, "method 'onDebugClick'");
    debugBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDebugClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_box, "method 'onAboutClick'");
    aboutBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is captured and the field cleared first, so the null check makes a repeat call
    // fail at once instead of touching the views twice.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    // Removing each listener drops the anonymous classes that hold the fragment, and nulling the
    // field releases this binding's reference to the view.
    generalBoxView.setOnClickListener(null);
    generalBoxView = null;
    flightlogBoxView.setOnClickListener(null);
    flightlogBoxView = null;
    privacyBoxView.setOnClickListener(null);
    privacyBoxView = null;
    importBoxView.setOnClickListener(null);
    importBoxView = null;
    exportBoxView.setOnClickListener(null);
    exportBoxView = null;
    backupRestoreBoxView.setOnClickListener(null);
    backupRestoreBoxView = null;
    debugBoxView.setOnClickListener(null);
    debugBoxView = null;
    aboutBoxView.setOnClickListener(null);
    aboutBoxView = null;
  }
}
