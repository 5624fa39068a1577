/*
 * Shows one year's flight statistics as a table of rows. The year passed to newInstance travels in
 * the fragment arguments to onCreateLoader, which builds a StatListLoader. Its loadInBackground
 * queries DbAdapter off the main thread and returns a list of StatItem rows, in which null entries
 * mark blank separator rows. onLoadFinished inflates one row view per item into the statistics
 * container, then swaps the loading indicator for that container. The container starts hidden in
 * onActivityCreated, so the table appears only after a load has finished.
 */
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
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for yearly statistics
 */
public class StatYearFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<List<StatYearFragment.StatItem>> {
    private DbAdapter mDbAdapter;
    /**
     * Container the rows are appended to; it stays hidden until onLoadFinished and is set to null
     * in onDestroy.
     */
    private LinearLayout mView;
    private LinearLayout mLoading;

    /**
     * The year is stored under the "year" argument key, which onCreateLoader reads back to tell
     * the loader which year to query.
     */
    public static Fragment newInstance(String year) {
        StatYearFragment f = new StatYearFragment();

        Bundle args = new Bundle();
        args.putString("year", year);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbAdapter = DbAdapter.getInstance(getActivity());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb__statistics, container, false);
        mLoading = (LinearLayout) v.findViewById(R.id.loading_indicator);
        mView = (LinearLayout) v.findViewById(R.id.statistics_view);
        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden so a half-built table is never visible; onLoadFinished shows it after all rows
        // are added.
        mView.setVisibility(View.GONE);

        // With no saved state, initLoader reuses an existing loader with id 0 if there is one;
        // after a restore, restartLoader discards any previous loader for id 0 and starts a fresh
        // load.
        if(savedInstanceState == null) getLoaderManager().initLoader(0, null, this);
        else getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Dynamically add rows to the table of {@link StatItem}s.
     * A null item is shown as an empty row.
     * @param statItems the items to show
     */
    private void PopulateStatView(List<StatItem> statItems) {
        // Rows are added in list order, so the table follows the order loadInBackground built;
        // nothing already in mView is removed first.
        for(StatItem statItem : statItems) {
            if(statItem != null) addRow(statItem.title, statItem.hrs, statItem.ldgs);
            else addEmptyRow();
        }
    }

    /**
     * Adds a regular row to the stats table
     * @param title the row title
     * @param hrs the number of flight hours
     * @param ldgs the number of landings
     */
    private void addRow(String title, String hrs, String ldgs) {
        // Inflated without a parent, so the row's size comes only from the layout params given to
        // addView below: full width and a fixed height.
        View row = getActivity().getLayoutInflater().inflate(R.layout.fb__statistics_row, null);
        ((TextView) row.findViewById(R.id.stat_row_title)).setText(title);
        ((TextView) row.findViewById(R.id.stat_row_hrs)).setText(hrs);
        ((TextView) row.findViewById(R.id.stat_row_ldgs)).setText(ldgs);
        // Row height of 30dp converted to pixels
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
    }

    /**
     * Adds an empty row to the stats table
     */
    private void addEmptyRow() {
        View row = getActivity().getLayoutInflater().inflate(R.layout.fb__statistics_empty_row, null);
        // Same fixed height as a regular row; applyDimension multiplies dp by the screen density,
        // so at density 2.0 this gives 30 × 2.0 = 60 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
    }

    @Override public Loader<List<StatItem>> onCreateLoader(int id, Bundle args) {
        // Reads back the key that newInstance stored, so each fragment's loader queries a single
        // year.
        String year = getArguments().getString("year");
        return new StatListLoader(getActivity(), year);
    }

    @Override public void onLoadFinished(Loader<List<StatItem>> loader, List<StatItem> data) {
        // Rows are added before the visibility switch, so the container appears already filled.
        PopulateStatView(data);
        mLoading.setVisibility(View.GONE);
        mView.setVisibility(View.VISIBLE);
    }

    @Override public void onLoaderReset(Loader<List<StatItem>> loader) {
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops the view references so this instance no longer holds the inflated layout once it
        // is destroyed.
        mView = null;
        mLoading = null;
    }

