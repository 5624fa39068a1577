/*
 * Shows each recently flown aircraft type with the dates of its last three landings. Types flown
 * within the last two years also get limit rows, dated 90 days after those landings. The nested
 * loader builds the per-type list from the database off the main thread. onLoadFinished hands that
 * list to PopulateStatView, which groups types into limit families, runs more landing queries per
 * family and inflates rows into two containers. handleCursor turns any landing cursor into a
 * StatItem, for both the loader and the limit-row code.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * From onCreateLoader until onLoadFinished the loading indicator is visible and the content layout
 * hidden; both callbacks rely on onCreateView having looked up those views first.
 */
public class StatLandingsFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<List<StatLandingsFragment.StatItem>> {

    public final static String TAG = StatLandingsFragment.class.getSimpleName();

    /**
     * Opened in onCreate; the limit-row queries in PopulateStatView use this reference, while the
     * loader holds its own.
     */
    private DbAdapter mDbAdapter;
    private LinearLayout mLoading;
    private LinearLayout mView;
    /**
     * Holds one row per aircraft type and is emptied at the start of each PopulateStatView.
     */
    private LinearLayout mLdgView;
    /**
     * Holds the limit rows; its child count decides whether a new row gets a top margin.
     */
    private LinearLayout mLimitView;
    private boolean mIsStandalone;

    /**
     * Result of handleCursor: landing times in epoch milliseconds, where 0 means no landing in
     * that slot.
     */
    static class StatItem {
        private String type = "";
        private long ldg1 = 0;
        private long ldg2 = 0;
        private long ldg3 = 0;
        /**
         * Set by the loader when the type's last arr_sked is later than the two-year cutoff;
         * PopulateStatView adds limit rows only for such items.
         */
        private boolean showLimits = false;
    }

    public StatLandingsFragment() {

    }

    public static Fragment newInstance() {
        return new StatLandingsFragment();
    }

    /**
     * Instances from the no-argument factory carry no arguments, so onCreate leaves mIsStandalone
     * false for them.
     */
    public static Fragment newInstance(boolean isStandalone) {
        StatLandingsFragment fragment = new StatLandingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isStandalone", isStandalone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null for the no-argument factory, so the null check must come before
        // reading the flag.
        mIsStandalone = getArguments() != null && getArguments().getBoolean("isStandalone", false);
        if (mIsStandalone) {
            // Reuses the landings label as the title, with any colon removed.
            getFlitebookActivity().setTitle(getString(R.string.landings).replace(":", ""));
        }
        mDbAdapter = DbAdapter.getInstance(getActivity());
        mDbAdapter.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb__statistics_ldg, container, false);
        mLoading = (LinearLayout) v.findViewById(R.id.loading_indicator);
        mView = (LinearLayout) v.findViewById(R.id.statistics_ldg_layout);
        mLdgView = (LinearLayout) v.findViewById(R.id.statistics_ldg_view);
        mLimitView = (LinearLayout) v.findViewById(R.id.stat_limit_container);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize the loader.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Rebuilds both containers from the loaded items. Each type is mapped to a family label and an
     * SQL filter: A330/A340 share the label A340 and go to handleDlh340, B747 and A320-family
     * types get LIKE filters, and any other type longer than three characters is labelled by its
     * first four. A family's limit row is added once, for the first item of that family whose
     * showLimits is true; an item with showLimits false does not claim the label, so a later item
     * of the same family still can.
     */
    private void PopulateStatView(List<StatItem> items){
        mLdgView.removeAllViews();
        mLimitView.removeAllViews();
        List<String> prevLimitTypes = new ArrayList<>();
        for (StatItem si : items){
            if (si != null) {
                String limitType = si.type;
                // Default filter matches this exact type only; the B747 and A320 branches replace
                // it with wider LIKE filters.
                String limitFilter = "type='" + limitType + "'";
                if (si.type.startsWith("A330") || si.type.startsWith("A340")){
                    limitType = "A340";
                }else if (si.type.startsWith("B747")){
                    limitType = "B747";
                    limitFilter = "type LIKE 'B747%'";
                }else if(si.type.startsWith("A32") || si.type.startsWith("A319")) {
                    limitType = "A320 Fam";
                    limitFilter = "type LIKE 'A32%' OR type LIKE 'A319%'";
                }else if (limitType.length() > 3){
                    limitType = si.type.substring(0, 4);
                }
                if (limitType != null && !prevLimitTypes.contains(limitType) && si.showLimits){
                    if (limitType.equals("A340")){
                        handleDlh340();
                    }else {
                        addLimitRow(limitType, limitFilter);
                    }
                    prevLimitTypes.add(limitType);
                }
                // The landing row is added for every non-null item, whether or not it produced a
                // limit row.
                addRow(si.type, si.ldg1, si.ldg2, si.ldg3);
            }
        }
    }

