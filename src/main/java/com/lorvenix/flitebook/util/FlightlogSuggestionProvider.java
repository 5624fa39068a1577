/*
 * Sets up a recent-search suggestions provider under AUTHORITY in a mode that saves the query
 * strings, so the search UI can offer earlier queries again.
 */
package com.lorvenix.flitebook.util;

import android.content.SearchRecentSuggestionsProvider;

public class FlightlogSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.lorvenix.flitebook.FlightlogSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public FlightlogSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
