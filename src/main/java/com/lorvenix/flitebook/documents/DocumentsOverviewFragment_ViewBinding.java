/*
 * Looks up the toolbar, swipe-refresh layout, list and floating action menu of
 * DocumentsOverviewFragment by id from the root view and stores them in the fragment's fields; a
 * missing view or a view of the wrong type fails at binding time. No listeners are set, so unbind
 * only clears the four fields and the target reference.
 */
package com.lorvenix.flitebook.documents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.github.clans.fab.FloatingActionMenu;

public class DocumentsOverviewFragment_ViewBinding implements Unbinder {
  private DocumentsOverviewFragment target;

  @UiThread
  public DocumentsOverviewFragment_ViewBinding(DocumentsOverviewFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentsOverviewFragment target = this.target;
    // A second unbind throws instead of running again; the target is cleared first, which is what
    // marks the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFabMenu = null;
  }
}
