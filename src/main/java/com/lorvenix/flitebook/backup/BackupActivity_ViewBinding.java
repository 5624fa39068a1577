/*
 * Wires BackupActivity's annotated view fields to views found by id in the activity's layout.
 * unbind clears those fields again. The fields must exist in the layout with the stated types,
 * because each lookup is required.
 */
package com.lorvenix.flitebook.backup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.github.clans.fab.FloatingActionMenu;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or the view has another type. The string
    // names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    target.mTvBackupPath = Utils.findRequiredViewAsType(source, R.id.backup_path, "field 'mTvBackupPath'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupActivity target = this.target;
    // A second unbind call throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mToolbar = null;
    target.mTabs = null;
    target.mViewPager = null;
    target.mFabMenu = null;
    target.mTvBackupPath = null;
  }
}
