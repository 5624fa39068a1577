/*
 * Puts the web view from the inflated layout into the fragment's field. Unbind later clears that
 * field and lets go of the fragment, so each binding can be unbound only once.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds ChangelogFragment's web view. A missing id makes construction throw.
 */
public class ChangelogFragment_ViewBinding implements Unbinder {
  private ChangelogFragment target;

  @UiThread
  public ChangelogFragment_ViewBinding(ChangelogFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangelogFragment target = this.target;
    // Because target is set to null first, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
