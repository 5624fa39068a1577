/*
 * Connects AutomaticBugReportFragment's annotated fields and click handler to views in the
 * inflated layout, and undoes that on unbind. The constructor looks up each view by id and fails
 * if it is missing or of the wrong type. It then assigns the view to the fragment and wires both
 * rows' clicks through a debouncing listener to onButtonClick. The two clickable rows are kept in
 * fields so that unbind can detach their listeners later.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class AutomaticBugReportFragment_ViewBinding implements Unbinder {
  private AutomaticBugReportFragment target;

  /**
   * Holds the enabled row so unbind can clear its click listener.
   */
  private View view2131362343;

  /**
   * Holds the disabled row for the same reason.
   */
  private View view2131362285;

  @UiThread
  public AutomaticBugReportFragment_ViewBinding(final AutomaticBugReportFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.enabled, "field 'btnEnabled' and method 'onButtonClick'");
    target.btnEnabled = Utils.castView(view, R.id.enabled, "field 'btnEnabled'", RelativeLayout.class);
    view2131362343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    target.ivCheckmarkEnabled = Utils.findRequiredViewAsType(source, R.id.checkmark_enabled, "field 'ivCheckmarkEnabled'", IconicsImageView.class);
    view = Utils.findRequiredView(source, R.id.disabled, "field 'btnDisabled' and method 'onButtonClick'");
    target.btnDisabled = Utils.castView(view, R.id.disabled, "field 'btnDisabled'", RelativeLayout.class);
    view2131362285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    target.ivCheckmarkDisabled = Utils.findRequiredViewAsType(source, R.id.checkmark_disabled, "field 'ivCheckmarkDisabled'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutomaticBugReportFragment target = this.target;
    // A second unbind call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnabled = null;
    target.ivCheckmarkEnabled = null;
    target.btnDisabled = null;
    target.ivCheckmarkDisabled = null;

    // Removing the listeners stops later clicks from reaching a fragment whose view fields have
    // been cleared.
    view2131362343.setOnClickListener(null);
    view2131362343 = null;
    view2131362285.setOnClickListener(null);
    view2131362285 = null;
  }
}
