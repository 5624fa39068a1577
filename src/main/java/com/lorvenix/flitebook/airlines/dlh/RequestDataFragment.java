/*
 * Shows the request entries for the newest year-month in the database as a grouped list, with a
 * header that sums up that month's deadline entries. init builds the header from single entries
 * fetched by type, attaches a fresh RequestListAdapter and starts loader 0. RequestListLoader
 * reads the month's entries on a background thread, inserts a separator row whenever the first
 * digit of the type changes, and folds repeated 1xx types into one row. onLoadFinished then hands
 * the list to the adapter. The display filter (all or granted only) lives in mDisplayedRequests,
 * is written to both preferences and saved state, and choosing a new one from the options menu
 * restarts the loader.
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.WebPageFragment;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookListFragment;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.CustomShapeDrawable;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The fragment is its own loader callback, so loader 0 always reports back into this instance's
 * adapter.
 */
public class RequestDataFragment extends FlitebookListFragment implements LoaderManager.LoaderCallbacks<List<RequestItem>> {

    public static final String TAG = RequestDataFragment.class.getSimpleName();

    private Context mContext;

    private DbAdapter mDbAdapter;

    private RequestListAdapter mRequestListAdapter;
    private View header;
    /**
     * Largest request id from DbAdapter. Its decimal form is read as year then month, e.g. 201705
     * becomes "05/2017", and it is also passed to the loader as yearMonth. A value of 0 or less
     * leaves the header without a month or deadline rows.
     */
    private int mId;

    /*
     * Options-Menu
     */
    private static final int IMPORT_GRANTED_REQUESTS = 0;
    private static final int IMPORT_CONFIRMED_REQUESTS = 1;
    /**
     * Stored under the key "request_displayed_items". Only DISPLAY_GRANTED_REQUESTS changes the
     * loader's query.
     */
    private static final int DISPLAY_ALL_REQUESTS = 0;
    public static final int DISPLAY_GRANTED_REQUESTS = 1;
    private int mDisplayedRequests;

    /**
     * Marks the rows the loader creates itself; the adapter draws these with the separator layout
     * instead of the entry layout.
     */
    public static final int TYPE_SEPERATOR = 9999;
    public static final int TYPE_UNKNOWN = 900;
    /**
     * The hundreds digit picks the group label the loader uses. The tens digit is 0 for the main
     * entry, or else the alternative number shown in the type box, e.g. 320 shows alternative "2".
     */
    public static final int TYPE_OFF = 100;
    public static final int TYPE_OFF_ALT1 = 110;
    public static final int TYPE_OFF_ALT2 = 120;
    public static final int TYPE_OFF_ALT3 = 130;
    public static final int TYPE_MAIN = 200;
    public static final int TYPE_MAIN_ALT1 = 210;
    public static final int TYPE_MAIN_ALT2 = 220;
    public static final int TYPE_MAIN_ALT3 = 230;
    public static final int TYPE_ADD1 = 300;
    public static final int TYPE_ADD1_ALT1 = 310;
    public static final int TYPE_ADD1_ALT2 = 320;
    public static final int TYPE_ADD1_ALT3 = 330;
    public static final int TYPE_ADD2 = 400;
    public static final int TYPE_ADD2_ALT1 = 410;
    public static final int TYPE_ADD2_ALT2 = 420;
    public static final int TYPE_ADD2_ALT3 = 430;
    public static final int TYPE_PLAN = 500;
    public static final int TYPE_SB_RE = 600;
    public static final int TYPE_SB_RE_ALT1 = 610;
    public static final int TYPE_SB_RE_ALT2 = 620;
    public static final int TYPE_SB_RE_ALT3 = 630;

    /**
     * Header values for the month, each fetched singly in init with getRequestItem(mId, type); the
     * moment is read from the entry's begin.
     */
    public static final int TYPE_TIMESTAMP = 10;
    public static final int TYPE_STREICHSCHLUSS = 20;
    public static final int TYPE_FREEZE = 30;
    public static final int TYPE_FIXPUNKT = 40;
    public static final int TYPE_REQUESTSCHLUSS = 50;
    public static final int TYPE_PUB = 60;


