/*
 * Wires each view field of FlightlogSearch to its view in the inflated layout by resource id, and
 * nulls them all again in unbind. ButterKnife.bind(this) in FlightlogSearch.onCreate leads to this
 * class, after setContentView, so the views already exist.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class FlightlogSearch_ViewBinding implements Unbinder {
  private FlightlogSearch target;

  @UiThread
  public FlightlogSearch_ViewBinding(FlightlogSearch target) {
    // Uses the window's decor view as the root to search, which only holds the form once the
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlightlogSearch_ViewBinding(FlightlogSearch target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with the id is missing or of another type. The
    // quoted field text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    // The search form is only shown and hidden, so it is bound as a plain View without a cast.
    target.vSearchForm = Utils.findRequiredView(source, R.id.search_form, "field 'vSearchForm'");
    target.ivSearchBoxAction = Utils.findRequiredViewAsType(source, R.id.search_box_action, "field 'ivSearchBoxAction'", ImageView.class);
    target.rlFilterBox = Utils.findRequiredViewAsType(source, R.id.filter_box, "field 'rlFilterBox'", RelativeLayout.class);
    target.rlFilterToggleBox = Utils.findRequiredViewAsType(source, R.id.filter_toggle_box, "field 'rlFilterToggleBox'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    target.tvResults = Utils.findRequiredViewAsType(source, R.id.results, "field 'tvResults'", TextView.class);
    target.rgType = Utils.findRequiredViewAsType(source, R.id.entry_type, "field 'rgType'", RadioGroup.class);
    target.chkFlights = Utils.findRequiredViewAsType(source, R.id.flights, "field 'chkFlights'", CheckBox.class);
    target.chkCrew = Utils.findRequiredViewAsType(source, R.id.crew, "field 'chkCrew'", CheckBox.class);
    target.chkAirports = Utils.findRequiredViewAsType(source, R.id.airports, "field 'chkAirports'", CheckBox.class);
    target.chkNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'chkNotes'", CheckBox.class);
    target.chkAircraft = Utils.findRequiredViewAsType(source, R.id.aircraft, "field 'chkAircraft'", CheckBox.class);
    target.chkLandings = Utils.findRequiredViewAsType(source, R.id.ldg, "field 'chkLandings'", CheckBox.class);
    target.chkLvo = Utils.findRequiredViewAsType(source, R.id.lvo, "field 'chkLvo'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightlogSearch target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any use of them after this
    // gets null.
    target.mToolbar = null;
    target.mSearchView = null;
    target.vSearchForm = null;
    target.ivSearchBoxAction = null;
    target.rlFilterBox = null;
    target.rlFilterToggleBox = null;
    target.ivBack = null;
    target.tvResults = null;
    target.rgType = null;
    target.chkFlights = null;
    target.chkCrew = null;
    target.chkAirports = null;
    target.chkNotes = null;
    target.chkAircraft = null;
    target.chkLandings = null;
    target.chkLvo = null;
  }
}
