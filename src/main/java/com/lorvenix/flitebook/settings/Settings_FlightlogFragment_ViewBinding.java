/*
 * Wires the flight log settings screen: the toolbar, two summary texts and eleven ColorPreference
 * rows become fields of the fragment, and each color row plus three more boxes gets a debounced
 * click listener. All eleven color rows call the same onColorPrefClick with the clicked row, so
 * the fragment tells them apart by its argument rather than by separate methods. The constructor
 * needs the inflated view and runs on the UI thread. unbind undoes every field and listener and
 * may run only once.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.ColorPreference;

/**
 * The fragment's @OnClick ids R.id.display_options_box and R.id.additional_hours_box are pinned
 * in res/values/public.xml.
 */
public class Settings_FlightlogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and checked there as the sign that the bindings were already cleared.
   */
  private Settings_FlightlogFragment target;
  /**
   * One field per view that carries a listener, so unbind can detach each one; the three box views
   * have no matching field on the fragment.
   */
  private View view_pref_color_flight;
  private View view_pref_color_sim;
  private View view_pref_color_off;
  private View view_pref_color_vac;
  private View view_pref_color_stby;
  private View view_pref_color_ground;
  private View view_pref_color_parttime;
  private View view_pref_color_sick;
  private View view_pref_color_free;
  private View view_pref_color_request_date;
  private View view_pref_color_appointment;

  private View view_display_options_box;

  private View view_additional_hours_box;

  private View view_theme_selector_box;

  @UiThread
  public Settings_FlightlogFragment_ViewBinding(final Settings_FlightlogFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws an exception naming the quoted field, which
    // points to the layout as the cause.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Looked up once as a plain View and then cast, so the same reference serves both the fragment
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.pref_color_flight, "field 'cpFlightsBox' and method 'onColorPrefClick'");
    target.cpFlightsBox = Utils.castView(view, R.id.pref_color_flight, "field 'cpFlightsBox'", ColorPreference.class);
    view_pref_color_flight = view;
    // After a click, the debouncing listener drops further clicks until its posted re-enable runs
    // on the main thread, so a double tap calls onColorPrefClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked view into a ColorPreference and throws, naming doClick and
        // onColorPrefClick, if it has another type; p0 is the row this listener is set on, here
        // the one under pref_color_flight.
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    // Same pattern for each color row that follows; only the id and the fragment field change, and
    // the handler stays shared.
    view = Utils.findRequiredView(source, R.id.pref_color_sim, "field 'cpSimBox' and method 'onColorPrefClick'");
    target.cpSimBox = Utils.castView(view, R.id.pref_color_sim, "field 'cpSimBox'", ColorPreference.class);
    view_pref_color_sim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_off, "field 'cpOffBox' and method 'onColorPrefClick'");
    target.cpOffBox = Utils.castView(view, R.id.pref_color_off, "field 'cpOffBox'", ColorPreference.class);
    view_pref_color_off = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_vac, "field 'cpVacBox' and method 'onColorPrefClick'");
    target.cpVacBox = Utils.castView(view, R.id.pref_color_vac, "field 'cpVacBox'", ColorPreference.class);
    view_pref_color_vac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_stby, "field 'cpStbyBox' and method 'onColorPrefClick'");
    target.cpStbyBox = Utils.castView(view, R.id.pref_color_stby, "field 'cpStbyBox'", ColorPreference.class);
    view_pref_color_stby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_ground, "field 'cpGroundBox' and method 'onColorPrefClick'");
    target.cpGroundBox = Utils.castView(view, R.id.pref_color_ground, "field 'cpGroundBox'", ColorPreference.class);
    view_pref_color_ground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_parttime, "field 'cpParttime' and method 'onColorPrefClick'");
    target.cpParttime = Utils.castView(view, R.id.pref_color_parttime, "field 'cpParttime'", ColorPreference.class);
    view_pref_color_parttime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_sick, "field 'cpSickBox' and method 'onColorPrefClick'");
    target.cpSickBox = Utils.castView(view, R.id.pref_color_sick, "field 'cpSickBox'", ColorPreference.class);
    view_pref_color_sick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_free, "field 'cpFreeBox' and method 'onColorPrefClick'");
    target.cpFreeBox = Utils.castView(view, R.id.pref_color_free, "field 'cpFreeBox'", ColorPreference.class);
    view_pref_color_free = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pref_color_request_date, "field 'cpRequestDateBox' and method 'onColorPrefClick'");
    target.cpRequestDateBox = Utils.castView(view, R.id.pref_color_request_date, "field 'cpRequestDateBox'", ColorPreference.class);
    view_pref_color_request_date = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    // Last of the eleven color rows. A new row needs a field above, a lookup and listener in this
    // constructor, and the matching clearing in unbind.
    view = Utils.findRequiredView(source, R.id.pref_color_appointment, "field 'cpAppointmentBox' and method 'onColorPrefClick'");
    target.cpAppointmentBox = Utils.castView(view, R.id.pref_color_appointment, "field 'cpAppointmentBox'", ColorPreference.class);
    view_pref_color_appointment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPrefClick(Utils.castParam(p0, "doClick", 0, "onColorPrefClick", 0, ColorPreference.class));
      }
    });
    // The summaries are bound as plain fields without listeners; only their boxes below react to
    // clicks.
    target.tvThemeSelectorSummary = Utils.findRequiredViewAsType(source, R.id.theme_selector_summary, "field 'tvThemeSelectorSummary'", TextView.class);
    target.tvAdditionalHoursBoxSummary = Utils.findRequiredViewAsType(source, R.id.additional_hours_summary, "field 'tvAdditionalHoursBoxSummary'", TextView.class);
    // Bound for the click only: the fragment has no field for this box, so unbind only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.display_options_box, "method 'onDisplayOptionsBoxClick'");
    view_display_options_box = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisplayOptionsBoxClick();
      }
    });
    // The additional hours box goes to onPreviousValueBoxClick, the only handler here that
    // receives the clicked view itself, uncast.
    view = Utils.findRequiredView(source, R.id.additional_hours_box, "method 'onPreviousValueBoxClick'");
    view_additional_hours_box = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousValueBoxClick(p0);
      }
    });
    // The theme box, like the display options box, is bound for its click alone.
    view = Utils.findRequiredView(source, R.id.theme_selector_box, "method 'onThemeSelectClick'");
    view_theme_selector_box = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThemeSelectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_FlightlogFragment target = this.target;
    // A second unbind throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields keeps it from holding views once its view hierarchy is gone.
    // This covers the toolbar, the eleven color rows and the two summaries, but not the three
    // boxes, for which the fragment has no fields.
    target.mToolbar = null;
    target.cpFlightsBox = null;
    target.cpSimBox = null;
    target.cpOffBox = null;
    target.cpVacBox = null;
    target.cpStbyBox = null;
    target.cpGroundBox = null;
    target.cpParttime = null;
    target.cpSickBox = null;
    target.cpFreeBox = null;
    target.cpRequestDateBox = null;
    target.cpAppointmentBox = null;
    target.tvThemeSelectorSummary = null;
    target.tvAdditionalHoursBoxSummary = null;

    // Each listener holds the fragment through the captured target. Detaching all fourteen of them
    // stops the views from referencing it.
    view_pref_color_flight.setOnClickListener(null);
    view_pref_color_flight = null;
    view_pref_color_sim.setOnClickListener(null);
    view_pref_color_sim = null;
    view_pref_color_off.setOnClickListener(null);
    view_pref_color_off = null;
    view_pref_color_vac.setOnClickListener(null);
    view_pref_color_vac = null;
    view_pref_color_stby.setOnClickListener(null);
    view_pref_color_stby = null;
    view_pref_color_ground.setOnClickListener(null);
    view_pref_color_ground = null;
    view_pref_color_parttime.setOnClickListener(null);
    view_pref_color_parttime = null;
    view_pref_color_sick.setOnClickListener(null);
    view_pref_color_sick = null;
    view_pref_color_free.setOnClickListener(null);
    view_pref_color_free = null;
    view_pref_color_request_date.setOnClickListener(null);
    view_pref_color_request_date = null;
    view_pref_color_appointment.setOnClickListener(null);
    view_pref_color_appointment = null;
    view_display_options_box.setOnClickListener(null);
    view_display_options_box = null;
    view_additional_hours_box.setOnClickListener(null);
    view_additional_hours_box = null;
    // Last listener view. A box added to the constructor must also be detached here, or its
    // listener still calls into the fragment after its fields are null.
    view_theme_selector_box.setOnClickListener(null);
    view_theme_selector_box = null;
  }
}
