/*
 * Assigns ImportInstructionsFragment's title and text fields from the inflated sheet layout by id,
 * failing when either is missing. unbind nulls them again, and it throws on a second call because
 * target is cleared first.
 */
package com.lorvenix.flitebook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImportInstructionsFragment_ViewBinding implements Unbinder {
  private ImportInstructionsFragment target;

  @UiThread
  public ImportInstructionsFragment_ViewBinding(ImportInstructionsFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportInstructionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvText = null;
  }
}
