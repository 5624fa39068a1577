/*
 * Binds AlarmActivity's clock, flight-data, local-time label, footer and slider-hint views by id,
 * and wires footer clicks to createFooterView. The one-argument constructor searches the window's
 * decor view. unbind nulls every bound field, detaches the click listener, and throws if called a
 * second time.
 */
package com.lorvenix.flitebook.clock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class AlarmActivity_ViewBinding implements Unbinder {
  private AlarmActivity target;

  /**
   * Keeps the footer view so that unbind can remove its click listener after the activity's fields
   * have been cleared.
   */
  private View view2131362539;

  @UiThread
  public AlarmActivity_ViewBinding(AlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmActivity_ViewBinding(final AlarmActivity target, View source) {
    this.target = target;

    View view;
    target.mTvAlarmClockLt = Utils.findRequiredViewAsType(source, R.id.alarm_clock_lt, "field 'mTvAlarmClockLt'", TextView.class);
    target.mTvAlarmClockUtc = Utils.findRequiredViewAsType(source, R.id.alarm_clock_utc, "field 'mTvAlarmClockUtc'", TextView.class);
    target.mTvFlightData = Utils.findRequiredViewAsType(source, R.id.alarm_flight_data, "field 'mTvFlightData'", TextView.class);
    target.mTvLtIn = Utils.findRequiredViewAsType(source, R.id.text_lt_in, "field 'mTvLtIn'", TextView.class);
    // The footer is looked up as a plain View because it serves both as the mTvFooter field and as
    // the click target; it is then cast to TextView.
    view = Utils.findRequiredView(source, R.id.footer, "field 'mTvFooter' and method 'createFooterView'");
    target.mTvFooter = Utils.castView(view, R.id.footer, "field 'mTvFooter'", TextView.class);
    view2131362539 = view;
    // The debouncing listener ignores rapid repeat clicks, so one quick double tap calls
    // createFooterView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createFooterView();
      }
    });
    target.mIvSnooze = Utils.findRequiredViewAsType(source, R.id.alarm_snooze, "field 'mIvSnooze'", ImageView.class);
    target.mIvAlarmOff = Utils.findRequiredViewAsType(source, R.id.alarm_off, "field 'mIvAlarmOff'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAlarmClockLt = null;
    target.mTvAlarmClockUtc = null;
    target.mTvFlightData = null;
    target.mTvLtIn = null;
    target.mTvFooter = null;
    target.mIvSnooze = null;
    target.mIvAlarmOff = null;

    view2131362539.setOnClickListener(null);
    view2131362539 = null;
  }
}
