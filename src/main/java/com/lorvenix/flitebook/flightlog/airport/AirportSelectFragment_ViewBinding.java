/*
 * Connects AirportSelectFragment's bound view fields and click methods to the inflated dialog
 * layout, and undoes that in unbind. The constructor looks up each required view by id, fails with
 * the given field description when one is missing, and attaches debouncing click listeners that
 * call onButtonClick and onCloseClick. unbind nulls the fragment's view fields and removes both
 * listeners; it can run once, and a second call throws.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class AirportSelectFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as already released.
   */
  private AirportSelectFragment target;

  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View btnPositiveView;

  private View closeView;

  @UiThread
  public AirportSelectFragment_ViewBinding(final AirportSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    btnPositiveView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a fast double tap doesn't send the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
    target.vSeperator = Utils.findRequiredView(source, R.id.seperator, "field 'vSeperator'");
    target.vFooter = Utils.findRequiredView(source, R.id.footer, "field 'vFooter'");
    target.vFooterNoButtons = Utils.findRequiredView(source, R.id.footer_no_buttons, "field 'vFooterNoButtons'");
    // The close view has no field in the fragment, only a click method, so it is held only in
    // closeView.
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
    AirportSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnPositive = null;
    target.vSeperator = null;
    target.vFooter = null;
    target.vFooterNoButtons = null;

    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
