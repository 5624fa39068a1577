/*
 * Looks up the title, icon, username and password views and both buttons in the dialog's view,
 * stores them in the fragment's fields, and attaches listeners that call onSaveClick,
 * onDeleteClick and onCloseClick. The constructor runs on the UI thread once the view exists.
 * unbind reverses all of it, clearing the fields and detaching the three listeners, and may run
 * only once.
 */
package com.lorvenix.flitebook.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds the views of AccountDataDialogFragment and routes the save, delete and close clicks to it.
 */
public class AccountDataDialogFragment_ViewBinding implements Unbinder {
  private AccountDataDialogFragment target;

  /**
   * The clicked views are kept here apart from the fragment's fields, so unbind can still detach
   * their listeners after nulling those fields; close has no fragment field at all.
   */
  private View btnPositiveView;

  private View btnNegativeView;

  private View closeView;

  @UiThread
  public AccountDataDialogFragment_ViewBinding(final AccountDataDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is missing from the layout
    // or the view has another type, so a layout change fails here rather than later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onSaveClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    btnPositiveView = view;
    // After a click, the debouncing listener ignores further clicks until the re-enable it posts
    // to the main thread has run, so a fast double tap calls onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onDeleteClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    btnNegativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDataDialogFragment target = this.target;
    // Copying target into a local and nulling the field first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.etUsername = null;
    target.etPassword = null;
    target.btnPositive = null;
    target.btnNegative = null;

    // Each anonymous listener holds the fragment through the captured target, so removing them
    // stops the views from keeping it reachable.
    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    btnNegativeView.setOnClickListener(null);
    btnNegativeView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
