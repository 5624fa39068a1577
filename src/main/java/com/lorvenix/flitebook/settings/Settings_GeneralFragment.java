package com.lorvenix.flitebook.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.user.Preferences;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;
import java.util.Locale;

/**
 * General settings: the app language, what the home tab does when tapped, and whether the screen
 * always follows the device rotation.
 */
public class Settings_GeneralFragment extends Settings_BaseFragment {

    public static final String TAG = "Settings_GeneralFragment";

    /**
     * Passed to the list dialogs and checked in mListSelectCallback to tell the two apart.
     */
    private static final int DIALOG_LANGUAGE = 0;
    private static final int DIALOG_HOME_BUTTON_ACTION = 1;
    private static final int DIALOG_RESTART_REQUIRED = 2;

    /**
     * Stored values of the "language" preference and their names, index for index.
     */
    private static final String[] LANGUAGES = {"de", "en"};
    private static final String[] LANGUAGE_NAMES = {"Deutsch", "English"};

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.language_summary)
    TextView tvLanguageSummary;
    @BindView(R.id.home_button_summary)
    TextView tvHomeButtonSummary;
    @BindView(R.id.rotate_screen_switch)
    Switch swRotateScreen;

    /**
     * The restart dialog's positive button restarts the process, so the new language is applied
     * everywhere.
     */
    private AlertDialogCallbacks mDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int dialogId, Bundle args) {
            if (dialogId == DIALOG_RESTART_REQUIRED && getActivity() != null) {
                ProcessPhoenix.triggerRebirth(getActivity());
            }
        }
    };

    private ListSelectDialogFragment.SelectionCallback mListSelectCallback = new ListSelectDialogFragment.SelectionCallback() {
        @Override
        public void onItemSelected(int dialogId, SimpleListAbstractItem item) {
            switch (dialogId) {
                case DIALOG_LANGUAGE: {
                    String language = LANGUAGES[item.getId()];
                    // Choosing the language already in use changes nothing and needs no restart.
                    if (language.equals(getLanguage())) return;
                    mSharedPrefs.putString(Preferences.LANGUAGE, language);
                    tvLanguageSummary.setText(LANGUAGE_NAMES[item.getId()]);
                    showRestartDialog();
                    break;
                }
                case DIALOG_HOME_BUTTON_ACTION: {
                    mSharedPrefs.putInt(R.string.pref_home_button_action, item.getId());
                    tvHomeButtonSummary.setText(item.getTitle());
                    break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__settings_general, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvLanguageSummary.setText(LANGUAGE_NAMES[indexOfLanguage(getLanguage())]);
        tvHomeButtonSummary.setText(getHomeButtonActions()[homeButtonAction()]);
        // The checked-change listener is already attached; it only writes back the value read.
        swRotateScreen.setChecked(mSharedPrefs.getBoolean(Preferences.ALWAYS_ROTATE_SCREEN, false));

        // Dialogs restored after recreation still hold the old instance's callbacks.
        if (savedInstanceState != null && getSupportFragmentManager() != null) {
            ListSelectDialogFragment listDialog = (ListSelectDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(ListSelectDialogFragment.TAG);
            if (listDialog != null) listDialog.addCallback(mListSelectCallback);
            FlitebookAlertDialog alertDialog = (FlitebookAlertDialog) getSupportFragmentManager()
                    .findFragmentByTag(FlitebookAlertDialog.TAG);
            if (alertDialog != null) alertDialog.addCallbacks(mDialogCallbacks);
        }

        return view;
    }

    /**
     * The stored language, or the one the app falls back to without it: German on a German
     * device, English otherwise.
     */
    private String getLanguage() {
        String deviceLanguage = Locale.getDefault().toString().startsWith(Locale.GERMAN.toString()) ? "de" : "en";
        return mSharedPrefs.getString(Preferences.LANGUAGE, deviceLanguage);
    }

    private static int indexOfLanguage(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) return i;
        }
        // Unknown values are shown as English, the app's fallback language.
        return 1;
    }

    /**
     * Index 0 opens the home menu on every tap; 1 reopens the page last chosen there. MainActivity
     * reads the same preference.
     */
    private String[] getHomeButtonActions() {
        return new String[]{getString(R.string.home_button_show_menu), getString(R.string.home_button_reopen_page)};
    }

    private int homeButtonAction() {
        int action = mSharedPrefs.getInt(R.string.pref_home_button_action, 0);
        return action == 0 ? 0 : 1;
    }

    @OnClick(R.id.language_box)
    void onLanguageClick() {
        ArrayList<SimpleListAbstractItem> items = new ArrayList<>();
        // Item ids are indexes into LANGUAGES.
        for (int i = 0; i < LANGUAGES.length; i++) {
            items.add(new SimpleListAbstractItem().withId(i).withTitle(LANGUAGE_NAMES[i]));
        }
        ListSelectDialogFragment dialog = ListSelectDialogFragment.newInstance(DIALOG_LANGUAGE);
        dialog.withTitle(getString(R.string.settings_language));
        dialog.withIconicsIcon(GoogleMaterial.Icon.gmd_language);
        dialog.addCallback(mListSelectCallback);
        dialog.addItems(items);
        dialog.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
    }

    @OnClick(R.id.home_button_box)
    void onHomeButtonActionClick() {
        ArrayList<SimpleListAbstractItem> items = new ArrayList<>();
        // Item ids are the stored preference values.
        String[] actions = getHomeButtonActions();
        for (int i = 0; i < actions.length; i++) {
            items.add(new SimpleListAbstractItem().withId(i).withTitle(actions[i]));
        }
        ListSelectDialogFragment dialog = ListSelectDialogFragment.newInstance(DIALOG_HOME_BUTTON_ACTION);
        dialog.withTitle(getString(R.string.settings_home_button));
        dialog.withIconicsIcon(GoogleMaterial.Icon.gmd_home);
        dialog.addCallback(mListSelectCallback);
        dialog.addItems(items);
        dialog.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
    }

    @OnClick(R.id.rotate_screen_box)
    void onRotateScreenClick() {
        // Flipping the switch lets its checked-change handler store the value.
        swRotateScreen.setChecked(!swRotateScreen.isChecked());
    }

    @OnCheckedChanged(R.id.rotate_screen_switch)
    void onRotateScreenSwitchChanged() {
        mSharedPrefs.putBoolean(Preferences.ALWAYS_ROTATE_SCREEN, swRotateScreen.isChecked());
    }

    private void showRestartDialog() {
        FlitebookAlertDialog f = FlitebookAlertDialog.newInstance(DIALOG_RESTART_REQUIRED);
        f.setTitle(getString(R.string.restart_title));
        f.setMessage(getString(R.string.restart_language_info));
        f.setPositiveButton(R.string.restart_now);
        f.setNegativeButton(R.string.cancel);
        f.addCallbacks(mDialogCallbacks);
        f.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }
}
