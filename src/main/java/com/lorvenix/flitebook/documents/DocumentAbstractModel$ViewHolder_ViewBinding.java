/*
 * Wires and releases the child views of one document list row. The constructor looks up each view
 * by id inside the row view and stores it in the matching DocumentAbstractModel.ViewHolder field.
 * unbind nulls the same fields again.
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

public class DocumentAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private DocumentAbstractModel.ViewHolder target;

  @UiThread
  public DocumentAbstractModel$ViewHolder_ViewBinding(DocumentAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    // The required lookups throw if the layout lacks the id; the quoted field name only labels
    // that error message.
    target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", IconicsImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", IconicsImageView.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentAbstractModel.ViewHolder target = this.target;
    // A binding can be released only once: target is cleared first, so a second unbind call hits
    // this guard instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.title = null;
    target.icon = null;
    target.date = null;
    target.subtitle = null;
    target.size = null;
    target.status = null;
    target.pin = null;
  }
}
