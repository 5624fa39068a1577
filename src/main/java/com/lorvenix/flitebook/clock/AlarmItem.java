/*
 * A list row model for one flight alarm: it holds the alarm's ids, scheduled departure, airports
 * and alarm timestamps, and bindView renders them into the card views held by ViewHolder. Every
 * displayed time uses the departure airport's time zone, covering the local clock, the alarm time,
 * a today/tomorrow/date label and a countdown to the alarm. The selected state swaps the country
 * flag for a checkmark. depApt must be set before binding, since bindView reads it with no null
 * check; the other fields except alarmZ are only stored and returned.
 */
package com.lorvenix.flitebook.clock;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class AlarmItem extends AbstractItem<AlarmItem, AlarmItem.ViewHolder> {

    private int id;
    private String eventId;
    private long depSked;
    private Airport depApt;
    private Airport arrApt;
    private long alarmL;
    /**
     * Epoch milliseconds of the alarm instant, which bindView shows in the departure airport's
     * zone.
     */
    private long alarmZ;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getDepSked() {
        return depSked;
    }

    public void setDepSked(long depSked) {
        this.depSked = depSked;
    }

    public Airport getDepApt() {
        return depApt;
    }

    public void setDepApt(Airport depApt) {
        this.depApt = depApt;
    }

    public Airport getArrApt() {
        return arrApt;
    }

    public void setArrApt(Airport arrApt) {
        this.arrApt = arrApt;
    }

    public long getAlarmL() {
        return alarmL;
    }

    public void setAlarmL(long alarmL) {
        this.alarmL = alarmL;
    }

    public long getAlarmZ() {
        return alarmZ;
    }

    public void setAlarmZ(long alarmZ) {
        this.alarmZ = alarmZ;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();

        //set an appropriate background for the item depending on whether it is selected/activated or not
        if (holder.wrapper != null) {
            // This is rebuilt on every bind, so a recycled row always gets a background that uses
            // list_selected_item for the selected state.
            holder.wrapper.setBackground(FastAdapterUIUtils.getSelectableBackground(ctx, ContextCompat.getColor(ctx, R.color.list_selected_item), true));
        }

        // show flag and hide checkmark or vice versa?
        if (!isSelected()) {
            holder.ivCheckmark.setVisibility(View.GONE);
            holder.ivFlag.setVisibility(View.VISIBLE);
            // Glide loads the departure country's flag asynchronously. Selected rows skip the load
            // and show the checkmark instead.
            GlideApp.with(ctx).load(Uri.parse(depApt.getCountry().getFlagAsset())).into(holder.ivFlag);
        } else {
            holder.ivFlag.setVisibility(View.GONE);
            holder.ivCheckmark.setVisibility(View.VISIBLE);
        }

        holder.tvCity.setText(depApt.getCity());

        // Both now and the alarm are in the airport's zone, so the clock, the HH:mm label marked
        // LT and the day comparison read as that airport's local time, not the device's.
        DateTime now = DateTime.now(depApt.getDateTimeZone());
        DateTime alarm = new DateTime(alarmZ).withZone(depApt.getDateTimeZone());

        holder.tvLocaltime.setText(now.toString("EEE dd.MM. HH:mm:ss", Locale.getDefault()));
        holder.tvAlarmTime.setText(alarm.toString("HH:mm") + " LT");

        // Labels compare midnights in the airport zone. With now at 23:50 and the alarm at 00:30
        // on the next local day, the alarm's midnight equals now's midnight plus one day, so it
        // reads tomorrow although it is only 40 minutes away. Two or more days out, or in the
        // past, the date is shown.
        if (alarm.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay()))
            holder.tvAlarmDate.setText(ctx.getString(R.string.today));
        else if (alarm.withTimeAtStartOfDay().equals(now.withTimeAtStartOfDay().plusDays(1)))
            holder.tvAlarmDate.setText(ctx.getString(R.string.tomorrow));
        else holder.tvAlarmDate.setText(alarm.toString("EEE dd.MM.", Locale.getDefault()));

        // By default the builder omits zero fields and prints a separator only between printed
        // ones. A span of 2 hours and 5 seconds therefore prints just those two values, each
        // followed by a space and its short unit string.
        PeriodFormatter formatter = new PeriodFormatterBuilder()
                .appendYears().appendSuffix(" " + ctx.getString(R.string.years_short))
                .appendSeparator(" ")
                .appendMonths().appendSuffix(" " + ctx.getString(R.string.months_short))
                .appendSeparator(" ")
                .appendDays().appendSuffix(" " + ctx.getString(R.string.days_short))
                .appendSeparator(" ")
                .appendHours().appendSuffix(" " + ctx.getString(R.string.hours_short))
                .appendSeparator(" ")
                .appendMinutes().appendSuffix(" " + ctx.getString(R.string.minutes_short))
                .appendSeparator(" ")
                .appendSeconds().appendSuffix(" " + ctx.getString(R.string.seconds_short))
                .toFormatter();
        // Measured from the current instant to the alarm instant; an alarm already past yields
        // negative values. The text is fixed when bound and changes only on the next bind.
        String countdown = formatter.print(new Period(DateTime.now(), alarm, PeriodType.yearMonthDayTime()));

        holder.tvCountdown.setText(countdown);

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__alarm_card;
    }

    @Override
    public int getType() {
        return R.id.fb__alarm_item;
    }

    @SuppressWarnings("WeakerAccess")
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        View wrapper;
        @BindView(R.id.flag)
        ImageView ivFlag;
        @BindView(R.id.checkmark)
        ImageView ivCheckmark;
        @BindView(R.id.city)
        TextView tvCity;
        @BindView(R.id.localtime)
        TextView tvLocaltime;
        @BindView(R.id.alarm_date)
        TextView tvAlarmDate;
        @BindView(R.id.alarm_time)
        TextView tvAlarmTime;
        @BindView(R.id.countdown)
        TextView tvCountdown;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }
}
