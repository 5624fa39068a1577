/*
 * Shows the flight log settings page: a theme selector, eleven color rows for event types, and
 * entries that open the display options and additional hours dialogs. The selected theme is stored
 * as an int in shared prefs, and the color rows are enabled only while it equals THEME_CUSTOM. A
 * color row opens a picker whose callback writes the chosen color to prefs under that row's
 * preference key and then repaints every box. Picking a theme stores it, toggles the rows and
 * repaints as well, so the boxes are reread after each change.
 */
package com.lorvenix.flitebook.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.flightlog.ViewOptionsDialog;
import com.lorvenix.flitebook.util.ColorSelectFragment;
import com.lorvenix.flitebook.widgets.ColorPreference;

import java.util.ArrayList;

public class Settings_FlightlogFragment extends Settings_BaseFragment {

    public static final String TAG = "Settings_FlightlogFragment";

    /**
     * Passed to the list dialog and checked in its callback, so the callback acts only on
     * selections from this theme dialog.
     */
    private static final int DIALOG_THEME_SELECTOR = 0;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pref_color_flight)
    ColorPreference cpFlightsBox;
    @BindView(R.id.pref_color_sim)
    ColorPreference cpSimBox;
    @BindView(R.id.pref_color_off)
    ColorPreference cpOffBox;
    @BindView(R.id.pref_color_vac)
    ColorPreference cpVacBox;
    @BindView(R.id.pref_color_stby)
    ColorPreference cpStbyBox;
    @BindView(R.id.pref_color_ground)
    ColorPreference cpGroundBox;
    @BindView(R.id.pref_color_parttime)
    ColorPreference cpParttime;
    @BindView(R.id.pref_color_sick)
    ColorPreference cpSickBox;
    @BindView(R.id.pref_color_free)
    ColorPreference cpFreeBox;
    @BindView(R.id.pref_color_request_date)
    ColorPreference cpRequestDateBox;
    @BindView(R.id.pref_color_appointment)
    ColorPreference cpAppointmentBox;
    @BindView(R.id.theme_selector_summary)
    TextView tvThemeSelectorSummary;
    @BindView(R.id.additional_hours_summary)
    TextView tvAdditionalHoursBoxSummary;

    /**
     * Built in onCreateView after binding, so it holds the bound views; setColorBoxesEnabled and
     * setColorBoxes loop over it.
     */
    private ColorPreference[] mColorPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__settings_flightlog, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mColorPreferences = new ColorPreference[] {
                cpFlightsBox,
                cpSimBox,
                cpGroundBox,
                cpStbyBox,
                cpOffBox,
                cpVacBox,
                cpParttime,
                cpSickBox,
                cpFreeBox,
                cpRequestDateBox,
                cpAppointmentBox
        };

        // The stored theme is used directly as an index into this array: index 0 labels the custom
        // entry and index 1 the fixed second title.
        String[] themes = {getString(R.string.custom), "Lufthansa"};
        // THEME_DLH is the default when no theme has been stored yet.
        int selectedTheme = mSharedPrefs.getInt(R.string.pref_selected_theme, ColorPreference.THEME_DLH);

        tvThemeSelectorSummary.setText(themes[selectedTheme]);
        // Rows accept taps only under the custom theme; any other theme greys them out.
        setColorBoxesEnabled(selectedTheme == ColorPreference.THEME_CUSTOM);
        // Repaints every box from getEventColor for its preference key.
        setColorBoxes();

        return view;
    }

    private void setColorBoxesEnabled(boolean enabled) {
        for (ColorPreference preference : mColorPreferences) {
            preference.setEnabled(enabled);
        }
    }

    private void setColorBoxes() {
        for (ColorPreference preference : mColorPreferences) {
            // getPreference gives the pref key for this row; the picker receives the same key and
            // hands it back to the callback.
            preference.setBoxColor(ColorPreference.getEventColor(getContext(), preference.getPreference()));
        }
    }

    @OnClick(R.id.display_options_box)
    void onDisplayOptionsBoxClick() {
        ViewOptionsDialog.newInstance().show(getSupportFragmentManager(), ViewOptionsDialog.TAG);
    }

    @OnClick(R.id.additional_hours_box)
    void onPreviousValueBoxClick(View v) {
        FlightlogCountSelectorDialogFragment.newInstance().show(getSupportFragmentManager(), FlightlogCountSelectorDialogFragment.TAG);
    }

    @OnClick(R.id.theme_selector_box)
    void onThemeSelectClick() {
        // Item ids are the theme constants themselves, so the selected item's id can be stored as
        // the theme unchanged.
        ArrayList<SimpleListAbstractItem> items = new ArrayList<>();
        items.add(new SimpleListAbstractItem().withId(ColorPreference.THEME_CUSTOM).withTitle(getString(R.string.custom)));
        items.add(new SimpleListAbstractItem().withId(ColorPreference.THEME_DLH).withTitle("Lufthansa"));

        // Created with DIALOG_THEME_SELECTOR, which comes back as dialogId in the callback.
        ListSelectDialogFragment dialog = ListSelectDialogFragment.newInstance(DIALOG_THEME_SELECTOR);
        dialog.withTitle(getString(R.string.select_theme));
        dialog.addCallback(mListSelectCallback);
        dialog.addItems(items);
        dialog.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
    }

    /**
     * The clicked view is cast to ColorPreference, which works because every id listed is bound to
     * a ColorPreference field.
     */
    @OnClick({R.id.pref_color_flight, R.id.pref_color_sim, R.id.pref_color_ground, R.id.pref_color_stby, R.id.pref_color_off, R.id.pref_color_vac, R.id.pref_color_parttime, R.id.pref_color_sick, R.id.pref_color_free, R.id.pref_color_request_date, R.id.pref_color_appointment})
    void onColorPrefClick(ColorPreference cp) {
        ColorSelectFragment colorSelectFragment = new ColorSelectFragment();
        // The row's pref key serves as the picker's id and returns as the callback's id, telling
        // it which pref to write.
        colorSelectFragment.withId(cp.getPreference());
        colorSelectFragment.withSelectedColor(cp.getBoxColor());
        // Gives the picker the row's default color as a fallback besides the current one.
        colorSelectFragment.withDefaultColor(cp.getDefaultBoxColor());
        colorSelectFragment.addCallback(mColorSelectCallback);
        colorSelectFragment.show(getSupportFragmentManager(), ColorSelectFragment.TAG);
    }

    private ListSelectDialogFragment.SelectionCallback mListSelectCallback = new ListSelectDialogFragment.SelectionCallback() {
        @Override
        public void onItemSelected(int dialogId, SimpleListAbstractItem selectedItem) {
            if (dialogId == DIALOG_THEME_SELECTOR) {
                // The item's id is one of the theme constants, so it is stored as is and read back
                // by onCreateView next time.
                mSharedPrefs.putInt(R.string.pref_selected_theme, selectedItem.getId());
                setColorBoxesEnabled(selectedItem.getId() == ColorPreference.THEME_CUSTOM);
                tvThemeSelectorSummary.setText(selectedItem.getTitle());
                setColorBoxes();
            }
        }
    };

    private ColorSelectFragment.Callback mColorSelectCallback = new ColorSelectFragment.Callback() {
        @Override
        public void onColorSelected(String id, int selectedColor) {
            // Written under the row's pref key; all boxes are then repainted, not only the changed
            // one.
            mSharedPrefs.putInt(id, selectedColor);
            setColorBoxes();
        }
    };

}
