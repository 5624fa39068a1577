/*
 * Connects a ColorSelectFragment to its layout. The constructor finds the title TextView, the two
 * buttons and the close view inside source, stores them on the target's fields and attaches click
 * listeners, and unbind undoes all of it. Both buttons call target.onButtonClick with the clicked
 * view, so the fragment must tell them apart by that view. The close view calls onCloseClick and
 * is not stored on the target. The constructor must run on the UI thread before the fragment
 * touches these fields, and unbind may run only once.
 */
package com.lorvenix.flitebook.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class ColorSelectFragment_ViewBinding implements Unbinder {
  private ColorSelectFragment target;

  /**
   * Kept here so unbind can remove the listener; the target's own fields are nulled separately.
   */
  private View viewBtnPositive;

  private View viewBtnNegative;

  private View viewClose;

  @UiThread
  public ColorSelectFragment_ViewBinding(final ColorSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    viewBtnPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    viewBtnNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    viewClose = view;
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
    ColorSelectFragment target = this.target;
    // A second unbind finds target already null and throws here instead of failing later on the
    // nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnPositive = null;
    target.btnNegative = null;

    viewBtnPositive.setOnClickListener(null);
    viewBtnPositive = null;
    viewBtnNegative.setOnClickListener(null);
    viewBtnNegative = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
