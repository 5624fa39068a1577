/*
 * Connects RoomNumberFragment to its inflated layout: the constructor finds the toolbar and the
 * row container and routes clicks on the save view to onSaveClicked. unbind clears those fields
 * and the click listener, and it fails if called a second time.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class RoomNumberFragment_ViewBinding implements Unbinder {
  private RoomNumberFragment target;

  private View saveView;

  @UiThread
  public RoomNumberFragment_ViewBinding(final RoomNumberFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'llContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    saveView = view;
    // DebouncingOnClickListener drops extra clicks that follow immediately after one, so a quick
    // double tap does not call onSaveClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.llContainer = null;

    // The listener captures target, so it is removed from the save view as well as the reference
    // to the view being dropped.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
