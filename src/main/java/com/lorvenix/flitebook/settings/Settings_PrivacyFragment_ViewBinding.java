/*
 * Connects the privacy settings fragment to its layout. It assigns the toolbar and switch fields,
 * sends checked changes of the switch to onPinProtectSwitchChanged, and sends clicks on three
 * boxes to their own handlers. The switch uses a plain CompoundButton listener with no debouncing,
 * so every state change reaches the handler, including changes the fragment makes through
 * setChecked. unbind clears both fields, detaches all four listeners, and throws if it is called
 * twice.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class Settings_PrivacyFragment_ViewBinding implements Unbinder {
  private Settings_PrivacyFragment target;

  private View pinProtectSwitchView;

  private View privacyPolicyBoxView;

  private View pinProtectBoxView;

  private View changePinBoxView;

  @UiThread
  public Settings_PrivacyFragment_ViewBinding(final Settings_PrivacyFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.pin_protect_switch, "field 'swPinProtect' and method 'onPinProtectSwitchChanged'");
    // castView checks that the found view is a Switch and fails with the given description if it
    // is not.
    target.swPinProtect = Utils.castView(view, R.id.pin_protect_switch, "field 'swPinProtect'", Switch.class);
    // The same view is also kept untyped, so unbind can cast it back and detach the checked-change
    // listener.
    pinProtectSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked argument is ignored; the fragment reads the switch state itself.
        target.onPinProtectSwitchChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_box, "method 'onPrivacyPolicyClick'");
    privacyPolicyBoxView = view;
    // Debouncing applies only to these box clicks, not to the switch's checked-change path.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_protect_box, "method 'onPinProtectClick'");
    pinProtectBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPinProtectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pin_box, "method 'onChangePinClick'");
    changePinBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePinClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_PrivacyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Clearing target first means a repeated unbind throws at the check above and does not reach
      // the nulled view fields below.
      this.target = null;

    // The fragment's fields are nulled before the listeners are removed; the private view fields
    // stay valid until their own listener is detached.
    target.mToolbar = null;
    target.swPinProtect = null;

    ((CompoundButton) pinProtectSwitchView).setOnCheckedChangeListener(null);
    pinProtectSwitchView = null;
    privacyPolicyBoxView.setOnClickListener(null);
    privacyPolicyBoxView = null;
    pinProtectBoxView.setOnClickListener(null);
    pinProtectBoxView = null;
    changePinBoxView.setOnClickListener(null);
    changePinBoxView = null;
  }
}
