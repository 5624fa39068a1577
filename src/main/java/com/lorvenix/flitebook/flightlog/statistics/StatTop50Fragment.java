/*
 * Lists the 50 most frequent arrival airports or aircraft registrations in the flights table,
 * depending on a page type passed in through the fragment arguments. A background loader builds a
 * grouped COUNT query from the page type and adds a subtitle to each row from the airport or
 * aircraft lookup. The fragment then shows the rows in a RecyclerView, or shows an empty view when
 * there are none. The adapter and the click handler both read the fragment's mItems. Tapping a
 * row's search icon opens FlightlogSearch with parameters that depend on the same page type.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.FlightlogSearch;
import com.lorvenix.flitebook.flightlog.aircraft.Aircraft;
import com.lorvenix.flitebook.flightlog.airport.Airport;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;

public class StatTop50Fragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<ArrayList<StatTop50Fragment.Top50Item>> {

    /**
     * Page types. They choose both the SQL grouping and filter in the loader and the search
     * parameters in ViewHolder.onClick.
     */
    public static final int TOP_DESTINATIONS = 0;
    public static final int TOP_LAYOVERS = 1;
    public static final int TOP_LANDINGS_BY_DESTINATION = 2;
    public static final int TOP_TAILSIGNS = 3;
    public static final int TOP_LANDINGS_BY_TAILSIGN = 4;

    private Top50Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyView;

    /**
     * Shared by the adapter and the click handler; replaced as a whole in onLoadFinished and never
     * modified in place.
     */
    private ArrayList<Top50Item> mItems = new ArrayList<>();

    private int mPageType;

    /**
     * The page type is stored under "display" and read back in onCreate, so instances must be
     * created here to have arguments.
     */
    public static Fragment newInstance(int pageType) {
        Fragment fragment = new StatTop50Fragment();
        Bundle args = new Bundle();

        args.putInt("display", pageType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPageType = getArguments().getInt("display");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__recyclerview_default, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mEmptyView = view.findViewById(R.id.emptyview);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new Top50Adapter(getActivity().getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        // The list stays hidden until onLoadFinished decides between it and the empty view.
        mRecyclerView.setVisibility(View.GONE);

        // initLoader reuses an existing loader with id 0, so a recreated fragment can get the
        // cached list without querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<Top50Item>> onCreateLoader(int id, Bundle args) {
        return new StatListLoader(getActivity(), mPageType);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Top50Item>> loader, ArrayList<Top50Item> data) {
        // An empty result leaves mItems as it was and only switches to the empty view.
        if (data.size() > 0) {
            mItems = data;
            mAdapter.notifyDataSetChanged();

            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Top50Item>> loader) {

    }

    private class Top50Adapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;

        private Top50Adapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb__top50_item_card, parent, false);
            StatTop50Fragment.ViewHolder vh = new StatTop50Fragment.ViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position indexes mItems directly, which matches getItemCount returning
            // mItems.size().
            Top50Item item = mItems.get(position);
            holder.tvBox.setText(String.valueOf(item.count));
            holder.tvTitle.setText(item.title);
            holder.tvSubtitle.setText(item.subtitle);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same card layout, so a single constant view type is enough.
            return -1;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

    }

    /**
     * An inner (non-static) class, so it can read mItems, mPageType and getActivity from the
     * fragment.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvBox;
        private final TextView tvTitle;
        private final TextView tvSubtitle;
        private final ImageView ivSearch;

        public ViewHolder(View v) {
            super(v);
            tvBox = (TextView) v.findViewById(R.id.box);
            tvTitle = (TextView) v.findViewById(R.id.title);
            tvSubtitle = (TextView) v.findViewById(R.id.subtitle);
            ivSearch = (ImageView) v.findViewById(R.id.search);

            // Only the search icon gets a listener; tapping elsewhere on the card does nothing
            // here.
            ivSearch.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search:
                    // getAdapterPosition maps the tapped card back to its entry in mItems.
                    Top50Item item = mItems.get(getAdapterPosition());
                    Intent search_intent = new Intent(getActivity(), FlightlogSearch.class);
                    search_intent.setAction(Intent.ACTION_SEARCH);
                    FlightlogSearch.SearchParams params = new FlightlogSearch.SearchParams();
                    switch (mPageType) {
                        case TOP_DESTINATIONS:
                            // Destination pages search routes with the query being the airport
                            // code prefixed by "*-". Layovers add the night-stop flag, and
                            // landings add the landing flag.
                            params.setQuery("*-" + item.title);
                            params.setSearchRoute(true);
                            break;
                        case TOP_LAYOVERS:
                            params.setQuery("*-" + item.title);
                            params.setSearchRoute(true);
                            params.setSearchNightstops(true);
                            break;
                        case TOP_LANDINGS_BY_DESTINATION:
                            params.setQuery("*-" + item.title);
                            params.setSearchRoute(true);
                            params.setSearchLandings(true);

                            // Only this page type also puts a SearchManager.QUERY extra, with a
                            // "route:" prefix, next to the search_params object.
                            search_intent.putExtra(SearchManager.QUERY, "route:*-" + item.title);
                            break;
                        case TOP_TAILSIGNS:
                            params.setQuery(item.title);
                            params.setSearchTailsigns(true);
                            break;
                        case TOP_LANDINGS_BY_TAILSIGN:
                            params.setQuery(item.title);
                            params.setSearchTailsigns(true);
                            params.setSearchLandings(true);
                            break;
                    }
                    search_intent.putExtra("search_params", params);
                    // add_to_suggestions is set to false for every case.
                    search_intent.putExtra("add_to_suggestions", false);
                    startActivityForResult(search_intent, 0);
                    break;
            }
        }
    }

    /**
     * Immutable row. count is the number of flights in the group and is shown in the box view.
     */
    static class Top50Item {
        private String title, subtitle;
        private int count;

        private Top50Item(String title, String subtitle, int count) {
            this.title = title;
            this.subtitle = subtitle;
            this.count = count;
        }
    }

    /**
     * Unlike the overview loader, this one does not call dbAdapter.open() itself.
     */
    private static class StatListLoader extends AsyncTaskLoader<ArrayList<Top50Item>> {
        DbAdapter dbAdapter = null;
        Cursor cursor = null;
        ArrayList<Top50Item> items = null;
        Context context;
        int pageType;

        private StatListLoader(Context context, int pageType) {
            super(context);
            this.context = context;
            this.pageType = pageType;
            dbAdapter = DbAdapter.getInstance(context);
        }

        @Override
        public ArrayList<Top50Item> loadInBackground() {
            ArrayList<Top50Item> top50list = new ArrayList<>();

            // These defaults match TOP_DESTINATIONS, so a page type that matches no case gets the
            // destination query.
            String column_str = "";
            String group_by_column = "arr_apt";
            String select_column = "arr_apt";
            switch (pageType) {
                case TOP_DESTINATIONS:
                    group_by_column = select_column = "arr_apt";
                    break;
                case TOP_LAYOVERS:
                    group_by_column = select_column = "arr_apt";
                    // column_str is spliced directly after the WHERE clause and must therefore
                    // start with " AND".
                    column_str = " AND ns=1";
                    break;
                case TOP_LANDINGS_BY_DESTINATION:
                    group_by_column = select_column = "arr_apt";
                    column_str = " AND ldg>0";
                    break;
                case TOP_TAILSIGNS:
                    // Grouping by registration and type gives a separate row for each registration
                    // and type pair. It also puts acft_type in the result, which the subtitle
                    // lookup reads.
                    group_by_column = "acft_reg,acft_type";
                    select_column = "acft_reg";
                    break;
                case TOP_LANDINGS_BY_TAILSIGN:
                    group_by_column = "acft_reg,acft_type";
                    select_column = "acft_reg";
                    column_str = " AND ldg>0";
                    break;
            }

            // Every fragment comes from the constants above. For example, TOP_LAYOVERS gives
            // "SELECT arr_apt, COUNT(*) as ttl FROM flights WHERE arr_apt <> ''  AND ns=1 GROUP BY
            // arr_apt ORDER BY ttl DESC LIMIT 50".
            cursor = dbAdapter.rawQuery(String.format("SELECT %s, COUNT(*) as ttl FROM flights WHERE %s <> '' %s " +
                    "GROUP BY %s ORDER BY ttl DESC LIMIT 50", group_by_column, select_column, column_str, group_by_column));
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // select_column is a single plain column name, so getColumnIndex finds it
                        // even when the grouping has two columns.
                        String lead = cursor.getString(cursor.getColumnIndex(select_column));
                        int count = cursor.getInt(cursor.getColumnIndex("ttl"));
                        String subtitle = "";
                        if (!TextUtils.isEmpty(lead)) {
                            switch (pageType) {
                                case TOP_DESTINATIONS:
                                case TOP_LAYOVERS:
                                case TOP_LANDINGS_BY_DESTINATION:
                                    // Airport pages use the airport title as subtitle, or an empty
                                    // string when the code is not found.
                                    Airport apt = dbAdapter.getAirportDataByCode(lead);
                                    if (apt != null)
                                        subtitle = apt.getAirportTitle();
                                    break;
                                case TOP_TAILSIGNS:
                                case TOP_LANDINGS_BY_TAILSIGN:
                                    String type = cursor.getString(cursor.getColumnIndex("acft_type"));
                                    Aircraft acft = new Aircraft();
                                    acft.setTailsign(lead);
                                    acft.setSubtype(type);

                                    // The lookup uses the tailsign as converted by
                                    // getTailsignForDb together with the grouped type, and its
                                    // result replaces the temporary Aircraft.
                                    acft = dbAdapter.getAircraftDataFromReg(acft.getTailsignForDb(), acft.getSubtype());
                                    if (!TextUtils.isEmpty(acft.getType()))
                                        subtitle = acft.getType();

                                    if (!TextUtils.isEmpty(acft.getName())) {
                                        // When both exist, the subtitle is the aircraft type
                                        // followed by a space and the aircraft name.
                                        if (subtitle.length() > 0)
                                            subtitle += " ";
                                        subtitle += acft.getName();
                                    }
                                    break;
                            }
                        }
                        if (TextUtils.isEmpty(subtitle))
                            subtitle = "";

                        top50list.add(new Top50Item(lead, subtitle, count));
                    } while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even if reading a row throws.
                cursor.close();
            }

            return top50list;
        }

        /**
         * The list is cached in items so that onStartLoading can replay it. releaseResources only
         * closes the cursor field and leaves the list intact.
         */
        @Override
        public void deliverResult(ArrayList<Top50Item> data) {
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

        @Override
        public void onCanceled(ArrayList<Top50Item> data) {
            super.onCanceled(data);

            releaseResources(data);
        }

        /**
         * Clearing items forces a new query the next time the loader starts.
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
         * Ignores its argument. By this point loadInBackground has usually closed the cursor
         * already, so the isClosed check avoids closing it a second time.
         */
        protected void releaseResources(ArrayList<Top50Item> data) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

}