    /**
     * Loads individual rows for the stat view asynchronously
     */
    public static class StatListLoader extends AsyncTaskLoader<List<StatItem>> {
        DbAdapter dbAdapter = null;
        Cursor cursor = null;
        /**
         * Last delivered result, cached so onStartLoading can hand it back without running the
         * queries again.
         */
        List<StatItem> items = null;
        Context context;
        String year;

        public StatListLoader(Context context, String year) {
            super(context);
            this.context = context;
            this.year = year;
            dbAdapter = DbAdapter.getInstance(context);
            // Opens the shared adapter's database in the constructor, which runs on the calling
            // thread, before any background query uses it.
            dbAdapter.open();
        }

        @Override public ArrayList<StatItem> loadInBackground() {
            ArrayList<StatItem> statItems = new ArrayList<>();

            long totalHrs = getTotalHrs(year);
            long simHrs = getSimHrs(year);
            long privateHrs = getPrivateHrs(year);
            int totalLdgs = getTotalLdgs(year);
            int simLdgs = getSimLdgs(year);
            int privateLdgs = getPrivateLdgs(year);
            // Grand total across the three categories; for example, 100 h of flights, 10 h of sim
            // and 5 h of private time give a total row of 115 h.
            long totalTime = totalHrs + simHrs + privateHrs;

            String title = context.getString(R.string.stat_title_ttl);
            // The zero hour and minute offsets make this the same as the one-argument
            // makeTimeString.
            String hrs = makeTimeString(totalTime, 0, 0);
            String ldgs = String.valueOf(totalLdgs + simLdgs + privateLdgs);
            statItems.add(new StatItem(title, hrs, ldgs));

            title = context.getString(R.string.stat_title_flights);
            hrs = makeTimeString(totalHrs, 0, 0);
            ldgs = String.valueOf(totalLdgs);
            statItems.add(new StatItem(title, hrs, ldgs));

            // The sim and private rows appear only when their hours are positive; landings alone
            // never add a row.
            if (simHrs > 0) {
                title = context.getString(R.string.stat_title_sim);
                hrs = makeTimeString(simHrs);
                ldgs = String.valueOf(simLdgs);
                statItems.add(new StatItem(title, hrs, ldgs));
            }
            if (privateHrs > 0) {
                title = context.getString(R.string.stat_title_pvt);
                hrs = makeTimeString(privateHrs);
                ldgs = String.valueOf(privateLdgs);
                statItems.add(new StatItem(title, hrs, ldgs));
            }

            // A null entry becomes a blank separator row in PopulateStatView, between the summary
            // rows and the per-type rows.
            statItems.add(null); //empty row

            Cursor acftTypes = dbAdapter.getStatAcftTypes(year);
            // moveToFirst returns false on an empty cursor, so the do-while is skipped and no type
            // rows are added; column 0 holds the type name.
            if (acftTypes.moveToFirst()) {
                do {
                    String type = acftTypes.getString(0);
                    // Per-type hours add regular, missing and sim hours, and landings add regular
                    // and sim landings; private time per type is listed separately below.
                    long typeHrs = dbAdapter.getHrsByAcftType(type, year)
                            + dbAdapter.getMissingHrsByAcftType(type, year)
                            + dbAdapter.getSimHrsByAcftType(type, year);
                    int typeLdg = dbAdapter.getLdgByAcftType(type, year)
                            + dbAdapter.getSimLdgByAcftType(type, year);
                    title = type;
                    hrs = makeTimeString(typeHrs);
                    ldgs = String.valueOf(typeLdg);
                    statItems.add(new StatItem(title, hrs, ldgs));
                } while (acftTypes.moveToNext());
            }
            // Closed whether or not any rows were read, before the variable is reused for the
            // second query.
            acftTypes.close();

            long dhHrs = getDhHrs(year);
            // The Dh row is added only for positive hours, and its landings are queried only in
            // that case.
            if (dhHrs > 0) {
                title = context.getString(R.string.stat_title_dh);
                hrs = makeTimeString(dhHrs);
                ldgs = String.valueOf(getDhLdgs(year));
                statItems.add(new StatItem(title, hrs, ldgs));
            }

            // Private aircraft types come last, and each row uses only that type's private hours
            // and landings.
            acftTypes = dbAdapter.getStatPvtAcftTypes(year);
            if (acftTypes.moveToFirst()) {
                do {
                    String type = acftTypes.getString(0);
                    long typeHrs = dbAdapter.getPvtHrsByAcftType(type, year);
                    int typeLdg = dbAdapter.getPvtLdgByAcftType(type, year);
                    title = type;
                    hrs = makeTimeString(typeHrs);
                    ldgs = String.valueOf(typeLdg);
                    statItems.add(new StatItem(title, hrs, ldgs));
                } while (acftTypes.moveToNext());
            }
            acftTypes.close();

            return statItems;
        }

