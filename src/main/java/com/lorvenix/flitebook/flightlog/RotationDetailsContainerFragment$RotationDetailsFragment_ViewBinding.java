/*
 * Butter Knife view binding for the rotation details page: the constructor looks up four views by
 * id in the page's inflated layout and stores them in the fragment's package-private fields, and
 * unbind clears them again. findRequiredView and findRequiredViewAsType throw at bind time if an
 * id is absent from the layout or the view has another type.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.RosterRotationView;

public class RotationDetailsContainerFragment$RotationDetailsFragment_ViewBinding implements Unbinder {
  private RotationDetailsContainerFragment.RotationDetailsFragment target;

  @UiThread
  public RotationDetailsContainerFragment$RotationDetailsFragment_ViewBinding(
      RotationDetailsContainerFragment.RotationDetailsFragment target, View source) {
    this.target = target;

    target.mView = Utils.findRequiredView(source, R.id.overview, "field 'mView'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mRosterScrollView = Utils.findRequiredViewAsType(source, R.id.roster_scrollview, "field 'mRosterScrollView'", HorizontalScrollView.class);
    target.mRosterRotationView = Utils.findRequiredViewAsType(source, R.id.rosterview, "field 'mRosterRotationView'", RosterRotationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RotationDetailsContainerFragment.RotationDetailsFragment target = this.target;
    // Each binding can be cleared only once: target is nulled before the fields are, so a second
    // unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.mProgress = null;
    target.mRosterScrollView = null;
    target.mRosterRotationView = null;
  }
}
