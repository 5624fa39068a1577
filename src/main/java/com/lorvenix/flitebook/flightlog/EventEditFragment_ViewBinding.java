/*
 * Copies the views of an inflated layout into EventEditFragment fields and wires click and checked
 * listeners to the fragment's handler methods; unbind later undoes all of it. Required lookups
 * through Utils throw if an id is missing or has the wrong type. Optional ones leave the field
 * null. Every view that gets a listener is also kept in a private field, so unbind can detach the
 * listener after the fragment's fields are cleared. unbind may run only once per binding.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class EventEditFragment_ViewBinding implements Unbinder {
  /**
   * Points to the fragment until unbind sets it to null; a null value is how a second unbind is
   * detected.
   */
  private EventEditFragment target;

  /**
   * This and the other view fields below hold the views that carry listeners, so unbind can remove
   * them.
   */
  private View viewSearchFlight;

  private View viewDestinationContainer;

  private View viewEndDateContainer;

  private View viewAllday;

  private View viewFunctionContainer;

  private View viewSearchRotation;

  private View viewLocationContainer;

  private View viewStartDateContainer;

  private View viewTimezoneContainer;

  private View viewDutyTypeContainer;

  private View viewSave;

  @UiThread
  public EventEditFragment_ViewBinding(final EventEditFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a listener; it is reassigned before every use.
    View view;
    // The quoted text names the field in the exception thrown when the view is missing or of
    // another type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvEventTypeTitle = Utils.findRequiredViewAsType(source, R.id.event_type_title, "field 'tvEventTypeTitle'", TextView.class);
    target.tvEventLastEdited = Utils.findRequiredViewAsType(source, R.id.event_last_edited, "field 'tvEventLastEdited'", TextView.class);
    target.etEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'etEventTitle'", EditText.class);
    // This view is both a field and a click target, so it is found once and then cast, and the
    // cast checks its type.
    view = Utils.findRequiredView(source, R.id.searchFlight, "field 'ivSearchFlight' and method 'onSearchFlightClick'");
    target.ivSearchFlight = Utils.castView(view, R.id.searchFlight, "field 'ivSearchFlight'", IconicsImageView.class);
    viewSearchFlight = view;
    // The debouncing listener drops a click that arrives while a previous click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFlightClick();
      }
    });
    target.tvDeparture = Utils.findRequiredViewAsType(source, R.id.departure, "field 'tvDeparture'", TextView.class);
    target.tvBegin = Utils.findRequiredViewAsType(source, R.id.begin, "field 'tvBegin'", TextView.class);
    target.tvArrival = Utils.findRequiredViewAsType(source, R.id.arrival, "field 'tvArrival'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.end, "field 'tvEnd'", TextView.class);
    // An optional lookup leaves the field null when the layout has no such view.
    target.tvLocation = Utils.findOptionalViewAsType(source, R.id.location, "field 'tvLocation'", TextView.class);
    // Plain findViewById, so this field is null in layouts without the container.
    target.vDestinationEndContainer = source.findViewById(R.id.destination_end_container);
    view = source.findViewById(R.id.destination_container);
    target.vDestinationContainer = view;
    // The listener and the private reference are set only when the container exists, and unbind
    // checks for null to match.
    if (view != null) {
      viewDestinationContainer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view is passed along because this container and the location container
          // both call onAirportClick.
          target.onAirportClick(p0);
        }
      });
    }
    target.tvDestination = Utils.findOptionalViewAsType(source, R.id.destination, "field 'tvDestination'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'tvStartDate'", TextView.class);
    // The end-date container shares onDateClick with the start-date container, and the handler
    // receives the clicked view.
    view = Utils.findRequiredView(source, R.id.end_date_container, "field 'vEndDateContainer' and method 'onDateClick'");
    target.vEndDateContainer = view;
    viewEndDateContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick(p0);
      }
    });
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'tvEndDate'", TextView.class);
    target.tvTimezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'tvTimezone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allday, "field 'chkAllday' and method 'onCheckedChanged'");
    target.chkAllday = Utils.castView(view, R.id.allday, "field 'chkAllday'", CheckBox.class);
    viewAllday = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Forwards the button and its new checked state.
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tvDutyType = Utils.findRequiredViewAsType(source, R.id.duty_type, "field 'tvDutyType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.function_container, "field 'vFunctionContainer' and method 'onFunctionClick'");
    target.vFunctionContainer = view;
    viewFunctionContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionClick();
      }
    });
    target.tvTitleFunction = Utils.findRequiredViewAsType(source, R.id.title_function, "field 'tvTitleFunction'", TextView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    // findRequiredView returns a plain View, so this field gets no type check.
    target.vRotationIdContainer = Utils.findRequiredView(source, R.id.rotation_id_container, "field 'vRotationIdContainer'");
    target.etRotationId = Utils.findRequiredViewAsType(source, R.id.rotation_id, "field 'etRotationId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.searchRotation, "field 'ivSearchRotation' and method 'onSearchClick'");
    target.ivSearchRotation = Utils.castView(view, R.id.searchRotation, "field 'ivSearchRotation'", IconicsImageView.class);
    viewSearchRotation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // The location container is optional and is not stored on the fragment; only its listener is
    // wired.
    view = source.findViewById(R.id.location_container);
    if (view != null) {
      viewLocationContainer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAirportClick(p0);
        }
      });
    }
    // The start-date, timezone, duty-type and save views are bound only to methods, so the
    // fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.start_date_container, "method 'onDateClick'");
    viewStartDateContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timezone_container, "method 'onTimezoneClick'");
    viewTimezoneContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimezoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.duty_type_container, "method 'onDutyTypeClick'");
    viewDutyTypeContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDutyTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventEditFragment target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first, so any later call sees the binding as already released.
    this.target = null;

    // Nulling the fields drops the fragment's references to views of the released layout.
    target.appBarLayout = null;
    target.mToolbar = null;
    target.tvEventTypeTitle = null;
    target.tvEventLastEdited = null;
    target.etEventTitle = null;
    target.ivSearchFlight = null;
    target.tvDeparture = null;
    target.tvBegin = null;
    target.tvArrival = null;
    target.tvEnd = null;
    target.tvLocation = null;
    target.vDestinationEndContainer = null;
    target.vDestinationContainer = null;
    target.tvDestination = null;
    target.tvStartDate = null;
    target.vEndDateContainer = null;
    target.tvEndDate = null;
    target.tvTimezone = null;
    target.chkAllday = null;
    target.tvDutyType = null;
    target.vFunctionContainer = null;
    target.tvTitleFunction = null;
    target.tvFunction = null;
    target.vRotationIdContainer = null;
    target.etRotationId = null;
    target.ivSearchRotation = null;

    // Listeners are removed through the private references, because the fragment's fields are
    // already null.
    viewSearchFlight.setOnClickListener(null);
    viewSearchFlight = null;
    // Optional containers may never have been found, so they are checked before their listeners
    // are removed.
    if (viewDestinationContainer != null) {
      viewDestinationContainer.setOnClickListener(null);
      viewDestinationContainer = null;
    }
    viewEndDateContainer.setOnClickListener(null);
    viewEndDateContainer = null;
    ((CompoundButton) viewAllday).setOnCheckedChangeListener(null);
    viewAllday = null;
    viewFunctionContainer.setOnClickListener(null);
    viewFunctionContainer = null;
    viewSearchRotation.setOnClickListener(null);
    viewSearchRotation = null;
    if (viewLocationContainer != null) {
      viewLocationContainer.setOnClickListener(null);
      viewLocationContainer = null;
    }
    viewStartDateContainer.setOnClickListener(null);
    viewStartDateContainer = null;
    viewTimezoneContainer.setOnClickListener(null);
    viewTimezoneContainer = null;
    viewDutyTypeContainer.setOnClickListener(null);
    viewDutyTypeContainer = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
