/*
 * Wraps one Event as the model of a list item. bindView reads that model and fills the holder's
 * four views, hiding the time and route rows when they have nothing to show, and unbindView
 * empties the texts again. The ViewHolder gets its views through ButterKnife when it is created,
 * so bindView can use them directly.
 */
package com.lorvenix.flitebook.util;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.mikepenz.fastadapter.items.ModelAbstractItem;

import java.util.List;
import java.util.Locale;

/**
 * List row for one roster event below the month view: the day (UTC), the title, the scheduled
 * times in UTC and the route. An all-day event shows no times, an event without destination shows
 * only its location.
 */
public class RosterEventItem extends ModelAbstractItem<Event, RosterEventItem, RosterEventItem.ViewHolder> {

    public RosterEventItem(Event event) {
        super(event);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Event event = getModel();

        // e.g. "MO 05"
        holder.tvDate.setText(DateUtil.customDateTimeFormatter(event.getStartTimeSked(), "EE dd", Locale.getDefault()));
        holder.tvTitle.setText(event.getTitle());

        // Holders are reused, so the else branch must set VISIBLE again after an earlier all-day
        // event left the row GONE.
        if (event.isAllday()) {
            holder.tvTime.setText(null);
            holder.tvTime.setVisibility(View.GONE);
        } else {
            // e.g. "06:25 - 14:40"
            holder.tvTime.setText(DateUtil.formatTime(event.getStartTimeSked()) + " - "
                    + DateUtil.formatTime(event.getEndTimeSked()));
            holder.tvTime.setVisibility(View.VISIBLE);
        }

        // Either code may be null or empty when the event has neither a matching airport nor a raw
        // code.
        String location = getAirportCode(event.getLocation(), event.getRawLocation());
        String destination = getAirportCode(event.getDestination(), event.getRawDestination());
        String route;
        // For example, FRA and JFK give "FRA - JFK", FRA and FRA give just "FRA", and a missing
        // location with JFK gives "JFK".
        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(destination) && !location.equals(destination)) {
            // e.g. "FRA - JFK"
            route = location + " - " + destination;
        } else {
            // The location wins whenever it is set; if both codes are empty, the route is empty
            // and the row is hidden below.
            route = !TextUtils.isEmpty(location) ? location : destination;
        }
        holder.tvRoute.setText(route);
        // The visibility is set in both directions for the same reuse reason as the time row.
        holder.tvRoute.setVisibility(TextUtils.isEmpty(route) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Emptying the texts keeps a reused row from holding the previous event's values.
        holder.tvDate.setText(null);
        holder.tvTitle.setText(null);
        holder.tvTime.setText(null);
        holder.tvRoute.setText(null);
    }

    /** IATA code of a known airport, otherwise the raw code stored with the event. */
    private static String getAirportCode(Airport airport, String rawCode) {
        // An airport whose IATA code is empty also falls back to the raw code.
        if (airport != null && !TextUtils.isEmpty(airport.getIata())) return airport.getIata();
        return rawCode;
    }

    @Override
    public int getType() {
        return R.id.fb__flightlog_roster_event_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__flightlog_roster_event_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView tvDate;
        @BindView(R.id.title)
        TextView tvTitle;
        @BindView(R.id.time)
        TextView tvTime;
        @BindView(R.id.route)
        TextView tvRoute;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields above from the row view; a missing id throws here.
            ButterKnife.bind(this, view);
        }
    }
}
