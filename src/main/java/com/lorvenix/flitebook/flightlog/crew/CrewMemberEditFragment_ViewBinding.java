/*
 * Binds the form fields of CrewMemberEditFragment to views in its layout, and connects the save
 * and search views to the fragment's onDoneClick and onSearchClick. Both click listeners are
 * DebouncingOnClickListener instances, which suppress repeat clicks in quick succession. The two
 * clickable views are kept in fields so unbind can remove their listeners after clearing the
 * fragment's view fields. A second call to unbind throws instead of clearing again.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.FormTextField;

public class CrewMemberEditFragment_ViewBinding implements Unbinder {
  private CrewMemberEditFragment target;

  /**
   * These references exist so unbind can detach the click listeners. Without them the views would
   * keep listeners that hold the fragment.
   */
  private View viewSave;

  private View viewSearch;

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  @UiThread
  public CrewMemberEditFragment_ViewBinding(final CrewMemberEditFragment target,
      View source) {
    this.target = target;

    // This one local is reused for both clickable views before each is saved to its own field.
    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up without a type, because the fragment declares this field as a plain View.
    target.llFlightRelatedData = Utils.findRequiredView(source, R.id.flight_related_data, "field 'llFlightRelatedData'");
    target.ftfAirline = Utils.findRequiredViewAsType(source, R.id.airline, "field 'ftfAirline'", FormTextField.class);
    target.ftfFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'ftfFunction'", FormTextField.class);
    target.ftfDutyType = Utils.findRequiredViewAsType(source, R.id.duty_type, "field 'ftfDutyType'", FormTextField.class);
    target.ftfEmployeeId = Utils.findRequiredViewAsType(source, R.id.employee_id, "field 'ftfEmployeeId'", FormTextField.class);
    target.ftfFirstname = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'ftfFirstname'", FormTextField.class);
    target.ftfLastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'ftfLastname'", FormTextField.class);
    target.ftfNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'ftfNickname'", FormTextField.class);
    target.ftfEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'ftfEmail'", FormTextField.class);
    target.ftfPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'ftfPhone'", FormTextField.class);
    target.ftfBirthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'ftfBirthday'", FormTextField.class);
    target.ftfCourseNumber = Utils.findRequiredViewAsType(source, R.id.course_number, "field 'ftfCourseNumber'", FormTextField.class);
    target.ftfSeniorityNumber = Utils.findRequiredViewAsType(source, R.id.seniority_number, "field 'ftfSeniorityNumber'", FormTextField.class);
    target.ftfEntryDate = Utils.findRequiredViewAsType(source, R.id.entry_date, "field 'ftfEntryDate'", FormTextField.class);
    target.ftfUpgradeDate = Utils.findRequiredViewAsType(source, R.id.upgrade_date, "field 'ftfUpgradeDate'", FormTextField.class);
    // The description "method 'onDoneClick'" appears in the exception thrown if the save view is
    // missing.
    view = Utils.findRequiredView(source, R.id.save, "method 'onDoneClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onSearchClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CrewMemberEditFragment target = this.target;
    // This guard makes a repeated unbind fail loudly. Because target is nulled just below, any
    // later call always reaches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.llFlightRelatedData = null;
    target.ftfAirline = null;
    target.ftfFunction = null;
    target.ftfDutyType = null;
    target.ftfEmployeeId = null;
    target.ftfFirstname = null;
    target.ftfLastname = null;
    target.ftfNickname = null;
    target.ftfEmail = null;
    target.ftfPhone = null;
    target.ftfBirthday = null;
    target.ftfCourseNumber = null;
    target.ftfSeniorityNumber = null;
    target.ftfEntryDate = null;
    target.ftfUpgradeDate = null;

    // The listeners are removed after the field clearing. They would otherwise stay on the views
    // and still call into the fragment.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
