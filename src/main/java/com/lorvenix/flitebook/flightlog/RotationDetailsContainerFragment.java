/*
 * Shows roster rotations as swipeable pages, one per stored EventRotationDetails record, each with
 * a summary of planned against actual hours. The outer fragment builds the page list ordered by
 * rotation start date and keeps a map from details id to page position. It also keeps mId and
 * mRotationId in step with the visible page, so the title and the rotation picker dialog follow
 * swipes. Each page is a RotationDetailsFragment that reads its details id in onCreate. In
 * onViewCreated it sums that rotation's duty events into hour buckets and writes them, with
 * differences, leg count, day span and allowance, into its layout.
 */
package com.lorvenix.flitebook.flightlog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FlightUtils;
import com.lorvenix.flitebook.widgets.RosterRotationView;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;

public class RotationDetailsContainerFragment extends FlitebookFragment {

    public static final String TAG = "RotationDetailsContainerFragment";
    @BindView(R.id.title)
    TextView mTvTitle;
    /**
     * Details id of the page now shown; set from the arguments, then replaced by onPageSelected on
     * every page change.
     */
    private String mId;
    /**
     * Rotation id of the page now shown, which is also that page's title.
     */
    private String mRotationId;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    private FragmentPagerItems mPages;
    private FragmentStatePagerItemAdapter mPagerAdapter;

    /**
     * Maps each EventRotationDetails id to its pager position; filled in the same loop and order
     * as mPages, so position n is the n-th record by start date.
     */
    private HashMap<String, Integer> mPageIndexes = new HashMap<>();

    /**
     * Receives the choice from the rotation picker dialog and moves the pager to the page of the
     * first chosen identifier, looked up as a details id in mPageIndexes; an empty list leaves the
     * page as it is.
     */
    private RotationSelectFragment.SelectionCallbacks mRotationSelectionCallbacks = new RotationSelectFragment
            .SelectionCallbacks() {
        @Override
        public void onRotationSelected(int index, ArrayList<String> rotationIdentifiers) {
            if (rotationIdentifiers.size() > 0) {
                mViewPager.setCurrentItem(mPageIndexes.get(rotationIdentifiers.get(0)));
            }
        }
    };

    /**
     * Puts the details id under "id" and the rotation id under "rotationId"; onCreateView reads
     * both back, and the id must be a key of mPageIndexes so the starting page can be found.
     */
    public static RotationDetailsContainerFragment newInstance(String eventId, String rotationId) {
        RotationDetailsContainerFragment fragment = new RotationDetailsContainerFragment();
        Bundle args = new Bundle();
        args.putString("id", eventId);
        args.putString("rotationId", rotationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fb__rotation_detail_pager, container, false);
        ButterKnife.bind(this, view);


        mId = getArguments().getString("id");
        mRotationId = getArguments().getString("rotationId");
        // The title shows the starting rotation before any page change has fired.
        setToolbarTitle(mRotationId);

        // id - index map
        int index = 0;

        // One pager item per EventRotationDetails row sorted by rotationStartDate ascending; each
        // item's title is its rotation id and its arguments carry the same "id" and "rotationId"
        // keys that RotationDetailsFragment reads.
        mPages = new FragmentPagerItems(getActivity());

        for (EventRotationDetails details : mRealm.where(EventRotationDetails.class).sort("rotationStartDate",
                Sort.ASCENDING).findAll()) {
            mPages.add(FragmentPagerItem.of(details.getRotationId(), RotationDetailsFragment.class,
                    new Bundler().putString("id", details.getId()).putString("rotationId", details.getRotationId())
                            .get()));

            // The position is the running counter, so records sorted A, B, C give A→0, B→1, C→2.
            mPageIndexes.put(details.getId(), index);
            index++;
        }

        // The state adapter gets the child fragment manager, so each page fragment is nested under
        // this fragment.
        mPagerAdapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(), mPages);

        mViewPager.setAdapter(mPagerAdapter);

