/*
 * Shows a single event's aircraft: the collapsing toolbar title, a picture chosen from the
 * aircraft type code, and a tab pager. onCreate looks the event up in Realm by the "eventId"
 * intent extra and stops there when none matches; otherwise it derives the type, title, image and
 * pages from that event. The pager always has a details tab, adds a rotation tab for non-private
 * flights with a tailsign, and may add a technical info tab after that. The Realm opened in
 * onCreate stays open for the activity's life, because the event is read from it later, and it is
 * closed in onDestroy.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.WebPageFragment;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.realm.Realm;

public class AircraftActivity extends FlitebookActivity {

    /**
     * Tab indices; they match pager positions only because tabs are added in this order, and the
     * rotation and technical info tabs exist only in the cases setupPager allows.
     */
    private static final int PAGE_OVERVIEW = 0;
    private static final int PAGE_AIRCRAFT_ROTATION = 1;
    private static final int PAGE_AIRCRAFT_TECH_INFO = 2;


    private Event mEvent;
    /**
     * Tab to show first, restored from preferences and clamped in setupPager when fewer tabs
     * exist.
     */
    private int mCurTab = 0;
    private FragmentPagerItemAdapter mAdapter;
    /**
     * Opened in onCreate and closed in onDestroy; mEvent and mAircraftType are read from it, so it
     * must stay open while they are used.
     */
    private Realm mRealm;
    private ViewPager mViewPager;
    private PreferenceHelper mSharedPrefs;
    private DbAdapter mDbAdapter;
    private AircraftType mAircraftType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__aircraft_page);

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
        String eventId = getIntent().getStringExtra("eventId");

        // findFirst returns null when no event has this id.
        mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();


        // With no event, the activity shows only its bare layout: no title, image or pager is set
        // up.
        if (mEvent == null) {
            return;
        }

        // Assumes the event has flight details. mAircraftType stays null when no type is set,
        // which hides the image and drops the type from the title.
        if(mEvent.getEventFlightDetails().getAircraftType() != null) {
            mAircraftType = mEvent.getEventFlightDetails().getAircraftType();
        }

        mSharedPrefs = PreferenceHelper.getInstance(this);
        // Restores the last chosen tab, defaulting to the overview.
        mCurTab = mSharedPrefs.getInt("aircraft_selected_tab", PAGE_OVERVIEW);


        setCollapsingToolbarTitle(makeTitle());
        loadImage();

        setupPager();
    }

    /**
     * Builds "tailsign (type name)" when both are present, e.g. "D-ABCD (A320)". With only the
     * type, the name appears without brackets; with only the tailsign, it stands alone; with
     * neither, the title is empty.
     */
    private StringBuilder makeTitle() {
        // Title
        StringBuilder title = new StringBuilder();
        boolean useBrackets = false;
        if(!TextUtils.isEmpty(mEvent.getEventFlightDetails().getTailsign())) {
            title.append(mEvent.getEventFlightDetails().getTailsign());
            useBrackets = true;
        }
        if (mAircraftType != null) {
            if(useBrackets)
                title.append(" (");
            title.append(mAircraftType.getName());
            if (useBrackets)
                title.append(")");
        }

        return title;
    }

    private void setupPager() {
        mDbAdapter = DbAdapter.getInstance(this);



        FragmentPagerItems pages = new FragmentPagerItems(this);
        // The details tab is always first, so position 0 is always valid and serves as the
        // fallback page.
        pages.add(FragmentPagerItem.of("Details", AircraftDetailsFragment.class, new Bundler().putString("eventId", mEvent.getId()).get()));

        int eventType = mEvent.getType();
        // Rotation and technical info tabs are offered only for non-private flights with a
        // tailsign.
        if(eventType == EventType.FLIGHT && !mEvent.isPrivate() && !TextUtils.isEmpty(mEvent.getEventFlightDetails().getTailsign())) {

            String tailsign = mEvent.getEventFlightDetails().getTailsign();

            // Tab: Aircraft Rotation
            pages.add(FragmentPagerItem.of(getString(R.string.acft_rotation), AircraftRotationFragment.class, new Bundler().putString("reg", mEvent.getEventFlightDetails().getTailsign()).putString("fid", mEvent.getId()).get()));

            // Tab: Tech Info
            if ((mSharedPrefs.getFunction().equals("COC") || mDbAdapter.isPurser()) && mDbAdapter.hasTechInfo(tailsign)) {
                // Technical info needs the COC function or purser status plus stored data for this
                // tailsign. Only the "data" column of the first row is shown, passed as content
                // with isUrl false. The cursor is closed in finally even if reading fails.
                Cursor cursor = mDbAdapter.getTechInfo(tailsign);
                try {
                    if (cursor.moveToFirst()) {
                        String techInfo = cursor.getString(cursor.getColumnIndex("data"));
                        pages.add(FragmentPagerItem.of(getString(R.string.title_technical_info), WebPageFragment.class, new Bundler().putString("data", techInfo).putBoolean("isUrl", false).get()));
                    }
                } finally {
                    cursor.close();
                }
            }

        }


        mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        viewPagerTab.setViewPager(mViewPager);
        // Each page change refreshes the options menu, and when the rotation tab becomes visible
        // its list is repopulated. getPage may return null if that fragment does not exist yet, in
        // which case nothing is refreshed.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
                if (position == PAGE_AIRCRAFT_ROTATION) {
                    AircraftRotationFragment current = (AircraftRotationFragment) mAdapter.getPage(PAGE_AIRCRAFT_ROTATION);
                    if (current != null) {
                        current.populateAcftRotList();
                    }
                }
            }
        });
        int numTabs = mAdapter.getCount();
        // Falls back to the overview when the saved tab is not present. For example, saved tab 2
        // with only the details and rotation tabs (count 2) opens tab 0.
        mViewPager.setCurrentItem(mCurTab < numTabs ? mCurTab : PAGE_OVERVIEW);


        // Disable drag gesture of AppBarLayout
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.app_bar_layout).getLayoutParams();
        // Replaces the app bar's behavior with one whose drag callback always refuses, so dragging
        // the app bar itself cannot collapse or expand it.
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        params.setBehavior(behavior);
    }




    /**
     * Returns the loaded event, or null when onCreate found no match.
     */
    public Event getSelectedEvent() {
        return mEvent;
    }


    public void loadImage() {
        if(mAircraftType == null)
            return;

        ImageView pic = (ImageView) findViewById(R.id.acft_pic);

        // -1 marks "no matching picture"; any prefix match below replaces it with a drawable
        // resource id.
        int resId = -1;
        String code = mAircraftType.getCode();

        if(!TextUtils.isEmpty(code)) {
            pic.setVisibility(View.VISIBLE);

            // Prefixes are tested in order and the first match wins. For A320 codes, the short
            // code 32A or 32V picks a different drawable. Codes that match none leave resId at -1.
            if(code.startsWith("A319"))
                resId = R.drawable.fb__dlh_acft_a319;
            else if(code.startsWith("A320")) {
                if(mAircraftType.getCodeShort().equals("32A") || mAircraftType.getCodeShort().equals("32V")) {
                    resId = R.drawable.fb__dlh_acft_a320neo;
                } else {
                    resId = R.drawable.fb__dlh_acft_a320;
                }
            }
            else if(code.startsWith("A321"))
                resId = R.drawable.fb__dlh_acft_a321;
            else if(code.startsWith("A330"))
                resId = R.drawable.fb__dlh_acft_a330;
            else if(code.startsWith("A340-3"))
                resId = R.drawable.fb__dlh_acft_a343;
            else if(code.startsWith("A340-6"))
                resId = R.drawable.fb__dlh_acft_a346;
            else if(code.startsWith("A350"))
                resId = R.drawable.fb__dlh_acft_a359;
            else if(code.startsWith("A380"))
                resId = R.drawable.fb__dlh_acft_a380;
            else if(code.startsWith("B737-3"))
                resId = R.drawable.fb__dlh_acft_b733;
            else if(code.startsWith("B737-5"))
                resId = R.drawable.fb__dlh_acft_b735;
            else if(code.startsWith("B747-4"))
                resId = R.drawable.fb__dlh_acft_b744;
            else if(code.startsWith("B747-8"))
                resId = R.drawable.fb__dlh_acft_b748;
            else if(code.startsWith("B777"))
                resId = R.drawable.fb__dlh_acft_b777f;
            else if(code.startsWith("MD-11"))
                resId = R.drawable.fb__dlh_acft_m11f;
            else if(code.startsWith("CRJ"))
                resId = R.drawable.fb__dlh_acft_crj900;
            else if(code.startsWith("E190"))
                resId = R.drawable.fb__dlh_acft_e190;
            else if(code.startsWith("E195"))
                resId = R.drawable.fb__dlh_acft_e195;


        }


        // Without a match the image view is hidden, even though it was made visible above.
        if (resId > -1) {
            GlideApp.with(this).load(resId).into(pic);
            pic.setVisibility(View.VISIBLE);
        } else {
            pic.setVisibility(View.GONE);
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        // Parse menu item id
        switch (id) {
            case android.R.id.home:
                // Home finishes the activity with the slide-down exit only when the fragment back
                // stack is empty; otherwise the superclass handles it. Any other item returns
                // false.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                    overridePendingTransition(0, R.anim.fb__slide_down_out);
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that back navigation uses the same slide-down exit as the home
        // button.
        overridePendingTransition(0, R.anim.fb__slide_down_out);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; this also runs when no event was found, since the
        // instance is opened before the lookup.
        mRealm.close();
    }
}