    /**
     * These choose the type box background in the adapter. STATUS_STREICHFEST shares the OK
     * background, and any value not listed falls back to the inactive one.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_DENIED = 2;
    public static final int STATUS_INACTIVE = 3;
    public static final int STATUS_CONFIRMED = 4;
    public static final int STATUS_STREICHFEST = 5;

    private PreferenceHelper mPrefs;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation
     * changes).
     */
    public RequestDataFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle; all its settings come from preferences
     * or saved state.
     */
    public static RequestDataFragment newInstance() {
        RequestDataFragment requestDataFragment = new RequestDataFragment();
        Bundle a = new Bundle();
        requestDataFragment.setArguments(a);
        return requestDataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mPrefs = PreferenceHelper.getInstance(mContext);
        // Saved state wins over the preference, so a recreated fragment keeps the filter it had;
        // both sources use the same key.
        if (savedInstanceState != null) {
            mDisplayedRequests = savedInstanceState.getInt("request_displayed_items", DISPLAY_ALL_REQUESTS);
        } else {
            mDisplayedRequests = mPrefs.getInt("request_displayed_items", DISPLAY_ALL_REQUESTS);
        }

        setHasOptionsMenu(true);
        // Invalidating the menu makes onPrepareOptionsMenu run and add this fragment's items.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here because it needs the list view and the activity's inflater.
        init();
    }

    private void init() {
        init(false);
    }

