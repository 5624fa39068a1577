/*
 * Builds and shows a summary table of logbook totals. The fragment starts an AsyncTaskLoader that
 * queries DbAdapter on a background thread and builds an ordered list of StatItem rows, where a
 * null entry marks a separator. When the load finishes, the fragment inflates one fixed-height row
 * per entry into a LinearLayout and swaps the loading indicator for that table. Hour values from
 * DbAdapter are handled as milliseconds and formatted as "h : mm". The loader keeps its last list,
 * hands it back when it is started again, and runs a new query only when content changed or no
 * list is cached.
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
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loader id 0 is the only loader this fragment uses, so the init and restart calls and
 * onCreateLoader all refer to the same loader.
 */
public class StatOverviewFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<List<StatOverviewFragment.StatItem>> {

    /**
     * Loading indicator, visible until the first result arrives and then hidden for good.
     */
    private LinearLayout mLoading;
    /**
     * Container that receives one child view per StatItem; it stays hidden until onLoadFinished
     * has filled it.
     */
    private LinearLayout mView;

    public static Fragment newInstance() {
        return new StatOverviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__statistics, container, false);
        mLoading = (LinearLayout) view.findViewById(R.id.loading_indicator);
        mView = (LinearLayout) view.findViewById(R.id.statistics_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hidden here so the half-built table is never shown; onLoadFinished makes it visible
        // after the rows are added.
        mView.setVisibility(View.GONE);

        // Start the loader on first creation, restart it when recreated from a saved state.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * A null entry becomes a blank separator row and any other entry becomes a titled row, in list
     * order. Rows are appended to mView without removing children it already has.
     */
    private void PopulateStatView(List<StatItem> items) {
        for (StatItem item : items) {
            if (item != null) {
                addRow(item.title, item.hrs, item.ldgs);
            } else {
                addEmptyRow();
            }
        }
    }

    private void addRow(String title, String hrs, String ldgs) {
        View stat_row = getActivity().getLayoutInflater().inflate(R.layout.fb__statistics_row, null);
        ((TextView) stat_row.findViewById(R.id.stat_row_title)).setText(title);
        ((TextView) stat_row.findViewById(R.id.stat_row_hrs)).setText(hrs);
        ((TextView) stat_row.findViewById(R.id.stat_row_ldgs)).setText(ldgs);
        // Converts 30 dp to pixels for the current screen, e.g. 60 px at a density of 2.0, so
        // every row has the same physical height.
        int height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mView.addView(stat_row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_px));
    }

