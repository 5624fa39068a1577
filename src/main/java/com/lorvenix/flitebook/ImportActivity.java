/*
 * Runs one import or delete, chosen by the "action" intent extra, from picking the source file
 * through confirmation to showing progress. onCreate sets the title and the file. The submit
 * button opens a confirmation or error dialog, and that dialog's positive button adds an
 * ImportTaskFragment to do the work. Progress and the final result come back as sticky EventBus
 * events handled on the main thread, so a recreated activity still receives the latest one. The
 * back key and the back icon share one path: if a task is running, it asks before aborting, then
 * removes the task fragment and finishes.
 */
package com.lorvenix.flitebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportActivity extends FlitebookActivity {

    /**
     * Values of the "action" extra; ImportTaskFragment and ImportInstructionsFragment switch on
     * the same numbers.
     */
    public static final int ACTION_IMPORT_SENCOC = 1;
    public static final int ACTION_IMPORT_SENCAB = 2;
    public static final int ACTION_IMPORT_KIRCHER = 3;
    public static final int ACTION_DELETE_IMPORTED = 4;
    public static final int ACTION_IMPORT_OFFBLOCK = 5;
    public static final int ACTION_IMPORT_FLITEBOOK = 6;

    /**
     * Dialog type ids passed to FlitebookAlertDialog.newInstance and handed back to
     * dialogCallbacks.onPositiveButtonClick to tell which dialog was answered.
     */
    public static final int DIALOG_CONFIRM_START = 0;
    public static final int DIALOG_FILE_NOT_FOUND = 1;
    public static final int DIALOG_CONFIRM_DELETE = 2;
    public static final int DIALOG_CONFIRM_ABORT = 3;

    /**
     * Fixed names looked up in the app's "Import" directory; the Flitebook and delete actions use
     * none of them.
     */
    private static final String SENCOC_FILE = "sencoc.txt";
    private static final String SENCAB_FILE = "sencab.txt";
    private static final String KIRCHER_FILE = "kircher.txt";
    private static final String OFFBLOCK_FILE = "import.OffBlock";

    @BindView(R.id.back)
    IconicsImageView ivBack;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.status)
    TextView tvStatus;
    @BindView(R.id.progress)
    ProgressBar pbProgress;
    @BindView(R.id.submit)
    Button btnSubmit;
    @BindView(R.id.hint)
    TextView tvHint;

    private int mAction;
    /**
     * Null only when the intent's file extra is empty and the action picks no fixed name.
     */
    private File mImportFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives -1, which matches no case below, so the title stays empty and the
        // intent's file is kept.
        mAction = intent.getIntExtra("action", -1);
        String file = intent.getStringExtra("file");
        // A missing extra and an empty one both give null, which startImport treats as file not
        // found.
        mImportFile = TextUtils.isEmpty(file) ? null : new File(file);

        setContentView(R.layout.fb__import_page);
        ButterKnife.bind(this);
        // The fragment manager restores an open dialog; it is given this instance's callbacks so
        // its buttons act on the live activity.
        if (savedInstanceState != null) {
            FlitebookAlertDialog dialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (dialog != null) dialog.addCallbacks(dialogCallbacks);
        }

        // Actions 1, 2, 3 and 5 replace the intent's file with a fixed name in this directory;
        // delete and Flitebook keep whatever the intent passed.
        File importDir = new File(FileUtils.getDir(getApplicationContext(), "Import"));
        String title = "";
        switch (mAction) {
            case ACTION_IMPORT_KIRCHER:
                title = getString(R.string.import_x, getString(R.string.import_kircher_title));
                mImportFile = new File(importDir, KIRCHER_FILE);
                break;
            case ACTION_DELETE_IMPORTED:
                title = getString(R.string.flightlog_delete_imported);
                // ImportInstructionsFragment has no text for the delete action, so the hint is
                // hidden; INVISIBLE keeps its layout space.
                tvHint.setVisibility(View.INVISIBLE);
                break;
            case ACTION_IMPORT_SENCAB:
                title = getString(R.string.import_x, getString(R.string.title_senlist) + " " + getString(R.string.import_senlist_cab));
                mImportFile = new File(importDir, SENCAB_FILE);

                break;
            case ACTION_IMPORT_SENCOC:
                title = getString(R.string.import_x, getString(R.string.title_senlist) + " " + getString(R.string.import_senlist_coc));
                mImportFile = new File(importDir, SENCOC_FILE);
                break;
            case ACTION_IMPORT_OFFBLOCK:
                title = getString(R.string.import_x, getString(R.string.import_offblock_title));
                mImportFile = new File(importDir, OFFBLOCK_FILE);
                break;
            case ACTION_IMPORT_FLITEBOOK:
                title = getString(R.string.import_x, "Flitebook");
                break;
        }
        tvTitle.setText(title);
        if (mImportFile != null) tvStatus.setText(mImportFile.getPath());
        // Registered last: a pending sticky event is delivered at once and needs the bound views,
        // and its status must not be overwritten by the path above.
        EventBus.getDefault().register(this);
    }

    /**
     * With no running task the activity just finishes; with one, the user is asked first and the
     * answer is handled under DIALOG_CONFIRM_ABORT in dialogCallbacks.
     */
    @OnClick(R.id.back)
    public void onBackButtonClick() {
        ImportTaskFragment fragment = (ImportTaskFragment) getSupportFragmentManager().findFragmentByTag(ImportTaskFragment.TAG);
        if (fragment != null && fragment.isTaskRunning()) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_CONFIRM_ABORT);
            dialog.setTitle(R.string.import_title);
            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_import_export);
            dialog.setMessage(getString(R.string.cancel) + "?");
            dialog.setPositiveButton(getString(R.string.yes));
            dialog.setNegativeButton(getString(R.string.no));
            dialog.addCallbacks(dialogCallbacks);
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            finish();
        }
    }

    @OnClick(R.id.submit)
    public void startImport() {
        // The existence check applies to every action, delete included. A null or absent file
        // gives DIALOG_FILE_NOT_FOUND with an error title and icon; otherwise DIALOG_CONFIRM_START
        // with a warning.
        int dialogType = mImportFile == null || !mImportFile.exists() ? DIALOG_FILE_NOT_FOUND : DIALOG_CONFIRM_START;
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(dialogType);
        dialog.setTitle(dialogType == DIALOG_CONFIRM_START ? R.string.warning : R.string.error);
        dialog.setIconicsIcon(dialogType == DIALOG_CONFIRM_START ? GoogleMaterial.Icon.gmd_warning : GoogleMaterial.Icon.gmd_error_outline);
        if (dialogType == DIALOG_CONFIRM_START && mAction != ACTION_DELETE_IMPORTED) {
            // The int constants are boxed to Integer and contains compares by value, so mAction 3,
            // 5 or 6 gets the flight log prompt and 1 or 2 gets the senlist prompt.
            if (Arrays.asList(ACTION_IMPORT_FLITEBOOK, ACTION_IMPORT_KIRCHER, ACTION_IMPORT_OFFBLOCK).contains(mAction)) {
                dialog.setMessage(R.string.import_flightlog_prompt);
            } else {
                dialog.setMessage(R.string.import_senlist_prompt);
            }
            dialog.setPositiveButton(R.string.yes);
            dialog.setNegativeButton(R.string.no);
        } else {
            //import file not found or all files should be deleted
            if (dialogType != DIALOG_CONFIRM_START) {
                // mImportFile may be null on this branch, so an empty name is shown in that case.
                dialog.setMessage(getString(R.string.import_file_not_found, mImportFile != null ? mImportFile.getName() : ""));
            } else {
                //delete all imported entries
                dialog.setMessage(R.string.delete_fl_imports_prompt);
            }
            // The error dialog offers only OK, and its positive click is ignored in
            // dialogCallbacks.
            dialog.setPositiveButton(android.R.string.ok);
        }
        dialog.addCallbacks(dialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @OnClick(R.id.hint)
    public void onHintClick() {
        ImportInstructionsFragment.newInstance(mAction).show(getSupportFragmentManager(), ImportInstructionsFragment.TAG);
    }

    /**
     * Handles the positive button of each dialog shown here, keyed by dialog type; no negative
     * handler is defined in this object.
     */
    AlertDialogCallbacks dialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int dialogType, Bundle args) {
            switch (dialogType) {
                case DIALOG_FILE_NOT_FOUND:
                    return;
                case DIALOG_CONFIRM_ABORT:
                    // The task may already have finished; it is then only removed, not cancelled.
                    ImportTaskFragment fragment = (ImportTaskFragment) getSupportFragmentManager().findFragmentByTag(ImportTaskFragment.TAG);
                    if (fragment != null) {
                        if (fragment.isTaskRunning()) {
                            fragment.cancel();
                        }
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity's state has been saved, where commit would throw.
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    String status = getString(mAction != ACTION_DELETE_IMPORTED ? R.string.import_title : R.string.delete);
                    tvStatus.setText(status);
                    // This runs on the UI thread, so the Handler posts to the main looper; the
                    // status text stays visible for 300 ms before finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                    return;
                // Reached only for DIALOG_CONFIRM_START, which startImport shows only when
                // mImportFile is non-null and exists, so the dereferences below cannot hit null.
                default:    //DIALOG_CONFIRM_START
                    tvStatus.setText(mAction != ACTION_DELETE_IMPORTED ? getString(R.string.importing_x, mImportFile.getName()) :
                            getString(R.string.deleting));
                    Animations.fadeOut(btnSubmit);
                    Animations.fadeIn(pbProgress);
                    Bundle bundle = new Bundle();
                    bundle.putInt(ImportTaskFragment.ACTION, mAction);
                    bundle.putString(ImportTaskFragment.IMPORT_FILE, mImportFile.toString());
                    ImportTaskFragment importTaskFragment = ImportTaskFragment.newInstance(bundle);
                    // The fragment starts its task in its own onCreate, using this bundle's action
                    // and path.
                    getSupportFragmentManager().beginTransaction().add(importTaskFragment, ImportTaskFragment.TAG).commit();
            }
        }
    };

    /**
     * Removing the sticky event keeps it from being delivered again to a later registration.
     * Example: progress 30 of 120 sets the bar's max to 120 and its value to 30, and puts both
     * numbers into the status text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.ProgressUpdate event) {
        EventBus.getDefault().removeStickyEvent(event);
        pbProgress.setMax(event.getProgressMax());
        pbProgress.setProgress(event.getProgress());
        tvStatus.setText(getString(R.string.import_status, event.getProgress(), event.getProgressMax()));
    }

    /**
     * Also receives the failure events that ImportTaskFragment posts itself, so invalid files end
     * here too. The finished task fragment is removed so onBackButtonClick no longer finds it.
     * Success or failure picks the wording, and the action picks Delete or Import.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GenericEvents.TaskComplete event) {
        EventBus.getDefault().removeStickyEvent(event);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ImportTaskFragment.TAG);
        if (fragment != null) fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        boolean isDelete = mAction == ACTION_DELETE_IMPORTED;
        String string = getString(event.isSuccessful() ? R.string.x_successful : R.string.x_failed,
                getString(isDelete ? R.string.delete : R.string.import_title));
        tvStatus.setText(string);
        Animations.fadeOut(pbProgress);
    }

    /**
     * System back goes through the same abort check as the on-screen icon.
     */
    @Override
    public void onBackPressed() {
        onBackButtonClick();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void refreshEntryCount() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to, or holding on to, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
