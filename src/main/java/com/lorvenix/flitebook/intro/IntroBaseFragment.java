/*
 * Base for intro slides that ties each fragment to its hosting IntroActivity. On start it asks the
 * activity to redraw the indicators and the next/done buttons from the slide's isLocked. It also
 * saves and restores an id and a locked flag across recreation.
 */
package com.lorvenix.flitebook.intro;

import android.os.Bundle;

import com.lorvenix.flitebook.base.FlitebookFragment;

public abstract class IntroBaseFragment extends FlitebookFragment {

    public int mId;
    /**
     * Stays null if the host is not an IntroActivity; every call made through it is guarded.
     */
    private IntroActivity mActivity;
    private boolean mLocked = true;

    public abstract int getSlideId();

    public abstract String getFragmentTag();

    public abstract boolean isLocked();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof IntroActivity) {
            mActivity = ((IntroActivity) getActivity());
        }
        if (savedInstanceState != null) {
            mId = savedInstanceState.getInt("id");
            // Defaults to true when the key is missing; the restored flag is pushed to the
            // activity in negated form.
            mLocked = savedInstanceState.getBoolean("isLocked", true);
            setNextEnabled(!mLocked);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null) {
            mActivity.updateIndicators();
            mActivity.setNextEnabled(!isLocked());
        }
    }

    public IntroActivity getIntroActivity() {
        return mActivity;
    }

    /**
     * Stores the flag as given and forwards it unchanged to the activity, which shows a button
     * when the flag is true.
     */
    public void setNextEnabled(boolean isLocked) {
        mLocked = isLocked;
        if (mActivity != null) {
            mActivity.setNextEnabled(isLocked);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", mId);
        outState.putBoolean("isLocked", mLocked);

    }
}