    private void addEmptyRow() {
        View empty_row = getActivity().getLayoutInflater().inflate(R.layout.fb__statistics_empty_row, null);
        int height_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mView.addView(empty_row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_px));
    }

    @Override
    public Loader<List<StatItem>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored. The loader opens the database in its own constructor.
        return new StatListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<StatItem>> loader, List<StatItem> data) {
        // Rows are added before the visibility swap, so the table appears complete in a single
        // step.
        PopulateStatView(data);

        mLoading.setVisibility(View.GONE);
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references when the fragment is destroyed.
        mView = null;
        mLoading = null;
    }

    @Override
    public void onLoaderReset(Loader<List<StatItem>> loader) {

    }

    /**
     * One table row whose three values are already formatted strings, so the fragment only sets
     * text.
     */
    static class StatItem {
        public String title;
        public String hrs;
        public String ldgs;

        public StatItem(String title, String hrs, String ldgs) {
            this.title = title;
            this.hrs = hrs;
            this.ldgs = ldgs;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it only keeps the Context it was given.
     */
    public static class StatListLoader extends AsyncTaskLoader<List<StatItem>> {
        DbAdapter dbAdapter = null;
        Cursor cursor = null;
        /**
         * Last list produced, replayed by onStartLoading and cleared by onReset.
         */
        List<StatItem> items = null;
        Context context;

        public StatListLoader(Context context) {
            super(context);
            this.context = context;
            // The adapter comes from DbAdapter.getInstance and is opened once per loader, before
            // any query in loadInBackground.
            dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.open();
        }

        @Override
        public ArrayList<StatItem> loadInBackground() {
            ArrayList<StatItem> stat_list = new ArrayList<>();

            PreferenceHelper prefs = PreferenceHelper.getInstance(context.getApplicationContext());

            // Expects "hours:minutes" with both parts numeric, e.g. "1200:30" for 1200 h 30 min.
            // Whole hours alone, e.g. "1200", count as 0 min; any other value is treated as "0:0".
            String prev_hrs_str = prefs.getString("sum_prev_hours", "0:0");
            if (!prev_hrs_str.matches("[0-9]+(:[0-9]+)?"))
                prev_hrs_str = "0:0";
            String[] prev_hrs = prev_hrs_str.split(":");
            // The minutes part is optional; "1200" gives 1200 hours and 0 minutes.
            long pt_prev_hrs = Long.valueOf(prev_hrs[0]), pt_prev_min = prev_hrs.length > 1 ? Long.valueOf(prev_hrs[1]) : 0;

            long pt_hrs = getTotalHrs();
            long pt_sim_hrs = getSimHrs();
            long pt_prvt_hrs = getPrivateHrs();
            String prev_ldgs_str = prefs.getString("sum_prev_landings", "0");
            int pt_prev_ldgs = 0;
            // A missing or non-numeric landing count counts as 0 instead of failing the parse.
            if (prev_ldgs_str != null && prev_ldgs_str.matches("[0-9]+")) {
                pt_prev_ldgs = Integer.valueOf(prev_ldgs_str);
            }
            int pt_ldgs = getTotalLdgs();
            int pt_sim_ldgs = getSimLdgs();
            int pt_prvt_ldgs = getPrivateLdgs();

            // The grand total adds flight, simulator and private time to the stored previous time.
            // For example, 3,600,000 ms logged plus "1200:30" gives "1201 : 30".
            String hrs_str = makeTimeString(pt_hrs + pt_sim_hrs + pt_prvt_hrs, pt_prev_hrs, pt_prev_min);
            int ldgs = pt_prev_ldgs + pt_ldgs + pt_sim_ldgs + pt_prvt_ldgs;
            stat_list.add(new StatItem(context.getString(R.string.stat_title_ttl), hrs_str, String.valueOf(ldgs)));

            // The flights row still includes the previous hours and landings, but not simulator or
            // private time.
            hrs_str = makeTimeString(pt_hrs, pt_prev_hrs, pt_prev_min);
            ldgs = pt_prev_ldgs + pt_ldgs;
            stat_list.add(new StatItem(context.getString(R.string.stat_title_flights), hrs_str, String.valueOf(ldgs)));

            // The row depends only on hours, so simulator landings with zero hours are not shown
            // in their own row.
            if (pt_sim_hrs > 0) {
                hrs_str = makeTimeString(pt_sim_hrs);
                stat_list.add(new StatItem(context.getString(R.string.stat_title_sim), hrs_str, String.valueOf(pt_sim_ldgs)));
            }

            if (pt_prvt_hrs > 0) {
                hrs_str = makeTimeString(pt_prvt_hrs);
                stat_list.add(new StatItem(context.getString(R.string.stat_title_pvt), hrs_str, String.valueOf(pt_prvt_ldgs)));
            }

            // Null is the separator marker that PopulateStatView renders as an empty row.
            stat_list.add(null);

            hrs_str = makeTimeString(getLastYearHrs());
            stat_list.add(new StatItem(context.getString(R.string.stat_title_365d), hrs_str, String.valueOf(getLastYearLdgs())));

            Calendar c = Calendar.getInstance();
            int current_year = c.get(Calendar.YEAR);
            // Runs three times: current_year, current_year - 1 and current_year - 2, newest first.
            for (int year = current_year; year > (current_year - 3); year--) {
                String year_str = String.valueOf(year);

                // Each year's hours combine the three per-year queries, and the year is passed to
                // them as its decimal string.
                pt_hrs = dbAdapter.getHoursByYear(year_str) + dbAdapter.getMissingHoursByYear(year_str) + dbAdapter.getSimHoursByYear(year_str);
                ldgs = dbAdapter.getLandingsByYear(year_str) + dbAdapter.getSimLandingsByYear(year_str);
                hrs_str = makeTimeString(pt_hrs);

                stat_list.add(new StatItem(year_str, hrs_str, String.valueOf(ldgs)));
            }

            stat_list.add(null);
            Cursor acft_type_cursor = dbAdapter.getStatAcftTypes();
            // moveToFirst returns false on an empty result, so no type rows are added; the cursor
            // is closed afterwards either way.
            if (acft_type_cursor.moveToFirst()) {
                do {
                    String acft_type = acft_type_cursor.getString(0);

                    pt_hrs = dbAdapter.getHrsByAcftType(acft_type) + dbAdapter.getMissingHrsByAcftType(acft_type) +
                            dbAdapter.getSimHrsByAcftType(acft_type);
                    ldgs = dbAdapter.getLdgByAcftType(acft_type) + dbAdapter.getSimLdgByAcftType(acft_type);
                    hrs_str = makeTimeString(pt_hrs);

                    stat_list.add(new StatItem(acft_type, hrs_str, String.valueOf(ldgs)));
                } while (acft_type_cursor.moveToNext());
            }
            acft_type_cursor.close();

            // pt_hrs is reused here. The row is added only when getDhHrs is positive, and the
            // landings are fetched only in that case.
            pt_hrs = getDhHrs();
            if (pt_hrs > 0) {
                ldgs = getDhLdgs();
                hrs_str = makeTimeString(pt_hrs);

                stat_list.add(new StatItem(context.getString(R.string.stat_title_dh), hrs_str, String.valueOf(ldgs)));
            }

            // Private aircraft types use only the private hour and landing queries, not the flight
            // or simulator ones.
            acft_type_cursor = dbAdapter.getStatPvtAcftTypes();
            if (acft_type_cursor.moveToFirst()) {
                do {
                    String acft_type = acft_type_cursor.getString(0);

                    pt_hrs = dbAdapter.getPvtHrsByAcftType(acft_type);
                    ldgs = dbAdapter.getPvtLdgByAcftType(acft_type);
                    hrs_str = makeTimeString(pt_hrs);

                    stat_list.add(new StatItem(acft_type, hrs_str, String.valueOf(ldgs)));
                } while (acft_type_cursor.moveToNext());
            }
            acft_type_cursor.close();

            return stat_list;
        }

        private long getTotalHrs() {
            return dbAdapter.getFlightHours() + dbAdapter.getMissingFlightHours();
        }

        private int getTotalLdgs() {
            return dbAdapter.getLandings();
        }

        private long getSimHrs() {
            return dbAdapter.getSimHours();
        }

        private int getSimLdgs() {
            return dbAdapter.getSimLandings();
        }

        private long getPrivateHrs() {
            return dbAdapter.getPrivateHours();
        }

        private int getPrivateLdgs() {
            return dbAdapter.getPrivateLandings();
        }

        private long getLastYearHrs() {
            return dbAdapter.getLastYearHours();
        }

        private int getLastYearLdgs() {
            return dbAdapter.getLastYearLandings();
        }

        private long getDhHrs() {
            return dbAdapter.getDhHours();
        }

        private int getDhLdgs() {
            return dbAdapter.getDhLandings();
        }

        /**
         * Drops the leftover seconds and wraps minutes into 0 to 59. For example, 5,430,000 ms
         * gives 5430 s, 1 hour and 90 % 60 = 30, so "1 : 30".
         */
        private String makeTimeString(long ms) {
            long seconds = ms / 1000;
            int hours = (int) (seconds / 3600), minutes = (int) ((seconds / 60) % 60);

            return String.format("%d : %02d", hours, minutes);
        }

        private String makeTimeString(long ms, long ms_prev_hrs, long ms_prev_min) {
            // Converts the previous hours and minutes to milliseconds before formatting. For
            // example, 1200 h 30 min adds 4,320,000,000 + 1,800,000 ms and formats as "1200 : 30".
            ms += (ms_prev_hrs * 3600 * 1000) + (ms_prev_min * 60 * 1000);
            long seconds = ms / 1000;
            int hours = (int) (seconds / 3600), minutes = (int) ((seconds / 60) % 60);

            return String.format("%d : %02d", hours, minutes);
        }

        /**
         * The list is cached in items before delivery so that a later onStartLoading can replay
         * it. releaseResources only touches the cursor field, so the delivered list stays usable.
         */
        @Override
        public void deliverResult(List<StatItem> data) {
            if (isReset()) {
                // An async query came in while the loader is reset.  We
                // don't need the result.
                if (data != null) {
                    releaseResources(data);
                }
            }

            this.items = data;

            if (isStarted())
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(data);

                // At this point we can release the resources associated with
                // the result if needed.
            if (data != null) {
                releaseResources(data);
            }
        }

        /**
         * On the first start items is null, so the cache is skipped and a load is forced.
         */
        @Override
        protected void onStartLoading() {
            if (items != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(items);
            }

            // Has something come into view or changed since the last load?
            if (takeContentChanged() || items == null) {
                // Now, let's do a load!
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * A cancelled background result is dropped, and only the cursor field is released.
         */
        @Override
        public void onCanceled(List<StatItem> data) {
            super.onCanceled(data);

            releaseResources(data);
        }

        /**
         * Clearing items makes the next start run a new query instead of replaying old rows.
         */
        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with the result
            // if needed.
            if (items != null) {
                releaseResources(items);
                items = null;
            }
        }

        /**
         * Ignores its argument and only closes the loader's cursor field if it is open.
         */
        protected void releaseResources(List<StatItem> data) {

            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }

    }
}
