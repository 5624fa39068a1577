/*
 * Connects SeekbarDialogFragment to its dialog views. It finds each required child of the source
 * view by id, assigns it to the matching fragment field, and hooks the close view to onCloseClick.
 * Unbind clears those fields and removes the click listener, so the views no longer reach the
 * fragment. A second unbind throws because target is already null.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class SeekbarDialogFragment_ViewBinding implements Unbinder {
  private SeekbarDialogFragment target;

  /**
   * The close view is kept so unbind can remove the listener set on it.
   */
  private View view2131362117;

  @UiThread
  public SeekbarDialogFragment_ViewBinding(final SeekbarDialogFragment target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btnPositive'", Button.class);
    // The close view is required: the lookup throws if the layout has no view with that id, naming
    // onCloseClick in the message.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2131362117 = view;
    // The debouncing listener ignores clicks that come too soon after another, so one burst of
    // taps closes the dialog once.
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
    SeekbarDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.value = null;
    target.seekBar = null;
    target.btnPositive = null;

    // The listener is removed before the reference is dropped; otherwise the view would keep the
    // fragment reachable.
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
  }
}
