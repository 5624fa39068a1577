/*
 * Runs the app's main screen: a five-tab bottom bar that swaps fragments in the content container,
 * where the middle tab either opens a menu dialog or reopens the last chosen page, depending on a
 * preference. onCreate sends the user to the intro when setup is incomplete; otherwise it inflates
 * and binds the layout and, on a fresh start, shows the flight log. onPostCreate then builds the
 * tabs once. mSelectedTab, mSelectedPage and mSelectedHomeIcon are shared by the tab listener,
 * notification handling and saved state. The home badge is recounted on a background thread, and
 * the bar is hidden and locked while fragments sit on the back stack.
 */
package com.lorvenix.flitebook.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiLoginActivity;
import com.lorvenix.flitebook.api.DownloadSelectionFragment;
import com.lorvenix.flitebook.clock.AlarmFragment;
import com.lorvenix.flitebook.documents.DocumentsOverviewFragment;
import com.lorvenix.flitebook.finances.ExchangeRateFragment;
import com.lorvenix.flitebook.flightlog.FlightlogFragment;
import com.lorvenix.flitebook.flightlog.FlightlogOverviewFragment;
import com.lorvenix.flitebook.flightlog.airport.DestinationInfoFragment;
import com.lorvenix.flitebook.flightlog.crew.SenlistFragment;
import com.lorvenix.flitebook.flightlog.export.ExportOptionsFragment;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsOverviewFragment;
import com.lorvenix.flitebook.intro.IntroActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.settings.SettingsFragment;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.KeyHelper;
import com.lorvenix.flitebook.util.PinLockActivity;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.widgets.BottomNavigation;
import com.lorvenix.flitebook.widgets.BottomNavigationTab;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends FlitebookActivity implements
        FragmentManager.OnBackStackChangedListener {

    /**
     * These values are positions in the order tabs are added in setupBottomNavigation, so
     * reordering the addTab calls changes which screen each constant opens.
     */
    public static final int  TAB_FLIGHTLOG       = 0;
    public static final int  TAB_MONTH_OVERVIEW  = 1;
    public static final int  TAB_HOME            = 2;
    public static final int  TAB_DESTINATION_INFO = 3;
    public static final int  TAB_EXCHANGE_RATES  = 4;

    /**
     * These name the values of the home button action preference.
     */
    public static final int HOME_MENU_ACTION_SHOW_MENU = 0;
    public static final int HOME_MENU_ACTION_SHOW_PAGE = 1;

    /**
     * Nullable because the binding looks this view up as optional, so a layout without a FAB menu
     * leaves it null.
     */
    @Nullable @BindView(R.id.fab_menu) FloatingActionMenu mFabMenu;

    @BindView(R.id.bottom_navigation) BottomNavigation mBottomNavigation;

    /**
     * The tab selected when the tabs are set up. It is restored from saved state and updated when
     * a tab commits a fragment or through selectBottomNavigationTab.
     */
    private int     mSelectedTab = TAB_FLIGHTLOG;
    /**
     * A HomeFragment.PAGE_* value for the last home page, or -1 for none. It is set through
     * updateSelectedPage and reset to -1 whenever the home action is the menu.
     */
    private int     mSelectedPage = -1;

    /**
     * Saved by name and restored with GoogleMaterial.Icon.valueOf, so it must be a
     * GoogleMaterial.Icon constant. The badge logic also reads it to choose between a count and an
     * indicator.
     */
    private IIcon   mSelectedHomeIcon = GoogleMaterial.Icon.gmd_menu;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Timber.d("onCreate");

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);

        Timber.d("Load KeyHelper");
        KeyHelper keyHelper = KeyHelper.getInstance(this);
        Timber.d("KeyHelper loaded");

        // show the intro if the app is not fully set up yet
        if (getSharedPrefs().getInt("old_version", 0) < Util.getVersionCode(this) ||
                !preferenceHelper.getBoolean(R.string.pref_has_accepted_agb, false) ||
                !preferenceHelper.getBoolean(R.string.pref_has_accepted_privacy_policy, false) ||
                TextUtils.isEmpty(keyHelper.getStringFromSharedPrefs(this, "key32684")) ||
                !RealmHelper.hasDefaultRealm() || !RealmHelper.hasPublicRealm() || !UserDao.isUserDataSet()) {

            // The intro replaces this activity, and the return skips layout inflation and binding
            // entirely.
            startActivity(new Intent(getApplicationContext(), IntroActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.fb__main);
        ButterKnife.bind(this);

        FragmentManager fm = getSupportFragmentManager();
        // Registered before any fragment is committed, so onBackStackChanged sees every push and
        // pop and can show or hide the bar.
        fm.addOnBackStackChangedListener(this);

        // Only a fresh start adds the flight log, because after recreation the FragmentManager
        // restores the previous content fragment itself and adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new FlightlogFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_container, fragment, FlightlogFragment.TAG);
            ft.commit();
        } else {

            // These keys are written in onSaveInstanceState.
            mSelectedHomeIcon = GoogleMaterial.Icon.valueOf(savedInstanceState.getString("selected_home_icon"));
            mSelectedTab = savedInstanceState.getInt("selected_tab", TAB_FLIGHTLOG);
            mSelectedPage = savedInstanceState.getInt("selected_page", -1);
        }

        // show pin lock if the app is protected
        if (preferenceHelper.getBoolean(R.string.pref_protect_app, false)) {
            Intent intent = new Intent(this, PinLockActivity.class);
            // The PIN screen opens on top of the restored content, and onActivityResult closes
            // this activity unless it returns RESULT_OK.
            startActivityForResult(intent, Constants.RequestCodes.PIN_UNLOCK);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the restored back stack produces no change event, so this call
            // makes the bar's visibility match it.
            onBackStackChanged();
        }

        Timber.d("onPostCreate");
        // Runs after onCreate has bound the views, so mBottomNavigation is available here.
        setupBottomNavigation();
    }

    /**
     * Adds the tabs with their icons to the bottom navigation
     * and sets the actions what happens after a click on a tab
     */
    public void setupBottomNavigation() {

        // Prevents tabs and the listener from being added twice when this runs again.
        if (mBottomNavigation.isInitialized()) return;

        if (mBottomNavigation != null) {


            BottomNavigationTab tabLogBook = new BottomNavigationTab(this).withIcon(GoogleMaterial.Icon.gmd_flight);
            BottomNavigationTab tabDates = new BottomNavigationTab(this).withIcon(GoogleMaterial.Icon.gmd_date_range);
            // The home tab is flagged as the menu button and starts with the current or restored
            // home icon.
            BottomNavigationTab tabHome = new BottomNavigationTab(this).withIcon(mSelectedHomeIcon).withIsMenuButton(true);
            BottomNavigationTab tabInfo = new BottomNavigationTab(this).withIcon(GoogleMaterial.Icon.gmd_public);
            BottomNavigationTab tabMoney = new BottomNavigationTab(this).withIcon(GoogleMaterial.Icon.gmd_monetization_on);
            
            // The order of addTab calls defines the positions used by the TAB_* constants.
            mBottomNavigation
                    .addTab(tabLogBook)
                    .addTab(tabDates)
                    .addTab(tabHome)
                    .addTab(tabInfo)
                    .addTab(tabMoney).initialize();

            // listen to tab changes
            mBottomNavigation.withTabSelectedListener(new BottomNavigation.OnTabSelectedListener() {

                // Builds the content fragment for the chosen position and replaces the container.
                // commitAllowingStateLoss lets a selection commit even after the state has been
                // saved.
                @Override
                public void onTabSelected(int position, Bundle tabArgs) {
                    Fragment fragment = null;
                    Timber.d("onTabSelected");
                    // Read on every selection, so a changed home button preference takes effect
                    // without a restart.
                    int action = getSharedPrefs().getInt(R.string.pref_home_button_action, HOME_MENU_ACTION_SHOW_MENU);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    switch (position) {
                        case TAB_FLIGHTLOG:
                            // tabArgs come from selectBottomNavigationTab(position, args), for
                            // example the "goto" date sent by onActivityResult.
                            fragment = tabArgs == null ? new FlightlogFragment() : FlightlogFragment.newInstance(tabArgs);
                            fragmentTransaction.replace(R.id.content_container, fragment, FlightlogFragment.TAG);
                            break;
                        case TAB_MONTH_OVERVIEW:
                            // The month overview opens at the "goto" time in milliseconds when one
                            // is given, otherwise at the current time.
                            fragment = FlightlogOverviewFragment.newInstance(tabArgs == null ? System.currentTimeMillis() : tabArgs.getLong("goto", System.currentTimeMillis()));
                            fragmentTransaction.replace(R.id.content_container, fragment, FlightlogOverviewFragment.TAG);
                            break;
                        case TAB_HOME:
                            // For example, with the SHOW_PAGE action and mSelectedPage set to
                            // PAGE_ALARMS, tapping home puts AlarmFragment straight into the
                            // container. With the menu action, or when no page has been chosen
                            // yet, the HomeFragment dialog opens instead.
                            if (mSelectedPage != -1 && action != HOME_MENU_ACTION_SHOW_MENU) {
                                // reopen the last selected home page
                                switch (mSelectedPage) {
                                    case HomeFragment.PAGE_STATISTICS:
                                        fragmentTransaction.replace(R.id.content_container, new StatisticsOverviewFragment(), StatisticsOverviewFragment.TAG);
                                        break;
                                    case HomeFragment.PAGE_ALARMS:
                                        fragmentTransaction.replace(R.id.content_container, new AlarmFragment(), AlarmFragment.TAG);
                                        break;
                                    case HomeFragment.PAGE_DOCUMENTS:
                                        fragmentTransaction.replace(R.id.content_container, new DocumentsOverviewFragment(), DocumentsOverviewFragment.TAG);
                                        break;
                                    case HomeFragment.PAGE_SENLIST:
                                        fragmentTransaction.replace(R.id.content_container, new SenlistFragment(), SenlistFragment.TAG);
                                        break;
                                    case HomeFragment.PAGE_HELP:
                                        fragmentTransaction.replace(R.id.content_container, new HelpFragment(), HelpFragment.TAG);
                                        break;
                                    case HomeFragment.PAGE_SETTINGS:
                                        fragmentTransaction.replace(R.id.content_container, new SettingsFragment(), SettingsFragment.TAG);
                                        break;
                                    case HomeFragment.PAGE_UPDATE:
                                        // While the download service is running, the login
                                        // activity opens instead of the selection fragment.
                                        if (!Flitebook.getApiClient(MainActivity.this).isDownloadServiceRunning()) {
                                            fragmentTransaction.replace(R.id.content_container, DownloadSelectionFragment.get(MainActivity.this), DownloadSelectionFragment.TAG);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this, ApiLoginActivity.class);
                                            startActivityForResult(intent, -1);
                                        }
                                        break;
                                    case HomeFragment.PAGE_EXPORT:
                                        fragmentTransaction.replace(R.id.content_container, ExportOptionsFragment.newInstance(false), ExportOptionsFragment.TAG);
                                        break;
                                }
                                // Commits even when no case added a replace, in which case the
                                // container is left as it was.
                                fragmentTransaction.commitAllowingStateLoss();
                            } else {
                                // Skips showing the dialog when one with the same tag is already
                                // present, so taps never stack two menus.
                                if (getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG) == null) {
                                    HomeFragment.newInstance(mSelectedTab)
                                            .show(getSupportFragmentManager(), HomeFragment.TAG);
                                }
                            }
                            // Returning here skips the icon reset, the mSelectedTab update and the
                            // badge refresh below, so mSelectedTab still names the previous
                            // content tab that is passed to HomeFragment.
                            return;
                        case TAB_DESTINATION_INFO:
                            fragment = new DestinationInfoFragment();
                            fragmentTransaction.replace(R.id.content_container, fragment, DestinationInfoFragment.TAG);
                            break;
                        case TAB_EXCHANGE_RATES:
                            fragment = new ExchangeRateFragment();
                            fragmentTransaction.replace(R.id.content_container, fragment, ExchangeRateFragment.TAG);

                            break;
                        default:
                            break;
                    }

                    // In menu mode, moving to any other tab restores the menu icon and forgets the
                    // chosen page.
                    if (action == HOME_MENU_ACTION_SHOW_MENU) {
                        updateHomeButton(GoogleMaterial.Icon.gmd_menu);
                        mSelectedPage = -1;
                    }
                    // Only the default case leaves fragment null, so an unknown position commits
                    // nothing and keeps mSelectedTab.
                    if (fragment != null) {
                        fragmentTransaction.commitAllowingStateLoss();
                        Timber.d("Tab Committed");
                        mSelectedTab = position;
                    }
                    // The home icon may have just changed, and it decides whether the badge shows
                    // a count or an indicator.
                    updateHomeBadgeCount();
                }

                // Tapping the active tab again resets its content: it scrolls to a start position
                // or jumps to a date, and fragments that are not found are skipped.
                @Override
                public void onTabReselected(int position) {
                    FragmentManager fm = getSupportFragmentManager();
                    switch (position) {
                        case TAB_FLIGHTLOG:
                            FlightlogFragment flightlogFragment = (FlightlogFragment) fm.findFragmentByTag(FlightlogFragment.TAG);
                            if (flightlogFragment != null) {
                                int pos = flightlogFragment.getNowPos();
                                flightlogFragment.scrollToPosition(pos);
                            }
                            break;
                        case TAB_MONTH_OVERVIEW:
                            FlightlogOverviewFragment flightlogOverviewFragment = (FlightlogOverviewFragment) fm.findFragmentByTag(FlightlogOverviewFragment.TAG);
                            if (flightlogOverviewFragment != null) {
                                // Today's midnight in UTC, in milliseconds.
                                long date = DateUtil.getUtcMidnight().getMillis();
                                flightlogOverviewFragment.gotoDate(date);
                            }
                            break;
                        case TAB_HOME:
                            // Unlike onTabSelected, reselecting home always opens the menu dialog,
                            // whatever the home action preference says.
                            int currentPos = mBottomNavigation.getCurrentSelectedPosition();
                            HomeFragment.newInstance(currentPos)
                                    .show(getSupportFragmentManager(), HomeFragment.TAG);

                            break;
                        case TAB_DESTINATION_INFO:
                            DestinationInfoFragment destinationInfoFragment = (DestinationInfoFragment) fm.findFragmentByTag(DestinationInfoFragment.TAG);
                            if (destinationInfoFragment != null) {

                                destinationInfoFragment.scrollToPosition(0);

                            }
                            break;
                        case TAB_EXCHANGE_RATES:
                            ExchangeRateFragment exchangeRateFragment = (ExchangeRateFragment) fm.findFragmentByTag(ExchangeRateFragment.TAG);
                            if (exchangeRateFragment != null) {

                                exchangeRateFragment.scrollToPosition(0);

                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTabUnselected(int position) {
                }
            });

            // Check for notification intent, if yes, override selected tab
            if (getIntent().hasExtra("notification_intent_action")) {
                // A notification's target tab overrides the saved or default mSelectedTab.
                handleNotificationIntent(getIntent());
            } else {
                // Selects the tab without animation.
                mBottomNavigation.selectTab(mSelectedTab, false);
            }
            updateHomeBadgeCount();
        }
    }

    /**
     * Sets notification indicator or badge count for home tab if alarms are set
     * or documents are unread, counted in a background thread
     */
    public void updateHomeBadgeCount() {

        // create fields (final) which are used in other thread
         final IIcon selectedIcon = mSelectedHomeIcon;

        // The counts are taken off the UI thread. The Realm instance is opened and closed inside
        // this thread because Realm instances are confined to the thread that opened them. The
        // icon is copied first because the thread reads it later.
        new Thread(new Runnable() {
            @Override
            public void run() {

                DbAdapter dbAdapter = DbAdapter.getInstance(MainActivity.this);
                int alarmCount = dbAdapter.getAlarmCount();
                Realm realm =  RealmHelper.getDefaultRealm();
                // Counts documents that are unread and not deleted.
                int documentsCount = (int) realm.where(Document.class).equalTo("isRead", false).equalTo("isDeleted", false).count();
                realm.close();

                int count = 0;
                boolean showIndicator = false;

                // if selected page is alarms or documents, don't show indicator but show the matching count
                if (selectedIcon == GoogleMaterial.Icon.gmd_alarm && alarmCount > 0) {
                    // For example, with the alarm icon, 3 alarms and 2 unread documents, the badge
                    // shows 3 and no indicator. With the menu icon and the same counts, the badge
                    // is 0 and the indicator dot is shown.
                    count = alarmCount;
                } else if (selectedIcon == GoogleMaterial.Icon.gmd_archive && documentsCount > 0) {
                    count = documentsCount;
                } else {
                    // A matching icon whose own count is 0 also ends up here, so the alarm icon
                    // with 0 alarms and 2 unread documents shows the indicator.
                    showIndicator = alarmCount > 0 || documentsCount > 0;
                }


                // final fields for use in other thread
                final int finalBadgeCount = count;
                final boolean finalShowIndicator = showIndicator;

                // sets the indicator, needs to be run on UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Skips the update when the bar is no longer bound.
                        if (mBottomNavigation != null ) {
                            // Both the indicator and the count are set on every run, so an earlier
                            // badge or dot is cleared when the counts drop.
                            mBottomNavigation.getTab(TAB_HOME).withNotificationIndicator(finalShowIndicator);
                            mBottomNavigation.getTab(TAB_HOME).withBadgeCount(finalBadgeCount);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Updates the badge count for the tab at the given index with the specified number,
     * only if the bottom navigation is not null
     * @param index tab index
     * @param number badge count
     */
    public void updateBadgeCount(int index, int number) {

        // Does nothing when the bar is not bound.
        if (mBottomNavigation != null) {
            BottomNavigationTab tab = mBottomNavigation.getTab(index);
            tab.withBadgeCount(number);
        }
    }

    /**
     * Changes the home tab icon and remembers it for the badge choice and the saved state. If the
     * bar or the home tab is missing, nothing changes, not even the stored icon.
     */
    public void updateHomeButton(IIcon icon) {

        if (mBottomNavigation != null) {
            BottomNavigationTab homeTab = mBottomNavigation.getTab(TAB_HOME);

            if (homeTab != null) {
                homeTab.withIcon(icon);
                mSelectedHomeIcon = icon;
            }
        }

    }

    /**
     * Records the page chosen from the home menu, which onTabSelected reopens when the home action
     * is not the menu.
     */
    public void updateSelectedPage(int index) {
        mSelectedPage = index;
    }

    public int getSelectedPage() {
        return mSelectedPage;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Notifications that arrive while this activity already exists are delivered here rather
        // than through onCreate.
        super.onNewIntent(intent);
        // Check for notification intent, if yes, override selected tab
        handleNotificationIntent(intent);
    }

    /**
     * Checks and handles if intent is coming from a notification
     * @param intent current intent
     */
    private void handleNotificationIntent(Intent intent) {

        // An intent without the extra yields -1, which matches no case and selects nothing.
        switch (intent.getIntExtra("notification_intent_action", -1)) {
            case 300:
                mBottomNavigation.selectTab(TAB_DESTINATION_INFO);
                break;
            case Constants.Extras.Values.NOTIFICATION_EXCHANGE_RATES:
                mBottomNavigation.selectTab(TAB_EXCHANGE_RATES);
                break;
            case Constants.Extras.Values.NOTIFICATION_CURRENT_AIRPORT:
                mBottomNavigation.selectTab(TAB_DESTINATION_INFO);
                break;
            case Constants.Extras.Values.NOTIFICATION_ALARMS:
                // set selected page before selecting tab
                mSelectedPage = HomeFragment.PAGE_ALARMS;
                // Selects the home tab without animation.
                mBottomNavigation.selectTab(TAB_HOME, false);

                // AlarmFragment is placed explicitly because in menu mode the home tab on its own
                // only opens the dialog.
                Fragment alarmFragment = new AlarmFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_container, alarmFragment, AlarmFragment.TAG);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case Constants.Extras.Values.NOTIFICATION_CURRENT_ROSTER:
                mBottomNavigation.selectTab(TAB_MONTH_OVERVIEW);
                break;
        }
    }

    /**
     * Each overload records mSelectedTab before selecting, so the value is kept even for the home
     * tab, whose listener path returns early.
     */
    public void selectBottomNavigationTab(int position) {
        mSelectedTab = position;
        mBottomNavigation.selectTab(position, false);
    }

    public void selectBottomNavigationTab(int position, boolean animate) {
        mSelectedTab = position;
        mBottomNavigation.selectTab(position, animate);
    }

    public void selectBottomNavigationTab(int position, Bundle args) {
        mSelectedTab = position;
        // The args reach onTabSelected as tabArgs.
        mBottomNavigation.selectTab(position, args);
    }

    public void hideBottomNavigation(final boolean hide, final boolean animated) {
        if (mBottomNavigation != null) {
            // Posted to the view's message queue so it runs on the UI thread after pending work.
            // The isHidden checks avoid restarting an animation that is already in the requested
            // state.
            mBottomNavigation.post(new Runnable() {
                @Override
                public void run() {
                    if (hide && !mBottomNavigation.isHidden())
                        mBottomNavigation.hide(animated);
                    else if (!hide && mBottomNavigation.isHidden())
                        mBottomNavigation.show(animated);
                }
            });
        }
    }

    public boolean isBottomNavigationShown() {
        return mBottomNavigation != null && !mBottomNavigation.isHidden();
    }

    public void setBottomNavigationLocked(boolean locked) {
        mBottomNavigation.lock(locked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK from the PIN screen, including backing out of it, closes
        // this activity.
        if (requestCode == Constants.RequestCodes.PIN_UNLOCK) {
            // if user does not enter correct pin
            if (resultCode != RESULT_OK) {
                MainActivity.this.finish();
            }
        } else if (data != null && data.hasExtra("goto")) {
            // The "goto" time is passed as tabArgs, and onTabSelected then opens
            // FlightlogFragment.newInstance with that date.
            long date = data != null ?
                    data.getLongExtra("goto", System.currentTimeMillis())
                    : System.currentTimeMillis();

            Bundle args = new Bundle();
            args.putLong("goto", date);
            selectBottomNavigationTab(TAB_FLIGHTLOG, args);
        } else {
            // All other results go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The EventBus to receive GenericEvents

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop. A sticky event posted while the
        // activity was stopped is delivered as soon as it registers again.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gets triggered if the notification count changed and updates the home tab indicator
     *
     * @param event event which is fired with EventBus
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GenericEvents.NotificationCountChange event) {
        // need to remove sticky event for future changes
        EventBus.getDefault().removeStickyEvent(event);
        // Recounts instead of trusting a number from the event, because the counts are read from
        // the databases.
        updateHomeBadgeCount();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open FAB menu first and only goes back on the next press.
        if (mFabMenu != null && mFabMenu.isOpened()) {
            mFabMenu.close(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // hide the bottom navigation while fragments are on the back stack

        FragmentManager fm = getSupportFragmentManager();
        int entries = fm.getBackStackEntryCount();


        // For example, pushing one fragment gives 1 entry: the bar slides out, and after 200 ms it
        // is locked and set to GONE so it takes no layout space. The delay lets the hide animation
        // play before the view is removed.
        if (entries >= 1 && mBottomNavigation != null && !mBottomNavigation.isHidden()) {
            hideBottomNavigation(true, true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBottomNavigation.lock(true);
                    mBottomNavigation.setVisibility(View.GONE);
                }
            }, 200);

        } else if (entries == 0) {

            // if there are no back stack entries, restore tabs

            mBottomNavigation.setVisibility(View.VISIBLE);
            // Popping back to 0 entries makes the bar visible, unlocks it and slides it back in.
            mBottomNavigation.lock(false);
            hideBottomNavigation(false, true);

            // set toolbar back if another was set
            Fragment f = fm.findFragmentById(R.id.content_container);
            if (f instanceof DestinationInfoFragment) {
                setSupportActionBar(((DestinationInfoFragment) f).getToolbar());
            } else if (f instanceof DocumentsOverviewFragment) {
                setSupportActionBar(((DocumentsOverviewFragment) f).getToolbar());
            }
        }
        // The base activity also reacts to back stack changes.
        super.onBackStackChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mBottomNavigation !=null) {
            // Saves the bar's actual position, which can differ from mSelectedTab after the home
            // tab was selected, because that path returns before updating it.
            outState.putInt("selected_tab", mBottomNavigation.getCurrentSelectedPosition());
            outState.putInt("selected_page", mSelectedPage);
            outState.putString("selected_home_icon", mSelectedHomeIcon.getName());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBottomNavigation != null) {
            // Removes the listener so no tab callbacks reach the destroyed activity.
            mBottomNavigation.withTabSelectedListener(null);
        }
    }
}
