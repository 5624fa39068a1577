/*
 * Models one flight event as a row of the flight log list and fills or resets its ViewHolder.
 * bindView copies airports, flight number with crew function, aircraft subtype and tailsign,
 * scheduled and actual times, briefing or pickup text and the landing and low-visibility icons
 * from the Event into the holder, showing several views only when their data exists. unbindView
 * blanks those texts and hides the conditional views, so a recycled holder starts empty. The
 * warning sign is decided later by the LazyLoadManager singleton, which compares the holder's
 * title tag before touching the view.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.ColorPreference;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlightlogFlightItem extends FlightlogAbstractModel {

    /**
     * May be null; the constructor then skips the event color, but bindView still passes it to the
     * preference and lazy-load lookups.
     */
    private final Context context;

    public FlightlogFlightItem(Context context, Event event, boolean showPopup) {
        super(event, showPopup);
        this.context = context;

        if (context != null)
            setEventColor(ColorPreference.getEventColor(context, R.string.pref_color_flight_item));
    }


    @Override
    public void bindView(FlightlogAbstractModel.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Event event = getModel();
        // When the event reports itself invalid, only the base binding is applied and the row
        // keeps the state unbindView left.
        if (!event.isValid()) return;

        boolean showBriefingTimeLT = PreferenceHelper.getInstance(context).getBoolean("fl_show_briefing_lt", false);
        ViewHolder vh = (ViewHolder) holder;

        // LazyLoadManager later compares this title tag to tell whether the holder still shows the
        // same event.
        vh.setTag(event.getTitle());

        //RotationID

        if (event.isRotationBegin()) {
            // Rotation id appears only on the first event of a rotation and only with the
            // preference on, e.g. "#42  ·  1,234.50 EUR"; %1$,.2f adds grouping and two decimals
            // in the default locale.
            if (PreferenceHelper.getInstance(context).getBoolean("fl_show_rotation_id", false)) {
                String rotationIdString = "#" + getModel().getEventRotationDetails().getRotationId();
                vh.tvRotationId.setText(rotationIdString);
                String allowanceString = "  ·  " + String.format("%1$,.2f", getModel().getEventRotationDetails().getAllowanceTotal()) + " " + getModel().getEventRotationDetails().getAllowanceCurrency();
                vh.tvRotationId.append(allowanceString);
                vh.tvRotationId.setVisibility(View.VISIBLE);
            }
            else
                vh.tvRotationId.setVisibility(View.GONE);
        }

        //Airports

        String depApt = (event.getLocation() != null) ? event.getLocation().getIata() : event.getRawLocation();
        // Each airport shows the linked airport's IATA code, falling back to the raw text when no
        // airport is linked.
        String destApt = (event.getDestination() != null) ? event.getDestination().getIata() : event.getRawDestination();
        vh.tvDepApt.setText(depApt);
        vh.tvDestApt.setText(destApt);


        //Flight number | Function
        vh.tvSubtitle.setText(event.getTitle());
        // Crew function wins for duty flights that have one; otherwise a positive flight event
        // type is looked up in the function map; else the text stays as unbindView cleared it.
        if (event.getEventFlightDetails().isDuty() && !TextUtils.isEmpty(event.getEventFlightDetails().getCrewFunction())) {
            vh.tvFunction.setText(" | " + event.getEventFlightDetails().getCrewFunction());
        } else if (event.getEventFlightDetails().getFlightEventType() > 0) {
            vh.tvFunction.setText(" | " + EventType.getFunctionMap().get(event.getEventFlightDetails().getFlightEventType()));
        }

        //ACFT Type
        if(!TextUtils.isEmpty(event.getEventFlightDetails().getAircraftSubtype()))
            vh.tvAcftType.setText(event.getEventFlightDetails().getAircraftSubtype());
        // The tailsign view is shown only when a tailsign exists; unbindView hides it again.
        if(!TextUtils.isEmpty(event.getEventFlightDetails().getTailsign())) {
            vh.tvTailsign.setText(event.getEventFlightDetails().getTailsign());
            vh.tvTailsign.setVisibility(View.VISIBLE);
        }


        //STD & STA
        vh.tvStd.setText(DateUtil.formatTime(event.getStartTimeSked()));
        vh.tvSta.setText(DateUtil.formatTime(event.getEndTimeSked()));
        // A "+" marks arrival on another day than departure, e.g. 23:10 to 01:05 shows "01:05+".
        if (!DateUtil.isSameDay(event.getEndTimeSked(), event.getStartTimeSked())) {
            vh.tvSta.append("+");
        }
        // Scheduled block time is added only when both scheduled times are positive, so a zero
        // time gives no duration.
        if(event.getStartTimeSked() > 0 && event.getEndTimeSked() > 0)
            vh.tvSbt.setText(" (" + event.getDurationSkedAsString() + ")");

        //ATD & ATA

        if (event.getStartTimeActual() > 0) {
            // Actual times take precedence: briefing is shown only without an actual departure,
            // and pickup alone only when there is neither an actual departure nor a briefing time.
            vh.tvAtd.setText(DateUtil.formatTime(event.getStartTimeActual()));
            // Once departed but not yet arrived, arrival shows "??:??" while the actual duration
            // is still written.
            if(event.getEndTimeActual() > 0) {
                vh.tvAta.setText(DateUtil.formatTime(event.getEndTimeActual()));
                if (!DateUtil.isSameDay(event.getEndTimeActual(), event.getStartTimeActual())) {
                    vh.tvAta.append("+");
                }
            } else
                vh.tvAta.setText("??:??");
            vh.tvAbt.setText(" (" + event.getDurationActualAsString() + ")");
            // gActual is a ConstraintLayout Group, so this one call makes all its referenced
            // actual-time views visible.
            vh.gActual.setVisibility(View.VISIBLE);
        } else if (event.getBriefingTime() > 0) {
            String briefingString = event.getBriefingString(context, showBriefingTimeLT, true);
            if (!TextUtils.isEmpty(briefingString)) {
                vh.tvBriefing.setText(briefingString);
                vh.tvBriefing.setVisibility(View.VISIBLE);
                // Pickup is appended after a dot separator only when the briefing text itself was
                // non-empty.
                if (event.getPickupTime() > 0) {
                    String pickupString = event.getPickupString(context, showBriefingTimeLT);
                    if (!TextUtils.isEmpty(pickupString)) {
                        vh.tvBriefing.append(" · " + pickupString);
                    }
                }
            }
        } else if (event.getPickupTime() > 0) {
            String pickupString = event.getPickupString(context, showBriefingTimeLT);
            if (!TextUtils.isEmpty(pickupString)) {
                vh.tvBriefing.setText(pickupString);
                vh.tvBriefing.setVisibility(View.VISIBLE);
            }
        }

        //Landing & low visibility

        vh.ivLdg.setVisibility(event.getEventFlightDetails().getLandingCount() > 0 ? View.VISIBLE : View.GONE);
        // Both icons get their visibility on every bind, so unbindView need not reset them.
        vh.ivLvo.setVisibility(event.getEventFlightDetails().isLvo() ? View.VISIBLE : View.GONE);

        //Warnings

        LazyLoadManager.getInstance(context).loadData(vh, event);

    }

    @Override
    public void unbindView(FlightlogAbstractModel.ViewHolder holder) {
        super.unbindView(holder);
        FlightlogFlightItem.ViewHolder vh = (FlightlogFlightItem.ViewHolder) holder;
        // Every text is cleared and each view that bindView shows conditionally is hidden,
        // including the warning sign the lazy load may have turned on, so a recycled holder
        // carries nothing of its previous event.
        vh.tvRotationId.setText(null);
        vh.tvRotationId.setVisibility(View.GONE);
        vh.ivWarning.setVisibility(View.GONE);
        vh.tvDepApt.setText(null);
        vh.tvDestApt.setText(null);
        vh.tvSubtitle.setText(null);
        vh.tvFunction.setText(null);
        vh.tvStd.setText(null);
        vh.tvSta.setText(null);
        vh.tvSbt.setText(null);
        vh.tvAtd.setText(null);
        vh.tvAta.setText(null);
        vh.tvAbt.setText(null);
        vh.tvAcftType.setText(null);
        vh.tvTailsign.setVisibility(View.GONE);
        vh.gActual.setVisibility(View.GONE);
        vh.tvBriefing.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__flightlog_flight_item_new;
    }

    @Override
    public int getType() {
        return R.id.fb__flightlog_flight;
    }

    protected static class ViewHolder extends FlightlogAbstractModel.ViewHolder {
        @Nullable
        @BindView(R.id.rotation_id)
        TextView tvRotationId;
        @BindView(R.id.warning_sign)
        ImageView ivWarning;
        @BindView(R.id.dep_apt)
        TextView tvDepApt;
        @BindView(R.id.dest_apt)
        TextView tvDestApt;
        @BindView(R.id.subtitle)
        TextView tvSubtitle;
        @BindView(R.id.function)
        TextView tvFunction;
        @BindView(R.id.std)
        TextView tvStd;
        @BindView(R.id.sta)
        TextView tvSta;
        @BindView(R.id.sbt)
        TextView tvSbt;
        @BindView(R.id.actual_group)
        Group gActual;
        @BindView(R.id.atd)
        TextView tvAtd;
        @BindView(R.id.ata)
        TextView tvAta;
        @BindView(R.id.abt)
        TextView tvAbt;
        @BindView(R.id.acft_type)
        TextView tvAcftType;
        @BindView(R.id.tailsign)
        TextView tvTailsign;
        @BindView(R.id.briefing)
        TextView tvBriefing;
        @BindView(R.id.landing)
        IconicsImageView ivLdg;
        @BindView(R.id.lowVis)
        IconicsImageView ivLvo;

        /**
         * Title of the event last bound; LazyLoadManager reads it to detect rebinding.
         */
        private String tag;

        public ViewHolder(View view, int viewType) {
            super(view, viewType);
            ButterKnife.bind(this, view);
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }

    }

    /**
     * Process-wide singleton for the warning-sign check: a fixed pool of five threads only posts a
     * message back, and the check itself runs in the handler's callback.
     */
    private static class LazyLoadManager {

        private static LazyLoadManager INSTANCE = null;
        private final ExecutorService pool;
        /**
         * Latest title per holder; weak keys let holders that are no longer referenced elsewhere
         * be collected, and the wrapper synchronizes access.
         */
        private Map<ViewHolder, String> viewHolders = Collections.synchronizedMap(new WeakHashMap<ViewHolder, String>());
        private Context context;

        private LazyLoadManager(Context context) {
            this.context = context;
            pool = Executors.newFixedThreadPool(5);
        }

        private static LazyLoadManager getInstance(Context context) {
            // Created lazily on first use with the application context, so the singleton holds no
            // reference to the caller's own context.
            if (INSTANCE == null)
                INSTANCE = new LazyLoadManager(context.getApplicationContext());
            return INSTANCE;
        }

        private void loadData(final ViewHolder holder, final Event event) {
            final String title = event.getTitle();
            // Each bind overwrites the holder's entry, so only the most recent title for that
            // holder remains.
            viewHolders.put(holder, title);

            // The handler attaches to the calling thread's Looper, so its callback runs on the
            // binding thread and may touch the views.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String tag = viewHolders.get(holder);
                    // Map entry, holder tag and the title captured here must all agree, e.g. a
                    // holder bound to AB100 and rebound to AB200 before the message arrives has
                    // tag AB200, so the AB100 check does nothing.
                    if (tag != null && tag.equals(holder.getTag()) && tag.equals(title)) {
                        AirlineValues airlineValues = AirlineValues.get(context);
                        int eventType = event.getEventFlightDetails().getFlightEventType();
                        List<Integer> flightEventTypes = Arrays.asList(1, 4);
                        // The warning is shown for flight event types 1 and 4 when
                        // isDepDhUniformRequired holds for the departure airport or
                        // isArrDhUniformRequired for the arrival; it is never hidden here.
                        if (flightEventTypes.contains(eventType)
                                && ((event.getLocation() != null && airlineValues.isDepDhUniformRequired(event.getLocation().getIata()))
                                || (event.getDestination() != null && airlineValues.isArrDhUniformRequired(event.getDestination().getIata())))) {
                            holder.ivWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
            });
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    // The pool task only posts an empty message; the check happens in the callback
                    // above.
                    Message msg = Message.obtain();
                    handler.sendMessage(msg);
                }
            });

        }

    }

}
