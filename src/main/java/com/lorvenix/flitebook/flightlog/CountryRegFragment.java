/*
 * Shows stored HTML text for one country code in a web view. newInstance puts the code in the
 * arguments, onCreate reads it back, and onCreateView inflates the browser layout. populateView
 * then queries DbAdapter.getCountryReg and loads the "regs" column into MyWebView. It runs once
 * from onActivityCreated and again whenever reloadAfterDownload is called.
 */
package com.lorvenix.flitebook.flightlog;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.widgets.MyWebView;

public class CountryRegFragment extends FlitebookFragment {
    public static final String TAG = "CountryRegFragment";

    private View mView;
    private String mCC;

    public static CountryRegFragment newInstance(String cc) {
        CountryRegFragment f = new CountryRegFragment();
        Bundle args = new Bundle();
        args.putString("cc", cc);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Falls back to an empty code when the fragment was created without arguments.
        mCC = (getArguments() != null) ? getArguments().getString("cc") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fb__layover_info_browser, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because populateView needs mView, which onCreateView has already set by now.
        populateView();
    }

    /**
     * Re-queries the database for the same code; the view must already exist, because populateView
     * uses mView.
     */
    public void reloadAfterDownload() {
        populateView();
    }

    private void populateView() {
        DbAdapter mDbAdapter = DbAdapter.getInstance(getActivity());
        Cursor c = mDbAdapter.getCountryReg(mCC);
        // When the query has no row, the web view keeps whatever it showed before.
        if (c.moveToFirst()) {
            String regs = c.getString(c.getColumnIndex("regs"));
            MyWebView webView = (MyWebView) mView.findViewById(R.id.webview);
            // The HTML is loaded as data, with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, regs , "text/html", "UTF-8", null);
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }
}
