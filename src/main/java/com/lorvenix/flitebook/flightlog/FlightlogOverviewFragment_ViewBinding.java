/*
 * Looks up the views of a FlightlogOverviewFragment inside a given root view, stores them in the
 * fragment's fields, and wires a tap on the title box to the fragment's onTitleClick. Every lookup
 * is required, so binding fails if the root lacks any of these ids. unbind() clears all fields and
 * the click listener and may run only once per binding.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class FlightlogOverviewFragment_ViewBinding implements Unbinder {
  private FlightlogOverviewFragment target;

  /**
   * Kept only so unbind can detach the click listener, because the fragment has no field of its
   * own for the title box.
   */
  private View titleBoxView;

  @UiThread
  public FlightlogOverviewFragment_ViewBinding(final FlightlogOverviewFragment target,
      View source) {
    this.target = target;

    target.loadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'loadingIndicator'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.smartTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'smartTabLayout'", SmartTabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_box, "method 'onTitleClick'");
    titleBoxView = view;
    // The debouncing listener collapses rapid repeated taps into one onTitleClick call instead of
    // one per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogOverviewFragment target = this.target;
    // A second unbind throws rather than silently doing nothing, so a double unbind shows up at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingIndicator = null;
    target.appBarLayout = null;
    target.mToolbar = null;
    target.smartTabLayout = null;
    target.recyclerView = null;
    target.viewPager = null;
    target.tvTitle = null;

    // Removing the listener drops the anonymous listener that captures the fragment, so the title
    // box view no longer holds a reference to it.
    titleBoxView.setOnClickListener(null);
    titleBoxView = null;
  }
}
