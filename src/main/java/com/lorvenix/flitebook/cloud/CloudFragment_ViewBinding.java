/*
 * Binds CloudFragment to its inflated layout. The constructor looks up each view by id, stores it
 * in the fragment's field and attaches a debounced click listener that calls the matching fragment
 * handler. unbind reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.lorvenix.flitebook.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class CloudFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private CloudFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fragment's fields
   * have been cleared.
   */
  private View backView;
  private View submitView;
  private View signInView;
  private View noThanksView;
  private View hintView;

  @UiThread
  public CloudFragment_ViewBinding(final CloudFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // is used in that error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onBackButtonClick'");
    target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", IconicsImageView.class);
    backView = view;
    // DebouncingOnClickListener drops a click that comes before clicks are enabled again on the
    // main thread, so a fast double tap runs onBackButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // These views take no clicks, so they only need a typed lookup.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.llForm = Utils.findRequiredViewAsType(source, R.id.form, "field 'llForm'", LinearLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'etPassword2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = Utils.castView(view, R.id.submit, "field 'btnSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    // sign_in, no_thanks and hint are looked up as required too, so every page's layout must
    // contain them even where they stay hidden.
    view = Utils.findRequiredView(source, R.id.sign_in, "field 'btnSignIn'");
    target.btnSignIn = Utils.castView(view, R.id.sign_in, "field 'btnSignIn'", Button.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_thanks, "field 'tvNoThanks'");
    target.tvNoThanks = Utils.castView(view, R.id.no_thanks, "field 'tvNoThanks'", TextView.class);
    noThanksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoThanksClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hint, "field 'tvHint'");
    target.tvHint = Utils.castView(view, R.id.hint, "field 'tvHint'", TextView.class);
    hintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudFragment target = this.target;
    // A second unbind call fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views after its view is gone.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.llForm = null;
    target.etUsername = null;
    target.etPassword = null;
    target.etPassword2 = null;
    target.btnSubmit = null;
    target.btnSignIn = null;
    target.tvNoThanks = null;
    target.tvHint = null;

    // The anonymous listeners hold the fragment, so removing them keeps the views from holding it
    // in turn.
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    noThanksView.setOnClickListener(null);
    noThanksView = null;
    hintView.setOnClickListener(null);
    hintView = null;
  }
}
