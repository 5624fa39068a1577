/*
 * Binds the views of DownloadPublicDataFragment's layout to the fragment's fields and sends clicks
 * on four views to its handler methods, through ButterKnife's Unbinder contract. The constructor
 * looks up each view under the given root view and throws if a required view is absent. Each
 * handler is wrapped in a DebouncingOnClickListener. The views that carry listeners are kept in
 * fields so that unbind can detach them. unbind may run only once: it clears the fragment's view
 * fields and every listener, and a second call throws IllegalStateException.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DownloadPublicDataFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It is set to null by unbind, and that null is what
   * detects a repeated unbind.
   */
  private DownloadPublicDataFragment target;

  /**
   * Keeps the R.id.download view so unbind can remove its click listener.
   */
  private View view7f0a0165;

  /**
   * Keeps the R.id.later view so unbind can remove its click listener.
   */
  private View view7f0a0211;

  /**
   * Keeps the R.id.cancel view so unbind can remove its click listener.
   */
  private View view7f0a008a;

  /**
   * Keeps the R.id.airline_container view, which has no field on the fragment, so unbind can
   * remove its listener.
   */
  private View view7f0a01eb;

  @UiThread
  public DownloadPublicDataFragment_ViewBinding(final DownloadPublicDataFragment target, View source) {
    this.target = target;

    View view;
    target.vFormContainer = Utils.findRequiredView(source, R.id.form_container, "field 'vFormContainer'");
    target.tvAirline = Utils.findRequiredViewAsType(source, R.id.airline, "field 'tvAirline'", TextView.class);
    target.etEmployeeId = Utils.findRequiredViewAsType(source, R.id.employee_id, "field 'etEmployeeId'", EditText.class);
    target.vButtonContainer = Utils.findRequiredView(source, R.id.button_container, "field 'vButtonContainer'");
    // One lookup serves both the tvDownload field and the onDownloadClick listener. The
    // description string names both, so an error message for a missing view mentions each use.
    view = Utils.findRequiredView(source, R.id.download, "field 'tvDownload' and method 'onDownloadClick'");
    target.tvDownload = Utils.castView(view, R.id.download, "field 'tvDownload'", TextView.class);
    view7f0a0165 = view;
    // The anonymous listener captures target, so the fragment stays reachable from this view until
    // unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.later, "field 'tvLater' and method 'onFinishClick'");
    target.tvLater = Utils.castView(view, R.id.later, "field 'tvLater'", TextView.class);
    view7f0a0211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    target.vStatusContainer = Utils.findRequiredView(source, R.id.status_container, "field 'vStatusContainer'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'tvCancel' and method 'onCancelClick'");
    target.tvCancel = Utils.castView(view, R.id.cancel, "field 'tvCancel'", TextView.class);
    view7f0a008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // The airline container is looked up only to attach onAirlineClick; no fragment field receives
    // it.
    view = Utils.findRequiredView(source, R.id.airline_container, "method 'onAirlineClick'");
    view7f0a01eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAirlineClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadPublicDataFragment target = this.target;
    // Guards against a second unbind, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that a repeated call hits the guard above.
    this.target = null;

    target.vFormContainer = null;
    target.tvAirline = null;
    target.etEmployeeId = null;
    target.vButtonContainer = null;
    target.tvDownload = null;
    target.tvLater = null;
    target.vStatusContainer = null;
    target.tvStatus = null;
    target.pbProgress = null;
    target.tvCancel = null;

    // Removing each listener drops the captured reference to the fragment held by these views.
    view7f0a0165.setOnClickListener(null);
    view7f0a0165 = null;
    view7f0a0211.setOnClickListener(null);
    view7f0a0211 = null;
    view7f0a008a.setOnClickListener(null);
    view7f0a008a = null;
    view7f0a01eb.setOnClickListener(null);
    view7f0a01eb = null;
  }
}
