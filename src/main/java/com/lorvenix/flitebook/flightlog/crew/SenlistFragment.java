/*
 * Shows a searchable list of crew members from Realm, sorted by seniority number and narrowed by a
 * radio choice of all, cockpit or cabin crew and by typed or spoken text. onStart attaches the
 * scroll listener and adapter once, then either runs filter or shows the results it already has.
 * Each filter call builds a new RealmQuery, moves the change listener onto a new async
 * RealmResults, and that listener pushes the rows into the ModelAdapter and updates the count
 * label through setResults. The radio choice is saved to shared prefs under "senlist_selection"
 * and restored in onViewCreated. Tapping a row replaces the content with a CrewMemberFragment for
 * that row's id.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.Constants;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class SenlistFragment extends FlitebookFragment {

    public static final String TAG = "SenlistFragment";

    /**
     * These values are what gets saved in shared prefs; getRadioId and getRadioOption convert them
     * to and from radio button ids, so changing a number would misread a choice that is already
     * saved.
     */
    private static final int SHOW_ALL = 0;
    private static final int SHOW_COC = 1;
    private static final int SHOW_CAB = 2;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_form)
    RelativeLayout mSearchForm;
    @BindView(R.id.group)
    RadioGroup mRgSearchGroup;
    @BindView(R.id.search_box_action)
    IconicsImageView ivSearchBoxAction;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.results)
    TextView mTvResults;
    @BindView(R.id.progress)
    ProgressBar mPbProgress;
    @BindView(R.id.overlay)
    TextView mOverlay;

    private ModelAdapter<CrewMemberData, SenlistViewHolder> mItemAdapter;
    private FastAdapter<SenlistViewHolder> mFastAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Current async result set: filter replaces it and moves the change listener onto it, onStart
     * reuses it when it is not empty, and setResults reads its size.
     */
    private RealmResults<CrewMemberData> mCrewMemberData;
    /**
     * Null until onResume runs setupSearchView; the radio listener and onActivityResult read it
     * afterwards.
     */
    private SearchView mSearchView;

    public static SenlistFragment newInstance() {
        return new SenlistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fb__senlist_search_form, container, false);
        ButterKnife.bind(this, v);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_senlist);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setEnabled(false);
        // With swiping disabled and an unreachable trigger distance, the user can never start a
        // refresh; the layout is used only for its spinner, through showRefreshAnimation.
        mSwipeRefreshLayout.setDistanceToTriggerSync(999999);

        mRecyclerView.setVisibility(View.VISIBLE);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With change animations off, a row rebuilt by notifyAdapterItemChanged is redrawn in
        // place instead of cross-fading.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //get selected radio option
        int selection = getFlitebookActivity().getSharedPrefs().getInt("senlist_selection", SHOW_ALL);
        // The saved choice is restored before the listener below is attached, so this check
        // neither saves the choice again nor runs a filter.
        mRgSearchGroup.check(getRadioId(selection));

        mRgSearchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //store selected option
                getFlitebookActivity().getSharedPrefs().putInt("senlist_selection", getRadioOption(i));

                //apply filter after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // filter reads the checked radio id itself, so only the current text is
                        // passed; an empty box gives "", which filter treats as no text.
                        filter(String.valueOf(mSearchView.getQuery()));
                    }
                }, 50);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Wraps each CrewMemberData in a SenlistViewHolder item, so setNewList can take Realm
        // results directly.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<CrewMemberData, SenlistViewHolder>() {
            @Nullable
            @Override
            public SenlistViewHolder intercept(CrewMemberData crewMember) {
                return new SenlistViewHolder(crewMember);
            }
        });

        mFastAdapter = FastAdapter.with(mItemAdapter);
        mFastAdapter.withSelectable(true);
        //click listener
        mFastAdapter.withOnClickListener(new OnClickListener<SenlistViewHolder>() {
            @Override
            public boolean onClick(View v, IAdapter<SenlistViewHolder> adapter, SenlistViewHolder item, int position) {
                //open crew member fragment
                CrewMemberFragment fragment = CrewMemberFragment.newInstance(null, item.getModel().getId());

                //start crewMemberFragment
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                transaction.replace(R.id.content_container, fragment, CrewMemberFragment.TAG);
                // Putting the transaction on the back stack lets Back return to this list, where
                // onStart shows the cached results again.
                transaction.addToBackStack(null);
                // Runs the transaction even if the activity has already saved its state, instead
                // of throwing.
                transaction.commitAllowingStateLoss();

                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        //initialise scrolling overlay
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                    // The seniority overlay is used only for lists with more than 15 items.
                    if (mItemAdapter.getAdapterItemCount() > 15) {
                        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                        // findFirstVisibleItemPosition returns -1 when no row is laid out.
                        if (firstVisibleItem > -1) {
                            String text = "# " + mItemAdapter.getAdapterItem(firstVisibleItem).getModel().getSeniorityNo();

                            //show seniority number of the first visible item
                            mOverlay.setText(text);
                            // The text always updates, but the overlay is shown only when it is
                            // not GONE; onScrollStateChanged takes it out of GONE when a drag
                            // begins on a long list.
                            if (mOverlay.getVisibility() != View.GONE) {
                                mOverlay.setVisibility(View.VISIBLE);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked 300 ms later so the overlay fades only once
                                        // scrolling has fully stopped, not between fling frames.
                                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                                && mOverlay.isShown())
                                            Animations.fadeOut(mOverlay);
                                    }
                                }, 300);
                            }
                        }
                    }

                    // A positive dy means the content moves up; when dy is 0 the bottom navigation
                    // is left as it is.
                    if (dy > 0) {
                        //View is scrolling down (swiping up); hide BottomNavigationView
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).hideBottomNavigation(true, true);
                    } else if (dy < 0) {
                        //View is scrolling up (swiping down); show BottomNavigationView
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).hideBottomNavigation(false, true);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    int size = mItemAdapter.getAdapterItemCount();
                    // A drag shows the overlay only if it is GONE and the list has more than 15
                    // items; reaching idle always fades it out.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mOverlay.getVisibility() == View.GONE) {
                        if (size > 15)
                            mOverlay.setVisibility(View.VISIBLE);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Animations.fadeOut(mOverlay);
                    }
                }
            });

            mRecyclerView.setAdapter(mFastAdapter);
        }

        //already loaded -> show previous results
        if (mCrewMemberData == null || mCrewMemberData.size() == 0) {
            filter(null);
        } else {
            mItemAdapter.setNewList(mCrewMemberData);
            setResults();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume and replaces the search listeners; focus then moves to the form,
        // because setupSearchView has just cleared the search field's focus.
        setupSearchView();
        mSearchForm.requestFocus();
    }

    /**
     * Builds the query in three layers joined by AND: a seniority number of at least 0, the
     * crew-group clause for the checked radio, and an optional text clause. The result is sorted
     * by ascending seniority and loaded asynchronously. Cockpit rows are those whose
     * senlistFunction is in the comma-separated coc list; the list is split on "," with no
     * trimming.
     */
    private void filter(String query) {
        //get cocAirlines
        String coc = AirlineValues.get(getActivity()).getCoc();
        String[] cocAirlines = coc.split(",");

        RealmQuery<CrewMemberData> realmQuery = mRealm.where(CrewMemberData.class)
                .greaterThanOrEqualTo("seniorityNo", 0);
        // A checked id that matches no case, including -1 when nothing is checked, falls into the
        // all branch.
        int selection = mRgSearchGroup.getCheckedRadioButtonId();
        switch (selection) {
            case R.id.all:
            default:
                //show latest year's crew data of cockpit and cabin
                int maxSenlistYearCoc = CrewMemberData.getMaxSenlistYear(true, cocAirlines);
                // All means (cockpit function AND latest cockpit year) OR (other function AND
                // latest cabin year). The outer group keeps the seniority condition ANDed with the
                // whole OR. Example: cockpit latest year A and cabin latest year B give cockpit
                // rows from A plus cabin rows from B.
                realmQuery.beginGroup()
                        .beginGroup()
                        .in("senlistFunction", cocAirlines)
                        .equalTo("senlistYear", maxSenlistYearCoc)
                        .endGroup();
                int maxSenlistYearCab = CrewMemberData.getMaxSenlistYear(false, cocAirlines);
                realmQuery.or().beginGroup()
                        .not().in("senlistFunction", cocAirlines)
                        .equalTo("senlistYear", maxSenlistYearCab)
                        .endGroup()
                        .endGroup();
                break;
            case R.id.coc:
                //show latest year's cockpit crew data
                int maxSenlistYear = CrewMemberData.getMaxSenlistYear(true, cocAirlines);
                realmQuery.in("senlistFunction", cocAirlines)
                        .equalTo("senlistYear", maxSenlistYear);
                break;
            case R.id.cab:
                //show latest year's cabin crew data
                maxSenlistYear = CrewMemberData.getMaxSenlistYear(false, cocAirlines);
                realmQuery.not().in("senlistFunction", cocAirlines)
                        .equalTo("senlistYear", maxSenlistYear);
                break;
        }

        if (!TextUtils.isEmpty(query)) {
            query = query.trim();
            // A query made only of digits, such as "123", matches seniority number 123 or any
            // employee id that contains "123".
            if (query.matches("[0-9]+")) {
                //search using seniority or employeeId
                realmQuery.beginGroup();
                // Integer.valueOf throws for digit strings beyond int range, such as
                // "99999999999". The or() is then never added, and the group holds only the
                // employee id clause.
                try {
                    realmQuery.equalTo("seniorityNo", Integer.valueOf(query)).or();
                } catch (NumberFormatException ignored) {
                    // too long for a seniority number; search the employee id only
                }
                realmQuery.contains("employeeId", query, Case.INSENSITIVE)
                        .endGroup();
            } else if (query.matches("[0-9]+[A-Za-z]{1}")) {
                //search using employeeId
                realmQuery.contains("employeeId", query, Case.INSENSITIVE);
            } else if (query.contains(",") || query.contains(" ")) {
                //search using first & last name
                String[] name = query.split(query.contains(",") ? "," : "\\s+");
                // Both parts must match in either order: "john smith" matches first name john with
                // last name smith, or first name smith with last name john.
                if (name.length > 1 && !TextUtils.isEmpty(name[0]) && !TextUtils.isEmpty(name[1])) {
                    realmQuery.beginGroup() //firstname
                            .contains("firstName", name[0].trim(), Case.INSENSITIVE) //lastname
                            .contains("lastName", name[1].trim(), Case.INSENSITIVE).or()
                            .contains("firstName", name[1].trim(), Case.INSENSITIVE) //reverse
                            .contains("lastName", name[0].trim(), Case.INSENSITIVE)
                            .endGroup();
                } else {
                    // Reached when only one part remains; for example "Smith," splits to just
                    // "Smith" because split drops trailing empty strings. The commas are removed
                    // and the rest is searched as one term.
                    query = query.replace(",", "");
                    realmQuery.beginGroup()
                            .contains("firstName", query, Case.INSENSITIVE).or()
                            .contains("lastName", query, Case.INSENSITIVE)
                            .endGroup();
                }
            } else {
                //search for first name or last name
                realmQuery.beginGroup()
                        .contains("firstName", query, Case.INSENSITIVE)
                        .or()
                        .contains("lastName", query, Case.INSENSITIVE)
                        .endGroup();
            }
        }

        // The listener comes off the old result set first so its late async delivery cannot
        // overwrite the list for the new query.
        if (mCrewMemberData != null)
            mCrewMemberData.removeChangeListener(mCrewMemberDataChangeListener);
        // findAllAsync returns at once; rows arrive later through the listener, whose setResults
        // hides the progress bar that the query listener showed.
        mCrewMemberData = realmQuery.sort("seniorityNo", Sort.ASCENDING).findAllAsync();
        mCrewMemberData.addChangeListener(mCrewMemberDataChangeListener);
    }

    /**
     * Posted so the spinner state changes after the layout's pending work on the UI thread; in
     * this class it is only called with false.
     */
    private void showRefreshAnimation(final boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    private void setupSearchView() {
        mSearchView = (SearchView) mSearchForm.findViewById(R.id.searchView);
        mSearchView.setQueryHint("Filter...");
        // Recolours the SearchView's inner text field, found by its built-in id, to suit the dark
        // form.
        AutoCompleteTextView search_text = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        search_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryTextDark));
        search_text.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));

        ivSearchBoxAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action icon acts as clear when there is text and as voice search when empty.
                // Clearing sets "", which fires onQueryTextChange and so re-runs filter with no
                // text.
                if (mSearchView.getQuery().length() > 0) {
                    //cancel button: clear and close keyboard
                    mSearchView.clearFocus();
                    mSearchView.setQuery("", true);
                } else {
                    //voice recognition
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // The recognised text comes back in onActivityResult under this request code.
                    startActivityForResult(intent, Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH);
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mTvResults.setVisibility(View.GONE);
                mPbProgress.setVisibility(View.VISIBLE);
                filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke swaps the action icon and re-runs the whole query; a submit runs
                // it again. Returning false leaves the SearchView's default handling in place.
                ivSearchBoxAction.setImageResource(newText.length() > 0
                        ? R.drawable.ic_action_cancel : android.R.drawable.ic_btn_speak_now);
                mTvResults.setVisibility(View.GONE);
                mPbProgress.setVisibility(View.VISIBLE);
                filter(newText);
                return false;
            }
        });
        mSearchView.clearFocus();
    }

    /**
     * Called on each async delivery and again whenever Realm data matching the current query
     * changes, so the list stays live.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CrewMemberData>> mCrewMemberDataChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<CrewMemberData>>() {
        @Override
        public void onChange(RealmResults<CrewMemberData> crewMemberData, OrderedCollectionChangeSet changeSet) {
            mItemAdapter.setNewList(crewMemberData);
            setResults();
        }
    };

    private void setResults() {
        // Shows 0 if no result set exists yet; inside the listener this is the same set the
        // listener received.
        mTvResults.setText(Flitebook.getContext().getString(R.string.x_results, mCrewMemberData != null ? mCrewMemberData.size() : 0));
        mPbProgress.setVisibility(View.GONE);
        mTvResults.setVisibility(View.VISIBLE);
        showRefreshAnimation(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so that later Realm changes no longer push rows into the adapter
        // of a destroyed fragment.
        mCrewMemberData.removeAllChangeListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first recognition result is used. Setting it with submit fires both the
        // text-change and the submit listeners, and each of them runs filter.
        if (requestCode == Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH && resultCode == Activity.RESULT_OK) {
            // get the recognised text to search for
            List<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && result.size() > 0) {
                String searchString = result.get(0);
                if (!TextUtils.isEmpty(searchString) && mSearchView != null)
                    mSearchView.setQuery(searchString, true);
            }
        } else if (requestCode == Constants.RequestCodes.FLIGHTLOG_SHOW_CREWMEMBER) {
            int pos = data.getIntExtra("pos", 0);
            mFastAdapter.notifyAdapterItemChanged(pos);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any unknown saved value falls back to the all button.
     */
    private int getRadioId(int option) {
        switch (option) {
            default:
            case SHOW_ALL:
                return R.id.all;
            case SHOW_COC:
                return R.id.coc;
            case SHOW_CAB:
                return R.id.cab;
        }
    }

    /**
     * Any unknown button id is saved as SHOW_ALL.
     */
    private int getRadioOption(int radioButtonId) {
        switch (radioButtonId) {
            case R.id.all:
            default:
                return SHOW_ALL;
            case R.id.coc:
                return SHOW_COC;
            case R.id.cab:
                return SHOW_CAB;
        }
    }
}