        /**
         * Missing hours are added to the logged flight hours, so the flights and total rows
         * include both.
         */
        private long getTotalHrs(String year) {
            long flightHrs = dbAdapter.getFlightHours(year);
            long missingHh = dbAdapter.getMissingFlightHours(year);
            return flightHrs + missingHh;
        }

        private int getTotalLdgs(String year) {
            return dbAdapter.getLandings(year);
        }

        private long getSimHrs(String year) {
            return dbAdapter.getSimHours(year);
        }

        private int getSimLdgs(String year) {
            return dbAdapter.getSimLandings(year);
        }

        private long getPrivateHrs(String year) { return dbAdapter.getPrivateHours(year); }

        private int getPrivateLdgs(String year) {
            return dbAdapter.getPrivateLandings(year);
        }

        private long getDhHrs(String year) {
            return dbAdapter.getDhHours(year);
        }

        private int getDhLdgs(String year) {
            return dbAdapter.getDhLandings(year);
        }

        /**
         * Treats the value as milliseconds: 5,430,000 ms becomes 5430 s, which is 1 hour, and
         * (5430 / 60) % 60 = 30 minutes, giving "1 : 30".
         */
        private String makeTimeString(long units) {
            units = units / 1000;
            int hrs = (int) (units / 3600);
            int mins = (int) ((units / 60) % 60);
            return String.format("%d : %02d", hrs, mins);
        }

        private String makeTimeString(long ms, long hrs, long mins) {
            // Hour and minute offsets are converted to milliseconds before formatting; for
            // example, ms 0, hrs 2, mins 15 gives 8,100,000 ms and the text "2 : 15".
            ms = ms + hrs * 3600000 + mins * 60000;
            long units = ms / 1000;
            int tot_hrs = (int) (units / 3600);
            int tot_mins = (int) ((units / 60) % 60);
            return String.format("%d : %02d", tot_hrs, tot_mins);
        }

        @Override
        public void deliverResult(List<StatItem> data) {
            // A result that arrives after a reset is released at once, because no one will use it.
            if (isReset() && data != null) {
                onReleaseResources(data);
            }

            // Cached even when not started, so the next onStartLoading can deliver it.
            this.items = data;

            // Results are passed on only while started; when stopped, they stay in items until
            // loading starts again.
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (data != null) {
                onReleaseResources(data);
            }
        }

        @Override
        protected void onStartLoading() {
            // A cached result is delivered at once, and a new load runs only if content changed or
            // nothing is cached yet.
            if (items != null) {
                deliverResult(items);
            }
            if (takeContentChanged() || items == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Cancels a load that is in progress; a load that completes afterwards goes to
            // onCanceled instead of being delivered.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<StatItem> data) {
            super.onCanceled(data);

            onReleaseResources(data);
        }

        @Override
        protected void onReset() {
            // Stops, releases and clears the cache, so a later start always runs a fresh load.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with the loaded items
            // if needed.
            if (items != null) {
                onReleaseResources(items);
                items = null;
            }
        }

        /**
         * Helper function to take care of releasing resources associated
         * with an actively loaded data set.
         */
        protected void onReleaseResources(List<StatItem> apps) {
            // Releasing means closing the cursor field if it is set and still open; calling this
            // again does nothing because a closed cursor is skipped.
            if(cursor!=null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * A single row for the stats table
     */
    static class StatItem {
        /**
         * Values are already formatted for display, with hours in the "h : mm" form that
         * makeTimeString produces.
         */
        public String title;
        public String hrs;
        public String ldgs;

        public StatItem(String title, String hrs, String ldgs) {
            this.title = title;
            this.hrs = hrs;
            this.ldgs = ldgs;
        }
    }
}
