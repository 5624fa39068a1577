/*
 * Shows a card for one destination airport, with two click hooks for its icons. bindView fills the
 * card from the wrapped Airport: a flag, or a checkmark when the item is selected, plus the city,
 * airport name, country name in the locale given at construction, IATA and ICAO codes, and the
 * current time in the airport's zone. AddAlarmClickEvent opens an AlarmHelper for the tapped
 * airport. ShowOnMapClickEvent sends the airport's coordinates to the maps app. Both hooks close
 * the keyboard of the passed view when they are constructed, not when clicked.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.clock.AlarmHelper;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class DestinationAbstractModel extends ModelAbstractItem<Airport, DestinationAbstractModel, DestinationAbstractModel.ViewHolder> {

    /**
     * The language key for getLocalizedName. It is fixed per item, while the weekday in the local
     * time uses the system default locale.
     */
    private String locale;

    public DestinationAbstractModel(Airport airport, String locale) {
        super(airport);
        this.locale = locale;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();

        if (holder.wrapper != null) {
            // Each bind installs a fresh selectable background whose selected state uses
            // list_selected_item, so the highlight follows view state rather than a fixed color.
            holder.wrapper.setBackground(FastAdapterUIUtils.getSelectableBackground(
                    ctx, ContextCompat.getColor(ctx, R.color.list_selected_item), true));
        }

        // Selection swaps the flag for a checkmark. The flag image is loaded only while the item
        // is unselected.
        if (!isSelected()) {
            holder.ivCheckmark.setVisibility(View.GONE);
            holder.ivFlag.setVisibility(View.VISIBLE);
            GlideApp.with(ctx)
                    .load(Uri.parse(getModel().getCountry().getFlagAsset()))
                    .into(holder.ivFlag);
        } else {
            holder.ivFlag.setVisibility(View.GONE);
            holder.ivCheckmark.setVisibility(View.VISIBLE);
        }
        holder.tvTitle.setText(getModel().getCity());
        holder.tvAirportName.setText(getModel().getName());
        holder.tvCountry.setText(getModel().getCountry().getLocalizedName(this.locale));

        String iata = getModel().getIata();
        // An empty or null IATA code is shown as XXX. The ICAO code is set unchanged.
        holder.tvIata.setText(TextUtils.isEmpty(iata) ? "XXX" : iata);
        holder.tvIcao.setText(getModel().getIcao());
        // The weekday abbreviation, day.month. and 24-hour time with seconds are computed once at
        // bind time, so the shown time only advances when the card is bound again.
        holder.tvLocaltime.setText(DateTime.now(getModel().getDateTimeZone())
                .toString("EEE dd.MM. HH:mm:ss", Locale.getDefault()));

    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Drops the flag bitmap and all text so a recycled card starts empty before its next
        // bindView.
        holder.ivFlag.setImageBitmap(null);
        holder.tvTitle.setText(null);
        holder.tvAirportName.setText(null);
        holder.tvCountry.setText(null);
        holder.tvIata.setText(null);
        holder.tvIcao.setText(null);
        holder.tvLocaltime.setText(null);

    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__destination_card;
    }

    @Override
    public int getType() {
        return R.id.fb__destination_item;
    }


    public static class AddAlarmClickEvent extends ClickEventHook<DestinationAbstractModel> {

        private AppCompatActivity activity;
        private TimePickerCallbacks callbacks;

        public AddAlarmClickEvent(AppCompatActivity activity, TimePickerCallbacks callbacks, View focusedView) {
            this.activity = activity;
            this.callbacks = callbacks;
            // Runs once, when the hook is built, rather than on each tap.
            Util.closeKeyboard(focusedView);
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {

            // The cast requires every holder this hook sees to be this class's ViewHolder. Any
            // other type throws ClassCastException.
            return ((ViewHolder) viewHolder).ivAddAlarm;

        }


        @Override
        public void onClick(View v, int position, FastAdapter<DestinationAbstractModel> fastAdapter, DestinationAbstractModel item) {

            // Opens AlarmHelper for the tapped airport, passing on the callbacks given to the
            // constructor before show().
            new AlarmHelper(activity)
                    .withAirport(item.getModel())
                    .withCallbacks(callbacks)
                    .show();

        }
    }

    public static class ShowOnMapClickEvent extends ClickEventHook<DestinationAbstractModel> {

        Context context;

        public ShowOnMapClickEvent(Context context, View focusedView) {
            this.context = context;
            Util.closeKeyboard(focusedView);
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            return ((ViewHolder) viewHolder).ivShowOnMap;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<DestinationAbstractModel> fastAdapter, DestinationAbstractModel item) {

            Airport airport = item.getModel();

            String city = airport.getAirportTitle();
            String coordinates = airport.getLatitude() + "," + airport.getLongitude();

            // Zoom 9, with the query repeating the coordinates and adding the title in
            // parentheses. Uri.encode turns the comma into %2C and keeps the parentheses, so 48.1,
            // 11.5 and title T give geo:48.1,11.5?z=9&q=48.1%2C11.5(T).
            Uri gmmIntentUri = Uri.parse("geo:" + coordinates + "?z=9&q=" + Uri.encode(coordinates + "(" + city + ")"));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricts the intent to the Google Maps package. The chooser then shows it under the
            // open_in_google_maps title.
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(Intent.createChooser(mapIntent, context.getString(R.string.open_in_google_maps)));

        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wrapper)
        View wrapper;

        @BindView(R.id.flag)
        ImageView ivFlag;

        @BindView(R.id.checkmark)
        ImageView ivCheckmark;

        @BindView(R.id.title)
        TextView tvTitle;
        @BindView(R.id.airport_name)
        TextView tvAirportName;
        @BindView(R.id.country)
        TextView tvCountry;
        @BindView(R.id.iata)
        TextView tvIata;
        @BindView(R.id.icao)
        TextView tvIcao;

        @BindView(R.id.showNotes)
        IconicsImageView ivShowNotes;
        @BindView(R.id.hasInfo)
        IconicsImageView ivHasInfo;

        @BindView(R.id.localtime)
        TextView tvLocaltime;

        @BindView(R.id.showOnMap)
        IconicsImageView ivShowOnMap;
        @BindView(R.id.addAlarm)
        IconicsImageView ivAddAlarm;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
