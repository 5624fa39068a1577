/*
 * Intro slide that lets the user switch automatic bug reports on or off by tapping one of two
 * rows. The current choice lives in mEnabled. It starts from the stored preference, saved instance
 * state overrides it after recreation, and every tap writes it back to preferences. setButtons
 * repaints both rows from mEnabled, so it must run only after the views are bound and mEnabled is
 * set.
 */
package com.lorvenix.flitebook.intro;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.mikepenz.iconics.view.IconicsImageView;

public class AutomaticBugReportFragment extends IntroBaseFragment {
    public static final String TAG = "AutomaticBugReportFragment";

    @BindView(R.id.enabled)
    RelativeLayout btnEnabled;

    @BindView(R.id.checkmark_enabled)
    IconicsImageView ivCheckmarkEnabled;

    @BindView(R.id.disabled)
    RelativeLayout btnDisabled;

    @BindView(R.id.checkmark_disabled)
    IconicsImageView ivCheckmarkDisabled;
    private PreferenceHelper mPrefs;
    private boolean mEnabled;

    /**
     * Packs the slide number and lock flag into the arguments under "id" and "locked"; this
     * class's isLocked returns true whatever flag is passed here.
     */
    public static AutomaticBugReportFragment newInstance(int sectionNumber, boolean isLocked) {
        AutomaticBugReportFragment fragment = new AutomaticBugReportFragment();
        Bundle args = new Bundle();
        args.putInt("id", sectionNumber);
        args.putBoolean("locked", isLocked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__intro_autom_bug_reports, container, false);
        ButterKnife.bind(this, view);

        mPrefs = PreferenceHelper.getInstance(getActivity());
        mEnabled = mPrefs.getBoolean(R.string.pref_automatic_bug_reports, false);

        // Saved state takes priority over the preference, so the current selection survives
        // recreation such as a rotation.
        if(savedInstanceState != null) {
            mEnabled = savedInstanceState.getBoolean("enabled", mEnabled);
        }

        setButtons();

        return view;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @OnClick({R.id.enabled, R.id.disabled})
    void onButtonClick(View v) {
        // Both rows route their clicks here: tapping the enabled row stores true, and tapping the
        // disabled row stores false.
        mEnabled = v.getId() == R.id.enabled;
        mPrefs.putBoolean(R.string.pref_automatic_bug_reports, mEnabled);
        setButtons();
        // Runs after any choice, whichever row was tapped.
        setNextEnabled(true);
    }

    private void setButtons() {
        // The selected row gets colorAccent and a visible checkmark, and the other gets
        // colorPrimaryDark and an invisible checkmark that still keeps its space. For example,
        // mEnabled=false gives the disabled row the accent color and its checkmark.
        btnEnabled.setBackgroundColor(ContextCompat.getColor(getActivity(), mEnabled ? R.color.colorAccent : R.color.colorPrimaryDark));
        ivCheckmarkEnabled.setVisibility(mEnabled ? View.VISIBLE : View.INVISIBLE);
        btnDisabled.setBackgroundColor(ContextCompat.getColor(getActivity(), mEnabled ? R.color.colorPrimaryDark : R.color.colorAccent));
        ivCheckmarkDisabled.setVisibility(mEnabled ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreateView reads back.
        outState.putBoolean("enabled", mEnabled);
    }

    @Override
    public int getSlideId() {
        return 4;
    }
}
