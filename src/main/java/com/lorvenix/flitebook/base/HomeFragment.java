/*
 * Shows the app's home menu as a bottom sheet and sends each menu tap either to a new screen in
 * the host MainActivity's content container or to the profile activity. onCreate caches the host
 * activity, and setupDialog inflates and binds the menu layout and hooks the sheet callback.
 * Shortly after onStart, the current page is highlighted and a background thread reads alarm and
 * unread-document counts and the user's profile from Realm, then hands plain values back to the UI
 * thread to fill badges, name, details and picture. Menu clicks pass the new icon, page and badge
 * count to MainActivity, commit the fragment swap and close the sheet.
 */
package com.lorvenix.flitebook.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.signature.ObjectKey;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiLoginActivity;
import com.lorvenix.flitebook.api.DownloadSelectionFragment;
import com.lorvenix.flitebook.clock.AlarmFragment;
import com.lorvenix.flitebook.documents.DocumentsOverviewFragment;
import com.lorvenix.flitebook.flightlog.crew.SenlistFragment;
import com.lorvenix.flitebook.flightlog.export.ExportOptionsFragment;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsOverviewFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.settings.SettingsFragment;
import com.lorvenix.flitebook.user.ProfileActivity;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.HomeMenuItem;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;

import timber.log.Timber;

/**
 * Must be hosted by MainActivity: onCreate casts the activity, and the click handler, the loading
 * code and the sheet callback all call its page and navigation methods.
 */
public class HomeFragment extends BottomSheetDialogFragment {

    public static final String TAG = "HomeFragment";

    /**
     * Page codes exchanged with MainActivity through updateSelectedPage and getSelectedPage. A
     * value of -1 means no page: clicks with no matching case send it, and the highlight in
     * onStart skips it.
     */
    public static final int PAGE_STATISTICS = 0,
            PAGE_ALARMS = 1,
            PAGE_DOCUMENTS = 2,
            PAGE_SENLIST = 3,
            PAGE_HELP = 4,
            PAGE_SETTINGS = 5,
            PAGE_UPDATE = 6,
            PAGE_EXPORT = 7;
    private static final int[] mPages = new int[]{
            PAGE_STATISTICS,
            PAGE_ALARMS,
            PAGE_DOCUMENTS,
            PAGE_SENLIST,
            PAGE_HELP,
            PAGE_SETTINGS,
            PAGE_UPDATE,
            PAGE_EXPORT
    };
    /**
     * These views are filled by ButterKnife.bind in setupDialog and stay null until then, so the
     * code in onStart and the posted runnables relies on setupDialog having run first.
     */
    @BindView(R.id.profile_pic)
    ImageView ivProfile;
    @BindView(R.id.user_name)
    TextView tvUserName;
    @BindView(R.id.user_data)
    TextView tvUserData;
    @BindView(R.id.seniority_list)
    HomeMenuItem hmiSenlist;
    @BindView(R.id.documents)
    HomeMenuItem hmiDocuments;
    @BindView(R.id.alarms)
    HomeMenuItem hmiAlarms;
    @BindView(R.id.debug)
    HomeMenuItem hmiDebug;
    @BindView(R.id.button_container)
    View buttonContainer;

    /**
     * Host activity cached in onCreate and read from the UI thread, the loading thread and the
     * sheet callback.
     */
    private MainActivity mActivity;

