/*
 * Shows one Homebase in a FastAdapter list. bindView reads the wrapped model, found through
 * getModel, and writes logo, airport, function with fleet, and period into the holder; unbindView
 * blanks them again for reuse. EditHomebaseClickEvent listens only on the edit icon of each row
 * and opens HomebaseDialogFragment with the tapped homebase's id on the activity's fragment
 * manager. ViewHolder gets its views through ButterKnife, so its field names and ids must match
 * HomebaseAbstractModel$ViewHolder_ViewBinding.
 */
package com.lorvenix.flitebook.user;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineIcons;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A list item that shows one Homebase: airline logo, base airport, function and fleet, the period
 * it is valid for, and an edit icon.
 */
public class HomebaseAbstractModel extends ModelAbstractItem<Homebase, HomebaseAbstractModel, HomebaseAbstractModel.ViewHolder> {

    /**
     * The model is held by ModelAbstractItem; bindView and the click hook read it back through
     * getModel.
     */
    public HomebaseAbstractModel(Homebase model) {
        super(model);
    }

    @Override
    public int getType() {
        // The adapter uses this id as the view type, so every homebase row shares recycled holders
        // of this layout.
        return R.id.fb__homebase_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__homebase_item;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        // The base class binds first so its own state is set before the fields are filled.
        super.bindView(viewHolder, payloads);
        Homebase homebase = getModel();

        // AirlineIcons answers -1 for airlines without a logo.
        int icon = AirlineIcons.get(homebase.getAirlineCode());
        if (icon != -1) {
            viewHolder.ivAirline.setImageResource(icon);
            viewHolder.ivAirline.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so rows with and without a logo stay aligned.
            viewHolder.ivAirline.setVisibility(View.INVISIBLE);
        }

        // The airport is shown as "IATA / ICAO"; without a looked-up airport the stored code is
        // shown as is.
        Airport airport = homebase.getAirport();
        viewHolder.tvTitle.setText(airport != null ? airport.getAirportCodeString() : homebase.getAirportCode());

        // Function abbreviation and fleet, e.g. "FO A320 / A321".
        StringBuilder subtitle = new StringBuilder();
        if (!TextUtils.isEmpty(homebase.getFunction())) {
            subtitle.append(homebase.getFunction());
        }
        String fleet = homebase.getFleetAsString();
        if (!TextUtils.isEmpty(fleet)) {
            // The space is added only between two parts; e.g. no function and fleet "A320" gives
            // "A320", and both empty gives an empty subtitle.
            if (subtitle.length() > 0) subtitle.append(" ");
            subtitle.append(fleet);
        }
        viewHolder.tvSubtitle.setText(subtitle.toString());

        // Dates are UTC days; -1 marks an unset end, which leaves the period open: "01.03.2018 -".
        StringBuilder period = new StringBuilder();
        if (homebase.getFrom() != -1) {
            // The day is formatted in UTC, so the device's time zone cannot shift it to a
            // neighbouring day.
            period.append(new DateTime(homebase.getFrom(), DateTimeZone.UTC).toString("dd.MM.yyyy"));
        }
        period.append(" - ");
        if (homebase.getUntil() != -1) {
            period.append(new DateTime(homebase.getUntil(), DateTimeZone.UTC).toString("dd.MM.yyyy"));
        }
        // The separator is always appended and trim drops the blanks of missing dates; with both
        // dates -1 the text is just "-".
        viewHolder.tvPeriod.setText(period.toString().trim());
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Cleared so that a recycled holder never shows another homebase's text.
        holder.tvTitle.setText(null);
        holder.tvSubtitle.setText(null);
        holder.tvPeriod.setText(null);
        // Visibility is not reset here, since bindView sets it on every bind.
        holder.ivAirline.setImageDrawable(null);
    }

    /**
     * Opens the homebase dialog for the tapped row.
     */
    public static class EditHomebaseClickEvent extends ClickEventHook<HomebaseAbstractModel> {
        /**
         * Kept only for its support fragment manager, which shows the dialog.
         */
        private FlitebookActivity activity;

        public EditHomebaseClickEvent(FlitebookActivity activity) {
            this.activity = activity;
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Only the edit icon reacts; a tap elsewhere on the row does not open the dialog.
            return ((ViewHolder) viewHolder).ivEdit;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<HomebaseAbstractModel> fastAdapter, HomebaseAbstractModel item) {
            // Just the homebase id is passed to the dialog, not the model object.
            HomebaseDialogFragment.newInstance(item.getModel().getId())
                    .show(activity.getSupportFragmentManager(), HomebaseDialogFragment.TAG);
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView ivAirline;
        @BindView(R.id.title)
        TextView tvTitle;
        @BindView(R.id.subtitle)
        TextView tvSubtitle;
        @BindView(R.id.period)
        TextView tvPeriod;
        @BindView(R.id.edit)
        IconicsImageView ivEdit;

        public ViewHolder(View view) {
            super(view);
            // Fills the five @BindView fields through
            // HomebaseAbstractModel$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
