/*
 * Looks up each view of a crew card by its resource id and stores it in the matching field of a
 * CrewListItem.ViewHolder, so the holder can use the views directly. The constructor does all
 * lookups at once, and unbind later clears the same fields. Calling unbind a second time throws
 * instead of clearing again.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Holds the one holder it filled, so unbind knows which fields to clear.
 */
public class CrewListItem$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings are already gone.
   */
  private CrewListItem.ViewHolder target;

  @UiThread
  public CrewListItem$ViewHolder_ViewBinding(CrewListItem.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // class, and the message names the field given as the third argument, such as field 'rlView'.
    target.rlView = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'rlView'", RelativeLayout.class);
    target.ivProfilePic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'ivProfilePic'", ImageView.class);
    target.ivCheckmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'ivCheckmark'", IconicsImageView.class);
    target.ivIconBday = Utils.findRequiredViewAsType(source, R.id.icon_bday, "field 'ivIconBday'", ImageView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'tvFunction'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'tvFirstName'", TextView.class);
    target.ivManualEntry = Utils.findRequiredViewAsType(source, R.id.manual_entry, "field 'ivManualEntry'", IconicsImageView.class);
    target.ivNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'ivNote'", IconicsImageView.class);
    target.tvPK = Utils.findRequiredViewAsType(source, R.id.pk, "field 'tvPK'", TextView.class);
    // The section titles use findRequiredView without a type, because the holder declares them as
    // plain View and only toggles their visibility.
    target.tvLanguagesTitle = Utils.findRequiredView(source, R.id.title_languages, "field 'tvLanguagesTitle'");
    target.tvLanguages = Utils.findRequiredViewAsType(source, R.id.languages, "field 'tvLanguages'", TextView.class);
    target.tvFblTitle = Utils.findRequiredView(source, R.id.title_fbl, "field 'tvFblTitle'");
    target.tvFbl = Utils.findRequiredViewAsType(source, R.id.fbl, "field 'tvFbl'", TextView.class);
    target.tvLastFlightTitle = Utils.findRequiredView(source, R.id.title_last_flight, "field 'tvLastFlightTitle'");
    target.tvLastFlight = Utils.findRequiredViewAsType(source, R.id.last_flight, "field 'tvLastFlight'", TextView.class);
    target.tvTitleExTo = Utils.findRequiredView(source, R.id.title_exto, "field 'tvTitleExTo'");
    target.tvExTo = Utils.findRequiredViewAsType(source, R.id.exto, "field 'tvExTo'", TextView.class);
    target.rlPosRoomBox = Utils.findRequiredViewAsType(source, R.id.pos_room_box, "field 'rlPosRoomBox'", RelativeLayout.class);
    target.tvPos = Utils.findRequiredViewAsType(source, R.id.pos, "field 'tvPos'", TextView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.roomnumber, "field 'tvRoom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so this.target can be nulled before the fields are cleared.
    CrewListItem.ViewHolder target = this.target;
    // This guard makes a repeated unbind fail loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first means that any later call, even one made after an exception
    // while clearing, reaches the guard above.
    this.target = null;

    target.rlView = null;
    target.ivProfilePic = null;
    target.ivCheckmark = null;
    target.ivIconBday = null;
    target.tvFunction = null;
    target.tvName = null;
    target.tvFirstName = null;
    target.ivManualEntry = null;
    target.ivNote = null;
    target.tvPK = null;
    target.tvLanguagesTitle = null;
    target.tvLanguages = null;
    target.tvFblTitle = null;
    target.tvFbl = null;
    target.tvLastFlightTitle = null;
    target.tvLastFlight = null;
    target.tvTitleExTo = null;
    target.tvExTo = null;
    target.rlPosRoomBox = null;
    target.tvPos = null;
    target.tvRoom = null;
  }
}
