/*
 * Binds IntroActivity's indicator container and its next and done buttons, and attaches debounced
 * click listeners that call onNextClick and onDoneClick. The one-argument constructor uses the
 * window's decor view as the root for every lookup. unbind clears the fields and both listeners,
 * and throws if it is called a second time.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  /**
   * Keeps the next button so unbind can remove its listener.
   */
  private View view7f0a0211;

  /**
   * Keeps the done button so unbind can remove its listener.
   */
  private View view7f0a00c5;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    target.llIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'llIndicatorContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'ivNext' and method 'onNextClick'");
    target.ivNext = Utils.castView(view, R.id.next, "field 'ivNext'", IconicsImageView.class);
    view7f0a0211 = view;
    // The listener captures target; unbind clears it so the view no longer references the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "field 'ivDone' and method 'onDoneClick'");
    target.ivDone = Utils.castView(view, R.id.done, "field 'ivDone'", IconicsImageView.class);
    view7f0a00c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind reaches the guard above.
    this.target = null;

    target.llIndicatorContainer = null;
    target.ivNext = null;
    target.ivDone = null;

    view7f0a0211.setOnClickListener(null);
    view7f0a0211 = null;
    view7f0a00c5.setOnClickListener(null);
    view7f0a00c5 = null;
  }
}
