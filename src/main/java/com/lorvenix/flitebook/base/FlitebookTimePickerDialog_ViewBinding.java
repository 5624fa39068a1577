/*
 * Connects the views of a date and time picker dialog layout to a FlitebookTimePickerDialog. The
 * constructor looks up each view by id under the given root, stores the typed ones in the dialog's
 * fields and attaches click or focus listeners that forward to dialog methods. Every view that
 * carries a listener is also kept in this object's own fields so unbind can detach it later. The
 * expected order is one construction followed by at most one unbind, since a second unbind throws.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlitebookTimePickerDialog_ViewBinding implements Unbinder {
  /**
   * The dialog receiving the views. It stays set until unbind, which uses null here as the sign
   * that bindings were already cleared.
   */
  private FlitebookTimePickerDialog target;

  /**
   * Each of the following views is held only so unbind can remove the listener placed on it. Some
   * are also exposed through the dialog's own fields, while the keypad keys and the close view are
   * not.
   */
  private View keypadNowView;
  private View digit1View;
  private View digit2View;
  private View digit3View;
  private View digit4View;
  private View positiveButtonView;
  private View negativeButtonView;
  private View neutralButtonView;
  private View closeView;
  private View keypad0View;
  private View keypad1View;
  private View keypad2View;
  private View keypad3View;
  private View keypad4View;
  private View keypad5View;
  private View keypad6View;
  private View keypad7View;
  private View keypad8View;
  private View keypad9View;
  private View keypadCalendarView;

  @UiThread
  public FlitebookTimePickerDialog_ViewBinding(FlitebookTimePickerDialog target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws an IllegalStateException if the id is missing under
    // source or the view has another type. The quoted text names the field in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.datepicker, "field 'mDatePicker'", DatePicker.class);
    target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.timepicker_view, "field 'mTimePickerView'", LinearLayout.class);
    target.mDatePickerView = Utils.findRequiredViewAsType(source, R.id.datepicker_view, "field 'mDatePickerView'", LinearLayout.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.picker_date, "field 'mDateTv'", TextView.class);
    // Lookup and cast are split here because the same view also needs a listener. The description
    // names both the field and the method, so an error points at either use.
    view = Utils.findRequiredView(source, R.id.keypad_now, "field 'mNowTv' and method 'onPickerButtonClick'");
    target.mNowTv = Utils.castView(view, R.id.keypad_now, "field 'mNowTv'", TextView.class);
    keypadNowView = view;
    // Clicks go through ButterKnife's debouncing listener, which drops a repeated click that
    // arrives before the previous one has been let through, so a fast double tap reaches the
    // handler once. The clicked view is passed on, so the onPickerButtonClick handler shared by
    // this key, the ten digit keys and the calendar key receives which one was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digit_1, "field 'mTv1' and method 'onFocusChange'");
    target.mTv1 = Utils.castView(view, R.id.digit_1, "field 'mTv1'", TextView.class);
    digit1View = view;
    // All four digit fields share onFocusChange. Android passes true when a field gains focus and
    // false when it loses it, and both cases are forwarded with the field itself.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.digit_2, "field 'mTv2' and method 'onFocusChange'");
    target.mTv2 = Utils.castView(view, R.id.digit_2, "field 'mTv2'", TextView.class);
    digit2View = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.digit_3, "field 'mTv3' and method 'onFocusChange'");
    target.mTv3 = Utils.castView(view, R.id.digit_3, "field 'mTv3'", TextView.class);
    digit3View = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.digit_4, "field 'mTv4' and method 'onFocusChange'");
    target.mTv4 = Utils.castView(view, R.id.digit_4, "field 'mTv4'", TextView.class);
    digit4View = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // The positive, negative and neutral buttons all report to onButtonClick, with the pressed
    // button as its argument.
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_neutral, "field 'btnNeutral' and method 'onButtonClick'");
    target.btnNeutral = Utils.castView(view, R.id.btn_neutral, "field 'btnNeutral'", Button.class);
    neutralButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    // The close view has no field on the dialog and its handler takes no argument, so only the
    // listener is bound.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // The keypad keys 0 to 9 and the calendar key below get no dialog field. Each one only
    // forwards its clicks, with the key view, to onPickerButtonClick.
    view = Utils.findRequiredView(source, R.id.keypad_0, "method 'onPickerButtonClick'");
    keypad0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_1, "method 'onPickerButtonClick'");
    keypad1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_2, "method 'onPickerButtonClick'");
    keypad2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_3, "method 'onPickerButtonClick'");
    keypad3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_4, "method 'onPickerButtonClick'");
    keypad4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_5, "method 'onPickerButtonClick'");
    keypad5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_6, "method 'onPickerButtonClick'");
    keypad6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_7, "method 'onPickerButtonClick'");
    keypad7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_8, "method 'onPickerButtonClick'");
    keypad8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_9, "method 'onPickerButtonClick'");
    keypad9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_calendar, "method 'onPickerButtonClick'");
    keypadCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlitebookTimePickerDialog target = this.target;
    // A second call finds the target already null and fails here. Without this check it would
    // throw a NullPointerException on the view fields that were nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first and the local copy does the remaining work, so the guard above
    // still holds even if a later step throws.
    this.target = null;

    // Nulling the dialog's fields drops its references to the layout's views, so the dialog no
    // longer keeps them reachable.
    target.tvTitle = null;
    target.mDatePicker = null;
    target.mTimePickerView = null;
    target.mDatePickerView = null;
    target.mDateTv = null;
    target.mNowTv = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mTv4 = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.btnNeutral = null;

    // Each anonymous listener captures the dialog. A view that outlives this binding would
    // otherwise keep the dialog reachable and could still call into it, so the listener is set to
    // null before the reference here is dropped.
    keypadNowView.setOnClickListener(null);
    keypadNowView = null;
    digit1View.setOnFocusChangeListener(null);
    digit1View = null;
    digit2View.setOnFocusChangeListener(null);
    digit2View = null;
    digit3View.setOnFocusChangeListener(null);
    digit3View = null;
    digit4View.setOnFocusChangeListener(null);
    digit4View = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    neutralButtonView.setOnClickListener(null);
    neutralButtonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    keypad0View.setOnClickListener(null);
    keypad0View = null;
    keypad1View.setOnClickListener(null);
    keypad1View = null;
    keypad2View.setOnClickListener(null);
    keypad2View = null;
    keypad3View.setOnClickListener(null);
    keypad3View = null;
    keypad4View.setOnClickListener(null);
    keypad4View = null;
    keypad5View.setOnClickListener(null);
    keypad5View = null;
    keypad6View.setOnClickListener(null);
    keypad6View = null;
    keypad7View.setOnClickListener(null);
    keypad7View = null;
    keypad8View.setOnClickListener(null);
    keypad8View = null;
    keypad9View.setOnClickListener(null);
    keypad9View = null;
    keypadCalendarView.setOnClickListener(null);
    keypadCalendarView = null;
  }
}
