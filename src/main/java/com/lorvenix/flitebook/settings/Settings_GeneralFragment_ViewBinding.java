/*
 * Connects Settings_GeneralFragment to its layout: three text views and a switch become fragment
 * fields, the switch reports checked changes, and three boxes get debounced clicks for language,
 * home button action and rotation. A click on the rotation box only flips the switch, and the
 * checked-change listener bound here then calls onRotateScreenSwitchChanged, which stores the
 * value. unbind detaches all four listeners and may run only once.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds the toolbar, summaries and switch of Settings_GeneralFragment and routes the box clicks and
 * the switch change to it.
 */
public class Settings_GeneralFragment_ViewBinding implements Unbinder {
  private Settings_GeneralFragment target;

  private View languageBoxView;

  private View homeButtonBoxView;

  private View rotateScreenBoxView;

  /**
   * Kept as a plain View and cast back to CompoundButton in unbind to remove the checked-change
   * listener.
   */
  private View rotateScreenSwitchView;

  @UiThread
  public Settings_GeneralFragment_ViewBinding(final Settings_GeneralFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvLanguageSummary = Utils.findRequiredViewAsType(source, R.id.language_summary, "field 'tvLanguageSummary'", TextView.class);
    target.tvHomeButtonSummary = Utils.findRequiredViewAsType(source, R.id.home_button_summary, "field 'tvHomeButtonSummary'", TextView.class);
    // The switch field is assigned before the listener is attached, because
    // onRotateScreenSwitchChanged reads swRotateScreen rather than the listener's arguments.
    view = Utils.findRequiredView(source, R.id.rotate_screen_switch, "field 'swRotateScreen' and method 'onRotateScreenSwitchChanged'");
    target.swRotateScreen = Utils.castView(view, R.id.rotate_screen_switch, "field 'swRotateScreen'", Switch.class);
    rotateScreenSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // This listener is not debounced. Android also calls it when code changes the state through
      // setChecked, as the fragment's initial setChecked and the toggle in onRotateScreenClick do.
      // Both arguments are ignored.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRotateScreenSwitchChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.language_box, "method 'onLanguageClick'");
    languageBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_button_box, "method 'onHomeButtonActionClick'");
    homeButtonBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeButtonActionClick();
      }
    });
    // The rotation box has no field of its own; its click flips the switch, which then fires the
    // checked-change listener above.
    view = Utils.findRequiredView(source, R.id.rotate_screen_box, "method 'onRotateScreenClick'");
    rotateScreenBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateScreenClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings_GeneralFragment target = this.target;
    // Throws on a second unbind, since the first has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvLanguageSummary = null;
    target.tvHomeButtonSummary = null;
    target.swRotateScreen = null;

    ((CompoundButton) rotateScreenSwitchView).setOnCheckedChangeListener(null);
    rotateScreenSwitchView = null;
    // The click listeners are removed like the checked one, so none of the views keeps the
    // fragment reachable through the captured target.
    languageBoxView.setOnClickListener(null);
    languageBoxView = null;
    homeButtonBoxView.setOnClickListener(null);
    homeButtonBoxView = null;
    rotateScreenBoxView.setOnClickListener(null);
    rotateScreenBoxView = null;
  }
}
