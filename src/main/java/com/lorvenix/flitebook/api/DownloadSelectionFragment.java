/*
 * Lets the user pick which data to download (weather, aviation weather, currencies and a timespan)
 * and keep those picks as named profiles. Profiles are stored as JSON strings in a private
 * SharedPreferences file keyed by profile id, and the id of the last chosen profile is kept in the
 * app's shared prefs. setupView builds the profile spinner first, which loads the chosen profile
 * into mSelectedProfile and ticks the matching views by tag, and then the timespan spinner, which
 * restores its entry from that profile. Saving reads the tags of all checked boxes and radio
 * buttons back into mSelectedProfile. Starting a download opens a login screen, and a positive
 * result pops this fragment off the back stack.
 */
package com.lorvenix.flitebook.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_ApiClient;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_DownloadSelectionFragment;
import com.lorvenix.flitebook.api.models.DownloadProfile;
import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;
import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class DownloadSelectionFragment extends FlitebookFragment {

    public static final String TAG = "DownloadSelectionFragment";

    /**
     * Name of the private SharedPreferences file; each entry maps a profile id to that profile
     * serialised as JSON.
     */
    private static final String DOWNLOAD_PROFILES = "com.lorvenix.flitebook.DOWNLOAD_PROFILES";
    /**
     * Reserved id of the built-in profile, which the spinner shows even when nothing is stored and
     * which can't be deleted.
     */
    private static final String DEFAULT_PROFILE = "@fb_profile_default";
    /**
     * Reserved id of the last spinner entry, which stands for creating a profile; it is never
     * stored as the chosen profile.
     */
    private static final String ADD_PROFILE = "@fb_profile_add";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.update_weather)
    public CheckBox chkWeather;

    @BindView(R.id.update_aviation_weather)
    public CheckBox chkAviationWeather;

    @BindView(R.id.update_currencies)
    public CheckBox chkCurrencies;


    @BindView(R.id.weather_selector)
    public RadioGroup rgWeatherSelector;

    @BindView(R.id.aviation_weather_selector)
    public RadioGroup rgAviationWeatherSelector;

    @BindView(R.id.currency_selector)
    public RadioGroup rgCurrenciesSelector;

    @BindView(R.id.timespan_selector)
    Spinner spTimespan;

    @BindView(R.id.download_profile_selector)
    Spinner spProfile;

    @BindView(R.id.start_download)
    Button mStartButton;

    @BindView(R.id.save_profile)
    Button btnSaveProfile;

    @BindView(R.id.delete_profile)
    Button btnDeleteProfile;

    @BindView(R.id.save_profile_as)
    Button btnSaveProfileAs;

    private SharedPreferences mProfiles;
    /**
     * Profile now shown in the form; it is shared by the spinner listeners, save, delete, undo and
     * refresh, and it is null until a profile has been loaded.
     */
    private DownloadProfile mSelectedProfile;

    /**
     * Lazily filled caches of every CheckBox and RadioButton under downloadOptionsView, built once
     * from the view tree that exists at first use.
     */
    private ArrayList<CheckBox> mCheckBoxes;
    private ArrayList<RadioButton> mRadioButtons;

    /**
     * Handles the Save As prompt: a non-empty title becomes a new profile that takes the current
     * ticks and becomes the chosen one.
     */
    private AlertDialogCallbacks mDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int from, Bundle data) {
            Logger.Debug(getActivity(), data.getString("input"));
            String profileTitle = data.getString("input");
            if (!TextUtils.isEmpty(profileTitle)) {
                mSelectedProfile = new DownloadProfile(profileTitle.trim(), null);
                // The chosen id is stored before the spinner is rebuilt, so the rebuild finds it
                // and selects the new profile.
                getFlitebookActivity().getSharedPrefs()
                        .putString(R.string.pref_selected_download_profile, mSelectedProfile.getId());
                saveProfile();
                setupProfileSelector();
                Toast.makeText(getActivity(), R.string.profile_saved, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getActivity(), R.string.profile_not_saved, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNegativeButtonClick(int from, Bundle data) {

        }
    };

    /**
     * Picks the fragment subclass for the user's airline; DLH and GEC share one, and any other
     * airline yields null, which callers must handle.
     */
    public static DownloadSelectionFragment get(Context ctx) {
        Airline airline = Flitebook.getUserData(ctx).getAirline();
        switch (airline) {
            case DLH:
            case GEC:
                return new DLH_DownloadSelectionFragment();
            default:
                return null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Opened here so that the profile store is ready before setupView runs from onViewCreated.
        mProfiles = getActivity().getSharedPreferences(DOWNLOAD_PROFILES, Activity.MODE_PRIVATE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(savedInstanceState);
    }

    public void setupView(@Nullable Bundle savedInstanceState) {
        // Binding needs the created view, so setupView only works after onCreateView has returned.
        ButterKnife.bind(getView());
        getFlitebookActivity().setSupportActionBar(mToolbar);

        // Order matters: the profile selector loads mSelectedProfile, and the timespan spinner
        // then reads its stored selection to pick the initial entry.
        setupProfileSelector();
        setupSelectionSpinner();

        chkAviationWeather.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        // Each child of these radio groups is cast to RadioButton, so any other kind of child view
        // would throw a ClassCastException here.
        for (int i = 0; i < rgAviationWeatherSelector.getChildCount(); i++) {
            ((RadioButton) rgAviationWeatherSelector.getChildAt(i))
                    .setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        }

        chkWeather.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        for (int i = 0; i < rgWeatherSelector.getChildCount(); i++) {
            ((RadioButton) rgWeatherSelector.getChildAt(i))
                    .setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        }

        chkCurrencies.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        for (int i = 0; i < rgCurrenciesSelector.getChildCount(); i++) {
            ((RadioButton) rgCurrenciesSelector.getChildAt(i))
                    .setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        }
    }

    /**
     * Opens the login flow; the DLH client goes through ApiLoginActivity for a result handled in
     * onActivityResult, and other clients show their own login.
     */
    @OnClick(R.id.start_download)
    public void onStartClick() {
        ApiClient client = Flitebook.getApiClient(getActivity());
        if (client instanceof DLH_ApiClient) {
            startActivityForResult(new Intent(getActivity(), ApiLoginActivity.class), Constants.RequestCodes.START_CRA_UPDATE);
        } else {
            client.showLoginActivity(this);
        }
        // Stores the current ticks only when the default profile is the chosen one; named profiles
        // change only through the save buttons.
        saveDefaultProfile();
    }

    /**
     * Rebuilds the profile spinner from storage, selects the remembered profile and loads it into
     * the form; it always returns true, as the list holds at least the default and add entries.
     */
    public boolean setupProfileSelector() {
        ArrayList<DownloadProfile> downloadProfiles = new ArrayList<>();
        Map<String, ?> profiles = mProfiles.getAll();
        boolean defaultSet = false;
        if (profiles.size() > 0) {
            for (Map.Entry<String, ?> entry : profiles.entrySet()) {
                // Each stored value is assumed to be a JSON string; a value of another type would
                // throw a ClassCastException on this cast.
                DownloadProfile downloadProfile = new Gson().fromJson((String) entry.getValue(), DownloadProfile.class);
                downloadProfiles.add(downloadProfile);
                if (downloadProfile.getId().equals(DEFAULT_PROFILE)) {
                    defaultSet = true;
                }
            }
        } else {
            defaultSet = false;
        }
        if (!defaultSet) {
            // Added when nothing stored has the default id, so a fresh install still offers a
            // default profile.
            downloadProfiles.add(new DownloadProfile(DEFAULT_PROFILE, getString(R.string.profile_default), null));
        }
        Collections.sort(downloadProfiles, new ProfileNameComparator());
        // Appended after sorting so that the add entry always stays last, whatever the titles.
        downloadProfiles.add(new DownloadProfile(ADD_PROFILE, getString(R.string.profile_add), null));
        ArrayAdapter<DownloadProfile> adapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, downloadProfiles);
        adapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
        spProfile.setAdapter(adapter);
        String savedPrefId = getFlitebookActivity().getSharedPrefs()
                .getString(R.string.pref_selected_download_profile, DEFAULT_PROFILE);
        int selectedProfilePosition = 0;
        // The remembered id defaults to the default profile; if it names a profile that no longer
        // exists, nothing is loaded and position 0 is used.
        for (int i = 0; i < downloadProfiles.size(); i++) {
            DownloadProfile profile = downloadProfiles.get(i);
            if (profile.getId().equals(savedPrefId)) {
                loadProfile(profile);
                selectedProfilePosition = i;
            }
        }
        spProfile.setSelection(selectedProfilePosition);
        spProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DownloadProfile downloadProfile = (DownloadProfile) parent.getItemAtPosition(position);
                boolean isDefault = downloadProfile.getId().equals(DEFAULT_PROFILE);
                boolean isAdd = downloadProfile.getId().equals(ADD_PROFILE);
                // The add entry hides Save and Delete, and the default entry hides Delete; Save As
                // stays visible for both.
                hideProfileSaveButton(isAdd);
                hideProfileDeleteButton(isDefault || isAdd);
                if (!isAdd)
                    getFlitebookActivity().getSharedPrefs()
                            .putString(R.string.pref_selected_download_profile, downloadProfile.getId());
                // Loading the add entry, which has no list, clears every checkbox, so the user
                // starts a new profile from an empty form.
                loadProfile(downloadProfile);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return downloadProfiles.size() > 0;
    }

    /**
     * Fills the timespan spinner with "all", one entry per upcoming rotation, then today and the
     * next 2 to 7 days, and restores the entry stored in the profile.
     */
    private void setupSelectionSpinner() {
        ArrayList<DownloadSelection> downloadSelections = new ArrayList<>();
        downloadSelections.add(new DownloadSelection(getString(R.string.update_all).replace(":", ""), "-1", 0));
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // Looks only at events that belong to a rotation and end at or after UTC midnight
            // today, in order of start time.
            RealmResults<Event> events = realm.where(Event.class)
                    .isNotNull("eventRotationDetails")
                    .greaterThanOrEqualTo("endTimeSked", DateUtil.getUtcMidnight().getMillis())
                    .sort("startTimeSked")
                    .findAll();
            String rotationId = null;
            boolean nextRotationSet = false;
            for (Event event : events) {
                // Consecutive events of one rotation share its id, so only the first of each run
                // makes an entry.
                if (event.getEventRotationDetails().getId().equals(rotationId))
                    continue;
                rotationId = event.getEventRotationDetails().getId();
                // Span bounds come from every event of the rotation, including those that ended
                // before today.
                long minStartTime = realm.where(Event.class).equalTo("eventRotationDetails.id", rotationId).min("startTimeSked").longValue();
                long maxStartTime = realm.where(Event.class).equalTo("eventRotationDetails.id", rotationId).max("startTimeSked").longValue();
                String timespan = DateUtil.formatLLEG(minStartTime) + " - " + DateUtil.formatLLEG(maxStartTime);

                // Check if selection is current rotation
                String title;
                int selection;
                long currentTime = System.currentTimeMillis();
                // Example: a rotation whose legs start from 1000 up to 5000 gives 30 (current)
                // when now is 3000; when now is 500, it gives 31 if it is the first future
                // rotation and 32 otherwise.
                if (currentTime >= minStartTime && currentTime < maxStartTime) {
                    selection = 30;
                    title = getString(R.string.update_timespan_current_rotation, timespan);
                } else if (currentTime < minStartTime && !nextRotationSet) {
                    selection = 31;
                    title = getString(R.string.update_timespan_next_rotation, timespan);
                    nextRotationSet = true;
                } else {
                    // All past and later rotations share 32, so that code can't pick one of them
                    // out of the list.
                    selection = 32; // Special non existent ID for Rotation
                    title = getString(R.string.rotation) + " " + timespan;
                }
                downloadSelections.add(new DownloadSelection(title, rotationId, selection));
            }
        } finally {
            realm.close();
        }
        downloadSelections.add(new DownloadSelection(getString(R.string.today), "1", 1));
        downloadSelections.add(new DownloadSelection(getString(R.string.update_timespan_next_n_days, "2"), "2", 2));
        downloadSelections.add(new DownloadSelection(getString(R.string.update_timespan_next_n_days, "3"), "3", 3));
        downloadSelections.add(new DownloadSelection(getString(R.string.update_timespan_next_n_days, "4"), "4", 4));
        downloadSelections.add(new DownloadSelection(getString(R.string.update_timespan_next_n_days, "5"), "5", 5));
        downloadSelections.add(new DownloadSelection(getString(R.string.update_timespan_next_n_days, "6"), "6", 6));
        downloadSelections.add(new DownloadSelection(getString(R.string.update_timespan_next_n_days, "7"), "7", 7));
        ArrayAdapter<DownloadSelection> adapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, downloadSelections);
        adapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
        spTimespan.setAdapter(adapter);
        spTimespan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DownloadSelection selection = (DownloadSelection) parent.getItemAtPosition(position);
                // Changing the timespan updates the profile in memory only; it is stored when the
                // profile is next saved.
                mSelectedProfile.withSelection(selection.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The last entry whose id equals the stored selection wins; 32 is excluded, as it is
        // shared by many rotations, and no match leaves "all" at position 0.
        int selection = 0;
        for (int i = 0; i < downloadSelections.size(); i++) {
            if (mSelectedProfile != null && downloadSelections.get(i).getId() == mSelectedProfile.getSelection() && mSelectedProfile.getSelection() != 32) {
                selection = i;
            }
        }
        spTimespan.setSelection(selection);
    }

    private void hideProfileSaveButton(boolean doToggle) {
        btnSaveProfile.setVisibility(doToggle ? View.GONE : View.VISIBLE);
    }

    private void hideProfileSaveAsButton(boolean doToggle) {
        btnSaveProfileAs.setVisibility(doToggle ? View.GONE : View.VISIBLE);
    }

    private void hideProfileDeleteButton(boolean doToggle) {
        btnDeleteProfile.setVisibility(doToggle ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.save_profile)
    public void onSaveProfileClick() {
        saveProfile();
    }

    @OnClick(R.id.save_profile_as)
    public void onSaveProfileAsClick() {
        FlitebookAlertDialog flitebookAlertDialog = FlitebookAlertDialog.newInstance();
        flitebookAlertDialog.setTitle(R.string.profile);
        flitebookAlertDialog.setIsPrompt(true);
        flitebookAlertDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_playlist_add);
        flitebookAlertDialog.setPositiveButton(getString(R.string.save));
        flitebookAlertDialog.addCallbacks(mDialogCallbacks);
        flitebookAlertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @OnClick(R.id.delete_profile)
    public void onDeleteProfileClick() {
        // The profile is removed as soon as the snackbar appears; Undo writes it back, and any
        // other dismissal leaves it deleted.
        Snackbar.make(getView(), getString(R.string.profile_deleted), Snackbar.LENGTH_LONG)
                .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    private DownloadProfile deletedProfile;

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        switch (event) {
                            // Undo makes the deleted profile the chosen one again, reloads its
                            // ticks into the form, stores it again and rebuilds the spinner.
                            case BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION:
                                getFlitebookActivity().getSharedPrefs()
                                        .putString(R.string.pref_selected_download_profile, deletedProfile.getId());
                                loadProfile(deletedProfile);
                                saveProfile();
                                setupProfileSelector();
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        // Keeps the removed profile in the callback so that Undo can restore it
                        // after mSelectedProfile has moved on to the default.
                        deletedProfile = mSelectedProfile;
                        SharedPreferences.Editor edit = mProfiles.edit();
                        edit.remove(deletedProfile.getId());
                        edit.commit();
                        getFlitebookActivity().getSharedPrefs()
                                .putString(R.string.pref_selected_download_profile, DEFAULT_PROFILE);
                        setupProfileSelector();
                    }
                })
                .setAction(getString(R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    @OnClick(R.id.refresh_profile)
    public void onRefreshProfileClick() {
        // Reloads the stored ticks of the current profile into the form, discarding unsaved
        // changes.
        loadProfile(mSelectedProfile);
    }

    public DownloadSelection getDownloadSelection() {
        // Null when the timespan spinner has no selection.
        return (DownloadSelection) spTimespan.getSelectedItem();
    }

    /**
     * Clears all checkboxes, then ticks each view whose tag is in the profile's list; tags with no
     * matching view are ignored. Radio buttons aren't cleared here, as checking one in a group
     * unchecks the others.
     */
    public void loadProfile(DownloadProfile downloadProfile) {
        mSelectedProfile = downloadProfile;
        // A profile with no list gets an empty one, so saving it later has a list to fill.
        if (downloadProfile.getList() == null)
            downloadProfile.withList(new ArrayList<>());
        selectAllCheckBoxes(false);
        for (String stringId : downloadProfile.getList()) {
            View child = getView().findViewWithTag(stringId);
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                checkBox.setChecked(true);
            } else if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                radioButton.setChecked(true);
            }
        }
        // Each group's visibility follows the loaded state of its checkbox.
        toggleViewVisibility(rgWeatherSelector, chkWeather.isChecked());
        toggleViewVisibility(rgAviationWeatherSelector, chkAviationWeather.isChecked());
        toggleViewVisibility(rgCurrenciesSelector, chkCurrencies.isChecked());
    }

    /**
     * A CheckBox has already flipped its state when the click arrives, so isChecked is the new
     * state that drives the group's animation.
     */
    @OnClick({R.id.update_weather, R.id.update_aviation_weather, R.id.update_currencies})
    public void onGeneralSelectorClick(View view) {
        int id = view.getId();
        RadioGroup rgSelector = null;
        boolean isChecked = false;
        switch (id) {
            case R.id.update_weather:
                rgSelector = rgWeatherSelector;
                isChecked = chkWeather.isChecked();
                break;
            case R.id.update_aviation_weather:
                rgSelector = rgAviationWeatherSelector;
                isChecked = chkAviationWeather.isChecked();
                break;
            case R.id.update_currencies:
                rgSelector = rgCurrenciesSelector;
                isChecked = chkCurrencies.isChecked();
                break;
        }
        if (rgSelector != null)
            toggleViewVisibility(rgSelector, isChecked);
    }

    /**
     * True plays slideUpLeft and false plays slideDownRight on the given view.
     */
    public void toggleViewVisibility(View view, boolean doToggle) {
        if (doToggle)
            Animations.slideUpLeft(view);
        else
            Animations.slideDownRight(view);
    }

    private ArrayList<CheckBox> getCheckBoxList() {
        if (mCheckBoxes == null) {
            mCheckBoxes = new ArrayList<>();
            getCheckBoxes((ViewGroup) getView().findViewById(R.id.downloadOptionsView));
        }
        return mCheckBoxes;
    }

    /**
     * Walks the tree depth first; CheckBox isn't a ViewGroup, so the else branch reaches every
     * checkbox leaf.
     */
    private void getCheckBoxes(ViewGroup v) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                getCheckBoxes((ViewGroup) child);
            }
            else if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                mCheckBoxes.add(checkBox);
            }
        }
    }

    private ArrayList<RadioButton> getRadioButtonList() {
        if (mRadioButtons == null) {
            mRadioButtons = new ArrayList<>();
            getRadioGroups((ViewGroup) getView().findViewById(R.id.downloadOptionsView));
        }
        return mRadioButtons;
    }

    private void getRadioGroups(ViewGroup v) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                getRadioGroups((ViewGroup) child);
            }
            else if (child instanceof RadioButton) {
                RadioButton RadioButton = (RadioButton) child;
                mRadioButtons.add(RadioButton);
            }
        }
    }

    private void selectAllCheckBoxes(boolean select) {
        ArrayList<CheckBox> checkBoxes = getCheckBoxList();
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(select);
        }
    }

    /**
     * The Runnable is started with run(), which executes it on the calling thread before this
     * method returns.
     */
    private void saveDefaultProfile() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mSelectedProfile.getId().equals(DEFAULT_PROFILE)) {
                    saveProfile();
                }
            }
        });
        thread.run();
    }

    /**
     * Stores the tags of all checked boxes and radio buttons as the list of mSelectedProfile, then
     * writes the profile as JSON under its id, replacing any earlier entry with that id. Views
     * without a tag are skipped.
     */
    private void saveProfile() {
        ArrayList<CheckBox> checkBoxList = getCheckBoxList();
        ArrayList<RadioButton> radioButtonList = getRadioButtonList();
        ArrayList<String> result = new ArrayList<>();
        for (CheckBox cb : checkBoxList) {
            if (cb.isChecked() && cb.getTag() != null)
                result.add(cb.getTag().toString());
        }
        for (RadioButton rb : radioButtonList) {
            if (rb.isChecked() && rb.getTag() != null)
                result.add(rb.getTag().toString());
        }
        DownloadProfile downloadProfile = mSelectedProfile.withList(result);
        Gson gson = new Gson();
        String profileJson = gson.toJson(downloadProfile);
        SharedPreferences.Editor editor = mProfiles.edit();
        editor.putString(downloadProfile.getId(), profileJson);
        // commit writes synchronously, so the entry is in the file before the spinner is rebuilt
        // from getAll.
        editor.commit();
    }

    /**
     * Orders profiles by title with String.compareTo, which is case-sensitive, so "Zed" sorts
     * before "alpha".
     */
    private class ProfileNameComparator implements Comparator<DownloadProfile> {
        public int compare(DownloadProfile left, DownloadProfile right) {
            return left.getTitle().compareTo(right.getTitle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.RequestCodes.START_CRA_UPDATE && resultCode == Activity.RESULT_OK) {
            // The back stack is popped 50 ms later through a Handler instead of inside the result
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                }
            }, 50);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideBottomNavigation(false, true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both toggle actions are always shown in the toolbar with white icons; the log entry
        // stays in the overflow menu.
        menu.add(Menu.NONE, R.id.fb__select_all, Menu.NONE, getString(R.string.select_all))
                .setIcon(new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_check_box).sizeDp(24).paddingDp(4).color(Color.WHITE))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.fb__deselect_all, Menu.NONE, getString(R.string.deselect_all))
                .setIcon(new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_check_box_outline_blank).sizeDp(24).paddingDp(4).color(Color.WHITE))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.fb__show_log, Menu.NONE, getString(R.string.log_show))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {
            // These change only the checkboxes; the radio groups keep their current visibility and
            // ticks.
            case R.id.fb__deselect_all:
                selectAllCheckBoxes(false);
                return true;
            case R.id.fb__select_all:
                selectAllCheckBoxes(true);
                return true;
            case R.id.fb__show_log:
                new DownloadLogFragment().show(getSupportFragmentManager(), DownloadLogFragment.TAG);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
