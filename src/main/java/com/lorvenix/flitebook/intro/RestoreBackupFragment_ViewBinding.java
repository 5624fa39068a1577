/*
 * Sends clicks on the restore_backup view of a RestoreBackupFragment to its onEditUserDataClick
 * method through a debouncing listener. No field is assigned, so the view is looked up only to
 * attach the listener and later remove it.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class RestoreBackupFragment_ViewBinding implements Unbinder {
  private RestoreBackupFragment target;

  private View view2131363096;

  @UiThread
  public RestoreBackupFragment_ViewBinding(final RestoreBackupFragment target, View source) {
    this.target = target;

    View view;
    // Throws if restore_backup is absent from the inflated layout; the message names the method
    // that needs it.
    view = Utils.findRequiredView(source, R.id.restore_backup, "method 'onEditUserDataClick'");
    view2131363096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditUserDataClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoreBackupFragment target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131363096.setOnClickListener(null);
    view2131363096 = null;
  }
}
