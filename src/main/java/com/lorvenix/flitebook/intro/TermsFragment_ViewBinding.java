/*
 * Binds TermsFragment's title, web view and accept button from its layout, and routes clicks on
 * the button to onAcceptClick through a debouncing listener. unbind clears the fields and the
 * listener, and it throws if called a second time.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.ImageToggleButton;
import com.lorvenix.flitebook.widgets.ObservableWebView;

public class TermsFragment_ViewBinding implements Unbinder {
  private TermsFragment target;

  /**
   * Kept so unbind can remove the accept button's click listener.
   */
  private View view2131362025;

  @UiThread
  public TermsFragment_ViewBinding(final TermsFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", ObservableWebView.class);
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'itbAccept' and method 'onAcceptClick'");
    target.itbAccept = Utils.castView(view, R.id.btn_accept, "field 'itbAccept'", ImageToggleButton.class);
    view2131362025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is an ImageToggleButton before passing it to
        // onAcceptClick.
        target.onAcceptClick(Utils.castParam(p0, "doClick", 0, "onAcceptClick", 0, ImageToggleButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsFragment target = this.target;
    // A repeated unbind finds target already null and fails here instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.webView = null;
    target.itbAccept = null;

    view2131362025.setOnClickListener(null);
    view2131362025 = null;
  }
}
