/*
 * Binds RotationSelectFragment's annotated view fields and click handlers by looking up ids in the
 * inflated dialog view, and clears them again in unbind. The required lookups fail when a view is
 * absent from the layout. Both clicks go through DebouncingOnClickListener, so quick repeated taps
 * do not call the fragment's handlers twice.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class RotationSelectFragment_ViewBinding implements Unbinder {
  private RotationSelectFragment target;

  /**
   * Keeps the positive button view so unbind can detach its click listener.
   */
  private View view2131362035;

  /**
   * Keeps the close view for the same reason.
   */
  private View view2131362117;

  @UiThread
  public RotationSelectFragment_ViewBinding(final RotationSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    view2131362035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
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
    RotationSelectFragment target = this.target;
    // Unbinding works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnPositive = null;
    target.vSeperator = null;
    target.vFooter = null;
    target.vFooterNoButtons = null;

    // Removing the listeners stops the views from holding the fragment after unbinding.
    view2131362035.setOnClickListener(null);
    view2131362035 = null;
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
  }
}
