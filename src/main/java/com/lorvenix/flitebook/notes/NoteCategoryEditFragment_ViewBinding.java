/*
 * Links the toolbar, list and FAB fields of NoteCategoryEditFragment to views in its inflated
 * layout, and clears them again. The constructor looks each view up by id and expected type, and a
 * missing view or a view of the wrong type raises an exception. unbind may run only once per
 * binding.
 */
package com.lorvenix.flitebook.notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.github.clans.fab.FloatingActionMenu;

public class NoteCategoryEditFragment_ViewBinding implements Unbinder {
  private NoteCategoryEditFragment target;

  @UiThread
  public NoteCategoryEditFragment_ViewBinding(NoteCategoryEditFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabMenu'", FloatingActionMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteCategoryEditFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFabMenu = null;
  }
}
