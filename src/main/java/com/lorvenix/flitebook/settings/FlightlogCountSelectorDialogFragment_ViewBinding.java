/*
 * Connects FlightlogCountSelectorDialogFragment's fields and handlers to the views of a dialog
 * layout, and later undoes that. The constructor looks up each view by id in source, casts it and
 * assigns it to the fragment's field, then attaches listeners. Clicks on btnFlight and btnSim go
 * to onButtonClick, clicks on close go to onCloseClick, and focus changes on the four value fields
 * go to onTextFocusChange. Each view that gets a listener is also kept in one of this class's view
 * fields so that unbind can clear it. unbind nulls the fragment's fields and removes the
 * listeners, and it may run only once.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlightlogCountSelectorDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * cleared.
   */
  private FlightlogCountSelectorDialogFragment target;

  /**
   * The view fields hold views that received a listener, kept only so that unbind can remove it.
   * The close view is held only in view2131362117, since the fragment has no field for it.
   */
  private View view2131362018;

  private View view2131362021;

  private View view2131363506;

  private View view2131363509;

  private View view2131363507;

  private View view2131363508;

  private View view2131362117;

  @UiThread
  public FlightlogCountSelectorDialogFragment_ViewBinding(final FlightlogCountSelectorDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is absent from source. The
    // description string names the field and method in that error.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnFlight, "field 'tvBtnFlight' and method 'onButtonClick'");
    target.tvBtnFlight = Utils.castView(view, R.id.btnFlight, "field 'tvBtnFlight'", TextView.class);
    view2131362018 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, so a quick
    // double tap does not run onButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onButtonClick can tell flight from sim by its id.
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSim, "field 'tvBtnSim' and method 'onButtonClick'");
    target.tvBtnSim = Utils.castView(view, R.id.btnSim, "field 'tvBtnSim'", TextView.class);
    view2131362021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    target.tvTitleHours = Utils.findRequiredViewAsType(source, R.id.hours_title, "field 'tvTitleHours'", TextView.class);
    view = Utils.findRequiredView(source, R.id.value_hours, "field 'etValueHours' and method 'onTextFocusChange'");
    target.etValueHours = Utils.castView(view, R.id.value_hours, "field 'etValueHours'", EditText.class);
    view2131363506 = view;
    // castParam checks that the focused view is an EditText before handing it to
    // onTextFocusChange, together with the focus flag.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onTextFocusChange(Utils.castParam(p0, "onFocusChange", 0, "onTextFocusChange", 0, EditText.class), p1);
      }
    });
    target.tvTitleMinutes = Utils.findRequiredViewAsType(source, R.id.minutes_title, "field 'tvTitleMinutes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.value_minutes, "field 'etValueMinutes' and method 'onTextFocusChange'");
    target.etValueMinutes = Utils.castView(view, R.id.value_minutes, "field 'etValueMinutes'", EditText.class);
    view2131363509 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onTextFocusChange(Utils.castParam(p0, "onFocusChange", 0, "onTextFocusChange", 0, EditText.class), p1);
      }
    });
    target.tvTitleLandings = Utils.findRequiredViewAsType(source, R.id.landings_title, "field 'tvTitleLandings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.value_landings, "field 'etValueLandings' and method 'onTextFocusChange'");
    target.etValueLandings = Utils.castView(view, R.id.value_landings, "field 'etValueLandings'", EditText.class);
    view2131363507 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onTextFocusChange(Utils.castParam(p0, "onFocusChange", 0, "onTextFocusChange", 0, EditText.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.value_lvo, "field 'etValueLvo' and method 'onTextFocusChange'");
    target.etValueLvo = Utils.castView(view, R.id.value_lvo, "field 'etValueLvo'", EditText.class);
    view2131363508 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onTextFocusChange(Utils.castParam(p0, "onFocusChange", 0, "onTextFocusChange", 0, EditText.class), p1);
      }
    });
    // The two buttons are bound as fields only, with no listener attached here, so the fragment
    // sets the positive button's click handler itself.
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btnPositive'", Button.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btnNegative'", Button.class);
    // close is looked up but not stored in the fragment; only its click handler is bound.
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
    FlightlogCountSelectorDialogFragment target = this.target;
    // A second call to unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, and the local copy is used for the rest of the method.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the dialog's views.
    target.title = null;
    target.tvBtnFlight = null;
    target.tvBtnSim = null;
    target.tvTitleHours = null;
    target.etValueHours = null;
    target.tvTitleMinutes = null;
    target.etValueMinutes = null;
    target.tvTitleLandings = null;
    target.etValueLandings = null;
    target.etValueLvo = null;
    target.btnPositive = null;
    target.btnNegative = null;

    // Removing each listener drops the reference from the view back to the fragment that the
    // listener holds.
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131362021.setOnClickListener(null);
    view2131362021 = null;
    view2131363506.setOnFocusChangeListener(null);
    view2131363506 = null;
    view2131363509.setOnFocusChangeListener(null);
    view2131363509 = null;
    view2131363507.setOnFocusChangeListener(null);
    view2131363507 = null;
    view2131363508.setOnFocusChangeListener(null);
    view2131363508 = null;
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
  }
}
