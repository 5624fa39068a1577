/*
 * Base activity that keeps the shared local Realm instance open while activities live and gives
 * subclasses helpers for the toolbar, app bar and progress indicator. The instance is opened in
 * onCreate and again in onResume, and closed in onDestroy except in IntroActivity. Up navigation
 * and the back key go to fragments first: back goes to the first listed fragment present, and Up
 * pops the back stack.
 */
package com.lorvenix.flitebook.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.crewmail.CrewMailMessageFragment;
import com.lorvenix.flitebook.flightlog.EventEditFragment;
import com.lorvenix.flitebook.flightlog.crew.CrewListEditFragment;
import com.lorvenix.flitebook.flightlog.crew.CrewMemberEditFragment;
import com.lorvenix.flitebook.flightlog.crew.PositionAllocationFragment;
import com.lorvenix.flitebook.flightlog.crew.RoomNumberFragment;
import com.lorvenix.flitebook.intro.IntroActivity;
import com.lorvenix.flitebook.notes.NoteEditFragment;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.LocaleUtils;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.ScreenUtils;

import timber.log.Timber;

@SuppressLint("Registered")
public class FlitebookActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Empty hook that subclasses may override.
     */
    public void onTaskCompleted() { }

    public FlitebookActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opened before super.onCreate so fragments restored there already find the instance open.
        if (RealmHelper.hasDefaultRealm()) {
            Timber.d("Opening realm");
            FlitebookRealm.INSTANCE.openLocalDefaultInstance();
        }

        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_Default);
    }

    @Nullable
    public CollapsingToolbarLayout setCollapsingToolbarTitle(CharSequence title) {
        CollapsingToolbarLayout layout = findViewById(R.id.collapsing_toolbar);
        if (layout != null) layout.setTitle(title);
        return layout;
    }

    public void setCollapsingToolbarEnabled(boolean enabled) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The app bar is expanded first so the toolbar is not left scrolled away when
            // scrolling is turned off.
            setAppBarLayoutExpanded(true, true);

            // Disable collapse if there are no flowing out components
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(enabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
            toolbar.setLayoutParams(params);
        }
    }

    public void setAppBarLayoutExpanded(boolean expand, boolean animate) {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) appBarLayout.setExpanded(expand, animate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            case android.R.id.home: {
                FragmentManager fm = getSupportFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();

                CrewMailMessageFragment fragment = (CrewMailMessageFragment) fm.findFragmentByTag(CrewMailMessageFragment.TAG);
                // While the crew mail message fragment is shown, Up is left to the default
                // handling.
                if (fragment != null) return super.onOptionsItemSelected(item);

                // With entries on the back stack, Up pops one and finishes the activity if none
                // remain. Other activities finish, and MainActivity with an empty stack returns
                // false so the event goes on to other handlers.
                if (backStackCount > 0) {
                    fm.popBackStack();
                    if (fm.getBackStackEntryCount() == 0) finish();
                    invalidateOptionsMenu();
                } else if (!(this instanceof MainActivity)) { //pressed from settings screen etc.
                    finish();
                } else {
                    return false;
                }

                return true;
            }
        }

        // Any other item is reported as unhandled.
        return false;
    }

    public PreferenceHelper getSharedPrefs() {
        return PreferenceHelper.getInstance(getApplicationContext());
    }

    @Override
    public void onBackStackChanged() {
        //nothing
    }

    public void setIndeterminateProgressVisibility(boolean visible) {
        View progress = findViewById(R.id.toolbar_progress);
        if (progress != null) progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (RealmHelper.hasDefaultRealm()) {
            // Reopened on resume, since another activity's onDestroy may have closed the shared
            // instance.
            FlitebookRealm.INSTANCE.openLocalDefaultInstance();
        }

        if (getSharedPrefs().rotateScreenAlways()) {
            // Orientation is unlocked only when the always-rotate preference is on.
            ScreenUtils.unlockOrientation(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (RealmHelper.hasDefaultRealm()) {
            if (!FlitebookRealm.INSTANCE.getLocalDefaultInstance().isClosed()) {
                // IntroActivity leaves the instance open; otherwise only an instance not yet
                // closed gets closed.
                if (!(this instanceof IntroActivity)) {
                    Timber.d("Closing realm");
                    FlitebookRealm.INSTANCE.closeLocalDefaultInstance();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: the first of these tags found gets onBackPressed, and the default back
        // handling is skipped. Each fragment must be a FlitebookFragment for the cast to succeed.
        String[] fragments = {EventEditFragment.TAG, CrewListEditFragment.TAG, CrewMemberEditFragment.TAG, NoteEditFragment.TAG, RoomNumberFragment.TAG, PositionAllocationFragment.TAG};
        for (String fragment : fragments) {
            FlitebookFragment hostFragment = (FlitebookFragment) getSupportFragmentManager().findFragmentByTag(fragment);
            if (hostFragment != null) {
                hostFragment.onBackPressed();
                return;
            }
        }

        super.onBackPressed();
    }

    public boolean isDualPane() {
        return false;
    }
}
