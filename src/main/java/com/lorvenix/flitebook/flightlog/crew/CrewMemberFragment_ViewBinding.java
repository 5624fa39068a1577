/*
 * Binds the views of a crew member layout to fields of a CrewMemberFragment and wires two click
 * handlers, then undoes both on request. The constructor looks up each required view by id in the
 * given source view, checks its type and stores it in the fragment's field. It also attaches
 * debounced click listeners that call showJointFlights and showNote. The two clicked views are
 * kept here so that unbind, which may be called only once, can detach their listeners and clear
 * every bound field.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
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

public class CrewMemberFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value means the bindings are already
   * cleared.
   */
  private CrewMemberFragment target;

  /**
   * Kept only so unbind can remove the click listener that calls showJointFlights.
   */
  private View viewJointFlights;

  private View viewNoteTitleBox;

  @UiThread
  public CrewMemberFragment_ViewBinding(final CrewMemberFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if no view has this id or it is not of the given class, and
    // the quoted text names the field in that error.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.nested_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.subtitleCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.subtitlecollapsingtoolbarlayout, "field 'subtitleCollapsingToolbarLayout'", SubtitleCollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivProfilePic = Utils.findRequiredViewAsType(source, R.id.crewmember_pic, "field 'ivProfilePic'", ImageView.class);
    target.tvFlightCount = Utils.findRequiredViewAsType(source, R.id.flight_count, "field 'tvFlightCount'", TextView.class);
    target.tvLastFlight = Utils.findRequiredViewAsType(source, R.id.last_flight, "field 'tvLastFlight'", TextView.class);
    target.cvProfileData = Utils.findRequiredViewAsType(source, R.id.profile_data_card, "field 'cvProfileData'", CardView.class);
    target.mInfoGridView = Utils.findRequiredViewAsType(source, R.id.profile_fields, "field 'mInfoGridView'", ExpandableHeightGridView.class);
    target.mContactGridView = Utils.findRequiredViewAsType(source, R.id.contact_fields, "field 'mContactGridView'", ExpandableHeightGridView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'tvNotes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.joint_flights, "method 'showJointFlights'");
    viewJointFlights = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a double tap opens the joint flights only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showJointFlights();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_title_box, "method 'showNote'");
    viewNoteTitleBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNote();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CrewMemberFragment target = this.target;
    // A second unbind call fails here instead of hitting null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.subtitleCollapsingToolbarLayout = null;
    target.toolbar = null;
    target.ivProfilePic = null;
    target.tvFlightCount = null;
    target.tvLastFlight = null;
    target.cvProfileData = null;
    target.mInfoGridView = null;
    target.mContactGridView = null;
    target.tvNotes = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment, so the views
    // cannot keep it alive after unbind.
    viewJointFlights.setOnClickListener(null);
    viewJointFlights = null;
    viewNoteTitleBox.setOnClickListener(null);
    viewNoteTitleBox = null;
  }
}
