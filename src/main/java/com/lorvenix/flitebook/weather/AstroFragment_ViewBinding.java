/*
 * Looks up the views an AstroFragment needs inside the given root view and stores them in the
 * fragment's fields. It also wires five clickable views to the fragment's handlers through
 * ButterKnife's DebouncingOnClickListener. The constructor does all the binding at once, and
 * unbind reverses it by nulling the fragment's view fields and removing the listeners. The object
 * keeps its own references to the five clickable views so it can detach their listeners later.
 * unbind may run only once per instance.
 */
package com.lorvenix.flitebook.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class AstroFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private AstroFragment target;

  /**
   * Held only so unbind can remove this view's click listener; the four View fields below serve
   * the same purpose.
   */
  private View viewBtnLT;

  private View viewBtnUtc;

  private View viewPrev;

  private View viewNext;

  private View viewTitleBox;

  /**
   * Must run on the UI thread. Each findRequired lookup throws if the id is absent from source or
   * the view has the wrong type, so a layout lacking any of these ids fails here rather than at
   * first use; the string argument only names the field or method in that error.
   */
  @UiThread
  public AstroFragment_ViewBinding(final AstroFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.llAstroContainer = Utils.findRequiredViewAsType(source, R.id.astro_container, "field 'llAstroContainer'", LinearLayout.class);
    // The button is needed both as a typed field and as a click target, so it is fetched untyped
    // once, cast for the field, and the untyped reference is kept for the listener.
    view = Utils.findRequiredView(source, R.id.btnLT, "field 'tvBtnLT' and method 'onTimeZoneChange'");
    target.tvBtnLT = Utils.castView(view, R.id.btnLT, "field 'tvBtnLT'", TextView.class);
    viewBtnLT = view;
    // The debouncing listener ignores taps repeated in quick succession, so onTimeZoneChange runs
    // once per burst rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeZoneChange(p0);
      }
    });
    // Both time zone buttons call the same handler with the clicked view, so onTimeZoneChange has
    // to tell LT from UTC by the view it receives.
    view = Utils.findRequiredView(source, R.id.btnUTC, "field 'tvBtnUtc' and method 'onTimeZoneChange'");
    target.tvBtnUtc = Utils.castView(view, R.id.btnUTC, "field 'tvBtnUtc'", TextView.class);
    viewBtnUtc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeZoneChange(p0);
      }
    });
    target.tvDaylength = Utils.findRequiredViewAsType(source, R.id.daylength, "field 'tvDaylength'", TextView.class);
    target.tvSunrise = Utils.findRequiredViewAsType(source, R.id.sunrise, "field 'tvSunrise'", TextView.class);
    target.tvSolarNoon = Utils.findRequiredViewAsType(source, R.id.solar_noon, "field 'tvSolarNoon'", TextView.class);
    target.tvSunset = Utils.findRequiredViewAsType(source, R.id.sunset, "field 'tvSunset'", TextView.class);
    target.tvBeginAstroTwilight = Utils.findRequiredViewAsType(source, R.id.begin_astro_twilight, "field 'tvBeginAstroTwilight'", TextView.class);
    target.tvEndAstroTwilight = Utils.findRequiredViewAsType(source, R.id.end_astro_twilight, "field 'tvEndAstroTwilight'", TextView.class);
    target.tvBeginNauticalTwilight = Utils.findRequiredViewAsType(source, R.id.begin_nautical_twilight, "field 'tvBeginNauticalTwilight'", TextView.class);
    target.tvEndNauticalTwilight = Utils.findRequiredViewAsType(source, R.id.end_nautical_twilight, "field 'tvEndNauticalTwilight'", TextView.class);
    target.tvBeginCivilTwilight = Utils.findRequiredViewAsType(source, R.id.begin_civil_twilight, "field 'tvBeginCivilTwilight'", TextView.class);
    target.tvEndCivilTwilight = Utils.findRequiredViewAsType(source, R.id.end_civil_twilight, "field 'tvEndCivilTwilight'", TextView.class);
    target.tvMoonrise = Utils.findRequiredViewAsType(source, R.id.moonrise, "field 'tvMoonrise'", TextView.class);
    target.tvMoonset = Utils.findRequiredViewAsType(source, R.id.moonset, "field 'tvMoonset'", TextView.class);
    target.ivMoon = Utils.findRequiredViewAsType(source, R.id.moon, "field 'ivMoon'", IconicsImageView.class);
    target.tvCaptionMoon = Utils.findRequiredViewAsType(source, R.id.caption_moon, "field 'tvCaptionMoon'", TextView.class);
    // prev and next have no field in the fragment; they are bound for clicks only, and
    // onSwitcherClick gets the clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.prev, "method 'onSwitcherClick'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitcherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'onSwitcherClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitcherClick(p0);
      }
    });
    // onDateClick takes no argument, so the clicked view is dropped here.
    view = Utils.findRequiredView(source, R.id.title_box, "method 'onDateClick'");
    viewTitleBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AstroFragment target = this.target;
    // A second call throws because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvDate = null;
    target.llAstroContainer = null;
    target.tvBtnLT = null;
    target.tvBtnUtc = null;
    target.tvDaylength = null;
    target.tvSunrise = null;
    target.tvSolarNoon = null;
    target.tvSunset = null;
    target.tvBeginAstroTwilight = null;
    target.tvEndAstroTwilight = null;
    target.tvBeginNauticalTwilight = null;
    target.tvEndNauticalTwilight = null;
    target.tvBeginCivilTwilight = null;
    target.tvEndCivilTwilight = null;
    target.tvMoonrise = null;
    target.tvMoonset = null;
    target.ivMoon = null;
    target.tvCaptionMoon = null;

    // The anonymous listeners capture the fragment, so they are removed to keep these views from
    // holding it after unbinding.
    viewBtnLT.setOnClickListener(null);
    viewBtnLT = null;
    viewBtnUtc.setOnClickListener(null);
    viewBtnUtc = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewTitleBox.setOnClickListener(null);
    viewTitleBox = null;
  }
}
