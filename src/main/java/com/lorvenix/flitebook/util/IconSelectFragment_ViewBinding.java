/*
 * Binds IconSelectFragment's fields from the inflated dialog layout. The constructor finds the
 * title, separator and both footer views, failing if any is missing. It wires the close view to
 * onCloseClick through a debouncing listener that drops rapid repeat taps. view2131362117 keeps
 * the close view so unbind can detach that listener. unbind nulls every bound field and throws
 * IllegalStateException if called a second time.
 */
package com.lorvenix.flitebook.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class IconSelectFragment_ViewBinding implements Unbinder {
  private IconSelectFragment target;

  private View view2131362117;

  @UiThread
  public IconSelectFragment_ViewBinding(final IconSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.vSeperator = Utils.findRequiredView(source, R.id.seperator, "field 'vSeperator'");
    target.vFooter = Utils.findRequiredView(source, R.id.footer, "field 'vFooter'");
    target.vFooterNoButtons = Utils.findRequiredView(source, R.id.footer_no_buttons, "field 'vFooterNoButtons'");
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2131362117 = view;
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
    IconSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vSeperator = null;
    target.vFooter = null;
    target.vFooterNoButtons = null;

    // Clearing the listener drops its reference to the fragment, so later taps on the close view
    // no longer reach it.
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
  }
}
