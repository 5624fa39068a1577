/*
 * The constructor fills eight fields of ExchangeRateFragment from the inflated layout. Besides the
 * views the class comment lists, these include the SearchView and the search box's action icon.
 * unbind sets all eight back to null and releases the fragment. Lookups run in the order shown, so
 * when several ids are missing, the first one in this order is the one reported.
 */
package com.lorvenix.flitebook.finances;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Binds the exchange rate page's refresh layout, list, empty view, FAB menu, search form and
 * toolbar. Every lookup is required, so each id must exist with a compatible type.
 */
public class ExchangeRateFragment_ViewBinding implements Unbinder {
  private ExchangeRateFragment target;

  @UiThread
  public ExchangeRateFragment_ViewBinding(ExchangeRateFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The empty view needs only its id; no class is checked for it.
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'mEmptyView'");
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    // mSearchForm below is found under its own id as a RelativeLayout, apart from this SearchView.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.mSearchForm = Utils.findRequiredViewAsType(source, R.id.search_form, "field 'mSearchForm'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The action icon must be an IconicsImageView; a plain ImageView with this id fails the type
    // check.
    target.ivSearchBoxAction = Utils.findRequiredViewAsType(source, R.id.search_box_action, "field 'ivSearchBoxAction'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeRateFragment target = this.target;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mFabMenu = null;
    target.mSearchView = null;
    target.mSearchForm = null;
    target.mToolbar = null;
    target.ivSearchBoxAction = null;
  }
}
