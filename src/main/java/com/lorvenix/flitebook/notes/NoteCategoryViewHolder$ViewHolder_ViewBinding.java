/*
 * Links the six view fields of a note-category row holder to views in the row layout by id, and
 * clears them on unbind. Five lookups also check the view's type. The separator is taken as a
 * plain View, so any view type is accepted for it. A missing id raises an exception while the row
 * is being bound, and a second unbind throws.
 */
package com.lorvenix.flitebook.notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class NoteCategoryViewHolder$ViewHolder_ViewBinding implements Unbinder {
  private NoteCategoryViewHolder.ViewHolder target;

  @UiThread
  public NoteCategoryViewHolder$ViewHolder_ViewBinding(NoteCategoryViewHolder.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", IconicsImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'etTitle'", EditText.class);
    target.ivIconSelector = Utils.findRequiredViewAsType(source, R.id.icon_selector, "field 'ivIconSelector'", IconicsImageView.class);
    // Uses findRequiredView without a type because the field is declared as a plain View.
    target.vIconSelectSeperator = Utils.findRequiredView(source, R.id.icon_select_seperator, "field 'vIconSelectSeperator'");
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'ivEdit'", IconicsImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'ivDelete'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteCategoryViewHolder.ViewHolder target = this.target;
    // target is nulled right after this check, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.etTitle = null;
    target.ivIconSelector = null;
    target.vIconSelectSeperator = null;
    target.ivEdit = null;
    target.ivDelete = null;
  }
}
