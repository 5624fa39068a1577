/*
 * Wires a FlightlogDetailBaseFragment to the views under a given root. The constructor looks up
 * each view by resource id, stores it in the fragment's fields, and attaches click listeners that
 * call the fragment's handler methods. It keeps a private reference to each clicked view. unbind
 * reverses this once, nulling the fragment's fields and detaching the listeners. The constructor
 * runs on the UI thread before any handler can fire, and unbind may be called at most once per
 * instance.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FlightlogDetailBaseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private FlightlogDetailBaseFragment target;

  /**
   * These four fields each keep one view that has a click listener, so unbind can clear it.
   * view2131362008 (the briefing wrapper) is stored only here, not on the fragment.
   */
  private View view2131362986;

  private View view2131363523;

  private View view2131363433;

  private View view2131362008;

  @UiThread
  public FlightlogDetailBaseFragment_ViewBinding(final FlightlogDetailBaseFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source; the quoted text names the field
    // in that error message.
    target.vBriefingCard = Utils.findRequiredView(source, R.id.briefing_card, "field 'vBriefingCard'");
    target.tvBriefing = Utils.findRequiredViewAsType(source, R.id.briefing, "field 'tvBriefing'", TextView.class);
    target.tvBriefingRoom = Utils.findRequiredViewAsType(source, R.id.briefing_room, "field 'tvBriefingRoom'", TextView.class);
    target.vBriefingSeperator = Utils.findRequiredView(source, R.id.briefing_sep, "field 'vBriefingSeperator'");
    target.vPickupCard = Utils.findRequiredView(source, R.id.pickup_card, "field 'vPickupCard'");
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.pickup, "field 'tvPickup'", TextView.class);
    // The same view serves as the vPickupWrapper field and as the click target for
    // onPickupCardClick.
    view = Utils.findRequiredView(source, R.id.pickup_wrapper, "field 'vPickupWrapper' and method 'onPickupCardClick'");
    target.vPickupWrapper = view;
    view2131362986 = view;
    // The anonymous listener captures target, so it must be removed in unbind or the view keeps a
    // reference to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickupCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wakeup_wrapper, "field 'vWakeupWrapper' and method 'onWakeupCardClick'");
    target.vWakeupWrapper = view;
    view2131363523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWakeupCardClick();
      }
    });
    target.tvWakeup = Utils.findRequiredViewAsType(source, R.id.wakeup, "field 'tvWakeup'", TextView.class);
    target.vWakeupSeperator = Utils.findRequiredView(source, R.id.wakeup_sep, "field 'vWakeupSeperator'");
    target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.icon_alarm, "field 'ivAlarm'", IconicsImageView.class);
    view = Utils.findRequiredView(source, R.id.title_schedule, "field 'tvSchedule' and method 'onScheduleClick'");
    // castView checks that the view already found is a TextView and fails if it is not; the
    // untyped view is still what gets the listener.
    target.tvSchedule = Utils.castView(view, R.id.title_schedule, "field 'tvSchedule'", TextView.class);
    view2131363433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleClick();
      }
    });
    target.tvStd = Utils.findRequiredViewAsType(source, R.id.std, "field 'tvStd'", TextView.class);
    target.tvSta = Utils.findRequiredViewAsType(source, R.id.sta, "field 'tvSta'", TextView.class);
    target.tvSbt = Utils.findRequiredViewAsType(source, R.id.sbt, "field 'tvSbt'", TextView.class);
    // Only a listener is bound here; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.briefing_wrapper, "method 'onBriefingCardClick'");
    view2131362008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBriefingCardClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogDetailBaseFragment target = this.target;
    // A second call fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before anything else makes any later call hit the check above.
    this.target = null;

    target.vBriefingCard = null;
    target.tvBriefing = null;
    target.tvBriefingRoom = null;
    target.vBriefingSeperator = null;
    target.vPickupCard = null;
    target.tvPickup = null;
    target.vPickupWrapper = null;
    target.vWakeupWrapper = null;
    target.tvWakeup = null;
    target.vWakeupSeperator = null;
    target.ivAlarm = null;
    target.tvSchedule = null;
    target.tvStd = null;
    target.tvSta = null;
    target.tvSbt = null;

    // Removing each listener drops the anonymous class's reference to the fragment before the view
    // reference itself is released.
    view2131362986.setOnClickListener(null);
    view2131362986 = null;
    view2131363523.setOnClickListener(null);
    view2131363523 = null;
    view2131363433.setOnClickListener(null);
    view2131363433 = null;
    view2131362008.setOnClickListener(null);
    view2131362008 = null;
  }
}