    /**
     * Builds the A330/A340 family rows: a combined row from the last three landings across both
     * types, then one row each from the single last landing matched for A330, A340 and A340-600.
     * If the A330 last landing, or failing that the A340-600 one, is earlier than the combined
     * ldg1, the combined dates move down one slot and that date becomes ldg1; at most one such
     * shift happens. Null results are skipped by addLimitRow.
     */
    private void handleDlh340(){
        StatItem dlh340;
        StatItem dlh330nrw;
        StatItem dlh343;
        StatItem dlh346;
        // Each cursor is closed right after handleCursor, including when the result is null.
        Cursor c = mDbAdapter.getLastThreeLandings("type LIKE 'A330%' OR type LIKE 'A340%'", true);
        dlh340 = handleCursor(c, false);
        if (dlh340 != null) {
            dlh340.type = "A330/A343/A346";
        }
        c.close();
        // getLastLanding takes an operator-and-value fragment instead of the full filter strings
        // given to getLastThreeLandings; nrw true keeps only the first date.
        c = mDbAdapter.getLastLanding(" LIKE 'A330%'");
        dlh330nrw = handleCursor(c, true);
        if (dlh330nrw != null) {
            dlh330nrw.type = "A330";
        }
        c.close();
        c = mDbAdapter.getLastLanding(" LIKE 'A340%'");
        dlh343 = handleCursor(c, true);
        if (dlh343 != null) {
            dlh343.type = "A340-300";
        }
        c.close();
        c = mDbAdapter.getLastLanding("='A340-600'");
        dlh346 = handleCursor(c, true);
        if (dlh346 != null) {
            dlh346.type = "A340-600";
        }
        c.close();

        if (dlh340 != null) {
            // Example: combined T5, T6, T7 with an A330 last landing T3 earlier than T5 becomes
            // T3, T5, T6; the old ldg3 is dropped.
            if (dlh330nrw != null && dlh330nrw.ldg1 < dlh340.ldg1) {
                dlh340.ldg3 = dlh340.ldg2;
                dlh340.ldg2 = dlh340.ldg1;
                dlh340.ldg1 = dlh330nrw.ldg1;
            } else if (dlh346 != null && dlh346.ldg1 < dlh340.ldg1) {
                dlh340.ldg3 = dlh340.ldg2;
                dlh340.ldg2 = dlh340.ldg1;
                dlh340.ldg1 = dlh346.ldg1;
            }
        }
        addLimitRow(dlh340);
        addLimitRow(dlh330nrw);
        addLimitRow(dlh343);
        addLimitRow(dlh346);
    }

    /**
     * Queries the last three landings matching the filter, labels the result with the family name
     * and adds it as a limit row; an empty result adds nothing.
     */
    private void addLimitRow(String type, String filter) {
        StatItem si;
        Cursor c = mDbAdapter.getLastThreeLandings(filter, true);
        si = handleCursor(c, false);
        if (si != null) {
            si.type = type;
        }
        c.close();
        addLimitRow(si);
    }

