/*
 * Connects FlightlogDiffFragment to its dialog view. ButterKnife.bind(this, view) in the fragment
 * finds this class by its name and runs the constructor, which looks up each id in the given view
 * tree, casts it to the field's type and stores it on the fragment. The four briefing and ATD text
 * views forward clicks to onItemClick, and the two buttons forward clicks to onButtonClick, each
 * through a DebouncingOnClickListener. unbind reverses this by clearing the fragment's view fields
 * and the listeners, and it may run only once per binding.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.view.IconicsTextView;

public class FlightlogDiffFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private FlightlogDiffFragment target;

  /**
   * Each view that gets a click listener is kept in a field like this so that unbind can remove
   * the listener later.
   */
  private View viewSystemBriefing;

  private View viewFlitebookBriefing;

  private View viewSystemAtd;

  private View viewFlitebookAtd;

  private View viewBtnPositive;

  private View viewBtnNegative;

  @UiThread
  public FlightlogDiffFragment_ViewBinding(final FlightlogDiffFragment target, View source) {
    this.target = target;

    View view;
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'ivClose'", IconicsImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'tvEventTitle'", TextView.class);
    target.gBriefing = Utils.findRequiredViewAsType(source, R.id.group_briefing, "field 'gBriefing'", Group.class);
    // Views that carry both a field and a click handler are found once as a plain View, cast for
    // the field, and then kept for unbind.
    view = Utils.findRequiredView(source, R.id.system_briefing, "field 'tvSystemBriefing' and method 'onItemClick'");
    target.tvSystemBriefing = Utils.castView(view, R.id.system_briefing, "field 'tvSystemBriefing'", TextView.class);
    viewSystemBriefing = view;
    // DebouncingOnClickListener drops further clicks until the first one has been handled, so a
    // quick double tap is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam turns the clicked View into the TextView that onItemClick takes, and throws if
        // it is another type.
        target.onItemClick(Utils.castParam(clicked, "doClick", 0, "onItemClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.flitebook_briefing, "field 'tvFlitebookBriefing' and method 'onItemClick'");
    target.tvFlitebookBriefing = Utils.castView(view, R.id.flitebook_briefing, "field 'tvFlitebookBriefing'", TextView.class);
    viewFlitebookBriefing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(Utils.castParam(clicked, "doClick", 0, "onItemClick", 0, TextView.class));
      }
    });
    target.gAtd = Utils.findRequiredViewAsType(source, R.id.group_atd, "field 'gAtd'", Group.class);
    view = Utils.findRequiredView(source, R.id.system_atd, "field 'tvSystemAtd' and method 'onItemClick'");
    target.tvSystemAtd = Utils.castView(view, R.id.system_atd, "field 'tvSystemAtd'", TextView.class);
    viewSystemAtd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(Utils.castParam(clicked, "doClick", 0, "onItemClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.flitebook_atd, "field 'tvFlitebookAtd' and method 'onItemClick'");
    target.tvFlitebookAtd = Utils.castView(view, R.id.flitebook_atd, "field 'tvFlitebookAtd'", TextView.class);
    viewFlitebookAtd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(Utils.castParam(clicked, "doClick", 0, "onItemClick", 0, TextView.class));
      }
    });
    target.gAta = Utils.findRequiredViewAsType(source, R.id.group_ata, "field 'gAta'", Group.class);
    // Rows without click handlers are only looked up and cast; nothing needs to be undone for them
    // beyond nulling the field.
    target.tvSystemAta = Utils.findRequiredViewAsType(source, R.id.system_ata, "field 'tvSystemAta'", TextView.class);
    target.tvFlitebookAta = Utils.findRequiredViewAsType(source, R.id.flitebook_ata, "field 'tvFlitebookAta'", TextView.class);
    target.gLdg = Utils.findRequiredViewAsType(source, R.id.group_ldg, "field 'gLdg'", Group.class);
    target.tvSystemLdg = Utils.findRequiredViewAsType(source, R.id.system_ldg, "field 'tvSystemLdg'", IconicsTextView.class);
    target.tvFlitebookLdg = Utils.findRequiredViewAsType(source, R.id.flitebook_ldg, "field 'tvFlitebookLdg'", IconicsTextView.class);
    target.gLvo = Utils.findRequiredViewAsType(source, R.id.group_lvo, "field 'gLvo'", Group.class);
    target.tvSystemLvo = Utils.findRequiredViewAsType(source, R.id.system_lvo, "field 'tvSystemLvo'", IconicsTextView.class);
    target.tvFlitebookLvo = Utils.findRequiredViewAsType(source, R.id.flitebook_lvo, "field 'tvFlitebookLvo'", IconicsTextView.class);
    target.gTailsign = Utils.findRequiredViewAsType(source, R.id.group_tailsign, "field 'gTailsign'", Group.class);
    target.tvSystemTailsign = Utils.findRequiredViewAsType(source, R.id.system_tailsign, "field 'tvSystemTailsign'", TextView.class);
    target.tvFlitebookTailsign = Utils.findRequiredViewAsType(source, R.id.flitebook_tailsign, "field 'tvFlitebookTailsign'", TextView.class);
    target.gAcftType = Utils.findRequiredViewAsType(source, R.id.group_type, "field 'gAcftType'", Group.class);
    target.tvSystemAcftType = Utils.findRequiredViewAsType(source, R.id.system_type, "field 'tvSystemAcftType'", TextView.class);
    target.tvFlitebookAcftType = Utils.findRequiredViewAsType(source, R.id.flitebook_type, "field 'tvFlitebookAcftType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
    viewBtnPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both buttons share onButtonClick, which tells them apart by view id; the debounce keeps
        // one double tap from resolving two conflicts.
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
    viewBtnNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before anything else, so a second call throws IllegalStateException
    // instead of touching the views twice.
    FlightlogDiffFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field stops the fragment from holding on to the views once it no longer
    // uses them.
    target.ivClose = null;
    target.tvTitle = null;
    target.tvEventTitle = null;
    target.gBriefing = null;
    target.tvSystemBriefing = null;
    target.tvFlitebookBriefing = null;
    target.gAtd = null;
    target.tvSystemAtd = null;
    target.tvFlitebookAtd = null;
    target.gAta = null;
    target.tvSystemAta = null;
    target.tvFlitebookAta = null;
    target.gLdg = null;
    target.tvSystemLdg = null;
    target.tvFlitebookLdg = null;
    target.gLvo = null;
    target.tvSystemLvo = null;
    target.tvFlitebookLvo = null;
    target.gTailsign = null;
    target.tvSystemTailsign = null;
    target.tvFlitebookTailsign = null;
    target.gAcftType = null;
    target.tvSystemAcftType = null;
    target.tvFlitebookAcftType = null;
    target.btnPositive = null;
    target.btnNegative = null;

    // The listeners are removed because each anonymous listener keeps a reference to the fragment
    // through target.
    viewSystemBriefing.setOnClickListener(null);
    viewSystemBriefing = null;
    viewFlitebookBriefing.setOnClickListener(null);
    viewFlitebookBriefing = null;
    viewSystemAtd.setOnClickListener(null);
    viewSystemAtd = null;
    viewFlitebookAtd.setOnClickListener(null);
    viewFlitebookAtd = null;
    viewBtnPositive.setOnClickListener(null);
    viewBtnPositive = null;
    viewBtnNegative.setOnClickListener(null);
    viewBtnNegative = null;
  }
}
