package com.lorvenix.flitebook.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion list for an AutoCompleteTextView. Unlike the plain ArrayAdapter filter, which only
 * matches word prefixes, an entry is suggested when it contains the typed text anywhere, ignoring
 * case: "tax" suggests "Taxi", "Airport taxi" and "Syntax". The full list given to the constructor
 * is kept unchanged; only the shown suggestions change.
 */
public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {

    private final List<String> mAllItems;
    private final List<String> mSuggestions = new ArrayList<>();
    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<String> matches = new ArrayList<>();
            if (constraint != null && constraint.length() > 0) {
                String query = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                // Runs on the filter's worker thread, so the source list is copied before use.
                for (String item : new ArrayList<>(mAllItems)) {
                    if (item != null && item.toLowerCase(Locale.getDefault()).contains(query)
                            && !matches.contains(item)) {
                        matches.add(item);
                    }
                }
            }
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mSuggestions.clear();
            if (results != null && results.values != null) {
                mSuggestions.addAll((List<String>) results.values);
            }
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (String) resultValue;
        }
    };

    /**
     * A null list is treated as empty.
     */
    public AutoSuggestAdapter(Context context, int resource, List<String> items) {
        super(context, resource);
        mAllItems = items != null ? new ArrayList<>(items) : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mSuggestions.size();
    }

    @Override
    public String getItem(int position) {
        return mSuggestions.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