    /*
    Adds a new Limit row to the view.
     */
    private void addLimitRow(StatItem si){
        // Each landing becomes an expiry: the DateUtil.getUtcMidnight value for that landing moved
        // forward 90 days. The ldg1 expiry is the headline date, shown red and struck through once
        // it is before the current time; the ldg2 and ldg3 expiries are listed only when both
        // exist, otherwise the list view is hidden.
        if (si != null) {
            long ldg1 = DateUtil.getUtcMidnight(si.ldg1).plusDays(90).getMillis();
            // ldg2 and ldg3 stay 0 when the item has no such landing, which the list check below
            // relies on.
            long ldg2 = 0, ldg3 = 0;
            if (si.ldg2 != 0){
                ldg2 = DateUtil.getUtcMidnight(si.ldg2).plusDays(90).getMillis();
            }
            if (si.ldg3 != 0){
                ldg3 = DateUtil.getUtcMidnight(si.ldg3).plusDays(90).getMillis();
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.fb__statistics_ldg_exp_row, null);
            TextView next = (TextView) v.findViewById(R.id.stat_next_ldg);
            next.setText(DateUtil.customDateTimeFormatter(ldg1, "dd.MM.yyyy"));
            TextView type = (TextView) v.findViewById(R.id.stat_limit_type);

            // A slash in the type marks the combined A330/A343/A346 row, which gets the
            // next-landing title; every other row gets the expiry title.
            type.setText(si.type.contains("/") ? getString(R.string.stat_title_next_ldg, si.type) : getString(R.string.stat_title_ldg_expiry, si.type));
            TextView expList = (TextView) v.findViewById(R.id.stat_limit_next);

            if (ldg2 > 0 && ldg3 > 0) {
                expList.setText(DateUtil.customDateTimeFormatter(ldg2, "dd.MM.yyyy") + ", " + DateUtil.customDateTimeFormatter(ldg3, "dd.MM.yyyy"));
            }else{
                expList.setVisibility(View.GONE);
            }

            if (ldg1 < System.currentTimeMillis()){
                next.setTextColor(Color.RED);
                next.setPaintFlags(next.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (mLimitView.getChildCount() > 0) {
                lp1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()); //add margin for all but first row
            }
            mLimitView.addView(v, lp1);
        }
    }

    /**
     * Collects one date per landing across all rows in cursor order, taking arr_act when non-zero
     * and arr_sked otherwise. With nrw false and three or more dates, the third goes to ldg1 and
     * the first to ldg3; with two, the second goes to ldg1 and the first to ldg2; with nrw true or
     * a single date, only ldg1 is set, from the first. Dates past the third are ignored. An empty
     * cursor gives null, but rows whose ldg counts are all 0 give an item with every slot 0.
     */
    private static StatItem handleCursor(Cursor c, boolean nrw){
        StatItem si;
        if(c.moveToFirst()){
            ArrayList<Long> dates = new ArrayList<Long>();
            do{
                long date = c.getLong(c.getColumnIndex("arr_sked"));
                long actDate = c.getLong(c.getColumnIndex("arr_act"));
                if (actDate != 0){ //Use actual arrival date if available
                    date = actDate;
                }
                int countLdg = c.getInt(c.getColumnIndex("ldg"));
                for (int i = 0; i < countLdg; i++) {//Add once per landing of this row
                    dates.add(date);
                }
            }
            while (c.moveToNext());
            si = new StatItem();
            // Example: rows with ldg 2 at time A then ldg 1 at time B give dates A, A, B, so
            // ldg1=B, ldg2=A, ldg3=A.
            if (!nrw && dates.size() >= 3){
                si.ldg1 = dates.get(2);
                si.ldg2 = dates.get(1);
                si.ldg3 = dates.get(0);
            }else if(!nrw && dates.size() == 2){
                si.ldg1 = dates.get(1);
                si.ldg2 = dates.get(0);
            }else if (dates.size() > 0) {
                si.ldg1 = dates.get(0);
            }
            return si;
        }else{
            return null;
        }
    }

    /**
     * Formats each landing as dd.MM.yy, showing a dash for 0, and adds a row of fixed 30dp height
     * to mLdgView.
     */
    private void addRow(String type, long ldg1, long ldg2, long ldg3){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fb__statistics_ldg_row, null);
        TextView t = (TextView) v.findViewById(R.id.type);
        t.setText(type);
        TextView l1 = (TextView) v.findViewById(R.id.ldg1);
        l1.setText(ldg1 > 0 ? DateUtil.customDateTimeFormatter(ldg1, "dd.MM.yy") : "-");
        TextView l2 = (TextView) v.findViewById(R.id.ldg2);
        l2.setText(ldg2 > 0 ? DateUtil.customDateTimeFormatter(ldg2, "dd.MM.yy") : "-");
        TextView l3 = (TextView) v.findViewById(R.id.ldg3);
        l3.setText(ldg3 > 0 ? DateUtil.customDateTimeFormatter(ldg3, "dd.MM.yy") : "-");

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mLdgView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the view references, which otherwise stay held after onDestroyView until the
        // fragment itself is destroyed.
        mLoading = null;
        mView = null;
        mLdgView = null;
        mLimitView = null;
    }