    /**
     * Rebuilds the header and the adapter. When restartLoader is true, the loader's cached result
     * is thrown away and the query runs again; when false, an existing loader 0 is reused.
     */
    private void init(boolean restartLoader) {

        // Shows the progress state until onLoadFinished calls setListShown(true).
        setListShown(false);

        ListView lv = getListView();
        ViewCompat.setNestedScrollingEnabled(lv, true);

        // Removing the old header first keeps a second run of init from stacking two headers above
        // the list.
        if (header != null) {
            lv.removeHeaderView(header);
        }
        header = getActivity().getLayoutInflater().inflate(R.layout.fb__request_data_header, null);

        try {
            // Added with null data and as not selectable, so the header is not a clickable list
            // row. An exception here is only logged, and the rest of init still runs.
            lv.addHeaderView(header, null, false);
        } catch (Exception e) {
            Logger.Log(mContext, e);
        }

        mDbAdapter = DbAdapter.getInstance(mContext);
        // The database must be open before the id and entry queries below.
        mDbAdapter.open();

        mId = mDbAdapter.getRequestItemMaxId();
        if (mId > 0) {

            LinearLayout container = (LinearLayout) header.findViewById(R.id.container);

            // Monat
            String id = String.valueOf(mId);
            // Expects mId to have at least six digits: the first four are read as the year and the
            // next two as the month.
            String jahr = id.substring(0, 4);
            String monat = id.substring(4, 6);
            monat = monat + "/" + jahr;
            TextView tv = (TextView) header.findViewById(R.id.month);
            tv.setText(getString(R.string.request_month_title, monat));

            // Update
            boolean shown = false;
            // shown records whether a header row has already been added. It is passed as
            // sharedAbove, so only rows that follow an earlier one show their separator.
            RequestItem update = mDbAdapter.getRequestItem(mId, TYPE_TIMESTAMP);
            if (update != null) {
                // The update time is printed in UTC. The opening parenthesis is part of the
                // pattern and "z)" is appended, giving e.g. " (03.05.2017 14:30z)".
                String updateString = new DateTime(update.begin, DateTimeZone.UTC).toString(" (dd.MM.yyyy HH:mm");
                updateString += "z)";
                tv = (TextView) header.findViewById(R.id.update_date);
                tv.setText(updateString);
            }

            // Streichschluss
            RequestItem streichSchluss = mDbAdapter.getRequestItem(mId, TYPE_STREICHSCHLUSS);
            // This is the only header value with a time of day, printed in the Europe/Berlin zone,
            // with the entry's route text appended when it is set.
            if (streichSchluss != null) {
                String streichSchlussString = new DateTime(streichSchluss.begin, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yyyy HH:mm");

                if (streichSchluss.route != null) {
                    streichSchlussString += " " + streichSchluss.route;
                }

                // Passes false because this is the first row that can be added, so its separator
                // is always hidden.
                addHeaderBit(container, getString(R.string.request_streichschluss), streichSchlussString, false);
                shown = true;
            }

            // Freeze
            RequestItem freeze = mDbAdapter.getRequestItem(mId, TYPE_FREEZE);
            // Freeze, Fixpunkt, Requestschluss and PUB all print just the Berlin date and show a
            // separator only if a row came before them.
            if (freeze != null) {
                String freezeString = new DateTime(freeze.begin, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yyyy");
                addHeaderBit(container, getString(R.string.request_freeze), freezeString, shown);
                shown = true;
            }

            // Fixpunkt
            RequestItem fixpunkt = mDbAdapter.getRequestItem(mId, TYPE_FIXPUNKT);
            if (fixpunkt != null) {
                String fixpunktString = new DateTime(fixpunkt.begin, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yyyy");
                addHeaderBit(container, getString(R.string.request_fixpunkt), fixpunktString, shown);
                shown = true;
            }

            // Requestschluss
            RequestItem requestSchluss = mDbAdapter.getRequestItem(mId, TYPE_REQUESTSCHLUSS);
            if (requestSchluss != null) {
                String requestSchlussString = new DateTime(requestSchluss.begin, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yyyy");
                addHeaderBit(container, getString(R.string.request_requestschluss), requestSchlussString, shown);
                shown = true;
            }

            // PUB
            RequestItem pub = mDbAdapter.getRequestItem(mId, TYPE_PUB);
            if (pub != null) {
                String pubString = new DateTime(pub.begin, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yyyy");
                // PUB is the last row, so shown is not updated after it.
                addHeaderBit(container, getString(R.string.request_pub), pubString, shown);
            }

        }

        // A new adapter is made on every init; the loader result is what fills it.
        mRequestListAdapter = new RequestListAdapter(mContext);

        lv.setAdapter(mRequestListAdapter);
        // initLoader hands back any loader 0 that already exists, together with its cached list.
        // restartLoader makes a new loader from the current mId and filter.
        if (!restartLoader) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            restartLoader();
        }

    }

    /**
     * Inflates one title/value row and appends it to the header container. With sharedAbove false,
     * the row's separator is removed from the layout.
     */
    private void addHeaderBit(LinearLayout container, String title, String date, boolean sharedAbove) {

        View bitView = getActivity().getLayoutInflater().inflate(R.layout.fb__request_data_header_bit, null);
        TextView tv = (TextView) bitView.findViewById(R.id.title);
        tv.setText(title);
        tv = (TextView) bitView.findViewById(R.id.value);
        tv.setText(date);

        if (!sharedAbove) {
            bitView.findViewById(R.id.separator).setVisibility(View.GONE);
        }

        container.addView(bitView);

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // getItemAtPosition takes the header offset into account. Separator rows are built by the
        // loader without details, so tapping them does nothing.
        RequestItem item = (RequestItem) l.getItemAtPosition(position);
        if (item == null || item.details == null) {
            return;
        }

        WebPageFragment details = WebPageFragment.newInstance(item.details, false, false);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The page is added on top of the list instead of replacing it, and the back-stack entry
        // lets the back key close it.
        ft.add(R.id.content_container, details, "wpf");
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    }

    @Override
    public Loader<List<RequestItem>> onCreateLoader(int id, Bundle args) {
        // The loader takes mId and the filter when it is created, so a later change to either
        // needs restartLoader to take effect.
        return new RequestListLoader(mContext, mId, mDisplayedRequests);
    }

    @Override
    public void onLoadFinished(Loader<List<RequestItem>> loader, List<RequestItem> data) {
        // setData clears the adapter and refills it. setListShown(true) ends the progress state
        // that init started.
        mRequestListAdapter.setData(data);
        mRequestListAdapter.notifyDataSetChanged();
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<List<RequestItem>> arg0) {
        // Emptying the adapter drops its references to the list of the loader that was reset.
        mRequestListAdapter.setData(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // onPrepareOptionsMenu runs on every invalidation, so each item is added only when
        // findItem does not find it yet.
        if (menu.findItem(R.id.fb__show_all_requests) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.fb__show_all_requests, Menu.NONE, getString(R.string.menu_show_all_requests));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (menu.findItem(R.id.fb__show_granted_requests) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.fb__show_granted_requests, Menu.NONE, getString(R.string.menu_show_granted_requests));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (menu.findItem(R.id.fb__show_request_legend) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.fb__show_request_legend, Menu.NONE, getString(R.string.request_legend));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.fb__show_all_requests) {
            mDisplayedRequests = DISPLAY_ALL_REQUESTS;
            // Saving to preferences carries the choice to a fresh start of the fragment.
            // restartLoader reruns the query with the new filter.
            mPrefs.putInt("request_displayed_items", mDisplayedRequests);
            restartLoader();
            return true;
        } else if (itemId == R.id.fb__show_granted_requests) {
            mDisplayedRequests = DISPLAY_GRANTED_REQUESTS;
            mPrefs.putInt("request_displayed_items", mDisplayedRequests);
            restartLoader();
            return true;
        } else if (itemId == R.id.fb__show_request_legend) {
            // Opens the legend as a dialog built from a layout resource, with a single OK button.
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(0);
            dialog.setTitle(getString(R.string.request_legend));
            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_info_outline);
            dialog.setPositiveButton("OK");
            dialog.setViewResource(R.layout.fb__request_legend);
            dialog.show(getActivity().getSupportFragmentManager(), "req_legend_frag");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume, so it comes back after another screen has changed it.
        getFlitebookActivity().setTitle(R.string.title_request_data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the preference, which onCreate reads first when the fragment is
        // recreated.
        outState.putInt("request_displayed_items", mDisplayedRequests);
    }

    private void restartLoader() {
        // Discards loader 0 and its result; onCreateLoader then builds a new one from the current
        // mId and mDisplayedRequests.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Shows two kinds of row, chosen by getItemViewType. The four status backgrounds are built
     * once and shared by every row.
     */
    class RequestListAdapter extends ArrayAdapter<RequestItem> {

        private final int ADAPTER_TYPE_SEPARATOR = 0;
        private final int ADAPTER_TYPE_ENTRY = 1;

        private final LayoutInflater mInflater;

        private ShapeDrawable bgOk;
        private ShapeDrawable bgDenied;
        private ShapeDrawable bgConfirmed;
        private ShapeDrawable bgInactive;

        public RequestListAdapter(Context context) {
            // The layout given to the superclass is not what draws the rows; getView inflates its
            // own views.
            super(context, R.layout.fb__request_list_item);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final int bgOkColor = Color.parseColor("#203ecc22");
            final int bgDeniedColor = Color.parseColor("#20ff0000");
            final int bgConfirmedColor = Color.parseColor("#adc6f7");
            int borderColor = Color.parseColor("#EEEEEE");
            int textColor = Color.parseColor("#555555");
            // Eight values give x and y radii of 30 px for all four corners. The four drawables
            // share this shape and differ only in their second argument.
            float[] outerR = {30, 30, 30, 30, 30, 30, 30, 30};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            bgOk = new CustomShapeDrawable(rr, bgOkColor, textColor, 1);
            bgDenied = new CustomShapeDrawable(rr, bgDeniedColor, textColor, 1);
            bgConfirmed = new CustomShapeDrawable(rr, bgConfirmedColor, textColor, 1);
            bgInactive = new CustomShapeDrawable(rr, borderColor, textColor, 1);
        }

        /**
         * Clears the adapter and adds each item in order; a null list leaves the adapter empty.
         */
        public void setData(List<RequestItem> data) {
            clear();
            if (data != null) {
                for (RequestItem item : data) {
                    add(item);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            RequestItem item = getItem(position);
            // Every row except a TYPE_SEPERATOR row counts as an entry.
            if (item.type != TYPE_SEPERATOR) {
                return ADAPTER_TYPE_ENTRY;
            } else {
                return ADAPTER_TYPE_SEPARATOR;
            }

        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values from getItemViewType. The ListView then
            // hands getView only recycled views of the same kind, so the tag cast matches the
            // holder type.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RequestItem item = getItem(position);

            int rowType = getItemViewType(position);

            if (rowType != ADAPTER_TYPE_SEPARATOR) {
                final ViewHolder holder;
                // On a fresh view, the child views are looked up once and stored as the view's
                // tag; on a recycled view, the stored holder is read back.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.fb__request_list_item, null);
                    holder = new ViewHolder();

                    holder.typeBox = (LinearLayout) convertView.findViewById(R.id.type_box);
                    holder.typeText = (TextView) convertView.findViewById(R.id.type);
                    holder.titleText = (TextView) convertView.findViewById(R.id.title);
                    holder.dateText = (TextView) convertView.findViewById(R.id.date);
                    holder.criteriaText = (TextView) convertView.findViewById(R.id.criteria);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // A missing item leaves the row as it was inflated or recycled.
                if (item == null)
                    return convertView;

                // Takes the second digit of the type: 200 gives "0" and shows the main
                // abbreviation, while 210 gives "1" and shows the alternative text with "1".
                String type = String.valueOf(item.type).substring(1, 2);
                if (type.equals("0")) {
                    type = getString(R.string.request_main_abbrev);
                } else {
                    type = getString(R.string.request_alt, type);
                }

                // Starts as the inactive background, so a status not listed below still gets a
                // background.
                ShapeDrawable background = bgInactive;
                switch (item.status) {
                    case STATUS_OK:
                    case STATUS_STREICHFEST:
                        background = bgOk;
                        break;
                    case STATUS_DENIED:
                        background = bgDenied;
                        break;
                    case STATUS_INACTIVE:
                        background = bgInactive;
                        break;
                    case STATUS_CONFIRMED:
                        background = bgConfirmed;
                        break;
                }

                // setBackground only exists from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.typeBox.setBackground(background);
                } else {
                    holder.typeBox.setBackgroundDrawable(background);
                }
                holder.typeText.setText(type);
                holder.titleText.setText(item.route);
                // A begin of 0 or less hides the date. Otherwise both ends go through
                // DateUtil.getTzMidnight in Europe/Berlin and print as e.g. "01.05.17 - 03.05.17".
                // The end date is appended only when end is also above 0.
                if (item.begin > 0) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    DateTime start = DateUtil.getTzMidnight(item.begin, DateTimeZone.forID("Europe/Berlin"));
                    holder.dateText.setText(start.toString("dd.MM.yy"));
                    if (item.end > 0) {
                        DateTime end = DateUtil.getTzMidnight(item.end, DateTimeZone.forID("Europe/Berlin"));
                        holder.dateText.append(" - " + end.toString("dd.MM.yy"));
                    }
                } else {
                    holder.dateText.setVisibility(View.GONE);
                }

                // A null criteria is written as empty text, so a recycled row never shows the
                // criteria of an earlier item.
                if (item.criteria != null) {
                    holder.criteriaText.setText(item.criteria);
                } else {
                    holder.criteriaText.setText("");
                }

                String text = item.eventid;
            } else {
                final SepViewHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    // The flight log separator layout is reused here, with its options view
                    // hidden.
                    convertView = inflater.inflate(R.layout.fb__flightlog_seperator_item, parent, false);
                    convertView.findViewById(R.id.options).setVisibility(View.GONE);
                    holder = new SepViewHolder();
                    holder.titleText = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (SepViewHolder) convertView.getTag();
                }

                // The separator label is carried in route, as set by the loader.
                if (item != null) {
                    holder.titleText.setText(item.route);
                }

            }

            return convertView;
        }
    }

    /**
     * Holds an entry row's child views so getView does not look them up again each time the row is
     * bound.
     */
    static class ViewHolder {
        LinearLayout typeBox;
        TextView typeText;
        TextView titleText;
        TextView dateText;
        TextView criteriaText;
    }

    /**
     * Holds a separator row's title view; it is stored as the tag of separator rows only.
     */
    class SepViewHolder {
        TextView titleText;
    }

    /**
     * Static, so a loader that outlives the fragment does not hold a reference to it; it keeps
     * only the application context.
     */
    public static class RequestListLoader extends AsyncTaskLoader<List<RequestItem>> {

        Context context;
        DbAdapter dbAdapter;
        List<RequestItem> data = null;
        Cursor cursor = null;

        int yearMonth;
        int displayFilter;

        public RequestListLoader(Context context, int yearMonth, int displayFilter) {
            super(context.getApplicationContext());
            this.context = context.getApplicationContext();
            this.dbAdapter = DbAdapter.getInstance(context);
            this.yearMonth = yearMonth;
            this.displayFilter = displayFilter;
        }

        @Override
        public ArrayList<RequestItem> loadInBackground() {

            // The filter reaches the query as 1 for DISPLAY_GRANTED_REQUESTS and 0 for anything
            // else.
            int grantedOnly = 0;
            if (displayFilter == DISPLAY_GRANTED_REQUESTS) {
                grantedOnly = 1;
            }

            ArrayList<RequestItem> items = new ArrayList<>();

            ArrayList<RequestItem> requestItems = dbAdapter.getRequestItems(yearMonth, grantedOnly);

            // A null query result yields an empty list rather than null.
            if (requestItems != null) {

                int pos = 0;
                // lastType starts at -1, whose first character "-" never equals a digit, so a
                // separator always comes before the first entry. pos counts every row added, so it
                // stays equal to items.size().
                int lastType = -1;
                for (RequestItem item : requestItems) {

                    // The group is the first digit of the type, e.g. 320 gives "3".
                    String group = String.valueOf(item.type).substring(0, 1);
                    String lastGroup = String.valueOf(lastType).substring(0, 1);


                    // A 1xx entry with the same type as the one before is not shown as its own
                    // row. The previous row's route becomes "OFF 2x2", its criteria becomes this
                    // entry's Berlin date range, and lastType stays the same. A third match in a
                    // row overwrites the criteria again.
                    if (group.startsWith("1") && item.type == lastType) {

                        // OFF 2 x 2
                        RequestItem last = items.get((pos - 1));
                        last.route = "OFF 2x2";

                        if (item.begin > 0) {
                            String criteria = DateUtil.getTzMidnight(item.begin, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yy");
                            if (item.end > 0) {
                                criteria += " - " + DateUtil.getTzMidnight(item.end, DateTimeZone.forID("Europe/Berlin")).toString("dd.MM.yy");
                            }
                            last.criteria = criteria;
                        }
                        continue;

                    } else if (!group.matches(lastGroup)) {

                        // Gruppentrenner
                        RequestItem separator = new RequestItem();
                        separator.type = TYPE_SEPERATOR;
                        // The separator is counted as well, so items.get(pos - 1) keeps pointing
                        // at the last row added.
                        pos++;

                        // Each leading digit has its own label; a digit with no branch leaves the
                        // separator's route null.
                        if (group.startsWith("1")) {
                            separator.route = context.getString(R.string.request_off);
                        } else if (group.startsWith("2")) {
                            separator.route = context.getString(R.string.request_main);
                        } else if (group.startsWith("3")) {
                            separator.route = context.getString(R.string.request_add1);
                        } else if (group.startsWith("4")) {
                            separator.route = context.getString(R.string.request_add2);
                        } else if (group.startsWith("5")) {
                            separator.route = context.getString(R.string.request_plan);
                        } else if (group.startsWith("6")) {
                            separator.route = "SB-RES";
                        } else if (group.startsWith("9")) {
                            separator.route = context.getString(R.string.request_unknown);
                        }

                        items.add(separator);
                    }

                    items.add(item);
                    pos++;
                    lastType = item.type;

                }
            }

            return items;

        }

        /**
         * Keeps the result as the cached data and passes it to the LoaderManager only while the
         * loader is started.
         */
        @Override
        public void deliverResult(List<RequestItem> data) {

            if (isReset()) {
                if (data != null) {
                    releaseResources(data);
                }
            }

            List<RequestItem> oldData = data;
            this.data = data;

            if (isStarted()) {
                super.deliverResult(data);
            }

            if (oldData != null) {
                releaseResources(oldData);
            }

        }

        @Override
        protected void onStartLoading() {

            // A cached result is delivered right away. A new background load runs when the content
            // has changed or nothing is cached yet.
            if (data != null) {
                deliverResult(data);
            }

            if (takeContentChanged() || data == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels any load still in progress; a stopped loader delivers nothing.
            cancelLoad();
        }

        @Override
        public void onCanceled(List<RequestItem> data) {
            super.onCanceled(data);
            // A cancelled load's result is released instead of delivered.
            releaseResources(data);
        }

        @Override
        protected void onReset() {
            // A reset stops the loader and drops the cache, so the next start queries again.
            super.onReset();
            onStopLoading();

            if (data != null) {
                releaseResources(data);
                data = null;
            }

        }

        protected void releaseResources(List<RequestItem> data) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

}
