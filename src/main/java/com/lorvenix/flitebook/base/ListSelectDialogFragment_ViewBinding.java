/*
 * Connects the list dialog's fields to views in its inflated layout and routes taps on the close
 * view to onCloseClick. The constructor finds each required view and stores it in the fragment.
 * unbind clears those fields and the click listener, and it can be called only once.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class ListSelectDialogFragment_ViewBinding implements Unbinder {
  private ListSelectDialogFragment target;

  private View closeView;

  @UiThread
  public ListSelectDialogFragment_ViewBinding(final ListSelectDialogFragment target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    View view;
    // The close view is also kept in closeView so that unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.close, "field 'ivClose' and method 'onCloseClick'");
    target.ivClose = Utils.castView(view, R.id.close, "field 'ivClose'", IconicsImageView.class);
    closeView = view;
    // The debouncing listener ignores taps that come in quick succession, so a double tap does not
    // call onCloseClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    target.vSeperator = Utils.findRequiredView(source, R.id.seperator, "field 'vSeperator'");
    target.vFooter = Utils.findRequiredView(source, R.id.footer, "field 'vFooter'");
    target.vFooterNoButtons = Utils.findRequiredView(source, R.id.footer_no_buttons, "field 'vFooterNoButtons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListSelectDialogFragment target = this.target;
    // Throws on a second call, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivClose = null;
    target.vSeperator = null;
    target.vFooter = null;
    target.vFooterNoButtons = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
