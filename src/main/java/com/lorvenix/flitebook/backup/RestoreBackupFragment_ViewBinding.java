/*
 * Binds the fields of RestoreBackupFragment to views looked up by id in the inflated layout. It
 * also wires the close and start views to onCloseClick and onStartRestoreClick through debouncing
 * click listeners. ButterKnife.bind in onCreateView constructs it. unbind clears every field and
 * both listeners, and a second call throws IllegalStateException.
 */
package com.lorvenix.flitebook.backup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class RestoreBackupFragment_ViewBinding implements Unbinder {
  private RestoreBackupFragment target;

  /**
   * Kept so unbind can detach the close view's listener.
   */
  private View view2131362117;

  /**
   * Kept so unbind can detach the start view's listener.
   */
  private View view2131363261;

  @UiThread
  public RestoreBackupFragment_ViewBinding(final RestoreBackupFragment target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw when an id is missing from the layout, and the typed
    // variants also throw when the view has the wrong class.
    target.vStatusContainer = Utils.findRequiredView(source, R.id.status_container, "field 'vStatusContainer'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pbProgress'", ProgressBar.class);
    target.tvSecondaryStatus = Utils.findRequiredViewAsType(source, R.id.secondary_status, "field 'tvSecondaryStatus'", TextView.class);
    target.pbSecondaryProgress = Utils.findRequiredViewAsType(source, R.id.secondary_progress, "field 'pbSecondaryProgress'", ProgressBar.class);
    target.vRestoreOptions = Utils.findRequiredView(source, R.id.restore_options, "field 'vRestoreOptions'");
    target.chkDatabase = Utils.findRequiredViewAsType(source, R.id.database, "field 'chkDatabase'", CheckBox.class);
    target.tvDatabaseDescription = Utils.findRequiredViewAsType(source, R.id.database_description, "field 'tvDatabaseDescription'", TextView.class);
    target.chkSettings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'chkSettings'", CheckBox.class);
    target.tvSettingsDescription = Utils.findRequiredViewAsType(source, R.id.settings_description, "field 'tvSettingsDescription'", TextView.class);
    target.chkDownloadProfiles = Utils.findRequiredViewAsType(source, R.id.download_profiles, "field 'chkDownloadProfiles'", CheckBox.class);
    target.tvDownloadProfilesDescription = Utils.findRequiredViewAsType(source, R.id.download_profiles_description, "field 'tvDownloadProfilesDescription'", TextView.class);
    target.chkFolder = Utils.findRequiredViewAsType(source, R.id.folder, "field 'chkFolder'", CheckBox.class);
    target.tvFolderDescription = Utils.findRequiredViewAsType(source, R.id.folder_description, "field 'tvFolderDescription'", TextView.class);
    target.vCompleteContainer = Utils.findRequiredView(source, R.id.complete_container, "field 'vCompleteContainer'");
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'tvResult'", TextView.class);
    // The close view backs both a field and a click method, so it is looked up once and then cast
    // to IconicsImageView.
    view = Utils.findRequiredView(source, R.id.close, "field 'ivClose' and method 'onCloseClick'");
    target.ivClose = Utils.castView(view, R.id.close, "field 'ivClose'", IconicsImageView.class);
    view2131362117 = view;
    // DebouncingOnClickListener ignores clicks that follow quickly on an accepted one, so a double
    // tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // The start view has no field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.start, "method 'onStartRestoreClick'");
    view2131363261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartRestoreClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoreBackupFragment target = this.target;
    // Clearing target first makes any later unbind call hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vStatusContainer = null;
    target.tvStatus = null;
    target.pbProgress = null;
    target.tvSecondaryStatus = null;
    target.pbSecondaryProgress = null;
    target.vRestoreOptions = null;
    target.chkDatabase = null;
    target.tvDatabaseDescription = null;
    target.chkSettings = null;
    target.tvSettingsDescription = null;
    target.chkDownloadProfiles = null;
    target.tvDownloadProfilesDescription = null;
    target.chkFolder = null;
    target.tvFolderDescription = null;
    target.vCompleteContainer = null;
    target.tvResult = null;
    target.ivClose = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listeners.
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
    view2131363261.setOnClickListener(null);
    view2131363261 = null;
  }
}