        // Opens on the page of the id from the arguments rather than on page 0.
        mViewPager.setCurrentItem(mPageIndexes.get(mId));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page title is the rotation id, so reading it back keeps mRotationId and the
                // toolbar title in step with swipes.
                mRotationId = mPagerAdapter.getPageTitle(position).toString();
                setToolbarTitle(mRotationId);

                // Reverse lookup: scans the map for the entry whose value equals the new position
                // to recover the details id; keys are unique and each position was stored once, so
                // at most one entry matches.
                for (Map.Entry entry : mPageIndexes.entrySet()) {
                    if ((int) entry.getValue() == position) {
                        mId = (String) entry.getKey();
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.backButton)
    public void onBackClicked() {
        getActivity().onBackPressed();
    }

    public void setToolbarTitle(String title) {
        // The rotation id is placed into the rotation_x format string rather than shown bare.
        mTvTitle.setText(getString(R.string.rotation_x, title));
    }

    @OnClick(R.id.title)
    public void onTitleClicked() {
        // Opens the rotation picker with the current details id preselected; the choice comes back
        // through mRotationSelectionCallbacks.
        RotationSelectFragment frag = RotationSelectFragment.newInstance(0);
        frag.withSelectedRotation(mId);
        frag.addCallbacks(mRotationSelectionCallbacks);
        frag.show(getActivity().getSupportFragmentManager(), RotationSelectFragment.TAG);
    }

    /**
     * Finds the earliest duty event of the given rotation, then the nearest duty events before and
     * after it that belong to another rotation, and shows or hides the previous and next views to
     * match; an event with the given rotation id must exist.
     */
    private void updateRotationSelector(final String rotationId) {
        Event currentEvent = mRealm.where(Event.class).equalTo("eventRotationDetails.rotationId", rotationId).not()
                .in("type", Event.getNonDutyEventTypes()).sort("startTimeSked").findFirst();
        // Previous neighbour: the latest earlier duty event whose rotation id is set, non-empty
        // and different, so further legs of the same rotation are skipped.
        final Event previousEvent = mRealm.where(Event.class).isNotNull("eventRotationDetails.rotationId")
                .notEqualTo("eventRotationDetails.rotationId", "")
                .notEqualTo("eventRotationDetails.rotationId", currentEvent.getEventRotationDetails()
                        .getRotationId()).lessThan("startTimeSked", currentEvent.getStartTimeSked()).not()
                .in("type", Event.getNonDutyEventTypes()).sort("startTimeSked", Sort.DESCENDING).findFirst();
        // Next neighbour: the same filters with a later start, taking the earliest match.
        final Event nextEvent = mRealm.where(Event.class).isNotNull("eventRotationDetails.rotationId")
                .notEqualTo("eventRotationDetails.rotationId", "")
                .notEqualTo("eventRotationDetails.rotationId", currentEvent.getEventRotationDetails()
                        .getRotationId()).greaterThan("startTimeSked", currentEvent.getStartTimeSked()).not()
                .in("type", Event.getNonDutyEventTypes()).sort("startTimeSked", Sort.ASCENDING).findFirst();
        View prevTv = getView().findViewById(R.id.prev_entry);
        View nextTv = getView().findViewById(R.id.next_entry);

        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        if (nextEvent == null) {
            nextTv.setVisibility(View.INVISIBLE);
        } else {
            Animations.fadeIn(nextTv, 150);
        }

        if (previousEvent == null) {
            prevTv.setVisibility(View.INVISIBLE);
        } else {
            Animations.fadeIn(prevTv, 150);
        }

        prevTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Posts the work to a Handler on the current thread's looper so it runs after the current
     * message; it finds the flight log fragment and scrolls it to the given flight, and if the
     * flight is not listed yet it looks again after 1500 ms and scrolls to the index found then.
     */
    private void updateFlightlogView(final int flightId) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                FlightlogBaseFragment baseFragment = (FlightlogBaseFragment) getSupportFragmentManager
                        ().findFragmentByTag(FlightlogBaseFragment.TAG);
                if (baseFragment != null) {
                    final FlightlogFragment flightlogFragment = baseFragment.getFlightlogFragment();
                    if (flightlogFragment != null) {
                        final int index = flightlogFragment.getIndexOfFid(flightId);
                        // getIndexOfFid gives -1 when the flight is not in the list; any higher
                        // value is a position to scroll to.
                        if (index > -1) {
                            flightlogFragment.scrollToPosition(index);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final int index = flightlogFragment.getIndexOfFid(flightId);
                                    flightlogFragment.scrollToPosition(index);
                                }
                            }, 1500);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * One pager page: shows the hour totals, leg count, day span and allowance of one rotation,
     * chosen by the details id in its arguments.
     */
    public static class RotationDetailsFragment extends FlitebookFragment {

        public static final String TAG = "RotationDetailsContainerFragment$RotationDetailsFragment";
        @BindView(R.id.overview)
        View mView;
        @BindView(R.id.progress)
        ProgressBar mProgress;
        @BindView(R.id.roster_scrollview)
        HorizontalScrollView mRosterScrollView;
        /**
         * Details id from the arguments; getHours selects events by this id, not by the rotation
         * id passed to setShownRotation.
         */
        private String mId;
        @BindView(R.id.rosterview)
        RosterRotationView mRosterRotationView;

        public RotationDetailsFragment() {
        }

        /**
         * Uses the same argument keys as the pager items built by the container.
         */
        public static RotationDetailsFragment newInstance(String eventId, String rotationId) {
            RotationDetailsFragment frag = new RotationDetailsFragment();
            Bundle args = new Bundle();
            args.putString("id", eventId);
            args.putString("rotationId", rotationId);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate so mId is set before onViewCreated runs getHours.
            mId = getArguments().getString("id");
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.fb__rotation_details, container, false);
            ButterKnife.bind(this, view);
            mRosterScrollView.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float startY;
                private int CLICK_ACTION_THRESHOLD = 200;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On the first touch, if the parent fragment is a FlightlogBaseFragment, it
                    // asks that parent to stop pager scrolling so a horizontal drag stays with the
                    // roster strip; returning false lets the scroll view still handle the event
                    // itself.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getX();
                        startY = event.getY();
                        if (getParentFragment() instanceof FlightlogBaseFragment) {
                            ((FlightlogBaseFragment) getParentFragment()).allowViewPagerScroll(false);
                        }
                    }
                    return false;
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The first calculation runs only once the views exist, because getHours writes
            // through getView().
            setShownRotation(getArguments().getString("rotationId"));
        }

        /**
         * The net effect of the four visibility calls is overview shown and progress bar gone;
         * then all values are recomputed for the given rotation id.
         */
        public void setShownRotation(final String rotationId) {
            mView.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);
            getHours(rotationId);
        }

