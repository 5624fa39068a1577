/*
 * Connects the views of a destination card to its ViewHolder fields and disconnects them later.
 * The constructor looks up thirteen views by id in the card and assigns them. unbind nulls the
 * same thirteen fields and can succeed only once per binding object.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class DestinationAbstractModel$ViewHolder_ViewBinding implements Unbinder {
  private DestinationAbstractModel.ViewHolder target;

  @UiThread
  public DestinationAbstractModel$ViewHolder_ViewBinding(DestinationAbstractModel.ViewHolder target,
      View source) {
    this.target = target;

    // The wrapper is fetched as a plain View without a cast, so any view type with this id is
    // accepted. Every other field must match its declared class or the lookup throws.
    target.wrapper = Utils.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'ivFlag'", ImageView.class);
    target.ivCheckmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'ivCheckmark'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvAirportName = Utils.findRequiredViewAsType(source, R.id.airport_name, "field 'tvAirportName'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.country, "field 'tvCountry'", TextView.class);
    target.tvIata = Utils.findRequiredViewAsType(source, R.id.iata, "field 'tvIata'", TextView.class);
    target.tvIcao = Utils.findRequiredViewAsType(source, R.id.icao, "field 'tvIcao'", TextView.class);
    // The four icon fields require IconicsImageView instances in the layout. A plain ImageView
    // under these ids makes the lookup throw.
    target.ivShowNotes = Utils.findRequiredViewAsType(source, R.id.showNotes, "field 'ivShowNotes'", IconicsImageView.class);
    target.ivHasInfo = Utils.findRequiredViewAsType(source, R.id.hasInfo, "field 'ivHasInfo'", IconicsImageView.class);
    target.tvLocaltime = Utils.findRequiredViewAsType(source, R.id.localtime, "field 'tvLocaltime'", TextView.class);
    target.ivShowOnMap = Utils.findRequiredViewAsType(source, R.id.showOnMap, "field 'ivShowOnMap'", IconicsImageView.class);
    target.ivAddAlarm = Utils.findRequiredViewAsType(source, R.id.addAlarm, "field 'ivAddAlarm'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DestinationAbstractModel.ViewHolder target = this.target;
    // this.target is cleared before the fields, so a repeated call stops here instead of resetting
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wrapper = null;
    target.ivFlag = null;
    target.ivCheckmark = null;
    target.tvTitle = null;
    target.tvAirportName = null;
    target.tvCountry = null;
    target.tvIata = null;
    target.tvIcao = null;
    target.ivShowNotes = null;
    target.ivHasInfo = null;
    target.tvLocaltime = null;
    target.ivShowOnMap = null;
    target.ivAddAlarm = null;
  }
}
