/*
 * Shows one logbook event in a collapsing header and a tabbed pager, and lets the user step to
 * neighbouring events by flinging the toolbar or tapping arrows. onCreateView loads the Event from
 * Realm by id, attaches a change listener to it and starts an async weather query. It then fills
 * the header and finds the neighbours, and after a 300 ms delay builds the pager. onSwipe swaps
 * mEvent, moves both listeners to the new event, redraws the header and rebuilds the pager. mPages
 * lists the page types in pager order; tab restore, page lookup and the options menu use it to
 * convert between page types and pager positions.
 */
package com.lorvenix.flitebook.flightlog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.aircraft.AircraftActivity;
import com.lorvenix.flitebook.flightlog.airport.AirportFragment;
import com.lorvenix.flitebook.flightlog.crew.CrewListFragment;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.CustomHintBuilder;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.ScreenUtils;
import com.lorvenix.flitebook.weather.WeatherHandler;
import com.lorvenix.flitebook.widgets.ColorPreference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.json.JSONObject;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * mRealm, getFlitebookActivity and getSupportFragmentManager are used here but not declared, so
 * they come from the FlitebookFragment base.
 */
public class FlightlogDetailsFragment extends FlitebookFragment {
    public static final String TAG = "FlightlogDetailsFragment";
    /**
     * These are page types, not pager positions. A page's position is its index in mPages, which
     * differs per event type. The types are what get stored under flightlog_selected_tab and
     * passed as the "tab" argument.
     */
    public static final int PAGE_EVENT = 0;
    public static final int PAGE_CREW = 1;
    public static final int PAGE_SERVICE = 2;
    public static final int PAGE_NOTES = 3;
    public static final int PAGE_ROUTE = 4;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.flag1) ImageView ivFlag1;
    @Nullable
    @BindView(R.id.flag2) ImageView ivFlag2;
    @BindView(R.id.city1) TextView tvCity1;
    @BindView(R.id.icao1) TextView tvIcao1;
    @BindView(R.id.iata1) TextView tvIata1;
    @BindView(R.id.wic1) IconicsTextView tvWic1;
    @Nullable
    @BindView(R.id.city2) TextView tvCity2;
    @Nullable
    @BindView(R.id.icao2) TextView tvIcao2;
    @Nullable
    @BindView(R.id.iata2) TextView tvIata2;
    @Nullable
    @BindView(R.id.wic2) IconicsTextView tvWic2;
    @BindView(R.id.day) TextView tvDay;
    @BindView(R.id.date) TextView tvDate;
    @BindView(R.id.month_year) TextView tvMonthYear;
    @BindView(R.id.box) View vBox;
    @BindView(R.id.viewpager) ViewPager vpPager;
    @BindView(R.id.tabs) SmartTabLayout tabLayout;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.switcher_top_seperator) View vSwitcherTopSeperator;
    @BindView(R.id.switcher_bottom_seperator) View vSwitcherBottomSeperator;
    @BindView(R.id.event_switcher) View vEventSwitcher;
    @BindView(R.id.event_title) TextView tvEventTitle;
    @BindView(R.id.prev_entry) View vPrevEntry;
    @BindView(R.id.prev_title) TextView tvPrevTitle;
    @BindView(R.id.next_entry) View vNextEntry;
    @BindView(R.id.next_title) TextView tvNextTitle;
    @BindView(R.id.app_bar_layout) AppBarLayout vAppBarLayout;
    @BindView(R.id.progress) ProgressBar pbProgress;

    /**
     * A new adapter replaces this one every time loadViewPager runs, so it always reflects the
     * current event.
     */
    private FragmentStatePagerItemAdapter mAdapter;
    /**
     * Holds the page types in pager order for the current event. It is null until the first
     * delayed loadViewPager, and onPrepareOptionsMenu checks for that.
     */
    private List<Integer> mPages;
    private Event mEvent;
    /**
     * Holds the id and title of the neighbouring events as found by showSwipeArrows. A null value
     * means there is no neighbour on that side, which hides that arrow and makes the swipe a
     * no-op.
     */
    private EventWrapper mPrevEvent, mNextEvent;
    /**
     * Holds the cached weather row for the raw location code. It is filled by
     * mWeatherChangedListener and cleared on every swipe, so the previous event's airports never
     * show through.
     */
    private Weather mWeather1;
    private Weather mWeather2;
    /**
     * This is the live async query for both airport codes. It is replaced when the event changes,
     * and the listener is moved from the old results to the new ones.
     */
    private RealmResults<Weather> mWeather;
    private ArrayList<Integer> mChangedFids = new ArrayList<>();
    /**
     * Records whether the event has a destination airport and decides between the one-airport and
     * two-airport header. It is recomputed before any header drawing, because setLocation,
     * showHeaderViews and onSwipe read it.
     */
    private boolean mHasDestination;
    private int mCurTab = 0;

    /**
     * Without a "tab" argument, getSelectedTab falls back to the page type last chosen by the
     * user, as stored in shared preferences.
     */
    public static FlightlogDetailsFragment newInstance(String eventId) {
        FlightlogDetailsFragment fragment = new FlightlogDetailsFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * tab is a PAGE_ type. A type that the event's page list lacks, such as PAGE_SERVICE for a sim
     * event, opens position 0.
     */
    public static FlightlogDetailsFragment newInstance(String eventId, int tab) {
        FlightlogDetailsFragment fragment = new FlightlogDetailsFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // specify the xml layout file for the view
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fb__flightlog_detail_page, container, false);
        // Binding must happen before any bound view is touched below; optional views absent from
        // the layout stay null.
        ButterKnife.bind(this, v);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String eventId = null;
        // After recreation the saved id wins over the argument. It reflects the event shown last,
        // which after swipes may differ from the one opened. Without saved state, the argument is
        // used; onSwipe keeps that argument up to date.
        if (savedInstanceState == null) {
            eventId = getArguments().getString("eventId");
        } else {
            eventId = savedInstanceState.getString("eventId");
        }

        // Returns the live managed Event with this id; later edits to it reach
        // mEventChangeListener.
        mEvent = mRealm.where(Event.class)
                .equalTo("id", eventId)
                .findFirst();
        mEvent.addChangeListener(mEventChangeListener);
        // The field outlives the view, so a second onCreateView on the same instance would
        // otherwise leave the old results still notifying the listener.
        if (mWeather != null) {
            mWeather.removeChangeListener(mWeatherChangedListener);
        }
        // This matches weather rows whose icao equals either raw airport code. Results arrive
        // asynchronously in mWeatherChangedListener, first with an INITIAL change set.
        mWeather = mRealm.where(Weather.class).in("icao", new String[]{mEvent.getRawLocation(), mEvent.getRawDestination()}).findAllAsync();
        mWeather.addChangeListener(mWeatherChangedListener);

        mHasDestination = mEvent.getDestination() != null;

        // setLocation and showHeaderViews both read mHasDestination, so it has to be computed on
        // the line above first.
        setLocation();
        showHeaderViews();

        // Shows a one-off hint anchored on the first airport code. It points to tapping the
        // airport, which onLocationClick handles.
        new CustomHintBuilder(getActivity())
                .setPreferenceKey("hint_flightlog_details_airport_info")
                .setTarget(tvIata1)
                .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                .setPrimaryText(getString(R.string.hint_click_airport_title))
                .setSecondaryText(getString(R.string.hint_click_airport))
                .setIdleAnimationEnabled(false)
                .setPromptBackground(new RectanglePromptBackground())
                .setFocalColour(Color.TRANSPARENT)
                .setFocalRadius(ScreenUtils.dipToPx(getActivity(), 80.0F))
                .setCaptureTouchEventOutsidePrompt(true)
                .show();

        // The menu depends on the selected page, so it is rebuilt on every page change. The stored
        // value is the page type at that position.
        vpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The stored value is the page type rather than the position. Another event with a
                // different page list can then reopen the same kind of page through
                // getSelectedTab.
                mCurTab = position;
                getFlitebookActivity().getSharedPrefs().putInt("flightlog_selected_tab", mPages.get(position));
                getActivity().invalidateOptionsMenu();
            }
        });

        // Finds the previous and next events and shows or hides the arrow entries before the pager
        // exists.
        showSwipeArrows();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The view may be gone by the time the delay ends, and loadViewPager touches bound
                // views.
                if (getView() != null) {
                    loadViewPager();
                }
            }
        }, 300);

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showHeaderViews() {
        Animations.fadeIn(vSwitcherTopSeperator, 150);
        Animations.fadeIn(vSwitcherBottomSeperator, 150);
        tvEventTitle.setText(mEvent.getTitle());
        Animations.fadeIn(tvEventTitle, 200);

        // With a destination, both flags load in sequence; otherwise only the origin flag and ICAO
        // code are shown.
        if (mHasDestination) {
            loadCityPairHeaderInfos();
        } else {
            loadCityHeaderInfos();
        }

        setTitle();

        // Flings are measured from the down event to the up event. A fling whose vertical travel
        // exceeds 250 px is ignored. diff is startX minus endX, so a finger moving left gives a
        // positive diff. For example, a start at x 400 and an end at x 300 give diff 100, which at
        // more than 50 px/s opens the next event. A negative diff past -50 opens the previous one.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener
                () {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float
                    velocityY) {
                try {
                    float diffAbs = Math.abs(e1.getY() - e2.getY());
                    float diff = e1.getX() - e2.getX();

                    if (diffAbs > 250) {
                        return false;
                    }

                    // left swipe
                    if (diff > 50 && Math.abs(velocityX) > 50) {
                        onRightToLeftSwipe();
                    }
                    // right swipe
                    else if (diff < -50 && Math.abs(velocityX) > 50) {
                        onLeftToRightSwipe();
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            // Returning true for the down event makes the touch listeners below consume it, so the
            // views keep receiving the move and up events the detector needs to recognise a fling.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });


        // The toolbar and the event switcher feed the same detector, so either can be flung.
        mToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        vEventSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        vAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset reaches minus the total scroll range only when the app bar is fully
                // collapsed, which is when the toolbar target is visible for the hint.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    new CustomHintBuilder(getActivity())
                            .setPreferenceKey("hint_flightlog_details_toolbar_swipe")
                            .setTarget(R.id.toolbar)
                            .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color
                                    .colorAccent))
                            .setPrimaryText(getString(R.string.hint_title))
                            .setSecondaryText(getString(R.string
                                    .hint_swipe_event_detail_toolbar))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setIconDrawable(new IconicsDrawable(getActivity(), GoogleMaterial
                                    .Icon.gmd_touch_app).sizeDp(36).colorRes(R.color.white))
                            .setIconDrawableTintMode(null)
                            .setIdleAnimationEnabled(false)
                            .setPromptBackground(new RectanglePromptBackground())
                            .setFocalColour(ContextCompat.getColor(getActivity(), R.color
                                    .colorPrimary))
                            .setPromptFocal(new RectanglePromptFocal())
                            .setCaptureTouchEventOutsidePrompt(true)
                            .show();
                }
            }
        });
    }

    private void setLocation() {
        // The day name uses the default locale, while the month and year are forced to English
        // abbreviations. All three are upper-cased where shown.
        DateTime dt = DateUtil.getFlightlogDate(mEvent.getStartTimeSked());
        tvDay.setText(dt.toString("E").toUpperCase());
        tvDate.setText(dt.toString("dd"));
        tvMonthYear.setText(dt.toString("MMM yy", Locale.ENGLISH).toUpperCase());
        int bgColor = ColorPreference.getEventColor(getActivity(), R.string.pref_color_flight_item);
        // Type 3 events take the ground colour preference, and all other types keep the flight
        // colour.
        if(mEvent.getType() == 3) {
            bgColor = ColorPreference.getEventColor(getActivity(), R.string.pref_color_ground_item);
        }

        vBox.setBackgroundColor(bgColor);
        tvDay.setBackgroundColor(bgColor);
        // The IATA code is preferred; an empty IATA falls back to the ICAO code, and the same rule
        // applies to the destination below.
        String iata = mEvent.getLocation().getIata();
        if(TextUtils.isEmpty(iata)) {
            iata = mEvent.getLocation().getIcao();
        }
        tvIata1.setText(iata);
        tvCity1.setText(mEvent.getLocation().getCity());
        tvCity1.setVisibility(View.VISIBLE);

        if (mHasDestination) {
            String iata2 = mEvent.getDestination().getIata();
            if(TextUtils.isEmpty(iata2)) {
                iata2 = mEvent.getDestination().getIcao();
            }
            tvIata2.setText(iata2);
            if (tvIata2.getVisibility() != View.VISIBLE) {
                tvIata2.setVisibility(View.VISIBLE);
            }
            tvCity2.setText(mEvent.getDestination().getCity());
            tvCity2.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle() {
        // Builds the collapsed toolbar title. It is an optional flight type name and a space, then
        // the title, a slash, the date without year, a separator dot, and the location IATA. For
        // flights with flight details, a dash and the destination IATA follow.
        StringBuilder titleStringBuilder = new StringBuilder();

        if(mEvent.getEventFlightDetails() != null) {
            int eventTypeID = mEvent.getEventFlightDetails().getFlightEventType();
            // A type id of 0 or less adds no prefix.
            if (eventTypeID > 0) {
                String eventTypeDisplayName = EventType.getFunctionMap().get(eventTypeID);
                titleStringBuilder.append(eventTypeDisplayName).append(" ");
            }
        }

        titleStringBuilder.append(mEvent.getTitle()).append("/").append(DateUtil
                .getDateWithoutYear(mEvent.getStartTimeSked())).append
                (" ").append(getString(R.string.seperator_dot)).append(" ")
                .append(mEvent.getLocation().getIata());

        // The destination suffix needs both conditions; other event types or flights without
        // details end at the location code.
        if(mEvent.getType() == EventType.FLIGHT && mEvent.getEventFlightDetails() != null) {
            titleStringBuilder.append("-").append(mEvent.getDestination().getIata());
        }
        collapsingToolbarLayout.setTitle(titleStringBuilder.toString());
    }

    private void loadCityPairHeaderInfos() {
        // The two flags load in a chain: the destination flag starts only after the origin flag is
        // ready. Both flags then fade in together, and 50 ms later both ICAO codes are set and
        // faded in. If either load fails, the chain stops there, and neither the fade-ins nor the
        // ICAO codes from this path happen.
        GlideApp.with(getActivity())
                .load(Uri.parse(mEvent.getLocation().getCountry().getFlagAsset()))
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        // Returning false from a Glide listener lets Glide continue its normal
                        // handling, so the image still goes into the target view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object
                            model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        GlideApp.with(getActivity())
                                .load(Uri.parse(mEvent.getDestination().getCountry().getFlagAsset()))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object
                                            model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        Animations.fadeIn(ivFlag1, 200);
                                        Animations.fadeIn(ivFlag2, 200);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                tvIcao1.setText(mEvent.getLocation().getIcao());
                                                tvIcao2.setText(mEvent.getDestination().getIcao());
                                                Animations.fadeIn(tvIcao1, 150);
                                                Animations.fadeIn(tvIcao2, 150);
                                            }
                                        }, 50);
                                        return false;
                                    }
                                })
                                .into(ivFlag2);
                        return false;
                    }
                })
                .into(ivFlag1);
    }

    private void loadCityHeaderInfos() {
        // This is the single-airport version of the chain above: once the origin flag is ready it
        // fades in, and the origin ICAO appears 50 ms later.
        GlideApp.with(getActivity())
                .load(Uri.parse(mEvent.getLocation().getCountry().getFlagAsset()))
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable>
                            target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object
                            model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Animations.fadeIn(ivFlag1, 200);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tvIcao1.setText(mEvent.getLocation().getIcao());
                                Animations.fadeIn(tvIcao1);
                            }
                        }, 50);
                        return false;
                    }
                })
                .into(ivFlag1);
    }

    @OnClick(R.id.city1)
    public void onLocationClick() {
        // Opens airport details for the event's location; the click handler below does the same
        // for the destination.
        showAirportDetails(mEvent.getLocation());
    }

    @android.support.annotation.Nullable
    @OnClick(R.id.city2)
    public void onDestinationClick() {
        showAirportDetails(mEvent.getDestination());
    }

    /**
     * Replaces the main content with the airport page and puts the transaction on the back stack,
     * so Back returns here. commitAllowingStateLoss avoids the exception a plain commit throws
     * after the state has been saved.
     */
    public void showAirportDetails(Airport airport) {
        AirportFragment airportFragment = AirportFragment.newInstance(airport.getIcao(), mEvent
                .getId());
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim
                        .fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, airportFragment, AirportFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void loadViewPager() {
        // This runs from delayed posts, which can fire after the Realm has been closed.
        if (mRealm.isClosed()) return;

        // Type 1 events with flight event type 0, 1 or 4 get all five page types. Other type 1
        // events get a route page only when private. Type 2 gets event, crew and notes, and any
        // other type gets event and notes.
        switch(mEvent.getType()) {
            case 1:
                if (Arrays.asList(0, 1, 4).contains(mEvent
                        .getEventFlightDetails()
                        .getFlightEventType())) {

                    mPages = Arrays.asList(PAGE_EVENT, PAGE_CREW, PAGE_SERVICE, PAGE_NOTES,
                            PAGE_ROUTE);
                } else {
                    if(mEvent.isPrivate()) {
                        mPages = Arrays.asList(PAGE_EVENT, PAGE_CREW, PAGE_NOTES, PAGE_ROUTE);
                    } else {
                        mPages = Arrays.asList(PAGE_EVENT, PAGE_CREW, PAGE_NOTES);
                    }
                }
                break;
            case 2:
                mPages = Arrays.asList(PAGE_EVENT, PAGE_CREW, PAGE_NOTES);
                break;
            default:
                mPages = Arrays.asList(PAGE_EVENT, PAGE_NOTES);
        }

        // Items are appended in the same order as the page types in mPages. getSelectedTab and
        // getPagerPage treat an mPages index as the pager position, so that order has to be kept.
        FragmentPagerItems.Creator pagerCreator = FragmentPagerItems.with(getActivity());

        // The first page depends on the event type. Type 3 and appointments share GroundFragment
        // and differ only in the tab title.
        if(mEvent.getType() == EventType.FLIGHT) {
            pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_flight),
                    FlightFragment.class, new Bundler()
                            .putString("eventId", mEvent.getId())
                            .get()));
        } else if(mEvent.getType() == EventType.SIM){
            pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_sim),
                    SimFragment.class, new Bundler()
                            .putString("eventId", mEvent.getId())
                            .get()));
        } else if(mEvent.getType() == 3) {
            pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_ground),
                    GroundFragment.class, new Bundler()
                            .putString("eventId", mEvent.getId())
                            .get()));
        } else if(mEvent.getType() == EventType.APPOINTMENT) {
            pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_appointment),
                    GroundFragment.class, new Bundler()
                            .putString("eventId", mEvent.getId())
                            .get()));
        }

        // The crew page also receives the scheduled start as depDate.
        if(mPages.contains(PAGE_CREW)) {
            pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_crew),
                    CrewListFragment.class, new Bundler()
                            .putString("eventId", mEvent.getId())
                            .putLong("depDate", mEvent.getStartTimeSked())
                            .get()));
        }

        if(mPages.contains(PAGE_SERVICE)) {
            pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_service),
                    ServiceFragment.class, new Bundler()
                            .putString("eventId", mEvent.getId())
                            .get()));
        }

        pagerCreator.add(FragmentPagerItem.of(getString(R.string.flightlog_title_notes),
                EventNote.class, new Bundler()
                        .putString("eventId", mEvent.getId())
                        .get()));

        mAdapter = new FragmentStatePagerItemAdapter(
                getChildFragmentManager(), pagerCreator.create()) {
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };

        vpPager.setAdapter(mAdapter);
        tabLayout.setViewPager(vpPager);
        // Restores the page type requested through the argument or stored preference, converted to
        // a position for this event's page list.
        int selectedTab = getSelectedTab();
        vpPager.setCurrentItem(selectedTab);
        // Rebuilds the menu once mPages and the current item are set, so onPrepareOptionsMenu no
        // longer returns early.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        }, 20);
    }

    /**
     * Finds the neighbouring events among flight, sim, ground and appointment types and updates
     * the arrow entries. The neighbours are kept as EventWrapper id and title pairs for the swipe
     * handlers.
     */
    public void showSwipeArrows() {
        // flight, sim, ground and appointment events
        Integer[] types = new Integer[]{1, 2, 3, 14};

        // The query uses greater-or-equal, so an event with the same scheduled start counts as a
        // neighbour. Events are ordered by start and then by id, and the neighbour is the one
        // after the current event in that order.
        RealmResults<Event> nextEvents = mRealm.where(Event.class)
                .greaterThanOrEqualTo("startTimeSked", mEvent.getStartTimeSked())
                .beginGroup().in("type", types).or().equalTo("id", mEvent.getId()).endGroup()
                .sort("startTimeSked", Sort.ASCENDING, "id", Sort.ASCENDING)
                .findAll();
        // The current event is always in the list because of the id clause, so the neighbour is
        // the element right after it. If the current event is last, the index equals the size and
        // there is no next event.
        int nextIndex = nextEvents.indexOf(mEvent) + 1;
        Event nextEvent = nextIndex < nextEvents.size() ? nextEvents.get(nextIndex) : null;
        mNextEvent = nextEvent != null ? new EventWrapper(nextEvent.getId(), nextEvent.getTitle()) : null;
        if(mNextEvent != null) {
            tvNextTitle.setText(mNextEvent.title);
        }

        // Sorting descending with the same tie-breaks makes the element after the current one the
        // closest earlier event. For two events with the same start and ids a and b, a is next to
        // b's left and b is a's right neighbour, so the two directions agree.
        RealmResults<Event> prevEvents = mRealm.where(Event.class)
                .lessThanOrEqualTo("startTimeSked", mEvent.getStartTimeSked())
                .beginGroup().in("type", types).or().equalTo("id", mEvent.getId()).endGroup()
                .sort("startTimeSked", Sort.DESCENDING, "id", Sort.DESCENDING)
                .findAll();
        int prevIndex = prevEvents.indexOf(mEvent) + 1;
        Event prevEvent = prevIndex < prevEvents.size() ? prevEvents.get(prevIndex) : null;
        mPrevEvent = prevEvent != null ? new EventWrapper(prevEvent.getId(), prevEvent.getTitle()) : null;
        if(mPrevEvent != null) {
            tvPrevTitle.setText(mPrevEvent.title);
        }
        // INVISIBLE keeps the arrow's space in the layout. The fade runs only when the entry is
        // not already shown, so repeated calls do not replay it.
        if (mNextEvent == null) {
            vNextEntry.setVisibility(View.INVISIBLE);
        } else {
            if (vNextEntry.getVisibility() != View.VISIBLE) {
                Animations.fadeIn(vNextEntry, 150);
            }
        }
        // The previous entry's title is toggled together with it.
        if (mPrevEvent == null) {
            vPrevEntry.setVisibility(View.INVISIBLE);
            tvPrevTitle.setVisibility(View.INVISIBLE);
        } else {
            tvPrevTitle.setVisibility(View.VISIBLE);
            if (vPrevEntry.getVisibility()!= View.VISIBLE) {
                Animations.fadeIn(vPrevEntry, 150);
            }
        }
    }

    @OnClick(R.id.prev_entry)
    public void onLeftToRightSwipe() {
        if (mPrevEvent != null) {
            mEvent.removeChangeListener(mEventChangeListener);
            mEvent = mRealm.where(Event.class)
                    .equalTo("id", mPrevEvent.eventId)
                    .findFirst();
            onSwipe();
        }
    }

    @OnClick(R.id.next_entry)
    public void onRightToLeftSwipe() {
        if (mNextEvent != null) {
            mEvent.removeChangeListener(mEventChangeListener);
            mEvent = mRealm.where(Event.class)
                    .equalTo("id", mNextEvent.eventId)
                    .findFirst();
            onSwipe();
        }
    }

    /**
     * Redraws the fragment for the newly chosen mEvent without recreating it. It moves the
     * listeners, refreshes the neighbours and header, and schedules a pager rebuild.
     */
    private void onSwipe() {
        // Updating the argument makes a later onCreateView without saved state, such as on return
        // from the back stack, load this event rather than the one first opened.
        if(getArguments() != null) {
            getArguments().putString("eventId", mEvent.getId());
        }

        // setLocation shows the city names again, and the weather views reappear only once the new
        // weather query delivers.
        tvCity1.setVisibility(View.GONE);
        tvWic1.setVisibility(View.GONE);
        tvCity2.setVisibility(View.GONE);
        tvWic2.setVisibility(View.GONE);
        mEvent.addChangeListener(mEventChangeListener);
        // The listener only overwrites rows matching the new codes, so the old values are cleared
        // to keep the previous airports' weather from being shown.
        mWeather1 = null;
        mWeather2 = null;
        mWeather.removeChangeListener(mWeatherChangedListener);
        mWeather = mRealm.where(Weather.class).in("icao", new String[]{mEvent.getRawLocation(), mEvent.getRawDestination()}).findAllAsync();
        mWeather.addChangeListener(mWeatherChangedListener);

        // This has to precede showSwipeArrows and setLocation, which draws the destination block
        // only when it is set.
        mHasDestination = mEvent.getDestination() != null;
        showSwipeArrows();
        setLocation();

        tvEventTitle.setText(mEvent.getTitle());
        GlideApp.with(getActivity())
                .load(Uri.parse(mEvent.getLocation().getCountry().getFlagAsset()))
                .into(ivFlag1);
        tvIcao1.setText(mEvent.getLocation().getIcao());
        // If the destination flag is still hidden from an event without a destination, the
        // destination views fade in. tvCity2 is first made INVISIBLE, which setDestinationWeather
        // also treats as showing a destination.
        if (mHasDestination) {
            GlideApp.with(getActivity())
                    .load(Uri.parse(mEvent.getDestination().getCountry().getFlagAsset()))
                    .into(ivFlag2);
            tvIcao2.setText(mEvent.getDestination().getIcao());
            if (ivFlag2.getVisibility() != View.VISIBLE) {
                Animations.fadeIn(tvIata2, 150);
                Animations.fadeIn(tvIcao2, 150);
                Animations.fadeIn(ivFlag2, 150);
                tvCity2.setVisibility(View.INVISIBLE);
                Animations.fadeIn(tvCity2, 150);
            }
        } else {
            // Without a destination, the destination views fade out and the city collapses
            // completely.
            if (ivFlag2.getVisibility() != View.INVISIBLE) {
                Animations.fadeOut(tvIata2, 150);
                Animations.fadeOut(tvIcao2, 150);
                Animations.fadeOut(ivFlag2, 150);
                tvCity2.setVisibility(View.GONE);
            }
        }

        // Reload the view pager after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getView() != null) {
                    loadViewPager();
                }
            }
        }, 20);

        // The title is built last, from the already switched event.
        setTitle();
    }

    /**
     * When initial is true, only cached weather is shown. Otherwise (the first result) missing or
     * invalid weather for the raw location and destination codes is downloaded, but only when
     * online.
     */
    private void showWeather(boolean initial) {
        // Display the weather for the events departure airport
        final ArrayList<String> needsDownload = new ArrayList<>();
        // The location code is queued for download whenever its cached weather is missing or not
        // valid. The destination code is checked only when the event has a raw destination.
        if(mWeather1 != null && mWeather1.isActualValid()) {
            setLocationWeather(getWxString(mWeather1.getActual()));
        } else {
            setLocationWeather(null);
            needsDownload.add(mEvent.getRawLocation());
        }

        if(!TextUtils.isEmpty(mEvent.getRawDestination())) {
            if (mWeather2 != null && mWeather2.isActualValid()) {
                setDestinationWeather(getWxString(mWeather2.getActual()));
            } else {
                setDestinationWeather(null);
                needsDownload.add(mEvent.getRawDestination());
            }
        }

        // A download is started only for the call that passes false and when something is missing,
        // and then only if the connectivity check reports ONLINE and a fragment manager is
        // available.
        if(!initial && needsDownload.size() > 0) {
            new ConnectivityChecker(getActivity()).check(
                    new ConnectivityChecker.OnlineStatusListener() {
                        @Override
                        public void onComplete(ConnectivityChecker.Status status) {
                            if(status == ConnectivityChecker.Status.ONLINE) {
                                WeatherHandler weatherHandler = new WeatherHandler(getActivity());
                                FragmentManager fm = getSupportFragmentManager();
                                if(fm != null) {
                                    weatherHandler.downloadActualWeather(fm, needsDownload.toArray
                                            (new String[needsDownload.size()]));
                                }
                            }
                        }
                    },
                    false
            );
        }
    }

    /**
     * Reads the icon id from the first entry of the "weather" array and the temperature from
     * "main". It returns "{icon} temp°", where the braces hold an icon name that IconicsTextView
     * renders as a glyph. Empty input or any parse error gives an empty string, which hides the
     * weather view.
     */
    private String getWxString(String wxStringJson) {
        String wxString = "";
        try {
            if (!TextUtils.isEmpty(wxStringJson)) {
                JSONObject jObj = new JSONObject(wxStringJson);

                JSONObject wObj = jObj.getJSONArray("weather").getJSONObject(0);
                JSONObject mObj = jObj.getJSONObject("main");

                String main = WeatherHandler.getOwmIconString(wObj.getString("id"));

                // The temperature is rounded to the nearest whole degree.
                String temp = String.valueOf(Math.round(mObj.getDouble("temp")));

                wxString = "{" + main + "} " + temp + "\u00b0";
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return wxString;
    }

    /**
     * Returns the description of the first "weather" entry, or an empty string when parsing fails.
     */
    private String getWxText(String wxStringJson) {
        String wxString = "";
        try {

            JSONObject jObj = new JSONObject(wxStringJson);
            JSONObject wObj = jObj.getJSONArray("weather").getJSONObject(0);
            wxString = wObj.getString("description");

        } catch (Exception e) {
            Timber.e(e);
        }
        return wxString;
    }

    /**
     * Redraws the event title, the location block and the toolbar title when the shown Event
     * changes.
     */
    private RealmObjectChangeListener<Event> mEventChangeListener = new RealmObjectChangeListener<Event>() {
        @Override
        public void onChange(Event event, @Nullable ObjectChangeSet changeSet) {
            // A deleted event stops here. A null change set or a missing view only logs, because
            // the redraw below touches bound views.
            if (!event.isValid()) return;
            if(changeSet == null || getView() == null) {
                Timber.d("%s changed", event.getLocation());
                return;
            }
            tvEventTitle.setText(mEvent.getTitle());
            setLocation();
            setTitle();
            Timber.d("%s changed", event.getLocation());
        }
    };

    /**
     * Weather rows are assigned by a case-insensitive ICAO match. A row matching both codes goes
     * to the location. Only the INITIAL change set downloads; later changes (such as the
     * download's own) show only cached data.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Weather>> mWeatherChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<Weather>>() {
        @Override
        public void onChange(RealmResults<Weather> results, @Nullable OrderedCollectionChangeSet changeSet) {
            // A row matching neither code is ignored. If both codes match the same row, it goes to
            // the location only, and the destination slot keeps its previous value.
            for (Weather weather : results) {
                if (!TextUtils.isEmpty(mEvent.getRawLocation())
                        && mEvent.getRawLocation().equalsIgnoreCase(weather.getIcao())) {
                    mWeather1 = weather;
                } else if (!TextUtils.isEmpty(mEvent.getRawDestination())
                        && mEvent.getRawDestination().equalsIgnoreCase(weather.getIcao())) {
                    mWeather2 = weather;
                }
            }
            // The change set state decides whether showWeather may download; this listener doc
            // explains the reason for that.
            if (getView() != null) {
                showWeather(changeSet.getState() != OrderedCollectionChangeSet.State.INITIAL);
            }
        }
    };

    /**
     * A null or empty string hides the view with GONE, so it takes no space.
     */
    public void setLocationWeather(String wx) {
        if(!TextUtils.isEmpty(wx)) {
            tvWic1.setText(wx);
            if (tvWic1.getVisibility() != View.VISIBLE) tvWic1.setVisibility(View.VISIBLE);
        } else {
            if (tvWic1.getVisibility() == View.VISIBLE) tvWic1.setVisibility(View.GONE);
        }
    }

    public void setDestinationWeather(String wx) {
        // The destination weather view is hidden when the event has no destination, unless tvCity2
        // is INVISIBLE, which onSwipe sets while the destination block fades in. Otherwise an
        // empty string hides the view and a non-empty one shows it.
        if(!(mHasDestination || tvCity2.getVisibility() == View.INVISIBLE)) {
            tvWic2.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(wx)) {
                tvWic2.setText(wx);
                if (tvWic2.getVisibility() != View.VISIBLE) tvWic2.setVisibility(View.VISIBLE);
            } else {
                if (tvWic2.getVisibility() == View.VISIBLE) tvWic2.setVisibility(View.GONE);
            }
        }
    }

    private int getSelectedTab() {
        int selectedTab;
        // The "tab" argument wins whenever it is 0 or more, including on every rebuild after a
        // swipe. The stored preference, defaulting to PAGE_EVENT, is used only without that
        // argument.
        if(getArguments() != null && getArguments().getInt("tab", -1) > -1) {
            selectedTab = getArguments().getInt("tab", -1);
        } else {
            selectedTab = getFlitebookActivity().getSharedPrefs().getInt("flightlog_selected_tab", PAGE_EVENT);
        }
        // This converts a page type to a position. For example, a stored PAGE_SERVICE (2) gives
        // position 2 on a full flight list, but position 0 on a sim event whose list is event,
        // crew and notes.
        int index = mPages.indexOf(selectedTab);
        return index > -1 ? index : 0;
    }

    private int getSelectedPageType() {
        // This converts the pager's current position back to its page type.
        return mPages.get(vpPager.getCurrentItem());
    }

    public Fragment getPagerPage(int page) {
        int index = mPages.indexOf(page);
        // Returns null when this event has no page of that type.
        return index > -1 ? mAdapter.getPage(index) : null;
    }

    public void showProgressIndicator(boolean show) {
        if (pbProgress != null) {
            pbProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Rebuilds the menu on return to this fragment, so item visibility follows any changes
            // made meanwhile.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch for the selected page type, and before the pager exists
        // it stays empty.
        menu.clear();

        if(mPages == null) return;

        MenuInflater menuInflater = getActivity().getMenuInflater();
        switch (getSelectedPageType()) {
            case PAGE_EVENT:
                menuInflater.inflate(R.menu.fb__menu_event_details, menu);
                // On the event page, add briefing and add pickup are offered only while their time
                // is 0. The aircraft entry is offered only for flights.
                MenuItem item_briefing = menu.findItem(R.id.menu_add_briefing);
                if(item_briefing != null) {
                    item_briefing.setVisible(mEvent.getBriefingTime() == 0);
                }
                menu.findItem(R.id.menu_show_aircraft).setVisible(mEvent.isFlight());
                MenuItem item_pickup = menu.findItem(R.id.menu_add_pickup);
                if (item_pickup != null) {
                    item_pickup.setVisible(mEvent.getPickupTime() == 0);
                }
                break;
            case PAGE_CREW:
                menuInflater.inflate(R.menu.fb__menu_crewlist, menu);
                CrewListFragment crewListPage = (CrewListFragment)getPagerPage(PAGE_CREW);
                // If the crew page is not available yet, the items keep their visibility from the
                // menu resource.
                if(crewListPage == null) break;
                // Edit, copy to other events and select all are offered only when the crew list
                // has at least one entry.
                int crewListCount = crewListPage.getCrewListCount();
                MenuItem item_edit_crewlist = menu.findItem(R.id.menu_edit_crewlist);
                if(item_edit_crewlist != null) {
                    item_edit_crewlist.setVisible(crewListCount > 0);
                }
                MenuItem item_copytoother = menu.findItem(R.id.menu_copy_crew_to_other_events);
                if(item_copytoother != null) {
                    item_copytoother.setVisible(crewListCount > 0);
                }
                MenuItem item_select_all = menu.findItem(R.id.menu_select_all);
                if(item_select_all != null) {
                    item_select_all.setVisible(crewListCount > 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit_event:
                // Opens the editor in the main content area on the back stack, passing the type,
                // id and scheduled start of the event shown now.
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction
                        .setCustomAnimations(R.anim.fb__slide_left_in, R.anim
                                .fb__slide_left_out,
                                R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                transaction.replace(R.id.content_container, EventEditFragment
                                .newInstance(mEvent.getType(), mEvent.getId(), mEvent
                                        .getStartTimeSked()),
                        EventEditFragment.TAG);
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            case R.id.menu_show_aircraft:
                startActivity(new Intent(getActivity(), AircraftActivity.class).putExtra("eventId", mEvent.getId()));
                return true;
            case R.id.menu_add_briefing:
                ((FlightlogDetailBaseFragment)getPagerPage(PAGE_EVENT)).onBriefingCardClick();
                return true;
            case R.id.menu_add_pickup:
                ((FlightlogDetailBaseFragment)getPagerPage(PAGE_EVENT)).onPickupCardClick();
                return true;
            case R.id.menu_edit_crewlist:
                ((CrewListFragment)getPagerPage(PAGE_CREW)).editCrewList();
                return true;
            case R.id.menu_copy_crew_to_other_events:
                if (getActivity() != null) {
                    // Opens a multi-select event picker that shows crew counts. The crew page's
                    // callbacks receive the selected events.
                    EventSelectFragment fragment = EventSelectFragment.newInstance
                            (EventSelectFragment.COPY_TO_EVENTS, mEvent.getId());
                    fragment.addCallbacks(((CrewListFragment)getPagerPage(PAGE_CREW)).mEventSelectionCallbacks);
                    fragment.withMultiSelect(true);
                    fragment.withFlags(EventSelectFragment.FLAG_SHOW_CREW_COUNT);
                    fragment.show(getActivity().getSupportFragmentManager(),
                            EventSelectFragment.TAG);
                }
                return true;
            case R.id.menu_select_all:
                ((CrewListFragment)getPagerPage(PAGE_CREW)).selectAll();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the event shown now, which may differ from the argument after swipes. onCreateView
        // reads it back first.
        outState.putString("eventId", mEvent.getId());
        outState.putIntegerArrayList("mChangedFids", mChangedFids);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops Realm from calling into this fragment after it is
        // destroyed.
        if(mEvent != null && mEventChangeListener != null)  {
            mEvent.removeChangeListener(mEventChangeListener);
        }
        if (mWeather != null) {
            mWeather.removeChangeListener(mWeatherChangedListener);
        }
    }

    /**
     * Holds only a neighbour's id and title. The swipe handlers look the event up again by id when
     * switching.
     */
    private class EventWrapper {
        private String eventId;
        private String title;

        private EventWrapper(String id, String title) {
            eventId = id;
            this.title = title;
        }
    }

}
