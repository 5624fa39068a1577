/*
 * Shows a modal dialog that steps through the stored DiffEvent records one at a time. Each record
 * is set against the local Event with the same id, and the user either keeps the local values or
 * takes the DiffEvent's. onCreateDialog builds and binds the view, then getDiffEvents loads the
 * list and showNextDiffEvent fills the rows for its first entry. Each press in onButtonClick
 * resolves that entry inside a Realm transaction, deletes it and calls showNextDiffEvent again, so
 * the list drains until the dialog dismisses itself. mDiffMax keeps the starting count across
 * recreation so the position counter stays stable.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.view.IconicsTextView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Locale;

import timber.log.Timber;

public class FlightlogDiffFragment extends DialogFragment {

    public static final String TAG = "FlightlogDiffFragment";

    /**
     * Opened in onCreateDialog; every query and transaction in this dialog goes through this one
     * instance.
     */
    private Realm mRealm;
    private RealmResults<DiffEvent> mDiffEvents;

    /**
     * Number of conflicts present when the dialog first loaded, used as the counter's denominator;
     * -1 means not yet set, and getDiffEvents replaces it with the list size only in that case.
     */
    private int mDiffMax = -1;
    /**
     * The pair currently on screen: showNextDiffEvent sets both, and onButtonClick reads them to
     * apply or discard the change.
     */
    private DiffEvent mCurrentDiffEvent;
    private Event mCurrentEvent;

    @BindView(R.id.close)
    IconicsImageView ivClose;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.event_title)
    TextView tvEventTitle;

    @BindView(R.id.group_briefing)
    Group gBriefing;
    @BindView(R.id.system_briefing)
    TextView tvSystemBriefing;
    @BindView(R.id.flitebook_briefing)
    TextView tvFlitebookBriefing;

    @BindView(R.id.group_atd)
    Group gAtd;
    @BindView(R.id.system_atd)
    TextView tvSystemAtd;
    @BindView(R.id.flitebook_atd)
    TextView tvFlitebookAtd;

    @BindView(R.id.group_ata)
    Group gAta;
    @BindView(R.id.system_ata)
    TextView tvSystemAta;
    @BindView(R.id.flitebook_ata)
    TextView tvFlitebookAta;

    @BindView(R.id.group_ldg)
    Group gLdg;
    @BindView(R.id.system_ldg)
    IconicsTextView tvSystemLdg;
    @BindView(R.id.flitebook_ldg)
    IconicsTextView tvFlitebookLdg;

    @BindView(R.id.group_lvo)
    Group gLvo;
    @BindView(R.id.system_lvo)
    IconicsTextView tvSystemLvo;
    @BindView(R.id.flitebook_lvo)
    IconicsTextView tvFlitebookLvo;

    @BindView(R.id.group_tailsign)
    Group gTailsign;
    @BindView(R.id.system_tailsign)
    TextView tvSystemTailsign;
    @BindView(R.id.flitebook_tailsign)
    TextView tvFlitebookTailsign;

    @BindView(R.id.group_type)
    Group gAcftType;
    @BindView(R.id.system_type)
    TextView tvSystemAcftType;
    @BindView(R.id.flitebook_type)
    TextView tvFlitebookAcftType;

    @BindView(R.id.btn_positive)
    Button btnPositive;
    @BindView(R.id.btn_negative)
    Button btnNegative;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();

        // setup dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.fb__standard_dialog, null);
        // find container
        FrameLayout container = (FrameLayout) view.findViewById(R.id.scroll_container);
        // remove default view
        container.removeViewAt(0);
        // inflate custom view
        container.addView(layoutInflater.inflate(R.layout.fb__flightlog_diff_dialog, container, false), 0);

        // Binding must follow the addView above, because required lookups that fail throw, and any
        // id that lives only in the custom layout would be missing before it is added.
        ButterKnife.bind(this, view);

        builder.setView(view);

        // With the close icon hidden, the dialog is resolved through the two buttons: positive
        // (title_flitebook) keeps the local Event values, and negative (title_system) takes the
        // DiffEvent values.
        ivClose.setVisibility(View.GONE);
        btnPositive.setText(R.string.title_flitebook);
        btnPositive.setVisibility(View.VISIBLE);
        btnNegative.setText(R.string.title_system);
        btnNegative.setVisibility(View.VISIBLE);

        // On recreation the original total is restored so the counter keeps its denominator. With
        // 5 conflicts and one resolved, it reads 2/5 rather than restarting at 1/4. A missing key
        // gives 1.
        if (savedInstanceState != null) {
            mDiffMax = savedInstanceState.getInt("diffMax", 1);
        }

        getDiffEvents();
        AlertDialog dialog = builder.create();
        // The window background is made transparent, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Loads all DiffEvents ordered by id. If none exist, the dialog dismisses straight away.
     */
    private void getDiffEvents() {
        mDiffEvents = mRealm.where(DiffEvent.class).sort("id").findAll();
        if (mDiffEvents.size() > 0) {
            mDiffMax = mDiffMax == -1 ? mDiffEvents.size() : mDiffMax;
            showNextDiffEvent();
        } else {
            dismiss();
        }
    }

    /**
     * Fills the dialog for the first remaining DiffEvent, or dismisses when none remain. It relies
     * on mDiffEvents being a live Realm result: after the current entry is deleted, size() drops
     * and first() returns the next one, which also ends the recursion in the not-found branch.
     */
    private void showNextDiffEvent() {
        // The counter index is mDiffMax minus the remaining count plus one. With mDiffMax 3 and 3
        // left it reads 1/3; after one deletion it reads 2/3.
        if (mDiffEvents.size() > 0) {
            // update title (index)
            tvTitle.setText(getString(R.string.conflict) + " " + (mDiffMax - mDiffEvents.size() + 1) + "/" + mDiffMax);
            // get first event
            mCurrentDiffEvent = mDiffEvents.first();
            // get event from realm
            Event event = mRealm.where(Event.class).equalTo("id", mCurrentDiffEvent.getId()).findFirst();
            // A DiffEvent without a matching local Event goes to the else branch below, which
            // deletes it and moves on.
            if (event != null) {
                mCurrentEvent = event;
                // update title
                String eventTitle = DateUtil.getUtcTime(event.getStartTimeSked())
                        .toString("'" + event.getTitle() + " / '" +
                                "ddMMMyy", Locale.ENGLISH).toUpperCase();
                // The event title is a quoted literal inside the date pattern. It is followed by "
                // / " and the scheduled start as two-digit day, English month abbreviation and
                // two-digit year, all uppercased.
                tvEventTitle.setText(eventTitle);
                // briefing
                if (mCurrentDiffEvent.hasBriefingDiff()) {
                    gBriefing.setVisibility(View.VISIBLE);
                    // When both times fall on the same day only HH:mm is shown. Otherwise both
                    // sides get the day of month, e.g. 23:50/07 against 00:10/08.
                    boolean showOnlyTime = DateUtil.isSameDay(mCurrentDiffEvent.getBriefingTime(), mCurrentEvent.getBriefingTime());
                    tvSystemBriefing.setText(getFormattedTime(mCurrentDiffEvent.getBriefingTime(), !showOnlyTime));
                    tvFlitebookBriefing.setText(getFormattedTime(mCurrentEvent.getBriefingTime(), !showOnlyTime));
                } else {
                    gBriefing.setVisibility(View.GONE);
                }
                // atd
                if (mCurrentDiffEvent.hasAtdDiff()) {
                    gAtd.setVisibility(View.VISIBLE);
                    // Same day rule as the briefing row, applied to the actual start times.
                    boolean showOnlyTime = DateUtil.isSameDay(mCurrentDiffEvent.getStartTimeActual(), mCurrentEvent.getStartTimeActual());
                    tvSystemAtd.setText(getFormattedTime(mCurrentDiffEvent.getStartTimeActual(), !showOnlyTime));
                    tvFlitebookAtd.setText(getFormattedTime(mCurrentEvent.getStartTimeActual(), !showOnlyTime));
                } else {
                    gAtd.setVisibility(View.GONE);
                }
                // ata
                if (mCurrentDiffEvent.hasAtaDiff()) {
                    gAta.setVisibility(View.VISIBLE);
                    // Same day rule again, applied to the actual end times.
                    boolean showOnlyTime = DateUtil.isSameDay(mCurrentDiffEvent.getEndTimeActual(), mCurrentEvent.getEndTimeActual());
                    tvSystemAta.setText(getFormattedTime(mCurrentDiffEvent.getEndTimeActual(), !showOnlyTime));
                    tvFlitebookAta.setText(getFormattedTime(mCurrentEvent.getEndTimeActual(), !showOnlyTime));
                } else {
                    gAta.setVisibility(View.GONE);
                }
                // ldg
                if (mCurrentDiffEvent.hasLdgDiff()) {
                    gLdg.setVisibility(View.VISIBLE);
                    // Plain numbers appear when either side has more than one landing. Otherwise 1
                    // shows a check icon and 0 a cancel icon, so 1 vs 0 shows check vs cancel,
                    // while 1 vs 2 shows "1" vs "2".
                    boolean showNumber = mCurrentDiffEvent.getLandingCount() > 1 || mCurrentEvent.getLandingCount() > 1;
                    tvSystemLdg.setText(getFormattedCount(mCurrentDiffEvent.getLandingCount(), showNumber));
                    tvFlitebookLdg.setText(getFormattedCount( mCurrentEvent.getLandingCount(), showNumber));
                } else {
                    gLdg.setVisibility(View.GONE);
                }
                if (mCurrentDiffEvent.hasLvoDiff()) {
                    gLvo.setVisibility(View.VISIBLE);
                    // The LVO flag is mapped to 1 or 0 so that it is drawn as a check or cancel
                    // icon.
                    tvSystemLvo.setText(getFormattedCount(mCurrentDiffEvent.isLvo()?1:0, false));
                    tvFlitebookLvo.setText(getFormattedCount(mCurrentEvent.isLvo()?1:0, false));
                } else {
                    gLvo.setVisibility(View.GONE);
                }
                if (mCurrentDiffEvent.hasTailsignDiff()) {
                    gTailsign.setVisibility(View.VISIBLE);
                    // Only the system value passes through EventFlightDetails.formatTailsign; the
                    // local value is shown as stored.
                    tvSystemTailsign.setText(EventFlightDetails.formatTailsign(mCurrentDiffEvent.getTailsign()));
                    tvFlitebookTailsign.setText(mCurrentEvent.getTailsign());
                } else {
                    gTailsign.setVisibility(View.GONE);
                }
                if (mCurrentDiffEvent.hasAcftSubTypeDiff()) {
                    gAcftType.setVisibility(View.VISIBLE);
                    tvSystemAcftType.setText(mCurrentDiffEvent.getAircraftSubtype());
                    // The local subtype comes from the flight details and is set to null when the
                    // Event has none.
                    tvFlitebookAcftType.setText(mCurrentEvent.getEventFlightDetails() != null ?
                            mCurrentEvent.getEventFlightDetails().getAircraftSubtype():null);
                } else {
                    gAcftType.setVisibility(View.GONE);
                }
            } else {
                // event not found on device -> delete diffEvent
                mRealm.beginTransaction();
                mCurrentDiffEvent.deleteFromRealm();
                mRealm.commitTransaction();
                // rerun
                showNextDiffEvent();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Formats the time in UTC as HH:mm, or as HH:mm/dd with the day of month when showDate is set.
     */
    private String getFormattedTime(long time, boolean showDate) {
        return DateUtil.getUtcTime(time).toString(showDate ? "HH:mm'/'dd" : "HH:mm");
    }
    /**
     * Returns an icon placeholder that the IconicsTextView rows render, check for exactly 1 and
     * cancel for anything else, or the plain count when showNumber is set.
     */
    private String getFormattedCount(int count, boolean showNumber) {
        if (!showNumber) return count==1? "{gmd_check}":"{gmd_cancel}";
        else return String.valueOf(count);
    }

    /**
     * Only the briefing and ATD rows react to taps: the tapped side turns bold and its counterpart
     * normal. This changes appearance only; onButtonClick acts by button and never reads the
     * typeface.
     */
    @OnClick({R.id.system_briefing, R.id.flitebook_briefing, R.id.system_atd, R.id.flitebook_atd})
    void onItemClick(TextView v) {
        switch (v.getId()) {
            case R.id.system_briefing: {
                tvSystemBriefing.setTypeface(null, Typeface.BOLD);
                tvFlitebookBriefing.setTypeface(null, Typeface.NORMAL);
                break;
            }
            case R.id.flitebook_briefing: {
                tvSystemBriefing.setTypeface(null, Typeface.NORMAL);
                tvFlitebookBriefing.setTypeface(null, Typeface.BOLD);
                break;
            }
            case R.id.system_atd: {
                tvSystemAtd.setTypeface(null, Typeface.BOLD);
                tvFlitebookAtd.setTypeface(null, Typeface.NORMAL);
                break;
            }
            case R.id.flitebook_atd: {
                tvSystemAtd.setTypeface(null, Typeface.NORMAL);
                tvFlitebookAtd.setTypeface(null, Typeface.BOLD);
                break;
            }
        }
    }

    /**
     * The negative button copies each flagged field from the DiffEvent onto the Event, while the
     * positive button leaves the Event as it is. Either way the DiffEvent is deleted in the same
     * transaction, so the changes and the deletion commit together.
     */
    @OnClick({R.id.btn_negative, R.id.btn_positive}) void onButtonClick(View v) {
        mRealm.beginTransaction();
        try {
            // apply diff (perform update)
            if (v.getId() == R.id.btn_negative) {
                if (mCurrentDiffEvent.hasBriefingDiff()) mCurrentEvent.withBriefingTime(mCurrentDiffEvent.getBriefingTime());
                if (mCurrentDiffEvent.hasAtdDiff()) mCurrentEvent.withStartTimeActual(mCurrentDiffEvent.getStartTimeActual());
                if (mCurrentDiffEvent.hasAtaDiff()) mCurrentEvent.withEndTimeActual(mCurrentDiffEvent.getEndTimeActual());
                // Landing count, LVO, tailsign and subtype live on the flight details. They are
                // skipped when the Event has none, while the DiffEvent is still deleted.
                if (mCurrentDiffEvent.hasLdgDiff() && mCurrentEvent.getEventFlightDetails() != null) mCurrentEvent.getEventFlightDetails().withLandingCount(mCurrentDiffEvent.getLandingCount());
                if (mCurrentDiffEvent.hasLvoDiff() && mCurrentEvent.getEventFlightDetails() != null) mCurrentEvent.getEventFlightDetails().withLvo(mCurrentDiffEvent.isLvo());
                if (mCurrentDiffEvent.hasTailsignDiff() && mCurrentEvent.getEventFlightDetails() != null) mCurrentEvent.getEventFlightDetails().withTailsign(mCurrentDiffEvent.getTailsign());
                if (mCurrentDiffEvent.hasAcftSubTypeDiff() && mCurrentEvent.getEventFlightDetails() != null) mCurrentEvent.getEventFlightDetails().withAircraftSubtype(mCurrentDiffEvent.getAircraftSubtype());
            }
            // delete diffEvent
            mCurrentDiffEvent.deleteFromRealm();
            // commit
            mRealm.commitTransaction();
        } catch (Exception e) {
            // On failure the whole transaction is rolled back, so the DiffEvent survives and the
            // showNextDiffEvent call below shows it again.
            mRealm.cancelTransaction();
            Timber.w(e);
        }
        // show next conflict
        showNextDiffEvent();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateDialog to keep the counter's total.
        outState.putInt("diffMax", mDiffMax);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

}
