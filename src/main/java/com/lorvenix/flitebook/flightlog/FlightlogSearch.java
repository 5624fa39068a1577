/*
 * Runs a flight log search screen that hosts a FlightlogFragment in search mode and sends it a
 * SearchParams object to perform the search. It has two modes, fixed in onCreate by whether the
 * launching intent carries a PARAMS extra. In the classic mode, the user types or speaks a query
 * and sets filters. In the predefined mode, the form is hidden and the params come ready-made from
 * the intent. Both paths meet in handleIntent, which acts only on ACTION_SEARCH intents, stores
 * the params in mSearchParams and calls the fragment's performSearch. setResultCount shows the
 * count as a label in classic mode and as the toolbar title otherwise.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.flightlog.models.FlightlogAbstractModel;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.Constants;
import com.mikepenz.fastadapter.adapters.ModelAdapter;

import java.util.List;

import timber.log.Timber;

public class FlightlogSearch extends FlitebookActivity {

    /**
     * Intent extra key for a ready-made SearchParams; its presence switches the screen to
     * predefined mode.
     */
    public static final String PARAMS = "search_params";
    /**
     * Intent extra key for a toolbar title shown in predefined mode in place of the query text.
     */
    public static final String CUSTOM_TITLE = "custom_title";
    /**
     * Boolean extra that makes handleIntent store the query in recent suggestions; only
     * onQueryTextSubmit sets it.
     */
    public static final String ADD_TO_SUGGESTIONS = "add_to_suggestions";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.searchView)
    SearchView mSearchView;
    @BindView(R.id.search_form)
    View vSearchForm;
    @BindView(R.id.search_box_action)
    ImageView ivSearchBoxAction;
    @BindView(R.id.filter_box)
    RelativeLayout rlFilterBox;
    @BindView(R.id.filter_toggle_box)
    RelativeLayout rlFilterToggleBox;
    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.results)
    TextView tvResults;
    @BindView(R.id.entry_type)
    RadioGroup rgType;
    @BindView(R.id.flights)
    CheckBox chkFlights;
    @BindView(R.id.crew)
    CheckBox chkCrew;
    @BindView(R.id.airports)
    CheckBox chkAirports;
    @BindView(R.id.notes)
    CheckBox chkNotes;
    @BindView(R.id.aircraft)
    CheckBox chkAircraft;
    @BindView(R.id.ldg)
    CheckBox chkLandings;
    @BindView(R.id.lvo)
    CheckBox chkLvo;


    /**
     * The params of the last search handleIntent ran; null until the first ACTION_SEARCH intent is
     * handled.
     */
    private SearchParams mSearchParams = null;
    /**
     * True for the typed-query form, false when the search comes from PARAMS; read by handleIntent
     * and setResultCount.
     */
    private boolean mIsClassicSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__flightlog_search_form);
        ButterKnife.bind(this);
        getSupportFragmentManager();
        // Only create the fragment on first creation; on recreation the fragment manager restores
        // it under the same tag.
        if (savedInstanceState == null) {
            FlightlogFragment flightlogFragment = new FlightlogFragment();
            Bundle args = new Bundle();
            args.putBoolean("isSearch", true);
            flightlogFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_container, flightlogFragment, FlightlogFragment.TAG);
            fragmentTransaction.commit();
        }

        // Predefined mode needs the toolbar as action bar because setResultCount writes the result
        // title there.
        if (getIntent().getParcelableExtra(PARAMS) != null) {
            // Predefined search: hide the form and run the search once the fragment is attached
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mIsClassicSearch = false;
            vSearchForm.setVisibility(View.GONE);

            // commit() runs asynchronously, so the 50 ms delay lets the fragment be added before
            // handleIntent looks it up by tag. On recreation the search is not re-run. Note that
            // handleIntent does nothing unless the launching intent's action is ACTION_SEARCH.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (savedInstanceState == null) {
                                handleIntent(getIntent());
                            }
                        }
                    });
                }
            }, 50);

        } else {
            // Classic mode only: these listeners and the -1 count, which hides the results label,
            // apply to the visible form.
            setupBackButton();
            setupSearchView();
            setResultCount(-1);
            setupFilters();
        }
    }

    private void setupBackButton() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets up the search field so that one action icon serves as both a clear button and a voice
     * button, and so that a submitted query becomes an ACTION_SEARCH intent for handleIntent.
     */
    private void setupSearchView() {
        mSearchView.setIconified(false);
        // The recent queries of FlightlogSuggestionProvider (res/xml/searchable.xml) as suggestions
        mSearchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        AutoCompleteTextView textView = mSearchView.findViewById(R.id.search_src_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.primaryTextDark));
        textView.setHintTextColor(ContextCompat.getColor(this, R.color.secondaryTextDark));

        ivSearchBoxAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon acts by query length, matching the icon chosen in onQueryTextChange: a
                // non-empty query means clear, an empty one means voice.
                if (mSearchView.getQuery().length() > 0) {
                    // Passing false clears the text without submitting, so no new search runs; the
                    // adapter is cleared by hand below so old results disappear.
                    mSearchView.setQuery("", false);
                    setResultCount(-1);
                    FlightlogFragment fragment = (FlightlogFragment) getSupportFragmentManager().findFragmentByTag(FlightlogFragment.TAG);
                    if (fragment != null) {
                        ModelAdapter<Event, FlightlogAbstractModel> adapter = fragment.getFlightlogAdapter();
                        if (adapter != null) {
                            adapter.clear();
                        }
                    }
                    mSearchView.clearFocus();
                    mSearchView.requestFocusFromTouch();
                } else {
                    // Empty query: start voice input
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // The recognised text returns through onActivityResult with this request code.
                    startActivityForResult(intent, Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH);
                }
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus) {
                    // The 200 ms delay gives the view time to settle before the keyboard is
                    // requested for whichever child holds focus.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.showSoftInput(view.findFocus(), 0);
                        }
                    }, 200);
                }
            }
        });
        // Clearing and then requesting focus makes the field gain focus again after the listener
        // above is set, so the keyboard opens on start.
        mSearchView.clearFocus();
        mSearchView.requestFocusFromTouch();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Wraps the typed query in the same ACTION_SEARCH form used by other entry points,
                // so handleIntent treats it like any other search. The query is trimmed, so "
                // EDDF " is searched as "EDDF".
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY, query.trim());
                intent.putExtra(ADD_TO_SUGGESTIONS, true);
                handleIntent(intent);
                // Returning true marks the submit as handled, so SearchView does not launch its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Shows the cancel icon while there is text and the microphone icon when the field
                // is empty.
                ivSearchBoxAction.setImageResource(newText.length() > 0 ? R.drawable.ic_action_cancel :
                        android.R.drawable.ic_btn_speak_now);
                // Returning false keeps SearchView's default handling of text changes, such as
                // suggestions.
                return false;
            }
        });
    }

    private void setupFilters() {
        // The filter panel starts hidden and each tap on the toggle box flips it; isShown() is
        // also false if an ancestor is hidden.
        rlFilterBox.setVisibility(View.GONE);
        rlFilterToggleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean show = !rlFilterBox.isShown();
                rlFilterBox.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        for (int i = 0; i < rgType.getChildCount(); i++) {
            ((RadioButton) rgType.getChildAt(i)).setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        }
        chkFlights.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        chkCrew.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        chkAirports.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        chkAircraft.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        chkLandings.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        chkLvo.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
        chkNotes.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_regular));
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is needed because handleIntent's predefined branch and setResultCount read
        // getIntent(), which would otherwise still return the launching intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Builds or fetches the search params and passes them to the fragment. Any action other than
     * ACTION_SEARCH is ignored.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            if (mIsClassicSearch) {
                mSearchView.clearFocus();
                String query = intent.getStringExtra(SearchManager.QUERY);
                // Scope maps the radio ids: "all" gives SCOPE_ALL and "duty" gives SCOPE_DUTY.
                // Every other id, including -1 when nothing is checked, gives SCOPE_PRIVATE. The
                // flights checkbox sets both route and flights. The flight id, crew id, rotation
                // id and nightstop flags are left at false.
                mSearchParams = new SearchParams(query)
                        .setSearchScope(rgType.getCheckedRadioButtonId() == R.id.all ? SearchParams.SCOPE_ALL
                                : (rgType.getCheckedRadioButtonId() == R.id.duty ? SearchParams.SCOPE_DUTY : SearchParams.SCOPE_PRIVATE))
                        .setSearchRoute(chkFlights.isChecked())
                        .setSearchFlights(chkFlights.isChecked())
                        .setSearchCrew(chkCrew.isChecked())
                        .setSearchAirports(chkAirports.isChecked())
                        .setSearchNotes(chkNotes.isChecked())
                        .setSearchTailsigns(chkAircraft.isChecked())
                        .setSearchLandings(chkLandings.isChecked())
                        .setSearchLVO(chkLvo.isChecked());
            } else {
                // Predefined mode always reads PARAMS from the current intent, not from the intent
                // passed in.
                mSearchParams = getIntent().getParcelableExtra(PARAMS);
            }
            if (intent.getBooleanExtra(ADD_TO_SUGGESTIONS, false)) {
                // The authority string and mode must match the suggestion provider's declaration,
                // or saving the recent query fails.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                        "com.lorvenix.flitebook.FlightlogSuggestionProvider", 1);
                suggestions.saveRecentQuery(mSearchParams.getQuery(), null);
            }

            FlightlogFragment fragment = (FlightlogFragment) getSupportFragmentManager().findFragmentByTag(FlightlogFragment.TAG);
            // If the fragment is not attached yet, the params are still stored but no search runs.
            if (fragment != null) {
                fragment.performSearch(mSearchParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the transition animation used as the screen closes.
        overridePendingTransition(R.anim.fb__slide_left_in, R.anim.fb__hold);
        super.onDestroy();
    }

    public SearchParams getSearchParams() {
        return mSearchParams;
    }

    /**
     * A count of -1 or less hides the label in classic mode but keeps its space. In predefined
     * mode the title uses CUSTOM_TITLE if it is non-empty, else the query, so mSearchParams must
     * already be set by handleIntent.
     */
    public void setResultCount(int resultCount) {
        if (mIsClassicSearch) {
            tvResults.setText(getString(R.string.x_results, resultCount));
            tvResults.setVisibility(resultCount <= -1 ? View.INVISIBLE : View.VISIBLE);
        } else {
            String query = TextUtils.isEmpty(getIntent().getStringExtra(CUSTOM_TITLE)) ? mSearchParams.getQuery() : getIntent().getStringExtra(CUSTOM_TITLE);
            getSupportActionBar().setTitle(getString(R.string.x_results_for_y, resultCount, query));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful voice search result is handled; other request codes pass straight to
        // the superclass.
        if (requestCode == Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH && resultCode == RESULT_OK) {
            List<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String text = matches.get(0);
                if (!TextUtils.isEmpty(text) && mSearchView != null) {
                    // Takes the first, best-ranked match. Passing true submits it, which runs
                    // onQueryTextSubmit and then handleIntent as if typed.
                    mSearchView.setQuery(text, true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FlightlogFragment fragment = (FlightlogFragment) getSupportFragmentManager().findFragmentByTag(FlightlogFragment.TAG);
        // Back first pops screens pushed inside the fragment's own child stack and closes the
        // activity only when that stack is empty.
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            try {
                fragment.getChildFragmentManager().popBackStackImmediate();
            } catch (IllegalStateException e) {
                Timber.e(e);
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Query text, scope and per-field flags passed to FlightlogFragment.performSearch, and sent
     * between screens through the PARAMS extra. Setters return this so calls can be chained, as
     * handleIntent does. Flags default to false and scope defaults to SCOPE_ALL.
     */
    public static class SearchParams implements Parcelable {
        public static final int SCOPE_ALL = 0;
        public static final int SCOPE_DUTY = 1;
        public static final int SCOPE_PRIVATE = 2;
        /**
         * Rebuilds instances from the PARAMS extra when the intent is read.
         */
        public static final Parcelable.Creator<SearchParams> CREATOR = new Parcelable.Creator<SearchParams>() {
            @Override
            public SearchParams createFromParcel(Parcel source) {
                return new SearchParams(source);
            }

            @Override
            public SearchParams[] newArray(int size) {
                return new SearchParams[size];
            }
        };
        private String query;
        private int searchScope = SCOPE_ALL;
        private boolean searchFlightId = false;
        private boolean searchCrewId = false;
        private boolean searchFlights = false;
        private boolean searchRotationIds = false;
        private boolean searchAirports = false;
        private boolean searchRoute = false;
        private boolean searchNightstops = false;
        private boolean searchTailsigns = false;
        private boolean searchCrew = false;
        private boolean searchNotes = false;
        private boolean searchLandings = false;
        private boolean searchLVO = false;

        public SearchParams() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them: one string, one int,
         * then twelve flag bytes. Any byte other than 0 reads as true.
         */
        protected SearchParams(Parcel in) {
            this.query = in.readString();
            this.searchScope = in.readInt();
            this.searchFlightId = in.readByte() != 0;
            this.searchCrewId = in.readByte() != 0;
            this.searchFlights = in.readByte() != 0;
            this.searchRotationIds = in.readByte() != 0;
            this.searchAirports = in.readByte() != 0;
            this.searchRoute = in.readByte() != 0;
            this.searchNightstops = in.readByte() != 0;
            this.searchTailsigns = in.readByte() != 0;
            this.searchCrew = in.readByte() != 0;
            this.searchNotes = in.readByte() != 0;
            this.searchLandings = in.readByte() != 0;
            this.searchLVO = in.readByte() != 0;
        }

        public SearchParams(String query) {
            setQuery(query);
        }

        public String getQuery() {
            return query;
        }

        public SearchParams setQuery(String query) {
            this.query = query;
            return this;
        }

        public int getSearchScope() {
            return searchScope;
        }

        public SearchParams setSearchScope(int searchScope) {
            this.searchScope = searchScope;
            return this;
        }

        public boolean searchCrewId() {
            return searchCrewId;
        }

        public SearchParams setSearchCrewId(boolean searchCrewId) {
            this.searchCrewId = searchCrewId;
            return this;
        }

        public boolean searchFlightId() {
            return searchFlightId;
        }

        public SearchParams setSearchFlightId(boolean searchFlightId) {
            this.searchFlightId = searchFlightId;
            return this;
        }

        public boolean searchTailsigns() {
            return searchTailsigns;
        }

        public SearchParams setSearchTailsigns(boolean searchTailsigns) {
            this.searchTailsigns = searchTailsigns;
            return this;
        }

        public boolean searchRoute() {
            return searchRoute;
        }

        public SearchParams setSearchRoute(boolean searchRoute) {
            this.searchRoute = searchRoute;
            return this;
        }

        public boolean searchCrew() {
            return searchCrew;
        }

        public SearchParams setSearchCrew(boolean searchCrew) {
            this.searchCrew = searchCrew;
            return this;
        }

        public boolean searchFlights() {
            return searchFlights;
        }

        public SearchParams setSearchFlights(boolean searchFlights) {
            this.searchFlights = searchFlights;
            return this;
        }

        public boolean searchAirports() {
            return searchAirports;
        }

        public SearchParams setSearchAirports(boolean searchAirports) {
            this.searchAirports = searchAirports;
            return this;
        }

        public boolean searchLandings() {
            return searchLandings;
        }

        public SearchParams setSearchLandings(boolean searchLandings) {
            this.searchLandings = searchLandings;
            return this;
        }

        public boolean searchLVO() {
            return searchLVO;
        }

        public SearchParams setSearchLVO(boolean searchLVO) {
            this.searchLVO = searchLVO;
            return this;
        }

        public boolean searchNightstops() {
            return searchNightstops;
        }

        public SearchParams setSearchNightstops(boolean searchNightstops) {
            this.searchNightstops = searchNightstops;
            return this;
        }

        public boolean searchNotes() {
            return searchNotes;
        }

        public SearchParams setSearchNotes(boolean searchNotes) {
            this.searchNotes = searchNotes;
            return this;
        }

        public boolean searchRotationIds() {
            return searchRotationIds;
        }

        public SearchParams setSearchRotationIds(boolean searchRotationIds) {
            this.searchRotationIds = searchRotationIds;
            return this;
        }

        @Override
        public int describeContents() {
            // No file descriptors are stored, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean is written as one byte of 1 or 0. Adding a field means adding it at the
            // same position here and in the Parcel constructor.
            dest.writeString(this.query);
            dest.writeInt(this.searchScope);
            dest.writeByte(this.searchFlightId ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchCrewId ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchFlights ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchRotationIds ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchAirports ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchRoute ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchNightstops ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchTailsigns ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchCrew ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchNotes ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchLandings ? (byte) 1 : (byte) 0);
            dest.writeByte(this.searchLVO ? (byte) 1 : (byte) 0);
        }
    }
}
