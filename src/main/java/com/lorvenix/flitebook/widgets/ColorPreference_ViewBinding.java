/*
 * Connects a ColorPreference to its child views. The constructor looks up the title, summary and
 * colorbox views under source by id and stores them in the target's fields, and unbind clears
 * those fields again.
 */
package com.lorvenix.flitebook.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class ColorPreference_ViewBinding implements Unbinder {
  private ColorPreference target;

  @UiThread
  public ColorPreference_ViewBinding(ColorPreference target) {
    // The view itself is the search root, because ColorPreference inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public ColorPreference_ViewBinding(ColorPreference target, View source) {
    this.target = target;

    // If a view is missing, the lookup fails with an exception that names the field given in the
    // description string.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'tvSummary'", TextView.class);
    target.vColorbox = Utils.findRequiredView(source, R.id.colorbox, "field 'vColorbox'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPreference target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSummary = null;
    target.vColorbox = null;
  }
}
