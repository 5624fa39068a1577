/*
 * Binds the fragment's toolbar, status and log views to their layout views and routes clicks on
 * the log view to showLog; unbind clears the fields and the listener again.
 */
package com.lorvenix.flitebook.api;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DownloadStatusFragment_ViewBinding implements Unbinder {
  private DownloadStatusFragment target;

  private View view2131363220;

  @UiThread
  public DownloadStatusFragment_ViewBinding(final DownloadStatusFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    // The show_log view is looked up once and used both as the tvShowLog field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.show_log, "field 'tvShowLog' and method 'showLog'");
    target.tvShowLog = Utils.castView(view, R.id.show_log, "field 'tvShowLog'", TextView.class);
    view2131363220 = view;
    // The debouncing listener drops taps that follow each other too quickly, so one burst of taps
    // opens the log dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadStatusFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvStatus = null;
    target.tvShowLog = null;

    // Removing the listener drops the view's reference to the fragment.
    view2131363220.setOnClickListener(null);
    view2131363220 = null;
  }
}
