/*
 * Connects EventNote's bound view fields and click handlers to the views of its inflated layout,
 * and undoes both in unbind. The constructor looks up each required view, stores the clickable
 * ones, and wires them to editNote, onNoteClick, onShareClick or delete. unbind clears the fields
 * and the listeners and may run only once.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class EventNote_ViewBinding implements Unbinder {
  private EventNote target;

  /**
   * Each clickable view is kept here so unbind can remove its listener.
   */
  private View view2131361893;

  private View view2131362926;

  private View view2131362320;

  private View view2131363210;

  private View view2131362225;

  @UiThread
  public EventNote_ViewBinding(final EventNote target, View source) {
    this.target = target;

    View view;
    // add_note is both the llAddNote field and an editNote click target, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.add_note, "field 'llAddNote' and method 'editNote'");
    target.llAddNote = Utils.castView(view, R.id.add_note, "field 'llAddNote'", LinearLayout.class);
    view2131361893 = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNote();
      }
    });
    target.llNoteContainer = Utils.findRequiredViewAsType(source, R.id.note_container, "field 'llNoteContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.note, "field 'tvNote' and method 'onNoteClick'");
    target.tvNote = Utils.castView(view, R.id.note, "field 'tvNote'", TextView.class);
    view2131362926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoteClick();
      }
    });
    // edit and add_note both lead to editNote.
    view = Utils.findRequiredView(source, R.id.edit, "method 'editNote'");
    view2131362320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareClick'");
    view2131363210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    view2131362225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target already null and throws.
    EventNote target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are released.
    target.llAddNote = null;
    target.llNoteContainer = null;
    target.tvNote = null;

    // Detaching each listener drops the views' reference back to the fragment.
    view2131361893.setOnClickListener(null);
    view2131361893 = null;
    view2131362926.setOnClickListener(null);
    view2131362926 = null;
    view2131362320.setOnClickListener(null);
    view2131362320 = null;
    view2131363210.setOnClickListener(null);
    view2131363210 = null;
    view2131362225.setOnClickListener(null);
    view2131362225 = null;
  }
}
