/*
 * Binds the views of a flight log fragment's layout onto that fragment's fields, then clears them
 * again. The constructor looks up each view by id in the given root view and assigns it to the
 * target. unbind nulls the same fields and drops the target reference, so it can run only once per
 * binding.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.github.clans.fab.FloatingActionMenu;

public class FlightlogFragment_ViewBinding implements Unbinder {
  private FlightlogFragment target;

  /**
   * Each required lookup throws if the id is absent or the view has a different type, and the
   * message names the field. Fields bound before the failing lookup stay assigned.
   */
  @UiThread
  public FlightlogFragment_ViewBinding(FlightlogFragment target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    // An optional lookup leaves the field null when the layout has no view with that id. Code
    // using mToolbar or mFabMenu must handle null.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMonthOverlay = Utils.findRequiredViewAsType(source, R.id.month_overlay, "field 'mMonthOverlay'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'mEmptyView'");
    target.mFabMenu = Utils.findOptionalViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mMonthOverlay = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mFabMenu = null;
    target.mProgress = null;
  }
}
