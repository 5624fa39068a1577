/*
 * Binds the html text, the optional web view and the divider of a layover info row to its holder,
 * and clears all three on unbind.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.MyWebView;

public class LayoverInfoAbstractItem$ViewHolder_ViewBinding implements Unbinder {
  private LayoverInfoAbstractItem.ViewHolder target;

  @UiThread
  public LayoverInfoAbstractItem$ViewHolder_ViewBinding(LayoverInfoAbstractItem.ViewHolder target,
      View source) {
    this.target = target;

    target.html = Utils.findRequiredViewAsType(source, R.id.html, "field 'html'", TextView.class);
    // If the layout has no webview id, this lookup stores null instead of throwing, so holder code
    // must allow a null webView.
    target.webView = Utils.findOptionalViewAsType(source, R.id.webview, "field 'webView'", MyWebView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LayoverInfoAbstractItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.html = null;
    target.webView = null;
    target.divider = null;
  }
}
