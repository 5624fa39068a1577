/*
 * Looks up the four views of a type-rating row and stores them in the row's ViewHolder fields.
 * unbind sets those fields back to null. Each lookup throws if its id is missing from the row
 * layout or the view found has a different type.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class TyperatingAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private TyperatingAbstractModel.ViewHolder target;

  @UiThread
  public TyperatingAbstractModel$ViewHolder_ViewBinding(TyperatingAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvValidityDate = Utils.findRequiredViewAsType(source, R.id.validity_date, "field 'tvValidityDate'", TextView.class);
    target.tvIssueDate = Utils.findRequiredViewAsType(source, R.id.issue_date, "field 'tvIssueDate'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'ivEdit'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyperatingAbstractModel.ViewHolder target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValidityDate = null;
    target.tvIssueDate = null;
    target.ivEdit = null;
  }
}
