/*
 * Attaches the views of the profile edit layout to a ProfileEditFragment: a toolbar, form text
 * fields for personal, license and medical data, and two RecyclerViews for homebases and type
 * ratings. The constructor assigns each required view to its fragment field. It also routes taps
 * on the add-homebase, add-type-rating and save views to the fragment's handlers. unbind must run
 * once after construction and clears both the fragment's fields and the kept views.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.FormTextField;

public class ProfileEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ProfileEditFragment target;

  /**
   * These three fields hold the add-homebase, add-type-rating and save views, kept only so unbind
   * can remove their listeners.
   */
  private View view2131755448;

  private View view2131755456;

  private View view2131755457;

  @UiThread
  public ProfileEditFragment_ViewBinding(final ProfileEditFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the view or it has the wrong type, so a missing form
    // field fails at bind time, not at first use.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.ftfEmployeeId = Utils.findRequiredViewAsType(source, R.id.profile_employee_id, "field 'ftfEmployeeId'", FormTextField.class);
    target.ftfFirstname = Utils.findRequiredViewAsType(source, R.id.profile_firstname, "field 'ftfFirstname'", FormTextField.class);
    target.ftfLastname = Utils.findRequiredViewAsType(source, R.id.profile_lastname, "field 'ftfLastname'", FormTextField.class);
    target.ftfNickname = Utils.findRequiredViewAsType(source, R.id.profile_nickname, "field 'ftfNickname'", FormTextField.class);
    target.ftfEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'ftfEmail'", FormTextField.class);
    target.ftfPhoneNumber = Utils.findRequiredViewAsType(source, R.id.profile_phone_number, "field 'ftfPhoneNumber'", FormTextField.class);
    target.ftfLicenseNumber = Utils.findRequiredViewAsType(source, R.id.profile_license_no, "field 'ftfLicenseNumber'", FormTextField.class);
    target.ftfBirthday = Utils.findRequiredViewAsType(source, R.id.profile_birthday, "field 'ftfBirthday'", FormTextField.class);
    target.ftfLicenseExpiry = Utils.findRequiredViewAsType(source, R.id.profile_license_date, "field 'ftfLicenseExpiry'", FormTextField.class);
    target.ftfLastMedical = Utils.findRequiredViewAsType(source, R.id.profile_last_medical, "field 'ftfLastMedical'", FormTextField.class);
    target.ftfMedicalExpiry = Utils.findRequiredViewAsType(source, R.id.profile_medical_expiry, "field 'ftfMedicalExpiry'", FormTextField.class);
    // Only the RecyclerViews are bound here; their adapters and contents are left to the fragment.
    target.rvHomebases = Utils.findRequiredViewAsType(source, R.id.homebases, "field 'rvHomebases'", RecyclerView.class);
    target.rvTyperatings = Utils.findRequiredViewAsType(source, R.id.typeratings, "field 'rvTyperatings'", RecyclerView.class);
    // The add and save views get handlers but no fragment fields, so these kept fields are their
    // only reference in the binding.
    view = Utils.findRequiredView(source, R.id.add_homebase, "method 'onAddHomebaseClick'");
    view2131755448 = view;
    // A debounced listener ignores repeat taps until the first is handled, so a double tap adds
    // one entry, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddHomebaseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_typerating, "method 'onAddTyperatingClick'");
    view2131755456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTyperatingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClick'");
    view2131755457 = view;
    // The save tap is debounced like the others, so a double tap calls onSaveClick once.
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
    ProfileEditFragment target = this.target;
    // A second unbind throws here instead of failing on the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.ftfEmployeeId = null;
    target.ftfFirstname = null;
    target.ftfLastname = null;
    target.ftfNickname = null;
    target.ftfEmail = null;
    target.ftfPhoneNumber = null;
    target.ftfLicenseNumber = null;
    target.ftfBirthday = null;
    target.ftfLicenseExpiry = null;
    target.ftfLastMedical = null;
    target.ftfMedicalExpiry = null;
    target.rvHomebases = null;
    target.rvTyperatings = null;

    // Clearing the listeners removes the anonymous listeners' hold on the fragment before the view
    // references are dropped.
    view2131755448.setOnClickListener(null);
    view2131755448 = null;
    view2131755456.setOnClickListener(null);
    view2131755456 = null;
    view2131755457.setOnClickListener(null);
    view2131755457 = null;
  }
}
