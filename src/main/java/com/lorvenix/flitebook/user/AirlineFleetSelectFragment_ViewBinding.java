/*
 * Builds the links between AirlineFleetSelectFragment and its dialog view. The constructor fills
 * the fragment's two view fields and attaches click listeners that call onSaveClick and
 * onCloseClick. unbind reverses all of this and may run only once per binding. The fields must be
 * set before the fragment uses tvTitle or btnPositive, which is why the fragment binds before
 * setting any text.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds the title and save button of AirlineFleetSelectFragment and routes the close and save
 * clicks to it.
 */
public class AirlineFleetSelectFragment_ViewBinding implements Unbinder {
  private AirlineFleetSelectFragment target;

  private View closeView;

  private View btnPositiveView;

  @UiThread
  public AirlineFleetSelectFragment_ViewBinding(final AirlineFleetSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the click, so the message names both uses if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onSaveClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    btnPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    // The close view is only clicked, never stored in the fragment, so it is kept here just to
    // detach its listener later.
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
    AirlineFleetSelectFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnPositive = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through them.
    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
