/*
 * Connects HomeFragment's annotated fields and handlers to the inflated menu layout. The
 * constructor finds each view by id, assigns the fields and attaches listeners that call
 * onMenuItemClick and, for four entries, onMenuItemLongClick. Each view that gets a listener is
 * also kept in its own field, so unbind can detach the listeners and clear the fragment's fields.
 * A view missing from the layout, or of the wrong type, fails at lookup with a message naming the
 * field or method.
 */
package com.lorvenix.flitebook.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.HomeMenuItem;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private HomeFragment target;

  /**
   * Views that carry listeners, one field per view, kept only so unbind can remove those
   * listeners.
   */
  private View view2131363190;

  private View view2131362298;

  private View view2131361927;

  private View view2131362220;

  private View view2131363037;

  private View view2131363275;

  private View view2131363478;

  private View view2131362393;

  private View view2131363207;

  private View view2131362590;

  /**
   * Must run on the UI thread; source is the menu root passed to ButterKnife.bind in
   * HomeFragment.setupDialog.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'ivProfile'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'tvUserName'", TextView.class);
    target.tvUserData = Utils.findRequiredViewAsType(source, R.id.user_data, "field 'tvUserData'", TextView.class);
    // For views that are both a field and a click target, the view is found once, cast for the
    // field and stored for unbind.
    view = Utils.findRequiredView(source, R.id.seniority_list, "field 'hmiSenlist' and method 'onMenuItemClick'");
    target.hmiSenlist = Utils.castView(view, R.id.seniority_list, "field 'hmiSenlist'", HomeMenuItem.class);
    view2131363190 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the current
    // click has been handled on the main thread, so a quick double tap cannot trigger two menu
    // actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.documents, "field 'hmiDocuments' and method 'onMenuItemClick'");
    target.hmiDocuments = Utils.castView(view, R.id.documents, "field 'hmiDocuments'", HomeMenuItem.class);
    view2131362298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarms, "field 'hmiAlarms' and method 'onMenuItemClick'");
    target.hmiAlarms = Utils.castView(view, R.id.alarms, "field 'hmiAlarms'", HomeMenuItem.class);
    view2131361927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    // The debug entry is bound with a click listener even though setupDialog hides it.
    view = Utils.findRequiredView(source, R.id.debug, "field 'hmiDebug' and method 'onMenuItemClick'");
    target.hmiDebug = Utils.castView(view, R.id.debug, "field 'hmiDebug'", HomeMenuItem.class);
    view2131362220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    // buttonContainer is only looked up and assigned; it gets no listener.
    target.buttonContainer = Utils.findRequiredView(source, R.id.button_container, "field 'buttonContainer'");
    // Profile and statistics are click targets with no field in HomeFragment, so only the view is
    // stored, for unbind.
    view = Utils.findRequiredView(source, R.id.profile, "method 'onMenuItemClick'");
    view2131363037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.statistics, "method 'onMenuItemClick'");
    view2131363275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    // These four views also get a long-click listener, matching the ids in @OnLongClick; the
    // handler's result is returned, so true consumes the press.
    view = Utils.findRequiredView(source, R.id.update, "method 'onMenuItemClick' and method 'onMenuItemLongClick'");
    view2131363478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onMenuItemLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "method 'onMenuItemClick' and method 'onMenuItemLongClick'");
    view2131362393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onMenuItemLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onMenuItemClick' and method 'onMenuItemLongClick'");
    view2131363207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onMenuItemLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onMenuItemClick' and method 'onMenuItemLongClick'");
    view2131362590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onMenuItemLongClick(p0);
      }
    });
  }

  /**
   * Valid only once: a second call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated call fails fast at the check above.
    this.target = null;

    // Nulling these fields releases the fragment's references to the menu views.
    target.ivProfile = null;
    target.tvUserName = null;
    target.tvUserData = null;
    target.hmiSenlist = null;
    target.hmiDocuments = null;
    target.hmiAlarms = null;
    target.hmiDebug = null;
    target.buttonContainer = null;

    // Each listener is removed so the views stop referencing the fragment through the anonymous
    // listener classes.
    view2131363190.setOnClickListener(null);
    view2131363190 = null;
    view2131362298.setOnClickListener(null);
    view2131362298 = null;
    view2131361927.setOnClickListener(null);
    view2131361927 = null;
    view2131362220.setOnClickListener(null);
    view2131362220 = null;
    view2131363037.setOnClickListener(null);
    view2131363037 = null;
    view2131363275.setOnClickListener(null);
    view2131363275 = null;
    // The four long-press views drop their long-click listener as well.
    view2131363478.setOnClickListener(null);
    view2131363478.setOnLongClickListener(null);
    view2131363478 = null;
    view2131362393.setOnClickListener(null);
    view2131362393.setOnLongClickListener(null);
    view2131362393 = null;
    view2131363207.setOnClickListener(null);
    view2131363207.setOnLongClickListener(null);
    view2131363207 = null;
    view2131362590.setOnClickListener(null);
    view2131362590.setOnLongClickListener(null);
    view2131362590 = null;
  }
}
