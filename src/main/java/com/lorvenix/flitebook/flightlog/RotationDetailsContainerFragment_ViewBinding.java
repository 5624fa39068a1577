/*
 * Butter Knife binding for RotationDetailsContainerFragment: it assigns the title text and the
 * pager. It also wires clicks on the back view and the title box to onBackClicked and
 * onTitleClicked. The clicked views are kept in fields only so that unbind can remove their
 * listeners. After that, unbind drops every reference and rejects a second call.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class RotationDetailsContainerFragment_ViewBinding implements Unbinder {
  private RotationDetailsContainerFragment target;

  /**
   * Holds the back view so unbind can detach its click listener.
   */
  private View view2131361973;

  /**
   * Holds the title box view so unbind can detach its click listener.
   */
  private View view2131363383;

  @UiThread
  public RotationDetailsContainerFragment_ViewBinding(final RotationDetailsContainerFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    view2131361973 = view;
    // Butter Knife's debouncing listener ignores a click that follows another too quickly, so
    // rapid taps do not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_box, "method 'onTitleClicked'");
    view2131363383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RotationDetailsContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mViewPager = null;

    // Listeners are removed before the references are dropped, so a later click cannot reach the
    // unbound fragment.
    view2131361973.setOnClickListener(null);
    view2131361973 = null;
    view2131363383.setOnClickListener(null);
    view2131363383 = null;
  }
}
