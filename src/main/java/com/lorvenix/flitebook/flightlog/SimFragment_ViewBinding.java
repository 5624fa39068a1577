/*
 * Connects SimFragment's annotated fields and handlers to its inflated layout: the constructor
 * finds the landing button and the aircraft label, stores them in the fragment and attaches
 * listeners that call the fragment's click and long-click methods. unbind reverses all of this
 * before the base binding clears its own views.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.ImageToggleButton;

public class SimFragment_ViewBinding extends FlightlogDetailBaseFragment_ViewBinding {
  private SimFragment target;

  private View view2131361901;

  private View view2131362743;

  @UiThread
  public SimFragment_ViewBinding(final SimFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks the id, so a missing
    // view surfaces at bind time rather than as a null field later.
    view = Utils.findRequiredView(source, R.id.ldg_button, "field 'itbLanding', method 'onLandingsButtonClick', and method 'onLandingsButtonLongClick'");
    target.itbLanding = Utils.castView(view, R.id.ldg_button, "field 'itbLanding'", ImageToggleButton.class);
    view2131362743 = view;
    // The debouncing listener drops clicks arriving in quick succession, so a double tap does not
    // toggle the landings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLandingsButtonClick(Utils.castParam(p0, "doClick", 0, "onLandingsButtonClick", 0, ImageToggleButton.class));
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLandingsButtonLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aircraft, "field 'tvAircraft' and method 'onAircraftClick'");
    target.tvAircraft = Utils.castView(view, R.id.aircraft, "field 'tvAircraft'", TextView.class);
    view2131361901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAircraftClick();
      }
    });
  }

  @Override
  public void unbind() {
    SimFragment target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itbLanding = null;
    target.tvAircraft = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // released fragment.
    view2131362743.setOnClickListener(null);
    view2131362743.setOnLongClickListener(null);
    view2131362743 = null;
    view2131361901.setOnClickListener(null);
    view2131361901 = null;

    super.unbind();
  }
}
