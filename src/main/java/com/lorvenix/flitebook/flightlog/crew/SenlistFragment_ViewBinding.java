/*
 * Links SenlistFragment's view fields to views in its inflated layout. The constructor looks up
 * each id and assigns the view to the fragment's matching field; unbind clears those fields and
 * drops the fragment reference. Bind and unbind must be paired, and unbind may run only once.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class SenlistFragment_ViewBinding implements Unbinder {

	@UiThread
	public SenlistFragment_ViewBinding(SenlistFragment target, View view) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has another type; the
		// quoted field name is used in that error message.
		target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
		target.mSearchForm = Utils.findRequiredViewAsType(view, R.id.search_form, "field 'mSearchForm'", RelativeLayout.class);
		target.mRgSearchGroup = Utils.findRequiredViewAsType(view, R.id.group, "field 'mRgSearchGroup'", RadioGroup.class);
		target.ivSearchBoxAction = Utils.findRequiredViewAsType(view, R.id.search_box_action, "field 'ivSearchBoxAction'", IconicsImageView.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
		target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTvResults = Utils.findRequiredViewAsType(view, R.id.results, "field 'mTvResults'", TextView.class);
		target.mPbProgress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'mPbProgress'", ProgressBar.class);
		target.mOverlay = Utils.findRequiredViewAsType(view, R.id.overlay, "field 'mOverlay'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SenlistFragment target = this.target;
		// A second unbind finds target null and throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.mSearchForm = null;
		target.mRgSearchGroup = null;
		target.ivSearchBoxAction = null;
		target.mSwipeRefreshLayout = null;
		target.mToolbar = null;
		target.mTvResults = null;
		target.mPbProgress = null;
		target.mOverlay = null;
	}

	/**
	 * Set only in the constructor and nulled by unbind, so it is non-null exactly while the
	 * bindings are live.
	 */
	private SenlistFragment target;

}
