/*
 * Models a month header row of the flight log: bindView writes the month and year of the event's
 * scheduled start, and unbindView clears that title.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class FlightlogSeperatorItem extends FlightlogAbstractModel {

    public FlightlogSeperatorItem(Event event, boolean showPopup) {
        super(event, showPopup);
    }

    @Override
    public void bindView(FlightlogAbstractModel.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();
        ViewHolder vh = (ViewHolder) holder;
        // The start is read in UTC and formatted as full month name and four-digit year in the
        // default locale, then upper-cased, e.g. a March start gives "MARCH" followed by the year.
        DateTime dateTime = DateUtil.getUtcTime(getModel().getStartTimeSked());
        String dateString = dateTime.toString("MMMM yyyy", Locale.getDefault());
        vh.tvTitle.setText(dateString.toUpperCase());
    }

    @Override
    public void unbindView(FlightlogAbstractModel.ViewHolder holder) {
        // Only the inherited title is cleared here.
        holder.tvTitle.setText(null);
        ViewHolder vh = (ViewHolder) holder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__flightlog_seperator_item_new;
    }

    @Override
    public int getType() {
        return R.id.fb__flightlog_date_seperator;
    }

    protected static class ViewHolder extends FlightlogAbstractModel.ViewHolder {
        /**
         * Subtitle view is optional and null when the layout lacks it.
         */
        @Nullable
        @BindView(R.id.subtitle)
        TextView tvSubtitle;

        public ViewHolder(View view, int viewType) {
            super(view, viewType);
            ButterKnife.bind(this, view);
        }
    }
}
