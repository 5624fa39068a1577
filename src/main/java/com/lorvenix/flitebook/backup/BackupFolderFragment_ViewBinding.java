/*
 * Connects BackupFolderFragment's swipe refresh layout, list, empty view and sign-in button to
 * views in a root view supplied by the caller. unbind later releases them. Only the constructor
 * with an explicit source view exists, so the fragment's inflated root must be passed in.
 */
package com.lorvenix.flitebook.backup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class BackupFolderFragment_ViewBinding implements Unbinder {
  private BackupFolderFragment target;

  @UiThread
  public BackupFolderFragment_ViewBinding(BackupFolderFragment target, View source) {
    this.target = target;

    // Each lookup is required and throws if the id is absent from the source view or has a
    // different type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'mEmptyView'", TextView.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'mSignInButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupFolderFragment target = this.target;
    // This throws if unbind runs twice on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment keeps no references to views after unbinding.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mSignInButton = null;
  }
}
