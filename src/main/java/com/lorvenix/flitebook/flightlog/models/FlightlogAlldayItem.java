/*
 * Builds an all-day row: it always reports the all-day type and layout whatever the event's type
 * code. The constructor picks the marker colour from the event type through ColorPreference.
 * bindView adds the event title, and unbindView clears it.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.widgets.ColorPreference;

import java.util.List;

public class FlightlogAlldayItem extends FlightlogAbstractModel {
    /**
     * The same object passed to the base constructor as the model, kept here for direct access.
     */
    private final Event event;
    private final Context context;

    public FlightlogAlldayItem(Context context, Event event, boolean isSearch) {
        super(event, isSearch);
        this.event = event;
        this.context = context;

        // With a null context no colour is chosen, eventColor stays -1 and the marker keeps its
        // background.
        if (context != null)
            switch (event.getType()) {
                case 2:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_sim_item));
                    break;
                case 4:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_off_item));
                    break;
                case 5:
                    // Within case 5 the free colour applies unless 5 equals EventType.X_LAYOVER or
                    // X_HOMEBASE, in which case the flight colour applies.
                    setEventColor(event.getType() != EventType.X_LAYOVER && event.getType() != EventType.X_HOMEBASE
                            ? ColorPreference.getEventColor(context, R.string.pref_color_free_item)
                            : ColorPreference.getEventColor(context, R.string.pref_color_flight_item));
                    break;
                case 6:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_vac_item));
                    break;
                case 7:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_parttime_item));
                    break;
                case 8:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_sick_item));
                    break;
                // Type codes 10 and 17 share the standby colour.
                case 10:
                case 17:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_stby_item));
                    break;
                case 13:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_request_date));
                    break;
                case 14:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_appointment));
                    break;
                default:
                    // Unmatched types get the ground colour, except layover, X_LAYOVER and
                    // X_HOMEBASE, which get the flight colour. The break inside the if stops the
                    // ground colour from being overwritten.
                    if (event.getType() != EventType.X_LAYOVER && event.getType() != EventType.X_HOMEBASE && event.getType() != EventType.LAYOVER) {
                        setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_ground_item));
                        break;
                    }
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_flight_item));
                    break;
            }
    }

    @Override
    public int getType() {
        // Overrides the base mapping, so getViewHolder always builds the all-day holder that
        // bindView casts to.
        return R.id.fb__flightlog_allday;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__flightlog_allday_item_new;
    }

    @Override
    public void bindView(FlightlogAbstractModel.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // The cast holds because getViewHolder returns FlightlogAlldayItem.ViewHolder for the
        // all-day type.
        FlightlogAlldayItem.ViewHolder vh = (FlightlogAlldayItem.ViewHolder) holder;
        vh.tvTitle.setText(event.getTitle());
    }

    @Override
    public void unbindView(FlightlogAbstractModel.ViewHolder holder) {
        super.unbindView(holder);
        // Runs after the base reset of the date box; tvTitle is required, so it is never null.
        holder.tvTitle.setText(null);
    }

    /**
     * Adds nothing to the base holder; its only use is as the class that getViewHolder creates and
     * bindView casts to.
     */
    protected static class ViewHolder extends FlightlogAbstractModel.ViewHolder {

        public ViewHolder(View view, int type) {
            super(view, type);
        }
    }
}
