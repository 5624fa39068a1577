/*
 * Connects EventSelectFragment's title and positive-button fields to its dialog layout and wires
 * the positive and close buttons to onButtonClick and onCloseClick. unbind clears the fields and
 * the listeners and may run only once.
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

public class EventSelectFragment_ViewBinding implements Unbinder {
  private EventSelectFragment target;

  private View view2131362035;

  private View view2131362117;

  /**
   * The lookups require both ids to exist in source; the description string appears in the failure
   * message.
   */
  @UiThread
  public EventSelectFragment_ViewBinding(final EventSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    view2131362035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because onButtonClick takes a View parameter.
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2131362117 = view;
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
    EventSelectFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnPositive = null;

    // Removing the listeners drops the views' reference back to the fragment.
    view2131362035.setOnClickListener(null);
    view2131362035 = null;
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
  }
}
