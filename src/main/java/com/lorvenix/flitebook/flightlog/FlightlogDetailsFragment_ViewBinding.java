/*
 * Connects a FlightlogDetailsFragment to its layout. The constructor resolves the toolbar, tabs,
 * pager, event switcher and airport views by id into the fragment's fields, and hooks four
 * clickable views to fragment methods. unbind undoes all of this. The second airport's views are
 * looked up as optional, so a layout without them leaves those fields null rather than failing;
 * every other lookup is required and throws if absent. Callers build this on the UI thread with
 * the inflated root and call unbind at most once, after which the fields are null.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class FlightlogDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; its state is the guard against a repeated unbind.
   */
  private FlightlogDetailsFragment target;

  /**
   * The four fields below hold the views given click listeners. view2131361940 and view2131361941
   * (apt1 and apt2) are kept only here, because the fragment has no fields for them.
   */
  private View view2131363028;

  private View view2131362916;

  private View view2131361940;

  private View view2131361941;

  @UiThread
  public FlightlogDetailsFragment_ViewBinding(final FlightlogDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Typed lookups cast to the given class and throw if the view exists but has another type, so
    // a view's class in the layout must match its field type.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.vAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'vAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", SmartTabLayout.class);
    target.vEventSwitcher = Utils.findRequiredView(source, R.id.event_switcher, "field 'vEventSwitcher'");
    target.vBox = Utils.findRequiredView(source, R.id.box, "field 'vBox'");
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'tvDay'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvMonthYear = Utils.findRequiredViewAsType(source, R.id.month_year, "field 'tvMonthYear'", TextView.class);
    target.tvIata1 = Utils.findRequiredViewAsType(source, R.id.iata1, "field 'tvIata1'", TextView.class);
    target.tvIcao1 = Utils.findRequiredViewAsType(source, R.id.icao1, "field 'tvIcao1'", TextView.class);
    target.ivFlag1 = Utils.findRequiredViewAsType(source, R.id.flag1, "field 'ivFlag1'", ImageView.class);
    target.tvCity1 = Utils.findRequiredViewAsType(source, R.id.city1, "field 'tvCity1'", TextView.class);
    target.tvWic1 = Utils.findRequiredViewAsType(source, R.id.wic1, "field 'tvWic1'", IconicsTextView.class);
    // Optional lookups return null when the id is absent, so fragment code reading tvIata2,
    // tvIcao2, tvCity2, tvWic2 or ivFlag2 has to handle null.
    target.tvIata2 = Utils.findOptionalViewAsType(source, R.id.iata2, "field 'tvIata2'", TextView.class);
    target.tvIcao2 = Utils.findOptionalViewAsType(source, R.id.icao2, "field 'tvIcao2'", TextView.class);
    target.tvCity2 = Utils.findOptionalViewAsType(source, R.id.city2, "field 'tvCity2'", TextView.class);
    target.tvWic2 = Utils.findOptionalViewAsType(source, R.id.wic2, "field 'tvWic2'", IconicsTextView.class);
    target.ivFlag2 = Utils.findOptionalViewAsType(source, R.id.flag2, "field 'ivFlag2'", ImageView.class);
    target.vSwitcherTopSeperator = Utils.findRequiredView(source, R.id.switcher_top_seperator, "field 'vSwitcherTopSeperator'");
    target.vSwitcherBottomSeperator = Utils.findRequiredView(source, R.id.switcher_bottom_seperator, "field 'vSwitcherBottomSeperator'");
    target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'tvEventTitle'", TextView.class);
    // A tap on prev_entry is routed to onLeftToRightSwipe, and one on next_entry below to
    // onRightToLeftSwipe. The description text names both the field and the method for error
    // messages.
    view = Utils.findRequiredView(source, R.id.prev_entry, "field 'vPrevEntry' and method 'onLeftToRightSwipe'");
    target.vPrevEntry = view;
    view2131363028 = view;
    // DebouncingOnClickListener forwards the click to doClick. The anonymous class keeps a
    // reference to target until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftToRightSwipe();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_entry, "field 'vNextEntry' and method 'onRightToLeftSwipe'");
    target.vNextEntry = view;
    view2131362916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightToLeftSwipe();
      }
    });
    target.tvPrevTitle = Utils.findRequiredViewAsType(source, R.id.prev_title, "field 'tvPrevTitle'", TextView.class);
    target.tvNextTitle = Utils.findRequiredViewAsType(source, R.id.next_title, "field 'tvNextTitle'", TextView.class);
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vpPager'", ViewPager.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'pbProgress'", ProgressBar.class);
    // apt1 and apt2 are required even though the second airport's text views are optional, so a
    // layout that drops those views must still contain an apt2 view.
    view = Utils.findRequiredView(source, R.id.apt1, "method 'onLocationClick'");
    view2131361940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.apt2, "method 'onDestinationClick'");
    view2131361941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDestinationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogDetailsFragment target = this.target;
    // Throws on a second call instead of silently clearing a fragment that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.vAppBarLayout = null;
    target.mToolbar = null;
    target.tabLayout = null;
    target.vEventSwitcher = null;
    target.vBox = null;
    target.tvDay = null;
    target.tvDate = null;
    target.tvMonthYear = null;
    target.tvIata1 = null;
    target.tvIcao1 = null;
    target.ivFlag1 = null;
    target.tvCity1 = null;
    target.tvWic1 = null;
    // Nulling the optional fields is harmless even when they were never found.
    target.tvIata2 = null;
    target.tvIcao2 = null;
    target.tvCity2 = null;
    target.tvWic2 = null;
    target.ivFlag2 = null;
    target.vSwitcherTopSeperator = null;
    target.vSwitcherBottomSeperator = null;
    target.tvEventTitle = null;
    target.vPrevEntry = null;
    target.vNextEntry = null;
    target.tvPrevTitle = null;
    target.tvNextTitle = null;
    target.vpPager = null;
    target.pbProgress = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment after unbind.
    view2131363028.setOnClickListener(null);
    view2131363028 = null;
    view2131362916.setOnClickListener(null);
    view2131362916 = null;
    view2131361940.setOnClickListener(null);
    view2131361940 = null;
    view2131361941.setOnClickListener(null);
    view2131361941 = null;
  }
}
