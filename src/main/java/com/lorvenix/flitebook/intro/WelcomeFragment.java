package com.lorvenix.flitebook.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;

/**
 * First intro slide: the app's logo, name and a short welcome. Nothing to accept, so Next is
 * shown at once.
 */
public class WelcomeFragment extends IntroBaseFragment {

    public static final String TAG = WelcomeFragment.class.getSimpleName();

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public int getSlideId() {
        return IntroActivity.SLIDE_WELCOME;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fb__intro_welcome, container, false);
    }
}
