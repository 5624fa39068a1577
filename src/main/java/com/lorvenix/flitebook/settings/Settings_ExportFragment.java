/*
 * Shows the export settings page: a switch for automatic calendar export with an options entry,
 * and three account rows whose summaries show a stored username. The switch state is read from
 * shared prefs when the view is created and written back on every checked change, which also
 * enables the options box and refreshes the summary text. Account summaries come from an async
 * Realm query over Credentials, whose change listener fills the three text views each time results
 * load or change. Tapping an account row opens a dialog keyed by that row's view id.
 */
package com.lorvenix.flitebook.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.export.ExportOptionsFragment;
import com.lorvenix.flitebook.realm.models.Credentials;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

public class Settings_ExportFragment extends Settings_BaseFragment {

    public static final String TAG = "Settings_ExportFragment";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.calendar_autoexport_box)
    View vCalendarAutoExportBox;
    @BindView(R.id.calendar_autoexport_switch)
    Switch swCalendarAutoExport;
    @BindView(R.id.calendar_autoexport_summary)
    TextView tvCalendarAutoExportSummary;
    @BindView(R.id.calendar_autoexport_options_box)
    View vCalendarAutoExportOptionsBox;
    @BindView(R.id.calendar_autoexport_options)
    TextView tvCalendarAutoExportOptions;
    @BindView(R.id.easy_dutyplan_summary)
    TextView tvEasyDutyplanSummary;
    @BindView(R.id.myroster_summary)
    TextView tvMyRosterSummary;
    @BindView(R.id.taxlines_summary)
    TextView tvTaxlinesSummary;

    /**
     * Live results of the async query; kept as a field because the change listener has to be
     * removed from this same object in onDestroyView.
     */
    private RealmResults<Credentials> mCredentials;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fb__settings_export, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to false when the pref has never been written.
        boolean autoExportEnabled = mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false);
        // ButterKnife.bind already attached the checked-change listener, so if this call changes
        // the state it runs onLoggingSwitchChanged, which writes the same value straight back.
        swCalendarAutoExport.setChecked(autoExportEnabled);

        vCalendarAutoExportOptionsBox.setEnabled(swCalendarAutoExport.isChecked());

        // Called explicitly because setChecked above does not fire the listener when the switch
        // already holds that state, and the summary would otherwise keep its layout text.
        updateCalendarAutoExportOptionsBox();

        // findAllAsync returns at once with results not yet loaded; the summaries are only filled
        // when the listener runs after the first load.
        mCredentials = mRealm.where(Credentials.class).findAllAsync();
        mCredentials.addChangeListener(mCredentialsChangedListener);

        return view;
    }

    private void updateCalendarAutoExportOptionsBox() {
        // calendarId is null when no calendar has been chosen, and that null is passed on to
        // getCalendarName as is.
        String calendarId = mSharedPrefs.getString(R.string.pref_auto_export_calendar_id, null);
        String calendarName = Flitebook.calendarAccessor().getCalendarName(getActivity(), calendarId);

        // Enabled shows the calendar's name inside the enabled summary string; disabled shows the
        // plain disabled text.
        tvCalendarAutoExportSummary.setText(swCalendarAutoExport.isChecked()
                ? getString(R.string.calendar_auto_export_changes_enabled_summary, calendarName)
                : getString(R.string.disabled));
        setViewEnabled(tvCalendarAutoExportOptions, swCalendarAutoExport.isChecked(), true);
    }

    @OnClick(R.id.calendar_autoexport_box)
    void onCalendarAutoExportBoxClick() {
        // Toggling the switch from code fires its checked-change listener, so a tap on the box
        // saves the pref through onLoggingSwitchChanged.
        swCalendarAutoExport.setChecked(!swCalendarAutoExport.isChecked());
    }

    @OnCheckedChanged(R.id.calendar_autoexport_switch)
    void onLoggingSwitchChanged() {
        mSharedPrefs.putBoolean(R.string.pref_auto_export_enabled, swCalendarAutoExport.isChecked());
        vCalendarAutoExportOptionsBox.setEnabled(swCalendarAutoExport.isChecked());
        updateCalendarAutoExportOptionsBox();
    }

    @OnClick(R.id.calendar_autoexport_options_box)
    void onCalendarAutoExportOptionsClick() {
        ExportOptionsFragment.newInstance(true).show(getSupportFragmentManager(), ExportOptionsFragment.TAG);
    }

    @OnClick({R.id.easy_dutyplan_box, R.id.myroster_box, R.id.taxlines_box})
    void onAccountClick(View v) {
        // Only the three ids in the annotation reach this method, so the switch always replaces
        // the -1 with a title resource.
        int titleId = -1;
        switch (v.getId()) {
            case R.id.easy_dutyplan_box: titleId = R.string.easydutyplan_de_title; break;
            case R.id.myroster_box: titleId = R.string.myroster_de_title; break;
            case R.id.taxlines_box: titleId = R.string.taxlines_de_title; break;
        }

        // The dialog is keyed by the tapped row's view id; its title is added afterwards from the
        // matching string.
        AccountDataDialogFragment fragment = AccountDataDialogFragment.newInstance(v.getId());
        fragment.withTitle(getString(titleId));
        fragment.show(getSupportFragmentManager(), AccountDataDialogFragment.TAG);
    }

    /**
     * Runs on every load or change of the Credentials results. Each account is found by an id
     * equal to its localized title string, so a stored record only matches while its id equals
     * that text; with no match, e.g. no MyRoster record, the summary shows the prompt to enter
     * credentials.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Credentials>> mCredentialsChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<Credentials>>() {
        @Override
        public void onChange(RealmResults<Credentials> collection, OrderedCollectionChangeSet changeSet) {
            // collection.where() queries within the already loaded results rather than the whole
            // Realm.
            Credentials easyDutyplan = collection.where()
                    .equalTo("id", getString(R.string.easydutyplan_de_title))
                    .findFirst();
            tvEasyDutyplanSummary.setText((easyDutyplan != null) ? easyDutyplan.getUsername()
                    : getString(R.string.click_to_enter_account_credentials));

            Credentials myRoster = collection.where()
                    .equalTo("id", getString(R.string.myroster_de_title))
                    .findFirst();
            tvMyRosterSummary.setText((myRoster != null) ? myRoster.getUsername()
                    : getString(R.string.click_to_enter_account_credentials));

            Credentials taxlines = collection.where()
                    .equalTo("id", getString(R.string.taxlines_de_title))
                    .findFirst();
            tvTaxlinesSummary.setText((taxlines != null) ? taxlines.getUsername()
                    : getString(R.string.click_to_enter_account_credentials));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The results belong to the activity's Realm and outlive this page: the listener goes
        // with the views it fills.
        mCredentials.removeChangeListener(mCredentialsChangedListener);
    }
}
