/*
 * Shows a ground or standby event as a flight log row: a title plus one line holding the location
 * and time range. The constructor picks the row colour by event type. bindView builds the time
 * line from the Event, using a local-time preference. unbindView clears both texts so a reused
 * holder starts empty.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.ColorPreference;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class FlightlogTimeItem extends FlightlogAbstractModel {

    private final Event event;
    private final Context context;

    public FlightlogTimeItem(Context context, Event event, boolean noBorder) {
        super(event, noBorder);
        this.event = event;
        this.context = context;
        PreferenceHelper.getInstance(context);
        if (context != null) {
            // Types 1 and 10 take the colour stored under pref_color_stby_item; every other type
            // takes the ground-item colour.
            switch (event.getType()) {
                case 1:
                case 10:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_stby_item));
                    break;
                default:
                    setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_ground_item));
                    break;
            }
        }
    }

    @Override
    public void bindView(FlightlogAbstractModel.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        final PreferenceHelper pref = PreferenceHelper.getInstance(Flitebook.getContext());
        // This preference is separate from the sim-row setting and defaults to UTC.
        boolean showLocal = pref.getBoolean("fl_show_groundevents_lt", false);

        final ViewHolder viewHolder = (ViewHolder) holder;

        // StandBy Airport
        viewHolder.tvTitle.setText(event.getTitle());
        if (event.getEventFlightDetails() != null && event.getEventFlightDetails().isStandbyAirport()) {
            viewHolder.tvTitle.setText(event.getTitle());
        }

        StringBuilder timeBuilder = new StringBuilder();
        // The IATA code and its space are added only when non-empty; otherwise the line starts
        // with the start time.
        if (!TextUtils.isEmpty(event.getLocation().getIata())) {
            timeBuilder.append(event.getLocation().getIata()).append(" ");
        }

        // Start and end use the same conversion, so the calendar-day comparison below is
        // consistent.
        DateTime start = showLocal ? DateUtil.getCET(event.getStartTimeSked()) : DateUtil.getUtcTime(event.getStartTimeSked());
        DateTime end = showLocal ? DateUtil.getCET(event.getEndTimeSked()) : DateUtil.getUtcTime(event.getEndTimeSked());
        timeBuilder.append(start.toString("HH:mm")).append(" - ").append(end.toString("HH:mm"));

        // Indicate overnight flights
        int days = Days.daysBetween(start.toLocalDate(), end.toLocalDate()).getDays();
        // Example: location XYZ, start 22:00 and end 06:00 the next day in UTC give "XYZ 22:00 -
        // 06:00+ UTC"; same-day times get no "+".
        if (days > 0) { //Overnight flight
            timeBuilder.append("+");
        }
        // Unlike sim rows, a zone suffix is always written, either LT or UTC.
        timeBuilder.append(showLocal ? " LT" : " UTC");
        viewHolder.tvStd.setText(timeBuilder.toString());
    }

    @Override
    public void unbindView(FlightlogAbstractModel.ViewHolder holder) {
        super.unbindView(holder);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvTitle.setText(null);
        viewHolder.tvStd.setText(null);
    }

    @Override
    public int getLayoutRes() {
        // Uses its own time-item layout, which must provide the std view bound below.
        return R.layout.fb__flightlog_time_item_new;
    }

    @Override
    public int getType() {
        // A view-id resource serves as the item type, so time rows get their own holders in the
        // adapter.
        return R.id.fb__flightlog_time;
    }

    protected static class ViewHolder extends FlightlogAbstractModel.ViewHolder {

        /**
         * This is the only extra view; the title uses tvTitle from the base holder.
         */
        @BindView(R.id.std)
        TextView tvStd;

        public ViewHolder(View view, int eventType) {
            super(view, eventType);
            ButterKnife.bind(this, view);
        }
    }
}
