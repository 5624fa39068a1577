/*
 * Shows the top-level settings list and sends each tapped row to its detail screen. onCreateView
 * inflates the list layout, binds the toolbar and click handlers with ButterKnife and installs the
 * toolbar as the host activity's action bar. Six of the seven row handlers swap a detail fragment
 * into R.id.content_container and add it to the back stack, so Back returns to this list. The
 * backup row opens a separate activity instead. The handlers share one container id and use
 * getSupportFragmentManager and getFlitebookActivity from the base fragment.
 */
package com.lorvenix.flitebook.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.BackupActivity;
import com.lorvenix.flitebook.base.FlitebookFragment;

public class SettingsFragment extends FlitebookFragment {
    /**
     * The class's simple name, "SettingsFragment", serves as a fragment-manager tag in the same
     * way as the TAG constants of the detail fragments used below.
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //bind views by annotation
        view = inflater.inflate(R.layout.fb__settings_new, container, false);
        // Binding sets mToolbar and attaches the @OnClick handlers to views in this layout, so it
        // must run before the toolbar is used on the next line.
        ButterKnife.bind(this, view);

        // Runs on every view creation. A detail screen that installs its own toolbar, as the debug
        // screen does, is therefore replaced by this one when Back recreates the list's view.
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);

        return view;
    }

    @OnClick(R.id.general_box)
    void onGeneralSettingsClick() {
        Fragment fragment = new Settings_GeneralFragment();
        // The four animation ids are enter, exit, pop-enter and pop-exit: the detail slides in
        // while the list slides out, and Back plays the reverse. addToBackStack(null) records the
        // replace so Back restores the list. commitAllowingStateLoss still commits after the
        // activity has saved its state, but the change can then be lost if the activity is
        // restored.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_GeneralFragment.TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.flightlog_box)
    void onFlightlogSettingsClick() {
        Fragment fragment = new Settings_FlightlogFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_FlightlogFragment.TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.privacy_box)
    void onPrivacyClick() {
        Fragment fragment = new Settings_PrivacyFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_PrivacyFragment.TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.import_box)
    void onImportClick() {
        Fragment fragment = new Settings_ImportFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_ImportFragment.TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.export_box)
    void onExportClick() {
        Fragment fragment = new Settings_ExportFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_ExportFragment.TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.backup_restore_box)
    void onBackupRestoreClick() {
        // Opens an activity rather than a fragment. A negative request code means no result is
        // delivered back to onActivityResult.
        startActivityForResult(new Intent(getActivity(), BackupActivity.class), -1);
    }

    @OnClick(R.id.debug_box)
    void onDebugClick() {
        Fragment fragment = new Settings_DebugFragment();
        // Zero for exit and pop-enter means the list vanishes and reappears without animation,
        // while only the debug screen slides in and out.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, 0, 0, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_DebugFragment.TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.about_box)
    void onAboutClick() {
        Fragment fragment = new Settings_AboutFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, 0, 0, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, fragment, Settings_AboutFragment.TAG).commitAllowingStateLoss();
    }
}
