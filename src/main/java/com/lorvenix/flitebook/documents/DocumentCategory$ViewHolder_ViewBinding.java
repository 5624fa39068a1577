/*
 * Wires and releases the child views of one category list row. The constructor finds each view by
 * id inside the row view and stores it in the matching DocumentCategory.ViewHolder field. unbind
 * sets those fields back to null.
 */
package com.lorvenix.flitebook.documents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class DocumentCategory$ViewHolder_ViewBinding implements Unbinder {
  private DocumentCategory.ViewHolder target;

  @UiThread
  public DocumentCategory$ViewHolder_ViewBinding(DocumentCategory.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from the layout; the quoted field name
    // appears only in that error message.
    target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    target.box = Utils.findRequiredView(source, R.id.box, "field 'box'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", IconicsImageView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.seperator = Utils.findRequiredViewAsType(source, R.id.seperator, "field 'seperator'", TextView.class);
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCount'", TextView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentCategory.ViewHolder target = this.target;
    // Release is one-shot: target is nulled before the fields, so calling unbind a second time
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.box = null;
    target.title = null;
    target.icon = null;
    target.subtitle = null;
    target.seperator = null;
    target.unreadCount = null;
    target.lock = null;
  }
}
