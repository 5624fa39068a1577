/*
 * Binds CurrencySelectFragment's annotated fields to views found by id under the given root, and
 * routes clicks on the positive button and the close view to onButtonClick and onCloseClick. The
 * constructor looks up each view, failing if one is missing or of the wrong type, and keeps the
 * two clickable views so unbind can detach their listeners. unbind clears the fragment's view
 * fields and listeners and may run only once.
 */
package com.lorvenix.flitebook.finances;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class CurrencySelectFragment_ViewBinding implements Unbinder {
  private CurrencySelectFragment target;

  private View positiveView;

  private View closeView;

  @UiThread
  public CurrencySelectFragment_ViewBinding(final CurrencySelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    positiveView = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap on save does not
    // report twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.seperator, "field 'vSeperator'");
    target.vSeperator = view;
    view = Utils.findRequiredView(source, R.id.footer, "field 'vFooter'");
    target.vFooter = view;
    view = Utils.findRequiredView(source, R.id.footer_no_buttons, "field 'vFooterNoButtons'");
    target.vFooterNoButtons = view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencySelectFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnPositive = null;
    target.vSeperator = null;
    target.vFooter = null;
    target.vFooterNoButtons = null;

    positiveView.setOnClickListener(null);
    positiveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
