/*
 * Connects DLH_LoginFragment to its layout. The constructor looks up the toolbar, login button,
 * status text and disclaimer by id, then routes clicks on the button to onLoginClick. unbind
 * clears those fields and removes the click listener.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DLH_LoginFragment_ViewBinding implements Unbinder {
  private DLH_LoginFragment target;

  private View viewLogin;

  @UiThread
  public DLH_LoginFragment_ViewBinding(final DLH_LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The view is looked up once and serves both as the btnLogin field and as the click source.
    // That is why viewLogin is kept for unbind to detach.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewLogin = view;
    // DebouncingOnClickListener ignores further clicks that come quickly after one has been
    // handled, so a double tap does not call onLoginClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClick();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'tvStatus'", TextView.class);
    target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.disclaimer, "field 'tvDisclaimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DLH_LoginFragment target = this.target;
    // After the first call, target is null, so a second unbind throws here instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.btnLogin = null;
    target.tvStatus = null;
    target.tvDisclaimer = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
