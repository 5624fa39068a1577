/*
 * Runs the intro as a sequence of slides. onCreate chooses which IntroBaseFragment slides to
 * include from several checks: stored preferences, granted permissions, the presence and checksum
 * of the public data realm, stored keys, the previous version code, and existing user and flight
 * data. The chosen slides are kept in mFragments in the order they are added, and mSelectedSlide
 * indexes that list. The next button advances the index and swaps the shown fragment, while the
 * indicator dots and the next/done buttons are redrawn from the same index. Slides call back into
 * setNextEnabled and updateIndicators when they start. The done button records the current version
 * code as old_version, which the next onCreate reads, then opens MainActivity unless mIsBackupOnly
 * is true.
 */
package com.lorvenix.flitebook.intro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.KeyHelper;
import com.lorvenix.flitebook.util.MD5;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class IntroActivity extends FlitebookActivity {

    /**
     * Slide ids. SLIDE_AGB and SLIDE_PRIVACY_POLICY are passed to TermsFragment.newInstance to
     * select which terms slide it shows.
     */
    public static final int SLIDE_WELCOME = 0;
    public static final int SLIDE_CHANGELOG = 1;
    public static final int SLIDE_AGB = 2;
    public static final int SLIDE_PRIVACY_POLICY = 3;
    public static final int SLIDE_AUTOMATIC_BUG_REPORTS = 4;
    public static final int SLIDE_PERMISSIONS = 5;
    public static final int SLIDE_DOWNLOAD_DATA = 6;
    public static final int SLIDE_SET_PIN = 7;
    public static final int SLIDE_BACKUP_SQLITE = 8;
    public static final int SLIDE_RESTORE_BACKUP = 9;
    public static final int SLIDE_REQUEST_USER_DATA = 10;
    public static final int SLIDE_BACKUP_REALM = 11;
    public static final int SLIDE_IMPORT_DB_TO_REALM = 12;
    public static final int SLIDE_DATABASE = 13;
    public static final String MANUAL_BACKUP = "manual_backup";

    public static final String AUTO_BACKUP = "auto_backup";

    /**
     * On API 23 and above, the permissions slide is added if any one of these is not granted.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The id given to the restart dialog; mDialogCallbacks matches on it to tell its button clicks
     * apart.
     */
    private static final int DIALOG_RESTART_REQUIRED = 1;
    @BindView(R.id.indicator_container)
    LinearLayout llIndicatorContainer;
    @BindView(R.id.next)
    IconicsImageView ivNext;
    @BindView(R.id.done)
    IconicsImageView ivDone;
    /**
     * Stays false unless set elsewhere; when true, onDoneClick finishes the activity without
     * opening MainActivity.
     */
    private boolean mIsBackupOnly;
    /**
     * Index into mFragments of the slide on screen. It is saved in onSaveInstanceState and read
     * back in onCreate.
     */
    private int mSelectedSlide = 0;
    /**
     * Slides in display order, built once in onCreate by addSlide.
     */
    private List<IntroBaseFragment> mFragments = new LinkedList<>();
    private PreferenceHelper mSharedPrefs;
    /**
     * The restart dialog's positive button restarts the whole app process through ProcessPhoenix.
     */
    private AlertDialogCallbacks mDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int what, Bundle data) {
            if (what == DIALOG_RESTART_REQUIRED) {
                ProcessPhoenix.triggerRebirth(IntroActivity.this);
            }
        }
    };

    // ----------------------------------------------------------------------------------------
    // --- Activity Lifecycle ---------------------------------------------------------------
    // ----------------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__intro_main);
        ButterKnife.bind(this);

        // On recreation, the fragment manager restores the fragment that was shown, so only the
        // index is read back. The welcome slide is committed only on a fresh start.
        if (savedInstanceState != null) {
            mSelectedSlide = savedInstanceState.getInt("selected_slide");
        } else {
            mSelectedSlide = 0;
            WelcomeFragment welcomeFragment = new WelcomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, welcomeFragment, WelcomeFragment.TAG)
                    .commit();
        }

        // If the public data realm exists and still has open instances, a restart is required. The
        // dialog cannot be cancelled or auto-dismissed, so its one restart button is the only way
        // to close it.
        if (RealmHelper.hasPublicRealm() && Realm.getGlobalInstanceCount(RealmHelper
                .getPublicDataConfiguration()) > 0) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_RESTART_REQUIRED);
            dialog.setTitle(getString(R.string.restart_title));
            dialog.setMessage(getString(R.string.restart_required_intro2));
            dialog.setCancelable(false);
            dialog.setAutoDismiss(false);
            dialog.setPositiveButton(R.string.stop_and_restart_now);
            dialog.addCallbacks(mDialogCallbacks);
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }

        mSharedPrefs = PreferenceHelper.getInstance(this);

        addSlide(new WelcomeFragment());
        addSlide(new ChangelogFragment());
        // Each terms slide and the bug-report slide appears only while its preference is still
        // false (the default when the preference was never written).
        if (!mSharedPrefs.getBoolean(R.string.pref_has_accepted_agb, false)) {
            addSlide(TermsFragment.newInstance(SLIDE_AGB));
        }
        if (!mSharedPrefs.getBoolean(R.string.pref_has_accepted_privacy_policy, false)) {
            addSlide(TermsFragment.newInstance(SLIDE_PRIVACY_POLICY));
        }
        if (!mSharedPrefs.getBoolean(R.string.pref_automatic_bug_reports, false)) {
            addSlide(new AutomaticBugReportFragment());
        }
        // Runtime permission checks apply from API 23 on. The loop stops at the first permission
        // that is not granted, since one is enough to add the slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAllPermissions = true;
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager
                        .PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }
            if (!hasAllPermissions) {
                addSlide(new PermissionsFragment());
            }
        }

        KeyHelper keyHelper = KeyHelper.getInstance(this);

        // Defaults to 0 when nothing has been stored; onDoneClick writes the current version code
        // here.
        int oldVersion = getSharedPrefs().getInt("old_version", 0);

        // Delete the public data realm if its file does not match the expected checksum
        if (RealmHelper.hasPublicRealm()) {
            final File file = new File(Flitebook.getContext().getFilesDir(), "public.data");
            // The checksum is compared only when the file exists; a missing file leaves the realm
            // untouched.
            if (file.exists()) {
                if (!MD5.checkMD5("ea35238451cd6b360e6b1f806d0bef06", file)) {
                    Realm.deleteRealm(RealmHelper.getPublicDataConfiguration());
                }
            }
        }

        // The download slide is added when the public realm is absent or when either of the two
        // stored keys is empty.
        if (!RealmHelper.hasPublicRealm() || TextUtils.isEmpty(keyHelper.getStringFromSharedPrefs(this, "key23689"))
                || TextUtils.isEmpty(keyHelper.getStringFromSharedPrefs(this, "key03479"))) {
            addSlide(new DownloadPublicDataFragment());
        }
        final String pin = keyHelper.getStringFromSharedPrefs(this, "key32684");
        // The stored PIN is cleared before the PIN slide is added, so a PIN without a default
        // realm is not kept. The slide then asks for a new one.
        if (!RealmHelper.hasDefaultRealm() || TextUtils.isEmpty(pin)) {
            keyHelper.saveStringToSharedPrefs(this, "key32684", null);
            addSlide(new PinFragment());
        }
        // Backup is offered only on an upgrade from a stored version above 1. For example, stored
        // 5 and current 7 adds the slide, while stored 1, or stored equal to current, does not.
        if (oldVersion > 1 && oldVersion < Util.getVersionCode(this)) {
            addSlide(BackupFragment.newInstance(1, 0));
        }
        // A stored version of 0 means no intro was finished before, so restoring a backup is
        // offered instead.
        if (oldVersion == 0) {
            addSlide(new RestoreBackupFragment());
        }
        if (!UserDao.isUserDataSet() || !isHomebaseComplete()) {
            addSlide(new UserDataFragment());
        }
        // initialize the legacy SQLite database
        DbAdapter.getInstance(this);
        // but only import if there are no events in realm yet
        if (oldVersion > 0) {
            // The instance is closed as soon as the count is read. The import slide appears only
            // when realm has no events but the legacy database holds flights.
            Realm defaultInstance = RealmHelper.getDefaultRealm();
            long eventsCount = defaultInstance.where(Event.class).count();
            defaultInstance.close();
            if (eventsCount == 0 && DbAdapter.getInstance(this).getFlightsCount() > 0) {
                addSlide(new SqliteImportFragment());
            }
        }

        // Builds one dot per slide. Each dot is inflated against the first child of the content
        // view, only for layout parameters (attachToRoot is false), and then added to the
        // container. The dot at mSelectedSlide gets the selected drawable.
        llIndicatorContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mFragments.size(); i++) {
            View v = inflater.inflate(R.layout.fb__intro_indicator, (ViewGroup) ((ViewGroup) findViewById(android.R.id
                    .content)).getChildAt(0), false);
            v.setBackgroundResource(i == mSelectedSlide ? R.drawable.fb__intro_indicator_selected : R.drawable
                    .fb__intro_indicator_unselected);
            llIndicatorContainer.addView(v);
        }
        // Shows either the next or the done button for the current index.
        setNextEnabled(true);
    }

    /**
     * Checks the Homebases of the user (Airline Code, Function, Airport Code and start date).
     *
     * @return true if at least one Homebase exists and each has Airline Code, Function and
     * Airport Code set and a start date other than -1. false otherwise.
     */
    public boolean isHomebaseComplete() {
        if (!RealmHelper.hasDefaultRealm()) {
            return false;
        }
        // Returns false when there is no default realm, no user, or an empty homebase list.
        final User userData = new UserDao(FlitebookRealm.INSTANCE.getLocalDefaultInstance()).getUserData();
        if (userData == null || userData.getHomebases() == null || userData.getHomebases().size() <= 0) {
            return false;
        }
        // Stops at the first incomplete homebase. For example, with two homebases where the second
        // has from == -1, the method returns false even if the first is complete.
        for (Homebase h : userData.getHomebases()) {
            if (TextUtils.isEmpty(h.getAirlineCode())) return false;
            if (TextUtils.isEmpty(h.getFunction())) return false;
            if (TextUtils.isEmpty(h.getAirportCode())) return false;
            if (h.getFrom() == -1) return false;
        }
        return true;
    }

    /**
     * The order of these calls in onCreate sets the slide order and the index each slide gets.
     */
    private void addSlide(IntroBaseFragment fragment) {
        mFragments.add(fragment);
    }

    /**
     * Does not call super, so a back press shows a hint and leaves the activity open.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, R.string.intro_please_complete_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_slide", mSelectedSlide);
    }

    // ----------------------------------------------------------------------------------------
    // --- next & done button ---------------------------------------------------------------
    // ----------------------------------------------------------------------------------------
    public void setNextEnabled(boolean isLocked) {
        boolean isDone = mSelectedSlide == mFragments.size() - 1;
        if (ivNext != null && ivDone != null) {
            if (isLocked && !isDone) {
                ivDone.setVisibility(View.INVISIBLE);
                Animations.fadeIn(ivNext);
            } else if (isLocked && isDone) {
                ivNext.setVisibility(View.INVISIBLE);
                Animations.fadeIn(ivDone);
            } else if (ivNext != null && ivDone != null) {
                ivNext.setVisibility(View.INVISIBLE);
                ivDone.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Expects the container to hold one dot per slide, as built in onCreate. Called from
     * IntroBaseFragment.onStart.
     */
    public void updateIndicators() {
        for (int i = 0; i < mFragments.size(); i++) {
            llIndicatorContainer.getChildAt(i).setBackgroundResource(i == mSelectedSlide ? R.drawable
                    .fb__intro_indicator_selected : R.drawable.fb__intro_indicator_unselected);
        }
    }

    @OnClick(R.id.next)
    void onNextClick() {
        mSelectedSlide++;
        IntroBaseFragment newFragment = null;
        if (mSelectedSlide < mFragments.size()) {
            newFragment = mFragments.get(mSelectedSlide);
        }

        if (newFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fb__slide_left_in, R.anim
                            .fb__slide_left_out)
                    .replace(R.id.content_container, newFragment, newFragment.getFragmentTag())
                    .commit();
        }
    }

    @OnClick(R.id.done)
    void onDoneClick() {
        int newVersion = Util.getVersionCode(this);
        PreferenceHelper.getInstance(this).putInt("old_version", newVersion);
        if (!mIsBackupOnly) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out);
        }
        finish();
    }

}
