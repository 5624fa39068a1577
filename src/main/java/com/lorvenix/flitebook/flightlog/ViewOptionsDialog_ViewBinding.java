/*
 * Connects a ViewOptionsDialog to its inflated view. The constructor looks up each required view
 * by id, stores it in the dialog's fields, and attaches click listeners that call onButtonClick
 * and onCloseClick. unbind reverses this by clearing the fields and listeners, and it may be
 * called only once.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class ViewOptionsDialog_ViewBinding implements Unbinder {
  private ViewOptionsDialog target;

  private View btnPositiveView;

  private View closeView;

  @UiThread
  public ViewOptionsDialog_ViewBinding(final ViewOptionsDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source; the quoted description names the field
    // or method in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.vSeperator = Utils.findRequiredView(source, R.id.seperator, "field 'vSeperator'");
    target.vFooter = Utils.findRequiredView(source, R.id.footer, "field 'vFooter'");
    target.vFooterNoButtons = Utils.findRequiredView(source, R.id.footer_no_buttons, "field 'vFooterNoButtons'");
    // btn_positive is both stored as a field and given a listener, so it is cast separately and
    // kept in btnPositiveView for unbind.
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    btnPositiveView = view;
    // DebouncingOnClickListener ignores a second click that arrives in quick succession, so a
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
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
    ViewOptionsDialog target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vSeperator = null;
    target.vFooter = null;
    target.vFooterNoButtons = null;
    target.btnPositive = null;

    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
