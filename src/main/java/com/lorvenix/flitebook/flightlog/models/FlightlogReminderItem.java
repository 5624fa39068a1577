/*
 * Models an appointment or request-date event as a flight log row. The constructor picks the event
 * color by type, and getLayoutRes chooses an all-day or a timed layout from the event. bindView
 * sets the title and, for timed events whose layout has the std view, builds a line of optional
 * IATA code, start time, optional end time with a next-day "+", and a UTC or LT suffix; unbindView
 * clears both texts.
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
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.ColorPreference;

import java.util.List;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class FlightlogReminderItem extends FlightlogAbstractModel {

    /**
     * Read by getLayoutRes as well as bindView.
     */
    private final Event event;
    private final Context context;

    public FlightlogReminderItem(Context context, Event event, boolean showPopup) {
        super(event, showPopup);

        this.event = event;
        this.context = context;
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);

        if (context != null) {
            // REQUEST_DATE events use their own color preference; every other type uses the
            // appointment color.
            if (event.getType() != EventType.REQUEST_DATE)
                setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_appointment));
            else
                setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_request_date));
        }

    }

    @Override
    public int getLayoutRes() {
        return event.isAllday() ? R.layout.fb__flightlog_allday_item_new : R.layout.fb__flightlog_time_item_new;
    }

    @Override
    public void bindView(FlightlogAbstractModel.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        PreferenceHelper prefs = PreferenceHelper.getInstance(Flitebook.getContext());

        boolean showTimezoneLT = prefs.getBoolean("fl_show_groundevents_lt", false);
        ViewHolder vh = (ViewHolder) holder;
        vh.tvTitle.setText(event.getTitle());
        // The time line is built only for timed events and only when the inflated layout has the
        // std view.
        if (!event.isAllday() && vh.tvStd != null) {
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(event.getLocation().getIata())) {
                sb.append(event.getLocation().getIata());
                sb.append(" ");
            }

            // Equal start and end mean a single point in time, so only the start is shown.
            boolean hasEndTime = event.getStartTimeSked() != event.getEndTimeSked();

            // LT mode converts through DateUtil.getCET, UTC mode through getUtcTime; the same zone
            // is used for the end time and the day comparison.
            DateTime utcStartTimeSked = showTimezoneLT ? DateUtil.getCET(event.getStartTimeSked()) : DateUtil.getUtcTime(event.getStartTimeSked());
            sb.append(utcStartTimeSked.toString("HH:mm"));

            if (hasEndTime) {
                DateTime utcEndTimeSked = showTimezoneLT ? DateUtil.getCET(event.getEndTimeSked()) : DateUtil.getUtcTime(event.getEndTimeSked());
                sb.append(" - ");
                sb.append(utcEndTimeSked.toString("HH:mm"));
                // Day difference uses local dates in the chosen zone, e.g. 22:00 to 02:00 gives 1
                // and the text "FRA 22:00 - 02:00+ UTC".
                int daysBetweenDep = Days.daysBetween(utcStartTimeSked.toLocalDate(), utcEndTimeSked.toLocalDate()).getDays();
                if (daysBetweenDep > 0)
                    sb.append("+");
            }
            sb.append(showTimezoneLT ? " LT" : " UTC");
            vh.tvStd.setText(sb.toString());

        }
    }

    @Override
    public void unbindView(FlightlogAbstractModel.ViewHolder holder) {
        super.unbindView(holder);
        holder.tvTitle.setText(null);
        ViewHolder vh = (ViewHolder) holder;
        if (vh.tvStd != null)
            vh.tvStd.setText(null);
    }

    @Override
    public int getType() {
        return R.id.fb__flightlog_reminder;
    }

    protected static class ViewHolder extends FlightlogAbstractModel.ViewHolder {
        @Nullable
        @BindView(R.id.std)
        TextView tvStd;

        public ViewHolder(View view, int viewType) {
            super(view, viewType);
            ButterKnife.bind(this, view);
        }
    }
}
