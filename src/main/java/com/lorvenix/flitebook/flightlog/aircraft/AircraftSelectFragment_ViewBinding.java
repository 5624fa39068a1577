/*
 * Connects AircraftSelectFragment's bound fields and click handlers to views inside the given
 * view, and undoes that in unbind. Each lookup is required, so a layout missing one of the ids
 * throws at construction with a message naming the field or method. Both dialog buttons route to
 * onButtonClick, which tells them apart by view id, and the close view routes to onCloseClick.
 * Each clickable view is kept in a field so unbind can remove its listener.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class AircraftSelectFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target means the bindings are already released.
   */
  private AircraftSelectFragment target;

  private View view2131362035;

  private View view2131362032;

  private View view2131362117;

  @UiThread
  public AircraftSelectFragment_ViewBinding(final AircraftSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvTailsignTitle = Utils.findRequiredViewAsType(source, R.id.tailsign_title, "field 'tvTailsignTitle'", TextView.class);
    target.tvTailsign = Utils.findRequiredViewAsType(source, R.id.tailsign, "field 'tvTailsign'", AutoCompleteTextView.class);
    target.tvAircraftType = Utils.findRequiredViewAsType(source, R.id.acft_type, "field 'tvAircraftType'", AutoCompleteTextView.class);
    // The button needs both its field and a listener, so it is found once as a plain view and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    view2131362035 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs a posted reset,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    view2131362032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2131362117 = view;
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
    AircraftSelectFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTailsignTitle = null;
    target.tvTailsign = null;
    target.tvAircraftType = null;
    target.btnPositive = null;
    target.btnNegative = null;

    // Listeners are removed from the kept views so they can no longer call into the fragment.
    view2131362035.setOnClickListener(null);
    view2131362035 = null;
    view2131362032.setOnClickListener(null);
    view2131362032 = null;
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
  }
}
