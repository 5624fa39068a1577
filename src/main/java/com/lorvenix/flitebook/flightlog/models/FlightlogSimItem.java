/*
 * Shows a simulator event as one row of the flight log list. The constructor takes the row colour
 * from the sim-item colour preference. bindView reads display preferences and fills the holder's
 * views from the Event and its sim details; unbindView resets those views so a recycled holder
 * shows no stale text or indicator tint. ViewHolder binds the row's views through ButterKnife and
 * hides parts of the shared flight layout that a sim row does not use. LazyLoadManager runs
 * database look-ups for a flight on a thread pool and applies the results on the handler's thread,
 * only if the holder still shows that flight.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.ColorPreference;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class FlightlogSimItem extends FlightlogAbstractModel {


    private final Context context;
    private Event event;

    public FlightlogSimItem(Context context, Event sim, boolean noBorder) {
        super(sim, noBorder);
        this.event = sim;
        this.context = context;
        PreferenceHelper.getInstance(context);
        // With a null context no event colour is set here.
        if (context != null) setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_sim_item));
    }

    @Override
    public void bindView(FlightlogAbstractModel.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Preferences are read on every bind, so a changed setting shows the next time a row is
        // bound. Sim times default to UTC, while briefing and pickup default to local time.
        final PreferenceHelper pref = PreferenceHelper.getInstance(Flitebook.getContext());
        boolean showLocal = pref.getBoolean("fl_show_sim_lt", false);
        boolean showBriefingLocal = pref.getBoolean("fl_show_briefing_lt", true);

        final ViewHolder viewHolder = (ViewHolder) holder;

        // The tag holds the event title; LazyLoadManager compares it with its stored key to tell
        // whether the holder has since been reused for another item.
        viewHolder.setTag(event.getTitle());
        viewHolder.tvEvent.setText("SIM");
        viewHolder.tvSubtitle.setText(event.getTitle());

        viewHolder.tvLocation.setText(event.getLocation().getCode());

        // Subtype and tailsign are written only when non-empty; otherwise the text cleared by
        // unbindView stays blank.
        if (!TextUtils.isEmpty(event.getEventSimDetails().getAircraftSubtype()))
            viewHolder.tvAcftType.setText(event.getEventSimDetails().getAircraftSubtype());
        if (!TextUtils.isEmpty(event.getEventSimDetails().getTailsign()))
            viewHolder.tvTailsign.setText(event.getEventSimDetails().getTailsign());

        // Both ends use the same conversion, DateUtil.getCET with showLocal or DateUtil.getUtcTime
        // without it, so the day comparison below compares like with like.
        DateTime std = showLocal ? DateUtil.getCET(event.getStartTimeSked()) : DateUtil.getUtcTime(event.getStartTimeSked());
        DateTime sta = showLocal ? DateUtil.getCET(event.getEndTimeSked()) : DateUtil.getUtcTime(event.getEndTimeSked());
        viewHolder.tvStd.setText(std.toString("HH:mm"));
        viewHolder.tvSta.setText(sta.toString("HH:mm"));

        // Indicate overnight flights
        int days = Days.daysBetween(std.toLocalDate(), sta.toLocalDate()).getDays();
        // Example: a start at 23:30 and an end at 01:15 the next day differ by one calendar day,
        // so the arrival reads "01:15+", or "01:15+ LT" with local times on.
        if (days > 0) { //Overnight flight
            viewHolder.tvSta.append("+");
        }

        if (showLocal) {
            viewHolder.tvSta.append(" LT");
        }

        // Show scheduled duration
        if (event.getStartTimeSked() > 0 && event.getEndTimeSked() > 0)
            viewHolder.tvSbt.setText(" (" + event.getDurationSkedAsString() + ")");

        // The landing icon is tinted only when at least one landing was recorded; unbindView
        // returns it to grey.
        if (event.getEventSimDetails() != null && event.getEventSimDetails().getLandingCount() > 0)
            viewHolder.ivLdg.setColorFilter(ContextCompat.getColor(context, R.color.ind_ldg));

        // Show briefing info for upcoming events
        if (event.getBriefingTime() > System.currentTimeMillis() || event.getPickupTime() > System.currentTimeMillis()) {
            // This block runs only when the briefing or pickup time is still in the future. The
            // briefing comes first, with the pickup appended after a middle dot. If the briefing
            // string is empty, nothing is shown, pickup included.
            if (event.getBriefingTime() > 0) {
                String briefingString = event.getBriefingString(context, showBriefingLocal, true);
                if (!TextUtils.isEmpty(briefingString)) {
                    viewHolder.tvBriefing.setText(briefingString);
                    viewHolder.tvBriefing.setVisibility(View.VISIBLE);
                    if (event.getPickupTime() > 0) {
                        String pickupString = event.getPickupString(context, showBriefingLocal);
                        if (!TextUtils.isEmpty(pickupString))
                            viewHolder.tvBriefing.append(" \u00b7 " + pickupString);
                    }
                }
            } else if (event.getPickupTime() > 0) {
                // With no briefing time, a pickup time alone fills the briefing line.
                String pickupString = event.getPickupString(context, showBriefingLocal);
                if (!TextUtils.isEmpty(pickupString)) {
                    viewHolder.tvBriefing.setText(pickupString);
                    viewHolder.tvBriefing.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void unbindView(FlightlogAbstractModel.ViewHolder holder) {
        super.unbindView(holder);
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Every text that bindView may set is reset to null and the briefing line hidden, so a
        // reused holder starts blank.
        viewHolder.tvTitle.setText(null);
        viewHolder.tvSubtitle.setText(null);
        viewHolder.tvLocation.setText(null);
        viewHolder.tvStd.setText(null);
        viewHolder.tvSta.setText(null);
        viewHolder.tvSbt.setText(null);
        viewHolder.tvAcftType.setText(null);
        viewHolder.tvTailsign.setText(null);
        viewHolder.tvBriefing.setVisibility(View.GONE);
        // The note indicator from the base holder goes back to the unselected tint.
        viewHolder.ivNote.setColorFilter(ContextCompat.getColor(context, R.color.ind_unselected));
        viewHolder.ivLdg.setColorFilter(ContextCompat.getColor(context, R.color.md_grey_300));
        viewHolder.ivLdg.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getLayoutRes() {
        // Sim rows share the flight-item layout; ViewHolder hides the views they do not need.
        return R.layout.fb__flightlog_flight_item_new;
    }

    @Override
    public int getType() {
        // A view-id resource serves as the item type, keeping sim-row holders apart from other row
        // types in the adapter.
        return R.id.fb__flightlog_sim;
    }

    //The viewHolder used for this item
    protected static class ViewHolder extends FlightlogAbstractModel.ViewHolder {
        /**
         * Sim rows reuse the flight layout's ids: the event label sits in the dep_apt slot and the
         * location in s.
         */
        @BindView(R.id.dep_apt)
        TextView tvEvent;
        @BindView(R.id.subtitle)
        TextView tvSubtitle;
        @BindView(R.id.s)
        TextView tvLocation;
        @BindView(R.id.std)
        TextView tvStd;
        @BindView(R.id.sta)
        TextView tvSta;
        @BindView(R.id.sbt)
        TextView tvSbt;
        @BindView(R.id.acft_type)
        TextView tvAcftType;
        @BindView(R.id.tailsign)
        TextView tvTailsign;
        @BindView(R.id.briefing)
        TextView tvBriefing;
        @BindView(R.id.landing)
        IconicsImageView ivLdg;

        /**
         * Set from the event title in bindView and read back by LazyLoadManager's staleness check.
         */
        private String tag;


        public ViewHolder(View view, int eventType) {
            super(view, eventType);
            ButterKnife.bind(this, view);
            // These three views are hidden once, when the holder is created; bindView never shows
            // them again.
            view.findViewById(R.id.apt_seperator).setVisibility(View.GONE);
            view.findViewById(R.id.lowVis).setVisibility(View.GONE);
            view.findViewById(R.id.manual_entry).setVisibility(View.GONE);
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /* Lazy-loads aircraft type, briefing time and note state of flights
     * on a background pool and applies them to the view holder afterwards
    */
    private static class LazyLoadManager {
        /**
         * Created lazily on the first getInstance call and reused afterwards.
         */
        private static LazyLoadManager INSTANCE;
        private final ExecutorService pool;
        private Map<ViewHolder, String> viewHolders = Collections.synchronizedMap(new WeakHashMap<ViewHolder, String>()); // Store viewholders in a map by reference, so the View still gets collected
        private Context context;

        private LazyLoadManager(Context context) {
            this.context = context;
            // At most five look-ups run at once; further tasks wait in the pool's queue.
            pool = Executors.newFixedThreadPool(5);
        }

        public static LazyLoadManager getInstance(Context context) {
            if (INSTANCE == null) {
                // The application context is kept, so the long-lived singleton does not hold on to
                // the context that was passed in.
                INSTANCE = new LazyLoadManager(context.getApplicationContext());
            }
            return INSTANCE;
        }

        private void loadData(final ViewHolder holder, final FlightItem flight) {

            // Records which flight this holder was last asked to show. A later call for the same
            // holder overwrites the entry, so an older task's result fails the check in the
            // handler.
            viewHolders.put(holder, flight.getFlightNo());
            // Handler(Callback) attaches to the calling thread's Looper, so loadData must be
            // called on a thread that has one; the results are applied on that thread.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    final String flightno = viewHolders.get(holder);

                    // Results apply only if the holder is still in the map and its tag equals the
                    // flight number, meaning it still displays this flight.
                    if (flightno != null && flightno.equals(holder.getTag())) {
                        if (flight.getBriefingTime() > System.currentTimeMillis()) {
                            holder.tvBriefing.setText(flight.getBriefingTime() > 0 ? flight.getBriefingString() : "??:??");
                            holder.tvBriefing.setVisibility(View.VISIBLE);
                        }

                        if (flight.hasNote())
                            holder.ivNote.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));

                    }
                    return true;
                }
            });

            // The database work runs off the calling thread and changes the flight object in
            // place; the handler then reads those values.
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    final AirlineValues airlineValues = AirlineValues.get(context);
                    // Without a positive id nothing is loaded, but the message is still sent, so
                    // the handler runs with the flight's current values.
                    if (flight.getId() > 0) {
                        final DbAdapter dbAdapter = DbAdapter.getInstance(context);

                        // Lazy-load aircraftType
                        if (!TextUtils.isEmpty(flight.getAircraftSubType())) {
                            String acftType = dbAdapter.getAcftType(flight.getAircraftSubType());
                            if (!TextUtils.isEmpty(acftType)) flight.setAircraftType(acftType);
                        }

                        // Lazy-load briefing time
                        if (flight.getArrSked() > System.currentTimeMillis()) {
                            // A briefing time is computed only for flights whose scheduled arrival
                            // is still ahead.
                            final long briefingTime = airlineValues.getBriefingTime(flight);
                            flight.setBriefingTime(context, briefingTime);
                        }
                        // Lazy-load note state
                        Cursor noteCursor = dbAdapter.getFlightNote(flight.getId());
                        // The finally block closes the cursor even if reading its count throws.
                        try {
                            flight.setHasNote(noteCursor.getCount() > 0);
                        } finally {
                            noteCursor.close();
                        }
                    }
                    // The message carries no data; the handler reads everything from the flight
                    // object this task updated.
                    Message msg = Message.obtain();
                    handler.sendMessage(msg);
                }
            });
        }

    }
}
