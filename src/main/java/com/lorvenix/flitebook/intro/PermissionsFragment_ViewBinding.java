/*
 * Connects a PermissionsFragment to its inflated layout. The constructor looks up the three icon
 * views and the grant button and assigns them to the fragment's fields; unbind later clears them.
 * A click on the grant button calls onGrantPermissionsClick through a debouncing listener, which
 * drops rapid repeat clicks. The constructor must run before the fragment uses those fields, and
 * unbind may run only once.
 */
package com.lorvenix.flitebook.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class PermissionsFragment_ViewBinding implements Unbinder {
  private PermissionsFragment target;

  /**
   * Keeps the button so that unbind can remove its click listener.
   */
  private View view2131362566;

  @UiThread
  public PermissionsFragment_ViewBinding(final PermissionsFragment target, View source) {
    this.target = target;

    View view;
    target.ivPermissionCalendar = Utils.findRequiredViewAsType(source, R.id.permission_calendar_icon, "field 'ivPermissionCalendar'", IconicsImageView.class);
    target.ivPermissionContacts = Utils.findRequiredViewAsType(source, R.id.permission_contacts_icon, "field 'ivPermissionContacts'", IconicsImageView.class);
    target.ivPermissionStorage = Utils.findRequiredViewAsType(source, R.id.permission_storage_icon, "field 'ivPermissionStorage'", IconicsImageView.class);
    // Throws if the id is absent from the layout; the message names the field and the method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.grant_permissions, "field 'btnGrantPermissions' and method 'onGrantPermissionsClick'");
    target.btnGrantPermissions = Utils.castView(view, R.id.grant_permissions, "field 'btnGrantPermissions'", TextView.class);
    view2131362566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGrantPermissionsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionsFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPermissionCalendar = null;
    target.ivPermissionContacts = null;
    target.ivPermissionStorage = null;
    target.btnGrantPermissions = null;

    view2131362566.setOnClickListener(null);
    view2131362566 = null;
  }
}