        /**
         * The same neighbour lookup as the container's version, but here the previous and next
         * views switch this page to the neighbouring rotation through setShownRotation.
         */
        private void updateRotationSelector(final String rotationId) {
            Event currentEvent = mRealm.where(Event.class).equalTo("eventRotationDetails.rotationId", rotationId).not()
                    .in("type", Event.getNonDutyEventTypes()).sort("startTimeSked").findFirst();
            final Event previousEvent = mRealm.where(Event.class).isNotNull("eventRotationDetails.rotationId")
                    .notEqualTo("eventRotationDetails.rotationId", "")
                    .notEqualTo("eventRotationDetails.rotationId", currentEvent.getEventRotationDetails()
                            .getRotationId()).lessThan("startTimeSked", currentEvent.getStartTimeSked()).not()
                    .in("type", Event.getNonDutyEventTypes()).sort("startTimeSked", Sort.DESCENDING).findFirst();
            final Event nextEvent = mRealm.where(Event.class).isNotNull("eventRotationDetails.rotationId")
                    .notEqualTo("eventRotationDetails.rotationId", "")
                    .notEqualTo("eventRotationDetails.rotationId", currentEvent.getEventRotationDetails()
                            .getRotationId()).greaterThan("startTimeSked", currentEvent.getStartTimeSked()).not()
                    .in("type", Event.getNonDutyEventTypes()).sort("startTimeSked", Sort.ASCENDING).findFirst();
            View prevTv = getView().findViewById(R.id.prev_entry);
            View nextTv = getView().findViewById(R.id.next_entry);

            if (nextEvent == null) {
                nextTv.setVisibility(View.INVISIBLE);
            } else {
                Animations.fadeIn(nextTv, 150);
            }

            if (previousEvent == null) {
                prevTv.setVisibility(View.INVISIBLE);
            } else {
                Animations.fadeIn(prevTv, 150);
            }

            prevTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShownRotation(previousEvent.getEventRotationDetails().getRotationId());
                }
            });

            nextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShownRotation(nextEvent.getEventRotationDetails().getRotationId());
                }
            });
        }

        /**
         * The same deferred scroll of the flight log as in the container: posted first, then
         * retried once after 1500 ms if the flight is not listed yet.
         */
        private void updateFlightlogView(final int flightId) {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FlightlogBaseFragment baseFragment = (FlightlogBaseFragment) getSupportFragmentManager
                            ().findFragmentByTag(FlightlogBaseFragment.TAG);
                    if (baseFragment != null) {
                        final FlightlogFragment flightlogFragment = baseFragment.getFlightlogFragment();
                        if (flightlogFragment != null) {
                            final int index = flightlogFragment.getIndexOfFid(flightId);
                            if (index > -1) {
                                flightlogFragment.scrollToPosition(index);
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final int index = flightlogFragment.getIndexOfFid(flightId);
                                        flightlogFragment.scrollToPosition(index);
                                    }
                                }, 1500);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Sums the rotation's duty events, ordered by scheduled start and excluding private events
         * and non-duty types, into planned and actual totals in milliseconds: effective, Euo,
         * simulator, deadhead, Lsw and Bzw, plus a planned leg count. It then writes each pair and
         * its coloured difference into the layout. The rotationId argument only decides whether
         * vacation events count.
         */
        private void getHours(String rotationId) {

            AirlineValues av = AirlineValues.get(getActivity().getApplicationContext());


            ArrayList<Event> legs = new ArrayList<>();
            RealmResults<Event> events = mRealm.where(Event.class).equalTo("eventRotationDetails.id", mId).not()
                    .in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false).sort("startTimeSked")
                    .findAll();
            long plannedDh = 0, actualDh = 0, plannedEff = 0, actualEff = 0, plannedSim = 0, actualSim = 0,
                    plannedLsw = 0, actualLsw = 0, plannedBzw = 0, actualBzw = 0, plannedEuo = 0, actualEuo = 0;
            // -1 means not yet set; it is taken once, from the first event's crew function and
            // scheduled start, and reused for every vacation event.
            long hoursPerDay = -1;
            int plannedRot = 0;
            DateTime dutyStartDay = null;
            DateTime dutyEndDay = null;
            if (events.size() > 0) {
                // Index of the last event, used to recognise the final pass of the loop.
                int eventsCount = events.size() - 1;
                for (int i = 0; i <= eventsCount; i++) {
                    Event e = events.get(i);
                    legs.add(e);

                    // Deadhead legs still count in the Dh totals, but they add zero to Eff and
                    // Euo.
                    boolean dh = FlightUtils.countsAsDh(e.getEventFlightDetails().getFlightEventType());
                    long stSked = e.getStartTimeSked();
                    long stAct = e.getStartTimeActual();
                    long etSked = e.getEndTimeSked();
                    long etAct = e.getEndTimeActual();
                    String crewFunction = e.getEventFlightDetails().getCrewFunction();
                    String aircraftSubtype = e.getEventFlightDetails().getAircraftSubtype();

                    if (hoursPerDay == -1) {
                        hoursPerDay = av.getHoursPerDay(crewFunction, stSked);
                    }

                    if (i == 0) {
                        // Start of the day span: UTC midnight of the first event's scheduled
                        // start.
                        dutyStartDay = DateUtil.getUtcMidnight(stSked);
                    }
                    if (i == eventsCount) {
                        // The span ends at the midnight after the last event's end, actual if
                        // known, else scheduled. A rotation from day 1 10:00 to day 3 18:00 gives
                        // midnight of day 1 to midnight of day 4, which Days.daysBetween later
                        // counts as 3.
                        dutyEndDay = DateUtil.getUtcMidnight(etAct > 0 ? etAct : etSked).plusDays(1);
                    }

                    // PLANNED
                    if (e.getType() == EventType.FLIGHT && stSked > 0 && etSked > 0) {

                        // Scheduled block length, e.g. 10:00 to 12:30 gives 9,000,000 ms; for a
                        // deadhead leg it moves wholly into plannedDh.
                        long sked = etSked - stSked;
                        if (dh) {
                            plannedDh += sked;
                            sked = 0;
                        }
                        plannedEff += sked;
                        plannedEuo += sked;

                        // Each scheduled flight with both times set counts as one leg, deadheads
                        // included.
                        plannedRot++;
                        e.getEventFlightDetails().getLandingCount();
                    }

                    if (e.getType() == EventType.SIM) {
                        long sked = etSked - stSked;
                        plannedEff += sked;
                        plannedSim += sked;
                        // Actual Eff and Sim take the scheduled length only once the scheduled
                        // end is now or earlier.
                        if (etSked <= System.currentTimeMillis()) {
                            actualEff += sked;
                            actualSim += sked;
                        }
                    }

                    // fall back to scheduled times where no actual times are known
                    stAct = stAct > 0 ? stAct : stSked;
                    etAct = etAct > 0 ? etAct : etSked;

                    // ACTUAL
                    if (e.getType() == EventType.FLIGHT && stAct > 0 && etAct > 0) {
                        // Because of the fallback above, a flight without actual times adds its
                        // scheduled length here too, so planned and actual agree until actuals
                        // arrive.
                        long flightTime = etAct - stAct;
                        if (dh) {
                            actualDh += flightTime;
                            flightTime = 0;
                        }
                        actualEff += flightTime;
                        actualEuo += flightTime;
                    }

                    // PLANNED
                    if (stSked > 0 && etSked > 0) {
                        long lsw = 0;
                        if (e.getType() == EventType.FLIGHT) {
                            Duration lswDur = av.getLegLsw(aircraftSubtype, crewFunction, stSked, etSked, dh);
                            lsw = lswDur != null ? lswDur.getMillis() : 0;
                        } else if (e.getType() == EventType.SIM) {
                            lsw = etSked - stSked;
                        } else if (e.getType() == EventType.VACATION && !rotationId.equals("--")) {
                            lsw = hoursPerDay;
                        }

                        plannedLsw += lsw;
                    }

                    // ACTUAL
                    if (stAct > 0 && etAct > 0) {
                        long lsw = 0;
                        if (e.getType() == EventType.FLIGHT) {
                            Duration lswDur = av.getLegLsw(aircraftSubtype, crewFunction, stAct, etAct, dh);
                            lsw = lswDur != null ? lswDur.getMillis() : 0;
                        } else if (e.getType() == EventType.SIM) {
                            lsw = etAct - stAct;
                        } else if (e.getType() == EventType.VACATION && !rotationId.equals("--")) {
                            lsw = hoursPerDay;
                        }

                        actualLsw += lsw;
                    }

                    // PLANNED
                    if (stSked > 0 && etSked > 0) {
                        long bzw = 0;
                        if (e.getType() == EventType.FLIGHT) {
                            Duration lswDur = av.getLegBzw(aircraftSubtype, crewFunction, stSked, etSked, dh);
                            bzw = lswDur != null ? lswDur.getMillis() : 0;
                        } else if (e.getType() == EventType.SIM) {
                            bzw = etSked - stSked;
                        } else if (e.getType() == EventType.VACATION && !rotationId.equals("--")) {
                            bzw = hoursPerDay;
                        }

                        plannedBzw += bzw;
                    }

                    // ACTUAL
                    if (stAct > 0 && etAct > 0) {
                        long bzw = 0;
                        if (e.getType() == EventType.FLIGHT) {
                            Duration bzwDur = av.getLegBzw(aircraftSubtype, crewFunction, stAct, etAct, dh);
                            bzw = bzwDur != null ? bzwDur.getMillis() : 0;
                        } else if (e.getType() == EventType.SIM) {
                            bzw = etAct - stAct;
                        } else if (e.getType() == EventType.VACATION && !rotationId.equals("--")) {
                            bzw = hoursPerDay;
                        }

                        actualBzw += bzw;
                    }
                }

                // The roster strip is shown and fed only when the rotation has events; otherwise
                // it keeps the visibility the layout gives it.
                mRosterRotationView.setVisibility(View.VISIBLE);
                mRosterRotationView.setLegs(legs);
            }

            ((TextView) getView().findViewById(R.id.pln_eff)).setText(makeTimeString(plannedEff));
            ((TextView) getView().findViewById(R.id.act_eff)).setText(makeTimeString(actualEff));
            Spanned diffEff;
            // Html.fromHtml with a flags argument exists from API 24 (N); older releases use the
            // one-argument form, and every diff below repeats this switch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                diffEff = Html.fromHtml(getDiffString(plannedEff, actualEff), Html.FROM_HTML_MODE_LEGACY);
            } else {
                diffEff = Html.fromHtml(getDiffString(plannedEff, actualEff));
            }
            ((TextView) getView().findViewById(R.id.diff_eff)).setText(diffEff);

            ((TextView) getView().findViewById(R.id.pln_euo)).setText(makeTimeString(plannedEuo));
            ((TextView) getView().findViewById(R.id.act_euo)).setText(makeTimeString(actualEuo));
            Spanned diffEuo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                diffEuo = Html.fromHtml(getDiffString(plannedEuo, actualEuo), Html.FROM_HTML_MODE_LEGACY);
            } else {
                diffEuo = Html.fromHtml(getDiffString(plannedEuo, actualEuo));
            }
            ((TextView) getView().findViewById(R.id.diff_euo)).setText(diffEuo);

            // The simulator row is filled only when simulator time was planned and is hidden
            // otherwise; the deadhead row below works the same way.
            if (plannedSim > 0) {
                ((TextView) getView().findViewById(R.id.pln_sim)).setText(makeTimeString(plannedSim));
                ((TextView) getView().findViewById(R.id.act_sim)).setText(makeTimeString(actualSim));
                Spanned diffSim;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    diffSim = Html.fromHtml(getDiffString(plannedSim, actualSim), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    diffSim = Html.fromHtml(getDiffString(plannedSim, actualSim));
                }
                ((TextView) getView().findViewById(R.id.diff_sim)).setText(diffSim);
            }
            getView().findViewById(R.id.sim_line).setVisibility(plannedSim > 0 ? View.VISIBLE : View.GONE);

            if (plannedDh > 0) {
                ((TextView) getView().findViewById(R.id.pln_dh)).setText(makeTimeString(plannedDh));
                ((TextView) getView().findViewById(R.id.act_dh)).setText(makeTimeString(actualDh));
                Spanned diffDh;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    diffDh = Html.fromHtml(getDiffString(plannedDh, actualDh), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    diffDh = Html.fromHtml(getDiffString(plannedDh, actualDh));
                }
                ((TextView) getView().findViewById(R.id.diff_dh)).setText(diffDh);
            }
            getView().findViewById(R.id.dh_line).setVisibility(plannedDh > 0 ? View.VISIBLE : View.GONE);

            ((TextView) getView().findViewById(R.id.pln_lsw)).setText(makeTimeString(plannedLsw));
            ((TextView) getView().findViewById(R.id.act_lsw)).setText(makeTimeString(actualLsw));
            Spanned diffLsw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                diffLsw = Html.fromHtml(getDiffString(plannedLsw, actualLsw), Html.FROM_HTML_MODE_LEGACY);
            } else {
                diffLsw = Html.fromHtml(getDiffString(plannedLsw, actualLsw));
            }
            ((TextView) getView().findViewById(R.id.diff_lsw)).setText(diffLsw);

            ((TextView) getView().findViewById(R.id.pln_bzw)).setText(makeTimeString(plannedBzw));
            ((TextView) getView().findViewById(R.id.act_bzw)).setText(makeTimeString(actualBzw));
            Spanned diffBzw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                diffBzw = Html.fromHtml(getDiffString(plannedBzw, actualBzw), Html.FROM_HTML_MODE_LEGACY);
            } else {
                diffBzw = Html.fromHtml(getDiffString(plannedBzw, actualBzw));
            }
            ((TextView) getView().findViewById(R.id.diff_bzw)).setText(diffBzw);

            ((TextView) getView().findViewById(R.id.legs)).setText(String.valueOf(plannedRot));

            // Both days stay null when the rotation has no events, and then the days field is left
            // untouched.
            if (dutyStartDay != null && dutyEndDay != null) {
                int days = Days.daysBetween(dutyStartDay, dutyEndDay).getDays();
                ((TextView) getView().findViewById(R.id.title_freedays)).setText(getString(R.string.days));
                ((TextView) getView().findViewById(R.id.freedays)).setText(String.valueOf(days));
            }

            // The allowance comes from the details record itself, while the currency symbol is
            // looked up by code in the separate public data Realm, which is closed once read.
            EventRotationDetails rot = mRealm.where(EventRotationDetails.class).equalTo("id", mId).findFirst();
            if (rot != null) {
                Realm realm = RealmHelper.getPublicDataRealm();
                Currency currency = realm.where(Currency.class).equalTo("code", rot.getAllowanceCurrency()).findFirst();
                String amount = String.valueOf(Math.round(rot.getAllowanceTotal()));
                // Uses the symbol if the currency is known, else the raw code, else an empty
                // string; a total of 123.6 with code "XYZ" and no currency record shows "124 XYZ".
                String code = currency != null ? currency.getSymbol() : rot.getAllowanceCurrency() != null ? rot
                        .getAllowanceCurrency() : "";
                ((TextView) getView().findViewById(R.id.allowance)).setText(amount + " " + code);
                realm.close();
            }
        }

        /**
         * Turns milliseconds into hours:minutes, dropping seconds. 9,000,000 ms is 9000 s, giving
         * 2 hours and 150 % 60 = 30 minutes, so "2:30"; hours are not wrapped at 24.
         */
        private String makeTimeString(long time) {
            time /= 1000;

            int h = (int) (time / 3600);
            int m = (int) ((time / 60) % 60);

            return String.format("%d:%02d", h, m);
        }

        /**
         * Builds an HTML fragment for Html.fromHtml from the magnitude given by
         * DateUtil.getHrsMinsDiff. It is prefixed "+" in red when actual exceeds planned and "-"
         * in green when actual falls short; equal totals give "+0" in green.
         */
        private String getDiffString(long planned, long actual) {
            StringBuilder sb = new StringBuilder();

            String minutes = com.lorvenix.flitebook.util.DateUtil.getHrsMinsDiff(planned, actual);

            // Strips minus signs, then zero hours: a difference returned as "00:45" becomes "45"
            // and "00:05" becomes "5". The order matters, because replacing "00:" first would turn
            // "00:05" into "05".
            minutes = minutes.replaceAll("-", "").replace("00:00", "").replace("00:0", "")
                    .replace("00:", "");

            if (actual > planned) {

                sb.append("<font color='#ff0000'>");
                sb.append("+");
                sb.append(minutes);
                sb.append("</font>");

            } else if (planned > actual) {
                sb.append("<font color='#4CAF50'>");
                sb.append("-");
                sb.append(minutes);
                sb.append("</font>");

            } else {
                sb.append("<font color='#4CAF50'>");
                sb.append("+0");
                sb.append("</font>");
            }
            return sb.toString();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
    }

}
