/*
 * Connects CrewListFragment's recycler view and its two buttons from the inflated layout. Clicks
 * on the edit and copy buttons call editCrewList and copyCrewList. The two button views are also
 * kept here so that unbind can detach their listeners after it has nulled the fragment's fields. A
 * second unbind throws.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class CrewListFragment_ViewBinding implements Unbinder {
  private CrewListFragment target;

  private View editCrewView;

  private View copyCrewView;

  @UiThread
  public CrewListFragment_ViewBinding(final CrewListFragment fragment, View source) {
    this.target = fragment;

    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // The same edit_crew id as in the edit fragment's binding is routed here to editCrewList
    // instead of addCrewMember.
    view = Utils.findRequiredView(source, R.id.edit_crew, "field 'mButtonEditCrew' and method 'editCrewList'");
    fragment.mButtonEditCrew = view;
    editCrewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.editCrewList();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_crew, "field 'mButtonCopyCrew' and method 'copyCrewList'");
    fragment.mButtonCopyCrew = view;
    copyCrewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.copyCrewList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CrewListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mButtonEditCrew = null;
    target.mButtonCopyCrew = null;

    // Removing the listeners drops their captured reference to the fragment, and these private
    // copies are the only way to reach the views once the fragment fields are null.
    editCrewView.setOnClickListener(null);
    editCrewView = null;
    copyCrewView.setOnClickListener(null);
    copyCrewView = null;
  }
}
