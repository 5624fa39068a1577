/*
 * Looks up every view that ProfileFragment needs in an inflated layout, stores each one in the
 * fragment's fields, and later clears them again. The constructor resolves each id with
 * Utils.findRequiredViewAsType, which throws if the id is absent or its view has the wrong type.
 * It also wires two debounced click listeners that call back into the fragment. unbind may be
 * called once after construction: it nulls the fragment's view fields and detaches both listeners,
 * so neither side keeps the other reachable.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.ExpandableHeightGridView;
import com.github.clans.fab.FloatingActionMenu;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private ProfileFragment target;

  /**
   * Kept only so unbind can detach the click listener it set on the account card.
   */
  private View view2131361811;

  /**
   * Kept only so unbind can detach the click listener it set on the privacy settings view.
   */
  private View view2131363036;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Scratch reference for the views that also receive a listener, so the same instance is both
    // stored and wired.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.subtitleCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.subtitlecollapsingtoolbarlayout, "field 'subtitleCollapsingToolbarLayout'", SubtitleCollapsingToolbarLayout.class);
    target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollView'", NestedScrollView.class);
    target.mIvProfilePic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'mIvProfilePic'", ImageView.class);
    target.mFabEditPic = Utils.findRequiredViewAsType(source, R.id.edit_profile_pic, "field 'mFabEditPic'", FloatingActionMenu.class);
    // The account card is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.account_card, "field 'cvAccount' and method 'showCloudLogin'");
    target.cvAccount = Utils.castView(view, R.id.account_card, "field 'cvAccount'", CardView.class);
    view2131361811 = view;
    // Debouncing drops a repeat click that arrives before the previous one is handled, so a double
    // tap calls showCloudLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCloudLogin();
      }
    });
    target.tvCloudStatus = Utils.findRequiredViewAsType(source, R.id.cloud_status, "field 'tvCloudStatus'", TextView.class);
    target.tvPersonalData = Utils.findRequiredViewAsType(source, R.id.personal_data, "field 'tvPersonalData'", TextView.class);
    target.cvProfileFields = Utils.findRequiredViewAsType(source, R.id.profile_field_card, "field 'cvProfileFields'", CardView.class);
    target.mProfileGridView = Utils.findRequiredViewAsType(source, R.id.profile_fields, "field 'mProfileGridView'", ExpandableHeightGridView.class);
    target.tvLicenseData = Utils.findRequiredViewAsType(source, R.id.license_data, "field 'tvLicenseData'", TextView.class);
    target.cvLicenseFields = Utils.findRequiredViewAsType(source, R.id.license_field_card, "field 'cvLicenseFields'", CardView.class);
    target.mLicenseGridView = Utils.findRequiredViewAsType(source, R.id.license_fields, "field 'mLicenseGridView'", ExpandableHeightGridView.class);
    target.tvTypeRatingData = Utils.findRequiredViewAsType(source, R.id.typerating_data, "field 'tvTypeRatingData'", TextView.class);
    target.cvTypeRatingFields = Utils.findRequiredViewAsType(source, R.id.typerating_field_card, "field 'cvTypeRatingFields'", CardView.class);
    target.mTypeRatingGridView = Utils.findRequiredViewAsType(source, R.id.typerating_fields, "field 'mTypeRatingGridView'", ExpandableHeightGridView.class);
    // This view has no field in the fragment; only its click handler is bound, so it is found but
    // never cast.
    view = Utils.findRequiredView(source, R.id.privacy_settings, "method 'showPrivacySettings'");
    view2131363036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacySettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy lets this.target be cleared first while the fragment's fields are still reachable
    // for nulling.
    ProfileFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.appBarLayout = null;
    target.subtitleCollapsingToolbarLayout = null;
    target.mFabMenu = null;
    target.scrollView = null;
    target.mIvProfilePic = null;
    target.mFabEditPic = null;
    target.cvAccount = null;
    target.tvCloudStatus = null;
    target.tvPersonalData = null;
    target.cvProfileFields = null;
    target.mProfileGridView = null;
    target.tvLicenseData = null;
    target.cvLicenseFields = null;
    target.mLicenseGridView = null;
    target.tvTypeRatingData = null;
    target.cvTypeRatingFields = null;
    target.mTypeRatingGridView = null;

    // The anonymous listeners capture the fragment, so they are removed here; otherwise the views
    // would keep the fragment reachable and clicks could reach it after unbinding.
    view2131361811.setOnClickListener(null);
    view2131361811 = null;
    view2131363036.setOnClickListener(null);
    view2131363036 = null;
  }
}
