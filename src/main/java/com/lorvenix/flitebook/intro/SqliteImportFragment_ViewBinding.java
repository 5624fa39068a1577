/*
 * Connects SqliteImportFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns it to the fragment's fields, and wires the start and later views to
 * startDatabaseWork and onFinishClick through debouncing click listeners. unbind reverses this by
 * clearing the fields and listeners, and it may run only once.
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

public class SqliteImportFragment_ViewBinding implements Unbinder {
  private SqliteImportFragment target;

  /**
   * Holds the start view so unbind can detach its click listener.
   */
  private View view2131363261;

  /**
   * Holds the later view so unbind can detach its click listener.
   */
  private View view2131362729;

  @UiThread
  public SqliteImportFragment_ViewBinding(final SqliteImportFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the inflated layout, and the message names the
    // field.
    target.vButtonContainer = Utils.findRequiredView(source, R.id.button_container, "field 'vButtonContainer'");
    // A single lookup serves both the field and the click method, so the same view gets the cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.start, "field 'tvStart' and method 'startDatabaseWork'");
    target.tvStart = Utils.castView(view, R.id.start, "field 'tvStart'", TextView.class);
    view2131363261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDatabaseWork();
      }
    });
    view = Utils.findRequiredView(source, R.id.later, "field 'tvLater' and method 'onFinishClick'");
    target.tvLater = Utils.castView(view, R.id.later, "field 'tvLater'", TextView.class);
    view2131362729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    target.vStatusContainer = Utils.findRequiredView(source, R.id.status_container, "field 'vStatusContainer'");
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pbProgress'", ProgressBar.class);
    target.tvSecondaryStatus = Utils.findRequiredViewAsType(source, R.id.secondary_status, "field 'tvSecondaryStatus'", TextView.class);
    target.pbSecondaryProgress = Utils.findRequiredViewAsType(source, R.id.secondary_progress, "field 'pbSecondaryProgress'", ProgressBar.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SqliteImportFragment target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vButtonContainer = null;
    target.tvStart = null;
    target.tvLater = null;
    target.vStatusContainer = null;
    target.tvStatus = null;
    target.pbProgress = null;
    target.tvSecondaryStatus = null;
    target.pbSecondaryProgress = null;
    target.tvCancel = null;

    // The listeners are removed so the views no longer reach back into the fragment through them.
    view2131363261.setOnClickListener(null);
    view2131363261 = null;
    view2131362729.setOnClickListener(null);
    view2131362729 = null;
  }
}
