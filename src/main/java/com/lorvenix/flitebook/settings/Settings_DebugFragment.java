/*
 * Debug settings screen with two switches backed by preferences, automatic bug reports and
 * logging, plus actions that email a bug report or the log file. The bug-report switch changes
 * only through its surrounding row, which saves the new value and, when it is turned off, shows a
 * restart dialog whose positive button restarts the app process. The logging switch's
 * checked-change handler saves the preference and enables or greys out the send-log row. Tapping
 * that row packages the logs through Logger and shares them through a FileProvider content Uri.
 */
package com.lorvenix.flitebook.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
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
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.Logger;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.io.File;
import java.io.IOException;

public class Settings_DebugFragment extends Settings_BaseFragment {
    public static final String TAG = Settings_DebugFragment.class.getSimpleName();

    /**
     * Dialog id passed to FlitebookAlertDialog and matched in mDialogCallbacks to tell which
     * dialog's button was pressed.
     */
    private static final int DIALOG_RESTART_REQUIRED = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.automatic_bug_report_switch)
    Switch swAutomaticBugReports;
    @BindView(R.id.send_log)
    TextView tvSendLog;
    @BindView(R.id.send_log_summary)
    TextView tvSendLogSummary;
    @BindView(R.id.send_log_box)
    View vSendLogBox;
    @BindView(R.id.logging_switch)
    Switch swLogging;

    private AlertDialogCallbacks mDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int dialogId, Bundle args) {
            switch (dialogId) {
                case DIALOG_RESTART_REQUIRED:
                    // The callback can arrive after the fragment is detached, when getActivity is
                    // null, and then the restart is skipped. ProcessPhoenix.triggerRebirth
                    // restarts the app's process.
                    if (getActivity() != null)
                        ProcessPhoenix.triggerRebirth(getActivity());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //bind views by annotation
        View view = inflater.inflate(R.layout.fb__settings_debug, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);
        // Shows the Up arrow on this screen's toolbar.
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set Switches
        swAutomaticBugReports.setChecked(mSharedPrefs.getBoolean(R.string.pref_automatic_bug_reports, false));
        // Taps on the switch itself are ignored, so onAutomaticBugReportClick on the row is the
        // one place that toggles the value, saves it and may ask for a restart.
        swAutomaticBugReports.setClickable(false);
        // ButterKnife has already attached the checked-change listener, so if this changes the
        // switch state it also runs onLoggingSwitchChanged, which writes back the same stored
        // value.
        swLogging.setChecked(mSharedPrefs.getBoolean(R.string.pref_logging_enabled, false));

        //enable/disable box
        vSendLogBox.setEnabled(swLogging.isChecked());
        updateSendLogBox();

        return view;
    }

    private void updateSendLogBox() {
        //update views
        setViewEnabled(tvSendLog, swLogging.isChecked(), true);
        setViewEnabled(tvSendLogSummary, swLogging.isChecked(), false);
    }

    @OnClick({R.id.automatic_bug_report_box})
    void onAutomaticBugReportClick() {
        swAutomaticBugReports.setChecked(!swAutomaticBugReports.isChecked());

        //save preference
        mSharedPrefs.putBoolean(R.string.pref_automatic_bug_reports, swAutomaticBugReports.isChecked());

        //automatic bug reporting requires app restart
        if (!swAutomaticBugReports.isChecked()) { //set to false
            // Not cancelable and not auto-dismissed, so the dialog stays until the user chooses to
            // restart; the new value is already saved before it appears.
            FlitebookAlertDialog f = FlitebookAlertDialog.newInstance(DIALOG_RESTART_REQUIRED);
            f.setTitle(getString(R.string.restart_title));
            f.setMessage(getString(R.string.restart_required_info));
            f.setCancelable(false);
            f.setAutoDismiss(false);
            f.setPositiveButton(R.string.restart_now);
            f.addCallbacks(mDialogCallbacks);
            f.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    @OnClick(R.id.send_bugreport)
    void onSendBugReportClick() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: Uri limits the chooser to email apps. The recipient
        // comes from the email string resource and the subject is left empty.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        startActivity(Intent.createChooser(intent, getString(R.string.send_bugreport)));
    }

    /**
     * Flipping the switch fires onLoggingSwitchChanged, which does the saving and row update, so
     * this handler only toggles the state.
     */
    @OnClick({R.id.logging_box})
    void onLoggingClick() {
        //toggle switch
        swLogging.setChecked(!swLogging.isChecked());
    }

    @OnCheckedChanged(R.id.logging_switch)
    void onLoggingSwitchChanged() {
        //save setting to shared preferences
        mSharedPrefs.putBoolean(R.string.pref_logging_enabled, swLogging.isChecked());

        //enable/disable box
        vSendLogBox.setEnabled(swLogging.isChecked());
        updateSendLogBox();
    }

    @OnClick({R.id.send_log_box})
    void onSendLogClick() {
        //send mail with logs
        Logger logger = Logger.getInstance(getActivity());

        File f = null;
        try {
            // If packaging the log throws IOException, the trace is printed and no email is
            // started.
            f = logger.sendEmail(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        String[] TO = {"support@logbook-app.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/zip");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "com.lorvenix.flitebook: Log File Attached");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "A user has requested you look at some logs.");

        // Replaced by the content Uri put under the same key below. That Uri's authority is the
        // package name plus ".provider" and must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        //attach the log file through the app's FileProvider
        Uri fileUri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                f);
        emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Replaces the application/zip type set earlier, since the last setType call wins.
        emailIntent.setType("text/plain");
        // setFlags replaces any earlier flags; the read-grant flag lets the chosen mail app open
        // the content Uri.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(emailIntent, getString(R.string.log_send)));
    }
}