    /**
     * Stores the tab to return to under the "selectedTab" argument, which the sheet callback reads
     * back when the sheet is swiped hidden.
     */
    public static HomeFragment newInstance(int selectedTab) {
        HomeFragment f = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("selectedTab", selectedTab);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (MainActivity) getActivity();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        Timber.d("setupDialog");
        // Inflated with a null parent because the dialog supplies the container in setContentView
        // below.
        View contentView = View.inflate(getContext(), R.layout.fb__home_menu, null);

        Timber.d("view inflated");
        ButterKnife.bind(this, contentView);
        Timber.d("butterknife bound");

        // Hides the debug entry each time the menu is built; its click listener is still bound and
        // routes through onMenuItemClick.
        hmiDebug.setVisibility(View.GONE);

        dialog.setContentView(contentView);

        Timber.d("content view set");

        // After setContentView, the content's parent is the sheet view, whose layout params must
        // be CoordinatorLayout params for this cast; they carry the sheet's behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // Only a BottomSheetBehavior gets the callback, which is what restores the bottom tab when
        // the sheet is swiped away.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        // Next, the sheet's own container is made transparent, so only the menu layout's
        // background shows.
        Timber.d("behavior set");
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Handler is created here on the main thread, so the runnable runs there 20 ms later,
        // touching the views bound in setupDialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("hasSenlist");
                // The seniority-list entry is shown only when the pref_has_senlist preference is
                // true; without that preference it stays hidden.
                final boolean hasSenlist = PreferenceHelper.getInstance(getContext()).getBoolean(R.string.pref_has_senlist, false);
                hmiSenlist.setVisibility(hasSenlist ? View.VISIBLE : View.GONE);
                Timber.d("/hasSenlist");

                int selectedPage = mActivity.getSelectedPage();

                // Only the senlist, documents and alarms pages have entries that can be
                // highlighted; any other page value passes through the switch with no change.
                if(selectedPage > -1) {
                    switch (selectedPage) {
                        case PAGE_SENLIST:
                            hmiSenlist.setBackgroundColor(ContextCompat.getColor(hmiSenlist.getContext(), R.color.divider));
                            break;
                        case PAGE_DOCUMENTS:
                            hmiDocuments.setBackgroundColor(ContextCompat.getColor(hmiDocuments.getContext(), R.color.divider));
                            break;
                        case PAGE_ALARMS:
                            hmiAlarms.setBackgroundColor(ContextCompat.getColor(hmiAlarms.getContext(), R.color.divider));
                            break;
                    }
                }

                // Counts and profile are read on a separate thread. It first checks the fragment
                // is still attached, since the sheet may have closed before the thread runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("load data thread");
                        if(mActivity != null && isAdded()) {
                            // The Realm opened on this thread is closed in the finally block, so
                            // every read from it, including loadProfileData, must finish before
                            // the block ends.
                            Realm realm = RealmHelper.getDefaultRealm();
                            Timber.d("realm opened");
                            try {
                                Timber.d("getAlarmCount");
                                final int alarmCount = DbAdapter.getInstance(getContext()).getAlarmCount();
                                Timber.d("/getAlarmCount");
                                // Unread means isRead false and isDeleted false. count() returns a
                                // long, which is narrowed to int for the badge.
                                final int unreadCount = (int) realm.where(Document.class)
                                        .equalTo("isRead", false)
                                        .equalTo("isDeleted", false)
                                        .count();
                                Timber.d("/getUnreadCount");

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This Handler is created on the UI thread, so the badge
                                        // update runs there as a later message, after the current
                                        // one finishes.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hmiAlarms.setBadge(alarmCount);
                                                hmiDocuments.setBadge(unreadCount);
                                                Timber.d("badge count set");
                                            }
                                        });
                                    }
                                });

                                // Runs on this worker thread while the Realm is still open; it
                                // posts its own UI update.
                                loadProfileData(realm);
                            } finally {
                                realm.close();
                            }
                        }
                    }
                }).start();
            }
        }, 20);
    }

    /**
     * One handler serves every menu entry. Profile opens an activity and closes the sheet after a
     * delay; any other id swaps the content fragment and closes the sheet at once.
     */
    @OnClick({R.id.seniority_list, R.id.documents, R.id.profile, R.id.alarms, R.id.debug,
            R.id.statistics, R.id.update, R.id.export, R.id.settings, R.id.help})
    void onMenuItemClick(View v) {
        if(mActivity != null) {
            if(v.getId() == R.id.profile) {
                Intent intent = new Intent(mActivity, ProfileActivity.class);
                try {
                    startActivityForResult(intent, 0);
                } catch(Exception e) {
                    startActivityForResult(intent,0);
                }
                // dismiss the menu after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, 400);
                // Returns early, skipping the immediate dismiss at the end, so for profile the
                // sheet closes only through the delayed call.
                return;
            } else {
                FragmentManager fm = mActivity.getSupportFragmentManager();
                if(fm != null) {
                    // These defaults apply when no case matches, as for the debug entry: the menu
                    // icon, page -1 and a transaction with no operations.
                    GoogleMaterial.Icon icon = GoogleMaterial.Icon.gmd_menu;
                    int selectedPage = -1;
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    switch(v.getId()) {
                        case R.id.seniority_list:
                            icon = GoogleMaterial.Icon.gmd_people;
                            selectedPage = PAGE_SENLIST;
                            fragmentTransaction.replace(R.id.content_container,
                                    new SenlistFragment(),
                                    SenlistFragment.TAG);
                            break;
                        case R.id.statistics:
                            icon = GoogleMaterial.Icon.gmd_equalizer;
                            selectedPage = PAGE_STATISTICS;
                            fragmentTransaction.replace(R.id.content_container,
                                    new StatisticsOverviewFragment(),
                                    StatisticsOverviewFragment.TAG);
                            break;
                        case R.id.documents:
                            icon = GoogleMaterial.Icon.gmd_archive;
                            selectedPage = PAGE_DOCUMENTS;
                            fragmentTransaction.replace(R.id.content_container,
                                    new DocumentsOverviewFragment(),
                                    DocumentsOverviewFragment.TAG);
                            break;
                        case R.id.alarms:
                            icon = GoogleMaterial.Icon.gmd_alarm;
                            selectedPage = PAGE_ALARMS;
                            fragmentTransaction.replace(R.id.content_container,
                                    new AlarmFragment(),
                                    AlarmFragment.TAG);
                            break;
                        case R.id.settings:
                            icon = GoogleMaterial.Icon.gmd_settings;
                            selectedPage = PAGE_SETTINGS;
                            fragmentTransaction.replace(R.id.content_container,
                                    new SettingsFragment(),
                                    SettingsFragment.TAG);
                            break;
                        case R.id.help:
                            icon = GoogleMaterial.Icon.gmd_help;
                            selectedPage = PAGE_HELP;
                            fragmentTransaction.replace(R.id.content_container,
                                    new HelpFragment(),
                                    HelpFragment.TAG);
                            break;
                        case R.id.update:
                            icon = GoogleMaterial.Icon.gmd_file_download;
                            selectedPage = PAGE_UPDATE;
                            Intent intent;
                            // While the download service is running, the login activity opens
                            // instead and the transaction stays empty, but the page is still
                            // recorded as PAGE_UPDATE.
                            if(Flitebook.getApiClient(mActivity).isDownloadServiceRunning()) {
                                intent = new Intent(mActivity, ApiLoginActivity.class);
                                startActivityForResult(intent, -1);
                            } else {
                                fragmentTransaction.replace(R.id.content_container,
                                        DownloadSelectionFragment.get(mActivity),
                                        DownloadSelectionFragment.TAG);
                            }
                            break;
                        case R.id.export:
                            icon = GoogleMaterial.Icon.gmd_share;
                            selectedPage = PAGE_EXPORT;
                            fragmentTransaction.replace(R.id.content_container,
                                    ExportOptionsFragment.newInstance(false),
                                    ExportOptionsFragment.TAG);
                            break;
                    }
                    // MainActivity's button, page and badge are updated before the commit.
                    // commitAllowingStateLoss lets the swap proceed even after the activity has
                    // saved its state, though such a change is not restored later.
                    mActivity.updateHomeButton(icon);
                    mActivity.updateSelectedPage(selectedPage);
                    mActivity.updateHomeBadgeCount();
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
        // Reached for every non-profile click, and also when mActivity is null.
        dismissAllowingStateLoss();
    }

    /**
     * A long press on these entries shows the view's tag in a toast, so each view needs a String
     * tag for the cast. Returning true consumes the press, so no click follows it.
     */
    @OnLongClick({R.id.update, R.id.export, R.id.settings, R.id.help})
    boolean onMenuItemLongClick(View v) {
        String tag = (String) v.getTag();
        Toast.makeText(getContext(), tag, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Called on the loading thread with the caller's open Realm. All values are copied into final
     * locals, so the UI runnables never touch Realm objects after the caller closes the Realm.
     */
    private void loadProfileData(Realm realm) {
        Timber.d("loadProfileData");
        final UserDao userDao = new UserDao(realm);
        // Assumes getUserData returns a user; the lines below read its fields without a null
        // check.
        final User user = userDao.getUserData();

        final byte[] profilePicContent = user.getProfilePic()!=null ? user.getProfilePic().getContent() : null;
        // With no picture the date falls back to the current time; the date is used only as the
        // Glide signature below.
        final long profilePicDate = user.getProfilePic()!=null ? user.getProfilePic().getDate() : System.currentTimeMillis();
        final String username = !TextUtils.isEmpty(user.getUsername()) ? user.getUsername() : "Flitebook User";
        // The profile details are built from the homebase in effect at the current time.
        final String profileData = user.getProfileData(user.getHomebase(System.currentTimeMillis()));

        Timber.d("data loaded");

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time this runs; a null
                            // getActivity() skips the view updates.
                            if(getActivity() != null) {
                                tvUserName.setText(username);
                                tvUserData.setText(!TextUtils.isEmpty(profileData) ?
                                        profileData
                                        : getString(R.string.profile_click_to_enter_data));
                                // A null byte array makes Glide show the fallback person icon. The
                                // ObjectKey built from the picture date forms part of the cache
                                // key, so a picture with a new date is not served from the old
                                // entry.
                                GlideApp.with(HomeFragment.this)
                                        .load(profilePicContent)
                                        .fallback(new IconicsDrawable(mActivity)
                                                .icon(GoogleMaterial.Icon.gmd_person)
                                                .sizeDp(24)
                                                .paddingDp(4)
                                                .colorRes(R.color.white))
                                        .dontAnimate()
                                        .signature(new ObjectKey(profilePicDate))
                                        .into(ivProfile);

                                Timber.d("data set");
                            }
                        }
                    });


                }
            });
        }
        Timber.d("/loadProfileData");
    }

    /**
     * Initialized when the fragment is constructed, before setupDialog registers it on the sheet
     * behavior.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Swiping the sheet fully hidden restores the bottom tab passed to newInstance, then
            // dismisses; other states are ignored. getArguments() is non-null only when the
            // fragment was made through newInstance.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                int selectedTab = getArguments().getInt("selectedTab");
                mActivity.selectBottomNavigationTab(selectedTab, false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}
