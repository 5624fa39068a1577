/*
 * Connects the views of a flight-detail layout to a FlightFragment. The constructor looks up each
 * required view by id, stores it in the fragment's fields and routes clicks to the fragment's
 * handler methods; unbind undoes all of it. The superclass binding runs first in the constructor
 * and last in unbind, so its fields are set before these and cleared after them. Views that carry
 * a listener are also kept in private fields here, because unbind needs them to detach the
 * listeners after the fragment's fields are already null. A second unbind on the same binding
 * throws.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.ImageToggleButton;

public class FlightFragment_ViewBinding extends FlightlogDetailBaseFragment_ViewBinding {
  /**
   * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private FlightFragment target;

  /**
   * Kept only so unbind can remove the listeners attached in the constructor. Each stays non-null
   * from construction until unbind.
   */
  private View titleActualView;
  private View atdView;
  private View ataView;
  private View delaysLineView;
  private View aircraftView;
  private View landingButtonView;
  private View lvoButtonView;
  private View titleDepView;
  private View titleArrView;
  private View titleDelaysView;
  private View weatherButtonView;
  private View routeButtonView;

  @UiThread
  public FlightFragment_ViewBinding(final FlightFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that both fills a field and gets a listener, so the found view is cast
    // once and the same instance is kept for unbind.
    View view;
    // findRequiredView throws an IllegalStateException naming the quoted field if the id is
    // absent. A layout missing any of these views therefore fails at bind time instead of later
    // with a null field.
    target.vWarningCard = Utils.findRequiredView(source, R.id.warning_card, "field 'vWarningCard'");
    target.tvDhWarning = Utils.findRequiredViewAsType(source, R.id.dh_warning, "field 'tvDhWarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_actual, "field 'tvActual' and method 'onActualClick'");
    // castView throws if the view at title_actual is not a TextView. The description string names
    // the field in that error.
    target.tvActual = Utils.castView(view, R.id.title_actual, "field 'tvActual'", TextView.class);
    titleActualView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap runs onActualClick
    // once. The same listener type is used for every click handler here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActualClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atd, "field 'tvAtd' and method 'onAtdClick'");
    target.tvAtd = Utils.castView(view, R.id.atd, "field 'tvAtd'", TextView.class);
    atdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAtdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ata, "field 'tvAta' and method 'onAtaClick'");
    target.tvAta = Utils.castView(view, R.id.ata, "field 'tvAta'", TextView.class);
    ataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAtaClick();
      }
    });
    target.tvAbt = Utils.findRequiredViewAsType(source, R.id.abt, "field 'tvAbt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delays_line, "field 'vDelaysLine' and method 'onDelayLineClick'");
    // Assigned without castView, so any view type at delays_line is accepted.
    target.vDelaysLine = view;
    delaysLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelayLineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aircraft, "field 'tvAircraft' and method 'onAircraftClick'");
    target.tvAircraft = Utils.castView(view, R.id.aircraft, "field 'tvAircraft'", TextView.class);
    aircraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAircraftClick();
      }
    });
    target.vLdgLvoBox = Utils.findRequiredView(source, R.id.ldg_lvo_box, "field 'vLdgLvoBox'");
    // This one view gets a field, a click handler and a long-click handler, so the error text
    // lists all three.
    view = Utils.findRequiredView(source, R.id.ldg_button, "field 'itbLanding', method 'onLandingsButtonClick', and method 'onLandingsButtonLongClick'");
    target.itbLanding = Utils.castView(view, R.id.ldg_button, "field 'itbLanding'", ImageToggleButton.class);
    landingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageToggleButton for the handler's parameter, and
        // throws naming doClick and onLandingsButtonClick if that fails. Here p0 is the same view
        // as itbLanding.
        target.onLandingsButtonClick(Utils.castParam(p0, "doClick", 0, "onLandingsButtonClick", 0, ImageToggleButton.class));
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's boolean is passed straight back to the platform, so the fragment decides
        // whether the long press counts as consumed.
        return target.onLandingsButtonLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lvo_button, "field 'itbLvo' and method 'onLvoButtonClick'");
    target.itbLvo = Utils.castView(view, R.id.lvo_button, "field 'itbLvo'", ImageToggleButton.class);
    lvoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLvoButtonClick(Utils.castParam(p0, "doClick", 0, "onLvoButtonClick", 0, ImageToggleButton.class));
      }
    });
    target.tvLtDep = Utils.findRequiredViewAsType(source, R.id.lt_dep, "field 'tvLtDep'", TextView.class);
    // lt_arr is bound to tvLtDest. The layout ids use arr where the fields use Dest, and the same
    // holds for offset_arr, title_arr, pos_arr and gate_arr below.
    target.tvLtDest = Utils.findRequiredViewAsType(source, R.id.lt_arr, "field 'tvLtDest'", TextView.class);
    target.tvOffsetDep = Utils.findRequiredViewAsType(source, R.id.offset_dep, "field 'tvOffsetDep'", TextView.class);
    target.tvOffsetDest = Utils.findRequiredViewAsType(source, R.id.offset_arr, "field 'tvOffsetDest'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_dep, "field 'tvTitleDep' and method 'onDetailsDepClick'");
    target.tvTitleDep = Utils.castView(view, R.id.title_dep, "field 'tvTitleDep'", TextView.class);
    titleDepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailsDepClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_arr, "field 'tvTitleDest' and method 'onDetailsArrClick'");
    target.tvTitleDest = Utils.castView(view, R.id.title_arr, "field 'tvTitleDest'", TextView.class);
    titleArrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailsArrClick();
      }
    });
    target.tvPosDep = Utils.findRequiredViewAsType(source, R.id.pos_dep, "field 'tvPosDep'", TextView.class);
    target.tvGateDep = Utils.findRequiredViewAsType(source, R.id.gate_dep, "field 'tvGateDep'", TextView.class);
    target.tvPosDest = Utils.findRequiredViewAsType(source, R.id.pos_arr, "field 'tvPosDest'", TextView.class);
    target.tvGateDest = Utils.findRequiredViewAsType(source, R.id.gate_arr, "field 'tvGateDest'", TextView.class);
    target.tvDiffOff = Utils.findRequiredViewAsType(source, R.id.diff_off, "field 'tvDiffOff'", TextView.class);
    target.tvDiffOn = Utils.findRequiredViewAsType(source, R.id.diff_on, "field 'tvDiffOn'", TextView.class);
    target.tvDiffBt = Utils.findRequiredViewAsType(source, R.id.diff_bt, "field 'tvDiffBt'", TextView.class);
    // title_delays, btn_weather and btn_route are looked up only for their click handlers, and the
    // fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.title_delays, "method 'onDelaysClick'");
    titleDelaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelaysClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weather, "method 'onWeatherClick'");
    weatherButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeatherClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_route, "method 'onRouteClick'");
    routeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRouteClick();
      }
    });
  }

  @Override
  public void unbind() {
    FlightFragment target = this.target;
    // Clearing this.target right after the check means a second unbind throws instead of running
    // the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set on the fragment, so the fragment holds no views from
    // this layout afterwards.
    target.vWarningCard = null;
    target.tvDhWarning = null;
    target.tvActual = null;
    target.tvAtd = null;
    target.tvAta = null;
    target.tvAbt = null;
    target.vDelaysLine = null;
    target.tvAircraft = null;
    target.vLdgLvoBox = null;
    target.itbLanding = null;
    target.itbLvo = null;
    target.tvLtDep = null;
    target.tvLtDest = null;
    target.tvOffsetDep = null;
    target.tvOffsetDest = null;
    target.tvTitleDep = null;
    target.tvTitleDest = null;
    target.tvPosDep = null;
    target.tvGateDep = null;
    target.tvPosDest = null;
    target.tvGateDest = null;
    target.tvDiffOff = null;
    target.tvDiffOn = null;
    target.tvDiffBt = null;

    // Listeners are detached through the locally kept views, because the fragment's fields were
    // just cleared and three of these views never had a field. Removing them also drops each
    // listener's captured reference to the fragment.
    titleActualView.setOnClickListener(null);
    titleActualView = null;
    atdView.setOnClickListener(null);
    atdView = null;
    ataView.setOnClickListener(null);
    ataView = null;
    delaysLineView.setOnClickListener(null);
    delaysLineView = null;
    aircraftView.setOnClickListener(null);
    aircraftView = null;
    landingButtonView.setOnClickListener(null);
    // The landing button is the only view that also carries a long-click listener, so both
    // listeners are removed.
    landingButtonView.setOnLongClickListener(null);
    landingButtonView = null;
    lvoButtonView.setOnClickListener(null);
    lvoButtonView = null;
    titleDepView.setOnClickListener(null);
    titleDepView = null;
    titleArrView.setOnClickListener(null);
    titleArrView = null;
    titleDelaysView.setOnClickListener(null);
    titleDelaysView = null;
    weatherButtonView.setOnClickListener(null);
    weatherButtonView = null;
    routeButtonView.setOnClickListener(null);
    routeButtonView = null;

    // The superclass clears its own bindings last, reversing the order used in the constructor.
    super.unbind();
  }
}
