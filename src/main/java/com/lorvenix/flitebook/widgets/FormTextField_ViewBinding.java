/*
 * Looks up seven child views of a FormTextField by resource id, stores them in its fields, and
 * clears those fields again on unbind. Binding happens once in the constructor, and unbind may run
 * only once after it.
 */
package com.lorvenix.flitebook.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class FormTextField_ViewBinding implements Unbinder {
  private FormTextField target;

  @UiThread
  public FormTextField_ViewBinding(FormTextField target) {
    // The field is itself the view searched, so its children must already be inflated when this
    // runs.
    this(target, target);
  }

  @UiThread
  public FormTextField_ViewBinding(FormTextField target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type; the quoted text names the field in the
    // error raised otherwise.
    target.gOptional = Utils.findRequiredViewAsType(source, R.id.group_optional, "field 'gOptional'", Group.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'tvLabel'", TextView.class);
    target.tvOptional = Utils.findRequiredViewAsType(source, R.id.label_optional, "field 'tvOptional'", TextView.class);
    target.tvHelperText = Utils.findRequiredViewAsType(source, R.id.helper_text, "field 'tvHelperText'", TextView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.text, "field 'etText'", EditText.class);
    target.ivIconExpand = Utils.findRequiredViewAsType(source, R.id.icon_expand, "field 'ivIconExpand'", IconicsImageView.class);
    target.ivIconWarning = Utils.findRequiredViewAsType(source, R.id.icon_warning, "field 'ivIconWarning'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormTextField target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail the check above.
    this.target = null;

    target.gOptional = null;
    target.tvLabel = null;
    target.tvOptional = null;
    target.tvHelperText = null;
    target.etText = null;
    target.ivIconExpand = null;
    target.ivIconWarning = null;
  }
}
