/*
 * Performs the view lookups behind BottomNavigationTab's @BindView fields. The constructor finds
 * each child by id in the source view and assigns it to the tab's field, and unbind clears those
 * fields. A required lookup throws if its id is missing or has the wrong type, naming the field in
 * the message.
 */
package com.lorvenix.flitebook.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class BottomNavigationTab_ViewBinding implements Unbinder {
  private BottomNavigationTab target;

  @UiThread
  public BottomNavigationTab_ViewBinding(BottomNavigationTab target) {
    // Uses the tab itself as the view to search for children.
    this(target, target);
  }

  @UiThread
  public BottomNavigationTab_ViewBinding(BottomNavigationTab target, View source) {
    this.target = target;

    target.llMenuIconContainer = Utils.findRequiredViewAsType(source, R.id.menu_icon_container, "field 'llMenuIconContainer'", LinearLayout.class);
    target.mIconUp = Utils.findRequiredViewAsType(source, R.id.icon_up, "field 'mIconUp'", IconicsImageView.class);
    target.mIconDn = Utils.findRequiredViewAsType(source, R.id.icon_dn, "field 'mIconDn'", IconicsImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", IconicsImageView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'tvBadge'", TextView.class);
    // No type is given, so this field receives a plain View.
    target.vNotificationIndicator = Utils.findRequiredView(source, R.id.notification_indicator, "field 'vNotificationIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomNavigationTab target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMenuIconContainer = null;
    target.mIconUp = null;
    target.mIconDn = null;
    target.mIcon = null;
    target.tvBadge = null;
    target.vNotificationIndicator = null;
  }
}
