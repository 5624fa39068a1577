/*
 * Shows a dialog where the user enters earlier totals of hours, minutes, landings and an lvo value
 * for two sets, flight and simulator, and stores them in preferences. Both sets live in eight int
 * fields, and mId picks which set the four edit fields show at a time. Switching sets, pressing
 * save and saving instance state each first copy the fields into the chosen set with saveValues;
 * setHours then fills the fields from the set now chosen. Values load from preferences on first
 * creation and from the saved Bundle after recreation, and they are written back to preferences
 * only when the positive button is pressed.
 */
package com.lorvenix.flitebook.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.PreferenceHelper;

public class FlightlogCountSelectorDialogFragment extends DialogFragment {

    /**
     * Values of mId: 0 shows the flight set and 1 the simulator set. setHours, saveValues and
     * showSelectedButton test only for 0, so any other value acts as the simulator set.
     */
    private static final int DIALOG_ADD_FLIGHT_TIME = 0;
    private static final int DIALOG_ADD_SIM_TIME = 1;

    public static final String TAG = FlightlogCountSelectorDialogFragment.class.getSimpleName();

    /**
     * Set in onCreate, which runs before onCreateDialog, so it is ready when the dialog loads and
     * saves values.
     */
    private PreferenceHelper mPrefs;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.btnFlight)
    TextView tvBtnFlight;

    @BindView(R.id.btnSim)
    TextView tvBtnSim;

    @BindView(R.id.hours_title)
    TextView tvTitleHours;

    @BindView(R.id.value_hours)
    EditText etValueHours;

    @BindView(R.id.minutes_title)
    TextView tvTitleMinutes;

    @BindView(R.id.value_minutes)
    EditText etValueMinutes;

    @BindView(R.id.landings_title)
    TextView tvTitleLandings;

    @BindView(R.id.value_landings)
    EditText etValueLandings;

    @BindView(R.id.value_lvo)
    EditText etValueLvo;

    @BindView(R.id.btn_positive)
    Button btnPositive;

    @BindView(R.id.btn_negative)
    Button btnNegative;

    /**
     * Starts at 0, so a new dialog opens on the flight set. After recreation it is restored from
     * the Bundle.
     */
    private int mId = 0;

    /**
     * Working copy of both sets. The edit fields hold only the set chosen by mId, so the other
     * set's values exist only here until they are written to preferences or the Bundle.
     */
    private int mFlightHours = 0;
    private int mFlightMinutes = 0;
    private int mFlightLandings = 0;
    private int mFlightLvo = 0;
    private int mSimHours = 0;
    private int mSimMinutes = 0;
    private int mSimLandings = 0;
    private int mSimLvo = 0;

    public static FlightlogCountSelectorDialogFragment newInstance() {
        return new FlightlogCountSelectorDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceHelper.getInstance(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The shared dialog frame is inflated first. The first child of its scroll_container is
        // then replaced by the count selector content, so views from both layouts can be found
        // under dialogView.
        View dialogView = inflater.inflate(R.layout.fb__standard_dialog, null);

        View contentView = inflater.inflate(R.layout.fb__pre_fb_count_selector, null);
        FrameLayout scrollContainer = (FrameLayout) dialogView.findViewById(R.id.scroll_container);
        scrollContainer.removeViewAt(0);
        scrollContainer.addView(contentView, 0);

        builder.setView(dialogView);

        // Binding runs after the content is inserted so that ButterKnife finds the edit fields and
        // the flight and sim buttons inside dialogView. Every line below uses these bound fields.
        ButterKnife.bind(this, dialogView);

        builder.setView(dialogView);

        title.setText(R.string.add_hours_ldgs_title);
        // Quantity 2 picks the plural form of each heading.
        tvTitleHours.setText(getResources().getQuantityString(R.plurals.hours, 2));
        tvTitleMinutes.setText(getResources().getQuantityString(R.plurals.minutes, 2));
        tvTitleLandings.setText(getResources().getQuantityString(R.plurals.landings, 2));

        // Keeps each entry shown on a single line.
        etValueHours.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        etValueMinutes.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        etValueLandings.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        etValueLvo.setTransformationMethod(SingleLineTransformationMethod.getInstance());

        // A null Bundle means first creation, so the totals come from preferences. Otherwise the
        // Bundle written by onSaveInstanceState restores both sets and the chosen tab.
        if (savedInstanceState == null) {
            String flightTimePref = mPrefs.getString(R.string.pref_sum_prev_flight_hrs, "");
            // The stored time must be digits, a colon, then one or two digits. For example
            // "125:07" gives mFlightHours 125 and mFlightMinutes 7. Any other text, or an empty
            // value, leaves both at 0.
            if (!TextUtils.isEmpty(flightTimePref) && flightTimePref.matches("^[0-9]+:[0-9]{1,2}$")) {
                String[] flightHoursMinutes = flightTimePref.split(":");
                mFlightHours = Integer.valueOf(flightHoursMinutes[0]);
                mFlightMinutes = Integer.valueOf(flightHoursMinutes[1]);
            }

            // Flight landings are stored as a string with default "0". Sim landings and both lvo
            // values are stored as ints.
            mFlightLandings = Integer.valueOf(mPrefs.getString(R.string.pref_sum_prev_flight_ldgs, "0"));
            mFlightLvo = mPrefs.getInt(R.string.pref_sum_prev_flight_lvo, 0);

            String simTimePref = mPrefs.getString(R.string.pref_sum_prev_sim_hrs, "");
            if (!TextUtils.isEmpty(simTimePref) && simTimePref.matches("^[0-9]+:[0-9]{1,2}$")) {
                String[] simHoursMinutes = simTimePref.split(":");
                mSimHours = Integer.valueOf(simHoursMinutes[0]);
                mSimMinutes = Integer.valueOf(simHoursMinutes[1]);
            }

            mSimLandings = mPrefs.getInt(R.string.pref_sum_prev_sim_ldgs, 0);
            mSimLvo = mPrefs.getInt(R.string.pref_sum_prev_sim_lvo, 0);
        } else {
            mId = savedInstanceState.getInt("id");
            // This restores the highlight for the tab saved before recreation. On first creation
            // the buttons keep the look their layout gives them.
            showSelectedButton();

            mFlightHours = savedInstanceState.getInt("flightHours");
            mFlightMinutes = savedInstanceState.getInt("flightMinutes");
            mFlightLandings = savedInstanceState.getInt("flightLandings");
            mFlightLvo = savedInstanceState.getInt("flightLvo");

            mSimHours = savedInstanceState.getInt("simHours");
            mSimMinutes = savedInstanceState.getInt("simMinutes");
            mSimLandings = savedInstanceState.getInt("simLandings");
            mSimLvo = savedInstanceState.getInt("simLvo");
        }

        // Runs after both branches have filled the fields above, so the edit fields show the set
        // chosen by mId.
        setHours();

        btnPositive.setText(R.string.save);
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pulls the visible fields into the chosen set first, so edits not yet moved by a
                // tab switch are also saved.
                saveValues();

                String flightTimePref = null;
                // A time of zero is stored as null rather than "0:00". For example, 3 hours 5
                // minutes gives "3:05".
                if (mFlightHours > 0 || mFlightMinutes > 0) {
                    flightTimePref = String.format("%d:%02d", mFlightHours, mFlightMinutes);
                }
                mPrefs.putString(R.string.pref_sum_prev_flight_hrs, flightTimePref);
                mPrefs.putString(R.string.pref_sum_prev_flight_ldgs, String.valueOf(mFlightLandings));
                mPrefs.putInt(R.string.pref_sum_prev_flight_lvo, mFlightLvo);

                String simTimePref = null;
                if (mSimHours > 0 || mSimMinutes > 0) {
                    // For example, 3 hours 5 minutes gives "3:5". The load pattern still accepts
                    // this, because minutes may have one or two digits.
                    simTimePref = String.format("%d:%d", mSimHours, mSimMinutes);
                }
                mPrefs.putString(R.string.pref_sum_prev_sim_hrs, simTimePref);
                mPrefs.putInt(R.string.pref_sum_prev_sim_ldgs, mSimLandings);
                mPrefs.putInt(R.string.pref_sum_prev_sim_lvo, mSimLvo);

                // The dialog closes only after every value has been written.
                dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated frame draw the dialog's visible
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private void setHours() {
        // Each field shows the flight value when mId is 0 and the sim value otherwise.
        etValueHours.setText(String.valueOf(mId == DIALOG_ADD_FLIGHT_TIME ? mFlightHours : mSimHours));
        etValueMinutes.setText(String.valueOf(mId == DIALOG_ADD_FLIGHT_TIME ? mFlightMinutes : mSimMinutes));
        etValueLandings.setText(String.valueOf(mId == DIALOG_ADD_FLIGHT_TIME ? mFlightLandings : mSimLandings));
        etValueLvo.setText(String.valueOf(mId == DIALOG_ADD_FLIGHT_TIME ? mFlightLvo : mSimLvo));
    }

    private void saveValues() {
        // Reads the four fields into the set chosen by mId. It must run before mId changes, or the
        // edits would be stored in the other set.
        if (mId == DIALOG_ADD_FLIGHT_TIME) {
            mFlightHours = parseValue(etValueHours);
            mFlightMinutes = parseValue(etValueMinutes);
            mFlightLandings = parseValue(etValueLandings);
            mFlightLvo = parseValue(etValueLvo);
        } else {
            mSimHours = parseValue(etValueHours);
            mSimMinutes = parseValue(etValueMinutes);
            mSimLandings = parseValue(etValueLandings);
            mSimLvo = parseValue(etValueLvo);
        }
    }

    // An empty field counts as 0
    private static int parseValue(EditText editText) {
        String text = editText.getText().toString();
        // Non-empty text goes through Integer.parseInt, which throws NumberFormatException for
        // text that is not a whole number in int range.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        // Closes without writing preferences, so values entered since the last save are dropped.
        dismiss();
    }

    @OnClick({R.id.btnFlight, R.id.btnSim})
    void onButtonClick(View v) {
        // Order matters here. The fields still show the old set, so they are stored under the old
        // mId before it changes, and only then refilled from the new set. Clicking the button that
        // is already chosen stores and reloads the same values.
        saveValues();

        boolean btnFlightClicked = v.getId() == R.id.btnFlight;
        mId = btnFlightClicked ? DIALOG_ADD_FLIGHT_TIME : DIALOG_ADD_SIM_TIME;
        showSelectedButton();

        setHours();
    }

    /**
     * Highlights the button of the set chosen by mId.
     */
    private void showSelectedButton() {
        boolean flightSelected = mId == DIALOG_ADD_FLIGHT_TIME;
        // The chosen button gets white text and the highlighted shape. The other button gets the
        // secondary text color and the plain shape.
        tvBtnFlight.setTextColor(flightSelected ? Color.WHITE : ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));
        tvBtnFlight.setBackgroundResource(flightSelected ? R.drawable.fb__small_box_shape_highlighted : R.drawable.fb__small_box_shape);
        tvBtnSim.setTextColor(flightSelected ? ContextCompat.getColor(getActivity(), R.color.secondaryTextDark) : Color.WHITE);
        tvBtnSim.setBackgroundResource(flightSelected ? R.drawable.fb__small_box_shape : R.drawable.fb__small_box_shape_highlighted);
    }

    @OnFocusChange({R.id.value_hours, R.id.value_minutes, R.id.value_landings, R.id.value_lvo})
    void onTextFocusChange(final EditText editText, boolean hasFocus) {
        if (hasFocus) {
            // The selection is posted so that it runs after the focus change has been handled. It
            // selects the whole entry, so typing replaces it.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.setSelection(0, editText.length());
                }
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Captures the visible fields first so that unsaved edits survive recreation. The keys
        // written here are the ones onCreateDialog reads back.
        saveValues();

        outState.putInt("id", mId);

        outState.putInt("flightHours", mFlightHours);
        outState.putInt("flightMinutes", mFlightMinutes);
        outState.putInt("flightLandings", mFlightLandings);
        outState.putInt("flightLvo", mFlightLvo);

        outState.putInt("simHours", mSimHours);
        outState.putInt("simMinutes", mSimMinutes);
        outState.putInt("simLandings", mSimLandings);
        outState.putInt("simLvo", mSimLvo);
    }

}
