/*
 * Attaches the toolbar, search form, recycler view, empty view and progress bar of a
 * DestinationInfoFragment to its fields, and detaches all five on unbind. Each lookup throws if
 * its id is missing or holds the wrong type. The empty view is taken as a plain View, so any view
 * type fits it.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DestinationInfoFragment_ViewBinding implements Unbinder {
  private DestinationInfoFragment target;

  @UiThread
  public DestinationInfoFragment_ViewBinding(DestinationInfoFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchForm = Utils.findRequiredViewAsType(source, R.id.search_form, "field 'mSearchForm'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'mEmptyView'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DestinationInfoFragment target = this.target;
    // The binding can be released only once. After that the target is null and a further call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSearchForm = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mProgress = null;
  }
}
