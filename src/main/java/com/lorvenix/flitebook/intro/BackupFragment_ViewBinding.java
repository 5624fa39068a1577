/*
 * Connects BackupFragment's bound fields and click handlers to views in the inflated layout, and
 * detaches them again on unbind. The constructor looks up each required view by id and assigns it
 * to the matching field, describing the field in case the lookup fails. It also gives the close,
 * Dropbox and Google Drive views debouncing click listeners that call the fragment's handlers.
 * unbind clears the fields and removes those listeners.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class BackupFragment_ViewBinding implements Unbinder {
  private BackupFragment target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View closeClickView;
  private View dropboxClickView;
  private View googleDriveClickView;

  @UiThread
  public BackupFragment_ViewBinding(final BackupFragment target, View source) {
    this.target = target;

    View view;
    target.vStatusContainer = Utils.findRequiredView(source, R.id.status_container, "field 'vStatusContainer'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pbProgress'", ProgressBar.class);
    target.tvSecondaryStatus = Utils.findRequiredViewAsType(source, R.id.secondary_status, "field 'tvSecondaryStatus'", TextView.class);
    target.pbSecondaryProgress = Utils.findRequiredViewAsType(source, R.id.secondary_progress, "field 'pbSecondaryProgress'", ProgressBar.class);
    target.vCompleteContainer = Utils.findRequiredView(source, R.id.complete_container, "field 'vCompleteContainer'");
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'tvResult'", TextView.class);
    target.vCloudStorage = Utils.findRequiredView(source, R.id.cloud_storage, "field 'vCloudStorage'");
    // The close view serves as both the ivClose field and the onCloseClick trigger, so it is found
    // once and then cast to its field type.
    view = Utils.findRequiredView(source, R.id.close, "field 'ivClose' and method 'onCloseClick'");
    target.ivClose = Utils.castView(view, R.id.close, "field 'ivClose'", IconicsImageView.class);
    closeClickView = view;
    // The debouncing listener collapses rapid repeat clicks, so a quick double tap does not start
    // a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // The Dropbox and Google Drive views have no fields; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.dropbox, "method 'onDropboxClick'");
    dropboxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDropboxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_drive, "method 'onGoogleDriveClick'");
    googleDriveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleDriveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupFragment target = this.target;
    // A second unbind fails with an exception instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vStatusContainer = null;
    target.tvStatus = null;
    target.pbProgress = null;
    target.tvSecondaryStatus = null;
    target.pbSecondaryProgress = null;
    target.vCompleteContainer = null;
    target.tvResult = null;
    target.vCloudStorage = null;
    target.ivClose = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbinding.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    dropboxClickView.setOnClickListener(null);
    dropboxClickView = null;
    googleDriveClickView.setOnClickListener(null);
    googleDriveClickView = null;
  }
}
