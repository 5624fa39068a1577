/*
 * ListFragment base that applies the default theme to its host FlitebookActivity and restores that
 * activity's title when the fragment's view is destroyed. The title is captured in onCreate and
 * kept across recreation through the saved state. updateItemTaskComplete is an empty hook for
 * subclasses.
 */
package com.lorvenix.flitebook.base;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.lorvenix.flitebook.R;

public class FlitebookListFragment extends ListFragment {

    protected final String appName = "Flitebook";

    private FlitebookActivity mActivity;
    private CharSequence mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a FlitebookActivity; any other host throws
        // ClassCastException here.
        mActivity = (FlitebookActivity) getActivity();
        mActivity.setTheme(R.style.Theme_Default);
        // On recreation the saved title is used, because by then the activity title may already
        // have been changed.
        mTitle = savedInstanceState != null
                ? savedInstanceState.getCharSequence("title") : mActivity.getTitle();
    }

    public FlitebookActivity getFlitebookActivity() {
        return mActivity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", mTitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getFlitebookActivity().setTitle(mTitle);
    }

    public void updateItemTaskComplete(int id, int taskStatus) {
    }

}
