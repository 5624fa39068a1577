/*
 * Loads finance entries on a background thread and turns them into one flat list where each new
 * month is preceded by a header row. loadInBackground calls populateList, which reads the cursor
 * from DbAdapter.getFinances in the given sort order. For each row it builds a FinanceItem with a
 * Currency attached, and it inserts a header whenever the formatted month differs from the
 * previous row's. The lifecycle overrides keep the last delivered list in mList, together with
 * mHasResult. On restart they hand that list back unless the content changed, and on reset they
 * release it.
 */
package com.lorvenix.flitebook.finances;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FlagMap;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class FinancesLoader extends AsyncTaskLoader<ArrayList<FinanceItem>> {

    private Context mContext;
    private DbAdapter mDbAdapter;
    private ArrayList<FinanceItem> mList;
    private String mSortOrder;
    /**
     * Set by deliverResult and cleared by onReset; onStartLoading redelivers mList only while this
     * is true.
     */
    private boolean mHasResult = false;

    public FinancesLoader(Context context, String order) {
        // Both the superclass and mContext get the application context, so the loader never holds
        // the caller's activity.
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        mDbAdapter = DbAdapter.getInstance(mContext);
        // Passed to getFinances as is, and also compared with "ASC" after trimming; any other
        // value gets the descending header dates below.
        mSortOrder = order;
    }

    @Override
    public ArrayList<FinanceItem> loadInBackground() {
        // Assigns mList as well, so the list is cached even before deliverResult runs.
        return (mList = populateList());
    }

    private ArrayList<FinanceItem> populateList() {
        mList = new ArrayList<>();
        Map<String, Integer> flagsMap = FlagMap.create();

        // The first row always gets a header, because a formatted month name is never empty.
        String lastMonth = "";
        Cursor flights = mDbAdapter.getFinances(mSortOrder);
        try {
            // An empty cursor skips the loop, and an empty list is returned.
            if (flights.moveToFirst()) do {
                int id = flights.getInt(flights.getColumnIndex("id"));
                long date = flights.getLong(flights.getColumnIndex("date"));
                int type = flights.getInt(flights.getColumnIndex("type"));
                String title = flights.getString(flights.getColumnIndex("title"));
                String location = flights.getString(flights.getColumnIndex("location"));
                String comment = flights.getString(flights.getColumnIndex("comment"));
                String pics = flights.getString(flights.getColumnIndex("pics"));
                double value = flights.getDouble(flights.getColumnIndex("value"));
                double rate = flights.getDouble(flights.getColumnIndex("rate"));
                String cc = flights.getString(flights.getColumnIndex("currency"));
                String baseCc = flights.getString(flights.getColumnIndex("base_currency"));
                int checked = flights.getInt(flights.getColumnIndex("checked"));
                int excluded = flights.getInt(flights.getColumnIndex("excluded"));

                FinanceItem item = new FinanceItem();
                item.setId(id);
                item.setDate(date);
                item.setType(type);
                item.setTitle(title);
                item.setLocation(location);
                item.setComment(comment);
                item.setPics(pics);
                Currency currency = mDbAdapter.getCurrencyById(cc);
                // The currency table holds no row for currencies taken from the public data.
                if (currency == null) currency = new Currency(cc);
                // The base value is the raw value divided by the rate, e.g. value 120 at rate 1.2
                // gives 100.
                currency.setBaseValue(value / rate);
                currency.setRawValue(value);
                currency.setRate(rate);
                currency.setBase(baseCc);
                Integer flagId = flagsMap.get(currency.getCc());
                // The flag is looked up by currency code and left unset when the map has no entry
                // for it.
                if (flagId != null) currency.setFlagId(flagId);
                item.setCurrency(currency);
                // The checked and excluded flags are stored as integers, and only 1 counts as
                // true.
                item.setChecked(checked == 1);
                item.setExcluded(excluded == 1);

                DateTime startOfMonth;
                // The order comes with its leading space (" ASC"). Ascending headers are dated at
                // the month's start and descending ones at its last day, so a header never sorts
                // past its own entries.
                if (mSortOrder.trim().equals("ASC")) {
                    startOfMonth = DateUtil.getUtcBeginOfMonth(date);
                } else {
                    // The day is set to the month's maximum, so an entry in mid-February of a
                    // non-leap year gets a header dated the 28th.
                    startOfMonth = DateUtil.getUtcEndOfDay(date).dayOfMonth().withMaximumValue();
                }
                // Only the current row is compared with the previous one, so a month gets a single
                // header only if the cursor returns its rows together in date order.
                String strMonth = startOfMonth.toString("MMMM yyyy", Locale.getDefault());
                if (!strMonth.equals(lastMonth)) {
                    // month header row
                    FinanceItem monthItem = new FinanceItem();
                    monthItem.setType(FinancesFragment.TYPE_HEADER);
                    monthItem.setTitle(strMonth);
                    // The header carries the boundary date computed above, not the entry's own
                    // date.
                    monthItem.setDate(startOfMonth.getMillis());
                    mList.add(monthItem);
                    lastMonth = strMonth;
                }
                mList.add(item);
            } while (flights.moveToNext());
        } finally {
            // The finally block closes the cursor even when reading a column throws.
            flights.close();
        }
        return mList;
    }

    @Override
    protected void onStartLoading() {
        // A new load runs when the content changed, when no list exists or when nothing was
        // delivered yet; otherwise the cached list is delivered again without touching the
        // database.
        if (takeContentChanged() || mList == null || !mHasResult) {
            forceLoad();
        } else {
            if (mHasResult) {
                deliverResult(mList);
            }
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(ArrayList<FinanceItem> flightItems) {
        mList = flightItems;
        mHasResult = true;

        super.deliverResult(flightItems);
    }

    @Override
    public void onCanceled(ArrayList<FinanceItem> finances) {
        super.onCanceled(finances);
        // Results from a cancelled load go through the same release hook as a reset.
        releaseResult(finances);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Stops any load in progress before the cached list is released.
        onStopLoading();

        if (mHasResult) {
            releaseResult(mList);
            mHasResult = false;
        }
    }

    /**
     * Does nothing here; a subclass can override it to free a list it no longer delivers.
     */
    protected void releaseResult(ArrayList<FinanceItem> finances) {
    }
}
