/*
 * Connects DownloadLogFragment's fields and close click to the views of its dialog. The
 * constructor looks up the title, log and close views in the given root; because these are
 * required lookups, a missing view fails at bind time rather than later. unbind clears those
 * fields and the click listener, and calling it a second time throws.
 */
package com.lorvenix.flitebook.api;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds the title and log views of DownloadLogFragment and routes the close click to it.
 */
public class DownloadLogFragment_ViewBinding implements Unbinder {
  private DownloadLogFragment target;

  private View closeView;

  @UiThread
  public DownloadLogFragment_ViewBinding(final DownloadLogFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.log, "field 'tvLog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps, so dismiss is not triggered twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvLog = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
