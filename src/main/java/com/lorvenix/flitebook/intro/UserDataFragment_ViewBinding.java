/*
 * Connects UserDataFragment's layout to its fields and click handlers. The constructor fills each
 * field from the root view and sets listeners that call the fragment's methods, and unbind undoes
 * both. The fragment's fields are set only once the constructor returns, and unbind may run only
 * once, after which every field is null.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds UserDataFragment's fields and its click handlers for airline, function, home base, date
 * and save. A missing id makes construction throw.
 */
public class UserDataFragment_ViewBinding implements Unbinder {
  private UserDataFragment target;

  /**
   * Views that got a listener are kept so unbind can remove it. The employee id and name fields
   * have no listener, so none is kept for them.
   */
  private View viewAirline;

  private View viewFunction;

  private View viewHomebase;

  private View viewDeploymentDate;

  private View viewSave;

  @UiThread
  public UserDataFragment_ViewBinding(final UserDataFragment target, View source) {
    this.target = target;

    // One local is reused for each clickable view: it is found once, cast to the field's type,
    // kept and given its listener. The text names the field and the method for the exception
    // thrown when the id or the type does not match.
    View view;
    view = Utils.findRequiredView(source, R.id.airline, "field 'tvAirline' and method 'onAirlineClick'");
    target.tvAirline = Utils.castView(view, R.id.airline, "field 'tvAirline'", TextView.class);
    viewAirline = view;
    // Each listener captures the fragment, which is why target is final. The debouncing base class
    // drops a click that comes right after another, so a double tap does not open two popups or
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAirlineClick();
      }
    });
    target.etEmployeeId = Utils.findRequiredViewAsType(source, R.id.employee_id, "field 'etEmployeeId'", EditText.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'etFirstName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'etLastName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.function, "field 'tvFunction' and method 'onFunctionClick'");
    target.tvFunction = Utils.castView(view, R.id.function, "field 'tvFunction'", TextView.class);
    viewFunction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunctionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.homebase, "field 'tvHomebase' and method 'onHomebaseClick'");
    target.tvHomebase = Utils.castView(view, R.id.homebase, "field 'tvHomebase'", TextView.class);
    viewHomebase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomebaseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deployment_date, "field 'tvDeploymentDate' and method 'onDeploymentDateClick'");
    target.tvDeploymentDate = Utils.castView(view, R.id.deployment_date, "field 'tvDeploymentDate'", TextView.class);
    viewDeploymentDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeploymentDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'tvSave' and method 'onSaveClick'");
    target.tvSave = Utils.castView(view, R.id.save, "field 'tvSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind fails here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAirline = null;
    target.etEmployeeId = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.tvFunction = null;
    target.tvHomebase = null;
    target.tvDeploymentDate = null;
    target.tvSave = null;

    // The listeners still reference the fragment, so they are removed from the kept views.
    // Otherwise a view that outlives the fragment would keep it reachable, and a late click could
    // call a handler whose fields are already null.
    viewAirline.setOnClickListener(null);
    viewAirline = null;
    viewFunction.setOnClickListener(null);
    viewFunction = null;
    viewHomebase.setOnClickListener(null);
    viewHomebase = null;
    viewDeploymentDate.setOnClickListener(null);
    viewDeploymentDate = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
