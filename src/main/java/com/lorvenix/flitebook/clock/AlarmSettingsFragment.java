/*
 * Shows a bottom-sheet dialog for editing the alarm preferences: sound, snooze duration, volume,
 * and the increasing-volume and vibrate flags. setupDialog inflates the layout and makes a swipe
 * that hides the sheet dismiss the fragment. It then fills each control from the host activity's
 * shared prefs, and each change is written straight back. Choosing a sound goes through a list
 * dialog, then either the system ringtone picker or a document picker; onActivityResult stores a
 * type (0 system, 1 file) and a URI through saveAlarmSound, then refreshes the label. The snooze
 * prompt reports through mCallbacks, which onActivityCreated reattaches after the fragment is
 * recreated, and the label helpers read mView, so they need setupDialog to have run.
 */
package com.lorvenix.flitebook.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.RealPathUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.File;
import java.util.ArrayList;

public class AlarmSettingsFragment extends BottomSheetDialogFragment {

    public static final String TAG = "AlarmSettingsFragment";
    /**
     * Request ids for the dialogs this sheet opens sit beside item ids for the sound list; each
     * set is compared in its own switch, so DIALOG_CHOOSE_SOUND and CHOOSE_ALARM_SYSTEM can both
     * be 0 without clashing.
     */
    private static final int DIALOG_CHOOSE_SOUND = 0;
    private static final int CHOOSE_ALARM_SYSTEM = 0;
    private static final int CHOOSE_ALARM_MP3 = 1;
    private static final int DIALOG_SET_SNOOZE_TIME = 1;
    private static final int DIALOG_ALARM_PLAYLIST = 2;
    /**
     * Receives the pick from the sound-source list and launches an external picker for a result;
     * the chosen sound arrives later in onActivityResult, not here.
     */
    private ListSelectDialogFragment.SelectionCallback mListSelectCallback = new ListSelectDialogFragment.SelectionCallback() {
        @Override
        public void onItemSelected(int requestId, SimpleListAbstractItem item) {
            switch (requestId) {
                case DIALOG_CHOOSE_SOUND:
                    switch (item.getId()) {
                        case CHOOSE_ALARM_SYSTEM:
                            // The stored URI may be null; it is resolved through
                            // AlarmPlayerService.getSystemAlarmSound before being passed as the
                            // existing pick, the same resolution setAlarmSoundText uses for its
                            // label, so the picker opens on the sound the label shows.
                            String savedAlarmSoundUri = getFlitebookActivity().getSharedPrefs().getString(getString(R.string.pref_alarm_sound_uri), null);
                            Intent ringtoneManager = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                            ringtoneManager.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.choose_alarm_sound));
                            // RingtoneManager reports the Silent entry as a null picked URI, which
                            // onActivityResult skips, so choosing it leaves the stored sound
                            // unchanged.
                            ringtoneManager.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                            ringtoneManager.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                            ringtoneManager.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                            ringtoneManager.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, AlarmPlayerService.getSystemAlarmSound(getActivity(), savedAlarmSoundUri));
                            // PICK_SYSTEM_SOUND is handled in onActivityResult as a system ringtone
                            // pick.
                            startActivityForResult(ringtoneManager, Constants.RequestCodes.PICK_SYSTEM_SOUND);
                            break;
                        case CHOOSE_ALARM_MP3:
                            // ACTION_OPEN_DOCUMENT needs API 19, so older devices fall back to
                            // ACTION_GET_CONTENT. Both paths use request code PICK_MP3_FILE.
                            if (Build.VERSION.SDK_INT < 19) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.setType("audio/*");
                                startActivityForResult(intent, Constants.RequestCodes.PICK_MP3_FILE);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("audio/*");
                                // Wrapping the intent in a chooser lets the user pick which
                                // document app to use, under the same title as the ringtone
                                // picker.
                                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_alarm_sound)), Constants.RequestCodes.PICK_MP3_FILE);
                            }
                            break;
                    }
                    break;
            }
        }
    };
    private View mView;
    /**
     * Handles the Save button of the snooze prompt; the prompt's text arrives in the bundle under
     * the key "input".
     */
    private AlertDialogCallbacks mCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle data) {
            switch (requestCode) {
                case DIALOG_SET_SNOOZE_TIME:
                    String snoozeTime = data.getString("input");
                    // Only one or two digits are accepted, so "15" stores 15 and "0" or "00" store
                    // 0, while "", "5a" or "+5" are ignored with no message; two digits also keep
                    // Integer.valueOf far from overflow.
                    if (!TextUtils.isEmpty(snoozeTime) && snoozeTime.matches("[0-9]{1,2}")) {
                        int snooze = Integer.valueOf(snoozeTime);
                        getFlitebookActivity().getSharedPrefs().putInt(getString(R.string.pref_alarm_snooze_duration), snooze);
                        setSnoozeTimeText(snooze);
                    }
            }
        }
    };
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dismissing on STATE_HIDDEN keeps a swiped-away sheet from leaving the fragment alive
            // behind an invisible dialog.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restore.
     */
    public AlarmSettingsFragment() {

    }

    /**
     * Assumes the host is a FlitebookActivity, whose getSharedPrefs every preference read and
     * write here goes through; any other host throws ClassCastException.
     */
    private FlitebookActivity getFlitebookActivity() {
        return (FlitebookActivity) getActivity();
    }

    /**
     * Dialogs are shown on the activity's fragment manager, not this fragment's child manager,
     * which is why onActivityCreated searches there for the restored snooze prompt.
     */
    private FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with no parent because the dialog becomes the parent on the next line.
        mView = View.inflate(getContext(), R.layout.fb__alarm_settings, null);
        dialog.setContentView(mView);
        // Set callback
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) mView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        //alarm sound
        setAlarmSoundText();
        mView.findViewById(R.id.edit_alarm_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item ids must match the CHOOSE_ALARM_ constants switched on in
                // mListSelectCallback.
                ArrayList<SimpleListAbstractItem> items = new ArrayList<>();
                items.add(new SimpleListAbstractItem().withId(CHOOSE_ALARM_SYSTEM).withTitle(getString(R.string.alarm_sound_system)));
                items.add(new SimpleListAbstractItem().withId(CHOOSE_ALARM_MP3).withTitle(getString(R.string.alarm_sound_file)));

                ListSelectDialogFragment listDialog = ListSelectDialogFragment.newInstance(DIALOG_CHOOSE_SOUND);
                listDialog.withIconicsIcon(GoogleMaterial.Icon.gmd_queue_music);
                listDialog.withTitle(getString(R.string.choose_alarm_sound));
                listDialog.addCallback(mListSelectCallback);
                listDialog.addItems(items);
                listDialog.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
            }
        });

        //snooze duration
        setSnoozeTimeText(getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_alarm_snooze_duration), 5));
        mView.findViewById(R.id.edit_alarm_snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlitebookAlertDialog alertDialog = FlitebookAlertDialog.newInstance(DIALOG_SET_SNOOZE_TIME);
                alertDialog.setTitle(getString(R.string.enter_snooze_duration));
                alertDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_snooze);
                alertDialog.setPositiveButton(getString(R.string.save));
                alertDialog.setIsPrompt(true);
                alertDialog.setPromptText("" + getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_alarm_snooze_duration), 5));
                // The length filter caps input at two characters, but the phone keypad also offers
                // symbols such as + and *, so the regex in mCallbacks is still what rejects
                // non-digits.
                alertDialog.setInputFilter(new InputFilter[]{new InputFilter.LengthFilter(2)});
                alertDialog.setInputType(InputType.TYPE_CLASS_PHONE);
                alertDialog.addCallbacks(mCallbacks);
                // This tag must stay identical to the one onActivityCreated looks up, or a
                // restored prompt loses its callback.
                alertDialog.show(getSupportFragmentManager(), "dialog_set_snoze_duration");
            }
        });

        //volume
        final int volume = getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_alarm_sound_volume), 70);
        SeekBar volumeSeekBar = (SeekBar) mView.findViewById(R.id.volume);
        // setProgress runs before the listener is attached, so filling in the saved value does not
        // write it back to prefs.
        volumeSeekBar.setProgress(volume);
        updateVolumeTitle(volume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change is saved at once, including each step of a drag, so there
                // is no separate save action.
                updateVolumeTitle(progress);
                getFlitebookActivity().getSharedPrefs().putInt(getString(R.string.pref_alarm_sound_volume), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CheckBox volumeIncrease = (CheckBox) mView.findViewById(R.id.increasing_volume);
        volumeIncrease.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        // Both check boxes default to unchecked when their preference is unset, and each toggle is
        // saved immediately.
        volumeIncrease.setChecked(getFlitebookActivity().getSharedPrefs().getBoolean(getString(R.string.pref_alarm_sound_volume_increase), false));
        volumeIncrease.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getFlitebookActivity().getSharedPrefs().putBoolean(getString(R.string.pref_alarm_sound_volume_increase), isChecked);
            }
        });

        CheckBox vibrate = (CheckBox) mView.findViewById(R.id.vibrate);
        vibrate.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        vibrate.setChecked(getFlitebookActivity().getSharedPrefs().getBoolean(getString(R.string.pref_alarm_vibrate), false));
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getFlitebookActivity().getSharedPrefs().putBoolean(getString(R.string.pref_alarm_vibrate), isChecked);
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on recreation: the restored snooze prompt is found by tag and handed mCallbacks
        // again, since that listener object belongs to this fragment instance.
        if (savedInstanceState != null) {
            FlitebookAlertDialog dialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag("dialog_set_snoze_duration");
            if (dialog != null) {
                dialog.addCallbacks(mCallbacks);
            }
        }
    }

    private void setAlarmSoundText() {
        TextView alarm_sound = (TextView) mView.findViewById(R.id.alarm_sound);
        // Type 0, the default, means a system ringtone; type 1 means a file path or content URI,
        // matching what saveAlarmSound is given by onActivityResult.
        int alarmSoundType = getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_alarm_sound_type), 0);
        String alarmSoundUri = getFlitebookActivity().getSharedPrefs().getString(getString(R.string.pref_alarm_sound_uri), null);
        Ringtone alarmSound;
        switch (alarmSoundType) {
            case 0:
                // The label is the ringtone's own title, looked up from the resolved URI.
                alarmSound = RingtoneManager.getRingtone(getActivity(), AlarmPlayerService.getSystemAlarmSound(getActivity(), alarmSoundUri));
                alarm_sound.setText(alarmSound.getTitle(getActivity()));
                break;
            case 1:
                try {
                    // Queries the stored URI for its display name; if the stored URI is null,
                    // Uri.parse throws and the outer catch logs it, leaving the label unchanged.
                    Cursor cursor = getActivity().getContentResolver().query(Uri.parse(alarmSoundUri), null, null, null, null);
                    // A null cursor means no content provider answered, as for a plain file path,
                    // so the path itself is used instead.
                    if (cursor == null) {
                        try {
                            // For a path such as /sdcard/Music/wake.mp3 the label becomes
                            // wake.mp3; the catch falls back to showing the raw string.
                            alarm_sound.setText(new File(alarmSoundUri).getName());
                        } catch (Exception e) {
                            alarm_sound.setText(alarmSoundUri);
                        }
                    } else {
                        try {
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            // An empty cursor leaves the label unchanged, and the finally block
                            // closes the cursor whichever way this ends.
                            if (cursor.moveToFirst()) {
                                alarm_sound.setText(cursor.getString(nameIndex));
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    Logger.Log(getActivity(), e);
                }
                break;
            // Any other stored type leaves the label as the layout set it.
            default:
                break;
        }
    }

    private void setSnoozeTimeText(int snoozeTime) {
        TextView alarm_snooze = (TextView) mView.findViewById(R.id.alarm_snooze);
        // The snooze number is formatted into a string resource, so its unit and wording come from
        // resources.
        alarm_snooze.setText(getString(R.string.snooze_time, snoozeTime));
    }

    private void updateVolumeTitle(int progress) {
        TextView title = (TextView) mView.findViewById(R.id.title_volume);
        title.setText(getString(R.string.title_volume_percent, progress));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.RequestCodes.PICK_SYSTEM_SOUND:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone != null)
                        saveAlarmSound(0, ringtone.toString());
                }
                break;
            case Constants.RequestCodes.PICK_MP3_FILE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    // Tries to turn the picked content URI into a file path; an empty result means
                    // the URI itself must be stored.
                    String filePath = RealPathUtils.getRealPathFromURI(getActivity(), data.getData());
                    Logger.Info(getActivity(), "File Path: " + filePath);
                    // With no path, the URI has to stay readable after this session, so a
                    // persistable read grant is taken on API 19+; if it is refused, the error is
                    // logged and the URI is still saved.
                    if (TextUtils.isEmpty(filePath) && Build.VERSION.SDK_INT >= 19) {
                        try {
                            getActivity().getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (SecurityException e) {
                            Logger.Log(getActivity(), e);
                        }
                    }
                    // A found path wins, otherwise the URI string is kept, and setAlarmSoundText
                    // handles both forms.
                    filePath = TextUtils.isEmpty(filePath) ? data.getData().toString() : filePath;
                    saveAlarmSound(1, filePath);
                }
                break;
        }
        setAlarmSoundText();
    }

    /**
     * Writes the type and URI as a pair so that readers, setAlarmSoundText and the system picker
     * branch, never see a type that does not match its URI.
     */
    private void saveAlarmSound(int type, String uri) {
        getFlitebookActivity().getSharedPrefs().putInt(getString(R.string.pref_alarm_sound_type), type);
        getFlitebookActivity().getSharedPrefs().putString(getString(R.string.pref_alarm_sound_uri), uri);
    }
}
