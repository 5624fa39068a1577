/*
 * Attaches the views of a homebase dialog layout to a HomebaseDialogFragment and sends taps on its
 * buttons and row containers to the fragment's handler methods. The constructor looks up each
 * required view under source, assigns it to the matching fragment field, and keeps every clickable
 * view in its own field. That lets unbind later detach the listeners. unbind must run once after
 * construction: it nulls the fragment's view fields and the kept views, and a second call throws
 * IllegalStateException.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class HomebaseDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; becoming null marks the binding as already
   * cleared.
   */
  private HomebaseDialogFragment target;

  /**
   * The eight View fields below hold the views that get click listeners, each set once in the
   * constructor, so that unbind can remove those listeners.
   */
  private View view2131755252;

  private View view2131755253;

  private View view2131755277;

  private View view2131755259;

  private View view2131755262;

  private View view2131755265;

  private View view2131755270;

  private View view2131755256;

  @UiThread
  public HomebaseDialogFragment_ViewBinding(final HomebaseDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the view or it has the wrong type; the
    // quoted text names the field in the error message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // The positive button is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onPositiveButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    view2131755252 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the current one
    // has been handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onNegativeButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    view2131755253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeButtonClick();
      }
    });
    // The neutral button gets no listener here, so it has no kept view and unbind only nulls its
    // field.
    target.btnNeutral = Utils.findRequiredViewAsType(source, R.id.btn_neutral, "field 'btnNeutral'", Button.class);
    target.tvAirline = Utils.findRequiredViewAsType(source, R.id.airline, "field 'tvAirline'", TextView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    target.tvFleet = Utils.findRequiredViewAsType(source, R.id.fleet, "field 'tvFleet'", TextView.class);
    target.tvHomebase = Utils.findRequiredViewAsType(source, R.id.homebase, "field 'tvHomebase'", TextView.class);
    target.tvDeploymentDate = Utils.findRequiredViewAsType(source, R.id.deployment_date, "field 'tvDeploymentDate'", TextView.class);
    // The close view has no fragment field; this binding's own field is its only reference.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2131755277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // Listening on the whole container row means a tap anywhere on it, not just on the airline
    // text, calls the handler.
    view = Utils.findRequiredView(source, R.id.airline_container, "method 'onAirlineClick'");
    view2131755259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAirlineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.function_container, "method 'onFunctionClick'");
    view2131755262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fleet_container, "method 'onFleetClick'");
    view2131755265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFleetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.homebase_container, "method 'onHomebaseClick'");
    view2131755270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomebaseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_container, "method 'onSelectDateClick'");
    view2131755256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomebaseDialogFragment target = this.target;
    // Guards against a double unbind, which would otherwise call setOnClickListener on
    // already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.btnNeutral = null;
    target.tvAirline = null;
    target.tvFunction = null;
    target.tvFleet = null;
    target.tvHomebase = null;
    target.tvDeploymentDate = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment, so the
    // views no longer keep it reachable.
    view2131755252.setOnClickListener(null);
    view2131755252 = null;
    view2131755253.setOnClickListener(null);
    view2131755253 = null;
    view2131755277.setOnClickListener(null);
    view2131755277 = null;
    view2131755259.setOnClickListener(null);
    view2131755259 = null;
    view2131755262.setOnClickListener(null);
    view2131755262 = null;
    view2131755265.setOnClickListener(null);
    view2131755265 = null;
    view2131755270.setOnClickListener(null);
    view2131755270 = null;
    view2131755256.setOnClickListener(null);
    view2131755256 = null;
  }
}
