/*
 * Connects CrewListEditFragment to its inflated layout and later disconnects it. The constructor
 * looks up each required view by id in source and stores it in the fragment's fields. It also
 * gives the edit, copy and done views click listeners that call addCrewMember, copyCrewList and
 * onDoneClick on the fragment. Private copies of those three views stay here so that unbind can
 * remove their listeners after the fragment's fields are nulled. unbind can succeed only once,
 * because it clears target and throws on a second call.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.github.clans.fab.FloatingActionMenu;

public class CrewListEditFragment_ViewBinding implements Unbinder {
  private CrewListEditFragment target;

  private View editCrewView;

  private View copyCrewView;

  private View doneView;

  @UiThread
  public CrewListEditFragment_ViewBinding(final CrewListEditFragment fragment, View source) {
    this.target = fragment;

    // findRequiredViewAsType throws an IllegalStateException carrying the quoted description if
    // the id is missing or the view has another type, so a layout change fails here rather than
    // later with a null field.
    fragment.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_crew, "field 'mButtonEditCrew' and method 'addCrewMember'");
    fragment.mButtonEditCrew = view;
    // This is kept separately because unbind nulls mButtonEditCrew on the fragment but still needs
    // this view to detach its listener.
    editCrewView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so one tap adds
    // only one crew member.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.addCrewMember();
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
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mLoadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'mLoadingIndicator'");
    fragment.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'mFabMenu'", FloatingActionMenu.class);
    // The done view gets no fragment field, so doneView is the only reference that lets unbind
    // reach its listener.
    view = Utils.findRequiredView(source, R.id.done, "method 'onDoneClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CrewListEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mButtonEditCrew = null;
    target.mButtonCopyCrew = null;
    target.mRecyclerView = null;
    target.mLoadingIndicator = null;
    target.mFabMenu = null;

    // Each anonymous listener captures the fragment, so clearing them keeps the views from holding
    // on to it after unbind.
    editCrewView.setOnClickListener(null);
    editCrewView = null;
    copyCrewView.setOnClickListener(null);
    copyCrewView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
