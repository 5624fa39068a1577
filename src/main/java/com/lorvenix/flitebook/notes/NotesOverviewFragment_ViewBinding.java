/*
 * Connects a NotesOverviewFragment to the views of its layout: the empty view, the list, the
 * floating action menu, the toolbar, the search field and the search box icon. The constructor
 * looks up each required id in source and writes the view into the fragment's field. unbind clears
 * those fields and forgets the fragment, and it can succeed only once.
 */
package com.lorvenix.flitebook.notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.iconics.view.IconicsImageView;

public class NotesOverviewFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set back to null by unbind, which treats null as already cleared.
   */
  private NotesOverviewFragment target;

  @UiThread
  public NotesOverviewFragment_ViewBinding(NotesOverviewFragment target, View source) {
    this.target = target;

    // A missing id fails here with the quoted field name; the typed lookups also require the view
    // to be of the given class.
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'mEmptyView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabMenu'", FloatingActionMenu.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.ivSearchBoxAction = Utils.findRequiredViewAsType(source, R.id.search_box_action, "field 'ivSearchBoxAction'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesOverviewFragment target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer refers to these views after unbinding.
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mFabMenu = null;
    target.mToolbar = null;
    target.mSearchView = null;
    target.ivSearchBoxAction = null;
  }
}
