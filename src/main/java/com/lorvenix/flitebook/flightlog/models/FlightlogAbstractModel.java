/*
 * Wraps an Event as a list item and derives its view type from the event's type code. That type
 * then picks both the layout in getLayoutRes and the holder class in getViewHolder, so the three
 * switches must stay in step. bindView fills the parts every row shares: selectable background,
 * date box, event marker, and note and manual-entry icons. Subclasses fix their own type and
 * layout, set the marker colour through setEventColor before binding, and call
 * super.bindView/unbindView before touching their own fields, as the all-day item does.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.ScreenUtils;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import org.joda.time.DateTime;

public class FlightlogAbstractModel extends ModelAbstractItem<Event, FlightlogAbstractModel, FlightlogAbstractModel.ViewHolder> {

    /**
     * When true, the date box is always drawn at full size and the once-per-day preference is
     * ignored.
     */
    private boolean isSearch;
    /**
     * Converted to pixels once per item from 36 dp (full box) and 18 dp (reduced box), using the
     * application-wide context.
     */
    private float dateCircleSize;
    private float dateCircleEmptySize;

    /**
     * -1 means no colour was chosen; bindView then leaves the marker background as it is.
     */
    private int eventColor = -1;

    public FlightlogAbstractModel(Event model, boolean isSearch) {
        super(model);
        this.isSearch = isSearch;
        this.dateCircleSize = ScreenUtils.dipToPx(Flitebook.getContext(), 36.0F);
        this.dateCircleEmptySize = ScreenUtils.dipToPx(Flitebook.getContext(), 18.0F);
    }

    @Override
    public FlightlogAbstractModel withIdentifier(long identifier) {
        return super.withIdentifier(identifier);
    }

    @Override
    public int getType() {
        // Type code 19 maps to a separator, 1 to a flight, 2 to a sim and 13 or 14 to a reminder.
        // Any other code becomes an all-day row when the scheduled start equals the scheduled end,
        // and a time row otherwise. For example, code 3 with start == end gives the all-day type.
        switch (getModel().getType()) {
            case 19:
                return R.id.fb__flightlog_date_seperator;
            case 1:
                // A flight whose details mark a standby airport is shown as a time row rather than
                // a flight row.
                if(getModel().getEventFlightDetails().isStandbyAirport())
                    return R.id.fb__flightlog_time;
                return R.id.fb__flightlog_flight;
            case 2:
                return R.id.fb__flightlog_sim;
            case 13:
            case 14:
                return R.id.fb__flightlog_reminder;
            default:
                if (getModel().getStartTimeSked() == getModel().getEndTimeSked())
                    return R.id.fb__flightlog_allday;
                return R.id.fb__flightlog_time;
        }
    }

    @Override
    public int getLayoutRes() {
        // Flight and sim rows share one layout, and time and reminder rows share another. All-day
        // rows and any unmatched type fall back to the all-day layout.
        switch (getType()) {
            case R.id.fb__flightlog_date_seperator:
                return R.layout.fb__flightlog_seperator_item_new;
            case R.id.fb__flightlog_flight:
            case R.id.fb__flightlog_sim:
                return R.layout.fb__flightlog_flight_item_new;
            case R.id.fb__flightlog_time:
            case R.id.fb__flightlog_reminder:
                return R.layout.fb__flightlog_time_item_new;
            case R.id.fb__flightlog_allday:
            default:
                return R.layout.fb__flightlog_allday_item_new;
        }
    }

    /**
     * Package-private, so only items in this package, such as subclass constructors, can set the
     * marker colour.
     */
    void setEventColor(int eventColor) {
        this.eventColor = eventColor;
    }

    /**
     * our ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields marked Nullable may be missing from some layouts; tvTitle carries no such mark
         * and must exist in every one.
         */
        @Nullable
        @BindView(R.id.wrapper)
        View rlView;
        @Nullable
        @BindView(R.id.event_marker)
        View vEventMarker;
        @Nullable
        @BindView(R.id.date_container)
        ConstraintLayout clDateContainer;
        @Nullable
        @BindView(R.id.date_circle)
        public View vDateCircle;
        @Nullable
        @BindView(R.id.day)
        TextView tvDay;
        @Nullable
        @BindView(R.id.date)
        TextView tvDate;
        @Nullable
        @BindView(R.id.title_container)
        public View vTitleContainer;
        @BindView(R.id.title)
        protected TextView tvTitle;
        @Nullable
        @BindView(R.id.notes)
        protected IconicsImageView ivNote;
        @Nullable
        @BindView(R.id.manual_entry)
        protected IconicsImageView ivManualEntry;

        //this constructor is used to dynamically create the ViewHolder for our item
        public ViewHolder(View view, int viewType) {
            super(view);
            // Fills the annotated fields from the inflated row. Optional fields stay null when the
            // layout lacks their id.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // Invalid models and progress items get only the base binding.
        if (!getModel().isValid() || getType() == R.id.progress_item_id) {
            return;
        }

        Context ctx = holder.itemView.getContext();
        PreferenceHelper helper = PreferenceHelper.getInstance(ctx);

        // set the selectable background
        if (holder.rlView != null)
            holder.rlView.setBackground(FastAdapterUIUtils.getSelectableBackground(ctx, ContextCompat.getColor(ctx, R.color.list_selected_item),
                    true));

        // Separators receive only the selectable background. All other rows also get the date box,
        // marker and icons.
        if (getType() != R.id.fb__flightlog_date_seperator) {
            boolean showArrival = helper.getBoolean("fl_show_arrivalday", false);

            // the date box is shown in full size unless it is limited to the first entry of a day
            boolean isFullCircle = true;
            // With once-per-day on and outside search, the box stays full only for the first entry
            // of its day. Example: showArrival false and isFirstOfDayWithoutX() false gives a
            // reduced 18 dp box. With showArrival true, isFirstOfDay() decides instead.
            if (!isSearch && helper.getBoolean("fl_show_datebox_once", false)) {
                if (!(showArrival && getModel().isFirstOfDay()) && !(!showArrival && getModel().isFirstOfDayWithoutX()))
                    isFullCircle = false;
            }
            // Reduced boxes get no text or background here. They show what unbindView left: empty
            // text and the default date background.
            if (isFullCircle) {
                DateTime date = DateUtil.getFlightlogDate(getModel().getStartTimeSked());
                // The short weekday name loses its dots and is uppercased, so "Mo." becomes "MO".
                // "dd" gives the two-digit day of the month.
                holder.tvDay.setText(date.toString("E")
                                         .replace(".", "")
                                         .toUpperCase());
                holder.tvDate.setText(date.toString("dd"));

                // The current UTC day gets the "now" background first. Otherwise Joda's
                // day-of-week 6 or 7 (Saturday, Sunday) gets the weekend background.
                if (date.withTimeAtStartOfDay()
                        .equals(DateUtil.getUtcMidnight())) {
                    holder.vDateCircle.setBackgroundResource(R.drawable.fb__circle_flightlog_now_date_bg);
                } else if (date.getDayOfWeek() == 6 || date.getDayOfWeek() == 7) {
                    holder.vDateCircle.setBackgroundResource(R.drawable.fb__circle_flightlog_weekend_bg);
                } else {
                    holder.vDateCircle.setBackgroundResource(R.drawable.fb__circle_flightlog_date_bg);
                }
            }

            // Width and height are set on every bind so that a recycled holder never keeps the
            // other size.
            ViewGroup.LayoutParams params = holder.vDateCircle.getLayoutParams();
            params.width = (int) (isFullCircle ? dateCircleSize : dateCircleEmptySize);
            params.height = (int) (isFullCircle ? dateCircleSize : dateCircleEmptySize);
            holder.vDateCircle.setLayoutParams(params);

            // The marker is coloured only when a colour was set and the layout has a marker view.
            if (eventColor != -1 && holder.vEventMarker != null)
                holder.vEventMarker.setBackgroundColor(eventColor);

            // Both icons are dereferenced without a null check, so every non-separator layout must
            // contain them. The manual-entry icon uses INVISIBLE rather than GONE and so keeps its
            // space.
            holder.ivNote.setVisibility(getModel().hasNote() ? View.VISIBLE : View.GONE);
            holder.ivManualEntry.setVisibility(getModel().isManualEntry() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);

        // Progress items were never filled, so there is nothing to reset.
        if (getType() == R.id.progress_item_id) {
            return;
        }

        // Resets the date box so a recycled row shows no stale date or highlight before its next
        // bind.
        holder.tvDay.setText(null);
        holder.tvDate.setText(null);
        holder.vDateCircle.setBackgroundResource(R.drawable.fb__circle_flightlog_date_bg);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        // Uses the same type as getLayoutRes, so the holder class always matches the inflated
        // layout.
        int type = getType();
        switch (type) {
            case R.id.fb__flightlog_date_seperator:
                return new FlightlogSeperatorItem.ViewHolder(v, type);
            case R.id.fb__flightlog_flight:
                return new FlightlogFlightItem.ViewHolder(v, type);
            case R.id.fb__flightlog_sim:
                return new FlightlogSimItem.ViewHolder(v, type);
            case R.id.fb__flightlog_time:
                return new FlightlogTimeItem.ViewHolder(v, type);
            case R.id.fb__flightlog_reminder:
                return new FlightlogReminderItem.ViewHolder(v, type);
            case R.id.fb__flightlog_allday:
            default:
                return new FlightlogAlldayItem.ViewHolder(v, type);
        }
    }
}
