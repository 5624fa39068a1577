/*
 * Binds the set_pin view of a PinFragment to its tvSetPin field and sends clicks on it to
 * onSetPinClick through a debouncing listener that drops rapid repeat clicks. unbind clears both
 * and may run only once.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class PinFragment_ViewBinding implements Unbinder {
  private PinFragment target;

  /**
   * Keeps the view so that unbind can remove the click listener from it.
   */
  private View view2131363206;

  @UiThread
  public PinFragment_ViewBinding(final PinFragment target, View source) {
    this.target = target;

    View view;
    // Throws if set_pin is absent from the layout, naming the field and method that need it.
    view = Utils.findRequiredView(source, R.id.set_pin, "field 'tvSetPin' and method 'onSetPinClick'");
    target.tvSetPin = Utils.castView(view, R.id.set_pin, "field 'tvSetPin'", TextView.class);
    view2131363206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetPinClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PinFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSetPin = null;

    view2131363206.setOnClickListener(null);
    view2131363206 = null;
  }
}
