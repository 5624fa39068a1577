/*
 * Base for settings detail screens. On creation it gets the preference helper and resolves four
 * text colors, which setViewEnabled then applies to show a row as active or inactive.
 */
package com.lorvenix.flitebook.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.PreferenceHelper;

public class Settings_BaseFragment extends FlitebookFragment {
    /**
     * Set in onCreate, so subclasses can read it in onCreateView, which runs later.
     */
    public PreferenceHelper mSharedPrefs;

    private int mSelectedTitleColor;
    private int mUnselectedTitleColor;
    private int mSelectedSummaryColor;
    private int mUnselectedSummaryColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPrefs = PreferenceHelper.getInstance(getActivity());

        //get colors
        mSelectedTitleColor = ContextCompat.getColor(getActivity(), R.color.md_black_1000);
        mSelectedSummaryColor = ContextCompat.getColor(getActivity(), R.color.primaryTextDark);
        // Both inactive colors use the same resource, so only active rows tell title and summary
        // apart by color.
        mUnselectedTitleColor = ContextCompat.getColor(getActivity(), R.color.secondaryTextDark);
        mUnselectedSummaryColor = ContextCompat.getColor(getActivity(), R.color.secondaryTextDark);
    }

    /**
     * Only recolors the text; the view's enabled and clickable state are left as they are.
     */
    public void setViewEnabled(TextView view, boolean enabled, boolean isTitle) {
        //change color of a view
        if (enabled) {
            view.setTextColor(isTitle ? mSelectedTitleColor : mSelectedSummaryColor);
        } else {
            view.setTextColor(isTitle ? mUnselectedTitleColor : mUnselectedSummaryColor);
        }
    }
}