    @Override
    public Loader<List<StatItem>> onCreateLoader(int id, Bundle args) {
        // The spinner stays up until onLoadFinished swaps it back for the content.
        mLoading.setVisibility(View.VISIBLE);
        mView.setVisibility(View.GONE);
        return new StatListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<StatItem>> listLoader, List<StatItem> items) {
        // PopulateStatView also queries the database here for the limit rows, on the main thread
        // where loader results arrive.
        PopulateStatView(items);
        mLoading.setVisibility(View.GONE);
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<List<StatItem>> loader) {

    }

    /**
     * A custom Loader for loading the landing statistics.
     */
    public static class StatListLoader extends AsyncTaskLoader<List<StatItem>> {
        /**
         * Opened in the constructor, so the adapter is ready before loadInBackground runs.
         */
        DbAdapter dbAdapter = null;
        Cursor cursor = null;
        /**
         * Last delivered result; onStartLoading hands it back instead of querying again unless the
         * content changed.
         */
        List<StatItem> items = null;
        Context context;

        public StatListLoader(Context context) {
            super(context);
            this.context = context;
            dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.open();
        }

        @Override
        public ArrayList<StatItem> loadInBackground() {
            // Types and their arr_sked values are stored by cursor position, keeping both arrays
            // aligned with the index j used below.
            ArrayList<StatItem> items = new ArrayList<>();
            StatItem si;
            String[] lastAircraftTypes = null;
            long[] typesShowLimits = null;
            Cursor lastAircraft = dbAdapter.getLastAcftTypes();
            if (lastAircraft.moveToFirst()){
                lastAircraftTypes = new String[lastAircraft.getCount()];
                typesShowLimits = new long[lastAircraft.getCount()];
                do{
                    lastAircraftTypes[lastAircraft.getPosition()] = lastAircraft.getString(lastAircraft.getColumnIndex("type"));
                    typesShowLimits[lastAircraft.getPosition()] = lastAircraft.getLong(lastAircraft.getColumnIndex("arr_sked"));
                }while(lastAircraft.moveToNext());
            }
            // With no rows the arrays stay null and an empty list is returned.
            if (lastAircraftTypes != null){
                for (int j = 0, lastAircraftTypesLength = lastAircraftTypes.length; j < lastAircraftTypesLength; j++) {
                    String type = lastAircraftTypes[j];
                    // Uses the single-argument overload, unlike the filter-based call in
                    // addLimitRow.
                    Cursor ldgCursor = dbAdapter.getLastThreeLandings(type);
                    si = handleCursor(ldgCursor, false);
                    ldgCursor.close();
                    // Types without landing rows yield null and are left out, so they get neither
                    // a landing row nor a limit row.
                    if (si != null) {
                        si.type = type;
                        // Example: a type last flown three years ago has an arr_sked before this
                        // cutoff, so showLimits is false.
                        si.showLimits = typesShowLimits[j] > DateUtil.getUtcMidnight().minusYears(2).getMillis();
                        items.add(si);
                    }
                }
            }
            lastAircraft.close();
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

            // Caching the list lets onStartLoading return it after a restart without a new load.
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
