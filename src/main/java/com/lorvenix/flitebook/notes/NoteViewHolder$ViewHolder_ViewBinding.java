/*
 * Connects a NoteViewHolder.ViewHolder to the views of one inflated note row and later releases
 * them. The constructor looks up each required id inside source and writes the view into the
 * matching holder field. unbind clears the same fields and forgets the target, so it can succeed
 * only once per binding.
 */
package com.lorvenix.flitebook.notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Assigns the view fields of NoteViewHolder.ViewHolder; every id is required in the row layout.
 */
public class NoteViewHolder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set back to null by unbind; the null value is what marks the
   * bindings as cleared.
   */
  private NoteViewHolder.ViewHolder target;

  @UiThread
  public NoteViewHolder$ViewHolder_ViewBinding(NoteViewHolder.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches only within source and fails with the quoted field description when the
    // id is missing, so a row layout without an id fails here rather than later in bindView.
    target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", IconicsImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'tvCategory'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'tvNote'", TextView.class);
    target.vActions = Utils.findRequiredView(source, R.id.actions, "field 'vActions'");
    target.ivShowOnMap = Utils.findRequiredViewAsType(source, R.id.show_on_map, "field 'ivShowOnMap'", IconicsImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'ivShare'", IconicsImageView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'ivEdit'", IconicsImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'ivDelete'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteViewHolder.ViewHolder target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping references to the row's views after
    // unbinding.
    target.wrapper = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvCategory = null;
    target.tvDate = null;
    target.tvNote = null;
    target.vActions = null;
    target.ivShowOnMap = null;
    target.ivShare = null;
    target.ivEdit = null;
    target.ivDelete = null;
  }
}
