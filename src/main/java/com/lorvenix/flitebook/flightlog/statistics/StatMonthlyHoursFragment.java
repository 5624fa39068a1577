package com.lorvenix.flitebook.flightlog.statistics;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.dlh.MonthlyHourTask;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists monthly bt, lsw and bzw figures. Each month gets a planned row, an actual row and a spacer
 * row.
 */
public class StatMonthlyHoursFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<List<StatMonthlyHoursFragment.StatItem>> {

    public final static String TAG = StatMonthlyHoursFragment.class.getSimpleName();

    private DbAdapter mDbAdapter;
    private LinearLayout mLoading;
    private LinearLayout mView;
    private boolean mIsStandalone;

    /**
     * The fields hold preformatted strings and default to "-". Cursor values replace the defaults,
     * and a null column replaces them with null.
     */
    static class StatItem {
        private String month = "";
        private String bt = "-";
        private String lsw = "-";
        private String bzw = "-";
        private String btAct = "-";
        private String lswAct = "-";
        private String bzwAct = "-";
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so options
     * travel as arguments through newInstance.
     */
    public StatMonthlyHoursFragment() {

    }

    public static Fragment newInstance() {
        return new StatMonthlyHoursFragment();
    }

    public static Fragment newInstance(boolean isStandalone) {
        StatMonthlyHoursFragment fragment = new StatMonthlyHoursFragment();
        Bundle args = new Bundle();
        args.putBoolean("isStandalone", isStandalone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing arguments bundle counts as embedded, so the activity title is left untouched.
        mIsStandalone = getArguments() != null && getArguments().getBoolean("isStandalone", false);
        if (mIsStandalone) {
            getFlitebookActivity().setTitle(getString(R.string.stat_title_blocktime));
        }
        // The adapter is not opened here. The loader opens it inside loadInBackground.
        mDbAdapter = DbAdapter.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb__statistics_hrs, container, false);
        mLoading = (LinearLayout) v.findViewById(R.id.loading_indicator);
        mView = (LinearLayout) v.findViewById(R.id.statistics_view);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize the loader.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Each month adds three rows to mView in fixed order: PLN, ACT, then an empty spacer.
     */
    private void PopulateStatView(List<StatItem> items){
        for (StatItem si : items){
            addRow(si.month + " PLN", si.bt, si.lsw, si.bzw);
            addRow(si.month + " ACT", si.btAct, si.lswAct, si.bzwAct);
            addEmptyRow();
        }
    }

    private void addRow(String title, String bt, String lsw, String bzw) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fb__statistics_hrs_row, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.stat_row_title);
        tvTitle.setText(title);
        TextView tvBT = (TextView) v.findViewById(R.id.stat_row_bt);
        tvBT.setText(bt);
        TextView tvLSW = (TextView) v.findViewById(R.id.stat_row_lsw);
        tvLSW.setText(lsw);
        TextView tvBZW = (TextView) v.findViewById(R.id.stat_row_bzw);
        tvBZW.setText(bzw);

        // A fixed 30dp row height, converted to pixels for the current screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private void addEmptyRow(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fb__statistics_empty_row, null);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mLoading = null;
        mView = null;
    }

    @Override
    public Loader<List<StatItem>> onCreateLoader(int id, Bundle args) {
        // This runs from initLoader in onActivityCreated, after onCreateView has assigned these
        // views.
        mLoading.setVisibility(View.VISIBLE);
        mView.setVisibility(View.GONE);
        return new StatListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<StatItem>> listLoader, List<StatItem> items) {
        // loadInBackground always returns a list, possibly empty. An empty list adds no rows.
        PopulateStatView(items);
        mLoading.setVisibility(View.GONE);
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<List<StatItem>> loader) {

    }

    /**
     * A custom Loader for loading the monthly hours.
     */
    public static class StatListLoader extends AsyncTaskLoader<List<StatItem>> {
        DbAdapter dbAdapter = null;
        Cursor cursor = null;
        List<StatItem> items = null;
        Context context;

        public StatListLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public ArrayList<StatItem> loadInBackground() {
            dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.open();
            ArrayList<StatItem> items = new ArrayList<>();
            StatItem si;
            Cursor c = dbAdapter.getMonthlyHours();
            // The recalculation branch runs whenever getCount() is not -1. The first cursor is
            // closed before being replaced.
            if(c.getCount() != -1){
                // Recalculate the monthly hours and query them again
                c.close();
                MonthlyHourTask.calculateMonthlyHours(context);
                // This query runs only after calculateMonthlyHours returns, so it reads the
                // recalculated figures.
                c = dbAdapter.getMonthlyHours();
            }
            if (c.moveToFirst()){
                do{
                    si = new StatItem();
                    // The timestamp is taken as epoch milliseconds, moved to UTC midnight, and
                    // formatted as an English month with a two-digit year, then uppercased. A
                    // March timestamp gives "MAR" followed by the year's last two digits.
                    si.month = DateUtil.getUtcMidnight(c.getLong(c.getColumnIndex("timestamp"))).toString("MMMyy", Locale.ENGLISH).toUpperCase();
                    // For a NULL column getString returns null, which replaces the "-" default.
                    si.bt = c.getString(c.getColumnIndex("bt"));
                    si.lsw = c.getString(c.getColumnIndex("lsw"));
                    si.bzw = c.getString(c.getColumnIndex("bzw"));
                    si.btAct = c.getString(c.getColumnIndex("bt_act"));
                    si.lswAct = c.getString(c.getColumnIndex("lsw_act"));
                    si.bzwAct = c.getString(c.getColumnIndex("bzw_act"));
                    items.add(si);
                }while(c.moveToNext());
            }
            c.close();
            return items;
        }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(List<StatItem> items) {
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (items != null) {
                    releaseResources(items);
                }
            }

            this.items = items;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(items);
            }

            // Release the resources held for the data.
            if (items != null) {
                releaseResources(items);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            if (items != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(items);
            }

            if (takeContentChanged() || items == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<StatItem> items) {
            super.onCanceled(items);

            // At this point we can release the resources associated with 'data'
            // if needed.
            releaseResources(items);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'data'
            // if needed.
            if (items != null) {
                releaseResources(items);
                items = null;
            }
        }

        /**
         * Helper function to take care of releasing resources associated
         * with an actively loaded data set.
         */
        protected void releaseResources(List<StatItem> items) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
