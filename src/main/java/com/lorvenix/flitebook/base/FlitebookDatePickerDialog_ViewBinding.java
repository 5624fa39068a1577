/*
 * Binds the dialog's views to its fields and click handlers, and removes those bindings. The
 * constructor looks up each required view in the inflated layout and assigns the typed fields. It
 * installs debouncing click listeners that send the three buttons to onButtonClick and the close
 * view to onCloseClick. unbind clears the fields, detaches those listeners and may run only once.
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

public class FlitebookDatePickerDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the already-cleared marker.
   */
  private FlitebookDatePickerDialog target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewBtnPositive;

  private View viewBtnNegative;

  private View viewBtnNeutral;

  private View viewClose;

  @UiThread
  public FlitebookDatePickerDialog_ViewBinding(final FlitebookDatePickerDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of another type; the description string names the field in
    // the error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.datepicker, "field 'mDatePicker'", DatePicker.class);
    target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.timepicker_view, "field 'mTimePickerView'", LinearLayout.class);
    target.mDatePickerView = Utils.findRequiredViewAsType(source, R.id.datepicker_view, "field 'mDatePickerView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    viewBtnPositive = view;
    // The debouncing listener ignores further clicks until a reset it posts to the main thread has
    // run, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    viewBtnNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_neutral, "field 'btnNeutral' and method 'onButtonClick'");
    target.btnNeutral = Utils.castView(view, R.id.btn_neutral, "field 'btnNeutral'", Button.class);
    viewBtnNeutral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    // The close view is bound only for its click handler and has no field.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlitebookDatePickerDialog target = this.target;
    // A second unbind call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mDatePicker = null;
    target.mTimePickerView = null;
    target.mDatePickerView = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.btnNeutral = null;

    // Removing the listeners stops the views from holding the dialog as click target.
    viewBtnPositive.setOnClickListener(null);
    viewBtnPositive = null;
    viewBtnNegative.setOnClickListener(null);
    viewBtnNegative = null;
    viewBtnNeutral.setOnClickListener(null);
    viewBtnNeutral = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
