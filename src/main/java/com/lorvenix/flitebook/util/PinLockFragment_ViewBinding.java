package com.lorvenix.flitebook.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

/**
 * Binds PinLockFragment's views. The pad's click listeners are set by the fragment itself.
 */
public class PinLockFragment_ViewBinding implements Unbinder {
  private PinLockFragment target;

  @UiThread
  public PinLockFragment_ViewBinding(PinLockFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.pin_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.pin_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvDots = Utils.findRequiredViewAsType(source, R.id.pin_dots, "field 'tvDots'", TextView.class);
    target.ivFingerprint = Utils.findRequiredViewAsType(source, R.id.pin_fingerprint, "field 'ivFingerprint'", ImageView.class);
    target.vDelete = Utils.findRequiredView(source, R.id.pin_key_delete, "field 'vDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PinLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvDots = null;
    target.ivFingerprint = null;
    target.vDelete = null;
  }
}
