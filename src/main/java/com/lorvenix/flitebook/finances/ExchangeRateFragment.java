/*
 * Shows exchange rates stored in Realm as a list, in one of three modes (currencies from this
 * month's events, favourites, or all), or narrowed by a search filter. loadData builds a Realm
 * query and runs it asynchronously. mCurrencyChangedListener then copies the results into the
 * FastAdapter's model adapter: it replaces the whole list on the first result and applies
 * deletions, insertions and changes after that. Tapping a row opens the calculator with
 * shared-element transitions, and a row's add icon opens the finances screen. The FAB opens a
 * favourites dialog whose callback rewrites the favourite flags in a background transaction and
 * may start a rate download. The chosen mode is stored in shared preferences and read back in
 * onCreate.
 */
package com.lorvenix.flitebook.finances;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.transition.Fade;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.SharedImageTransition;
import com.lorvenix.flitebook.util.Util;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Owns the live RealmResults and both adapters. Every path that changes the list (mode switch,
 * filter text, voice result) ends in loadData, which swaps mCurrencies and moves the change
 * listener onto the new results.
 */
public class ExchangeRateFragment extends FlitebookFragment
{
    public static final String TAG = "ExchangeRateFragment";
    public static final String TAG_CURRENCY_UPDATE_SELECTOR = "dialogCurrencyUpdateSelector";
    public static final int UPDATE_ALL = 0;
    public static final int UPDATE_FAVS = 1;
    public static final int UPDATE_DESTINATIONS = 2;
    public static final int UPDATE_LAYOVERS = 3;
    public static final int UPDATE_DESTINATIONS_LIMIT = 4;
    public static final int UPDATE_LAYOVERS_LIMIT = 5;
    public static final int UPDATE_ROTATION_DESTINATIONS = 6;
    public static final int UPDATE_ROTATION_LAYOVERS = 7;
    public static final int UPDATE_SINGLE = 8;
    /**
     * List modes held in mListId and persisted under pref_exchange_rate_page. loadData has
     * explicit cases for destinations and favourites, and CURRENCIES_ALL reaches its default
     * branch.
     */
    public static final int CURRENCIES_DESTINATIONS = 0;
    public static final int CURRENCIES_FAVORITES = 1;
    public static final int CURRENCIES_ALL = 2;


    public static final int DIALOG_CURRENCY_UPDATE_SELECTOR = 0;
    public static final int DIALOG_UPDATING_CURRENCIES = 1;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyview)
    View mEmptyView;
    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;
    @BindView(R.id.searchView)
    SearchView mSearchView;
    @BindView(R.id.search_form)
    RelativeLayout mSearchForm;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search_box_action)
    IconicsImageView ivSearchBoxAction;
    /**
     * Kept so scrollToPosition can scroll with an exact offset instead of going through the
     * RecyclerView.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Live async results of the current query. loadData replaces them each time, and only the
     * newest instance carries mCurrencyChangedListener.
     */
    private RealmResults<CurrencyRate> mCurrencies;
    /**
     * Current list mode. It decides the query in loadData, the empty-view text, whether the FAB
     * shows and which menu item is checked.
     */
    private int mListId;
    private FastAdapter<CurrencyAbstractModel> mFastAdapter;
    private ModelAdapter<CurrencyRate, CurrencyAbstractModel> mItemAdapter;
    /**
     * Holds the bundle from onCreateView until the first INITIAL result arrives. Adapter
     * selections can only be restored once items exist, and the data loads asynchronously.
     */
    private Bundle mSavedInstanceState;
    /**
     * Mirrors query results into mItemAdapter. Both branches keep the empty view and the
     * RecyclerView in step with the item count.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CurrencyRate>> mCurrencyChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<CurrencyRate>>() {
        @Override
        public void onChange(final RealmResults<CurrencyRate> results, final OrderedCollectionChangeSet changeSet)
        {
            // Any delivery of results ends the spinner started by loadData or updateCurrencies.
            showRefreshAnimation(false);

            // INITIAL is delivered once for each new findAllAsync result set, so after every
            // loadData the list is rebuilt here rather than patched.
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL)
            {
                // find position of the currently selected currency
                String selectedCurrency = CurrencyHelper.getSelectedCurrency();
                // Stays -1 when the selected currency is not in this result set, for example when
                // a filter excludes it, and then no row is highlighted.
                int pos = -1;
                for (int i = 0; i < results.size(); i++)
                {
                    if (results.get(i).getCode().equals(selectedCurrency))
                    {
                        pos = i;
                        break;
                    }
                }

                // Each CurrencyRate is wrapped by the interceptor set up in onCreateView.
                mItemAdapter.setNewList(results);

                // restore selections
                if (getSavedInstanceState() != null)
                {
                    // Must run after setNewList, because the saved selection refers to positions
                    // that exist only once the items are present.
                    mFastAdapter.withSavedInstanceState(getSavedInstanceState());
                }
                if (mItemAdapter.getAdapterItemCount() > 0)
                {
                    if (pos > -1)
                    {
                        // Uses the index found before setNewList. This works because the adapter
                        // keeps the same order as results.
                        mItemAdapter.getAdapterItem(pos).withIsSelectedItem(true);
                        mFastAdapter.notifyItemChanged(pos);
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Only a fresh load jumps to the top. After a restore the saved scroll
                    // position is left alone.
                    if (getSavedInstanceState() == null)
                        mRecyclerView.scrollToPosition(0);
                } else
                {
                    // Only favourites mode swaps in its own empty message; the other modes keep
                    // the layout's text.
                    if (mListId == CURRENCIES_FAVORITES)
                        ((TextView) mEmptyView).setText(getString(R.string.no_favorites_saved));
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                // Cleared so a later INITIAL delivery, such as after typing a filter, neither
                // reapplies old selections nor skips the scroll to the top.
                setSavedInstanceState(null);

                // Releases the enter transition postponed in onCreateView, so the screen animates
                // in only once rows or the empty view are in place.
                startPostponedEnterTransition();
            } else
            {
                // remove from the end so earlier indices stay valid
                OrderedCollectionChangeSet.Range[] deletionRanges = changeSet.getDeletionRanges();
                // Example: deletion ranges starting at 2 (length 1) and at 5 (length 2) are
                // removed as 5–6 first, then 2. Doing 2 first would shift the old rows 5–6 to 4–5.
                for (int i = deletionRanges.length - 1; i >= 0; i--)
                {
                    OrderedCollectionChangeSet.Range range = deletionRanges[i];
                    mItemAdapter.removeRange(range.startIndex, range.length);
                }

                // Insertion indices are positions in the new result list, so after the deletions
                // each item is read from mCurrencies at the same offset and added there in
                // ascending order.
                for (OrderedCollectionChangeSet.Range range : changeSet.getInsertionRanges())
                {
                    for (int i = 0; i < range.length; i++)
                    {
                        int offset = range.startIndex + i;
                        CurrencyRate item = mCurrencies.get(offset);
                        mItemAdapter.add(offset, item);
                    }
                }

                // Changed rows are only rebound; their wrapping models are not replaced.
                for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges())
                {
                    mFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

                // A list that was empty (e.g. before the first favourite) shows its new rows.
                boolean empty = mItemAdapter.getAdapterItemCount() == 0;
                mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        }
    };
    /**
     * One callback serves both currency dialogs. The request code passed to
     * CurrencySelectFragment.newInstance tells them apart.
     */
    private CurrencySelectFragment.SelectionCallbacks mCurrencySelectedListener = new CurrencySelectFragment.SelectionCallbacks()
    {
        @Override
        public void onCurrencySelected(int requestCode, final ArrayList<String> ids)
        {
            switch (requestCode)
            {
                // 340 comes from the change-base-currency menu item. Only the first selected id is
                // used, and an empty or null selection changes nothing.
                case 340:
                {
                    if (ids != null && ids.size() > 0)
                    {
                        String currencyCode = ids.get(0);
                        // Sets the base in the helper for this session and in the preference that
                        // onPrepareOptionsMenu reads for the menu title.
                        CurrencyHelper.setBaseCurrency(currencyCode);
                        getFlitebookActivity().getSharedPrefs().putString(getString(R.string.pref_base_currency), currencyCode);

                        //triggers entire list updated with new base rate
                        mFastAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // 341 comes from the FAB's favourites dialog. ids holds the complete checked set,
                // so a currency missing from it is unfavourited.
                case 341:
                {
                    // Runs on a background Realm thread, which is why the refresh below is routed
                    // back through runOnUiThread.
                    mRealm.executeTransactionAsync(new Realm.Transaction()
                    {
                        @Override
                        public void execute(final Realm realm)
                        {
                            // Becomes true when a favourite has a rate older than one day or a
                            // favourite has no rate row yet. Either case asks for a download.
                            boolean oneOldOrNew = false;
                            // Opened on this background thread and closed in the finally block,
                            // even if the loop throws.
                            final Realm publicDataRealm = RealmHelper.getPublicDataRealm();

                            try
                            {
                                // Cut-off one day before now, in UTC milliseconds. Example: a
                                // favourite rate dated 30 hours ago is below it and counts as old.
                                long expiresAt = DateUtil.getUtcNow().minusDays(1).getMillis();

                                // Goes over every known currency, not only the checked ones, so
                                // every existing rate row gets its favourite flag rewritten.
                                for (Currency currency : publicDataRealm.where(Currency.class).findAll())
                                {
                                    boolean isFavorite = ids.contains(currency.getCode());

                                    CurrencyRate currencyRate = realm.where(CurrencyRate.class).equalTo("code", currency.getCode()).findFirst();
                                    if (currencyRate != null)
                                    {
                                        currencyRate.withFavorite(isFavorite);

                                        // Once one stale favourite is found, the date test is
                                        // skipped, but the flag is still written for the remaining
                                        // currencies.
                                        if (!oneOldOrNew)
                                        {
                                            if (isFavorite && currencyRate.getDate() < expiresAt)
                                            {
                                                oneOldOrNew = true;
                                            }
                                        }
                                    } else
                                    {
                                        // New rows are created only for favourites. An unchecked
                                        // currency without a rate row stays absent.
                                        if (isFavorite)
                                        {
                                            realm.insertOrUpdate(new CurrencyRate(currency.getCode()).withFavorite(true));

                                            oneOldOrNew = true;
                                        }
                                    }
                                }

                                // (try to) download rates for all new and old
                                if (oneOldOrNew && getActivity() != null)
                                {
                                    getActivity().runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // update UI with delay
                                            mSwipeRefreshLayout.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    showRefreshAnimation(true);
                                                    // Downloads rates for the codes in mCurrencies as
                                                    // they are when this runs.
                                                    updateCurrencies();
                                                }
                                            });
                                        }
                                    });
                                }
                            } finally
                            {
                                publicDataRealm.close();
                            }
                        }
                    });
                    break;
                }
                default:
            }
        }
    };
    private CurrencyCalculatorFragment.OnCurrencyCalculatedListener mCurrencyCalculatedListener = new CurrencyCalculatorFragment.OnCurrencyCalculatedListener()
    {
        @Override
        public void onCalculationComplete(CurrencyRate currencyRate)
        {
        }
    };

    /**
     * Opens the finances with a new entry in the row's currency, for the amount the row shows at
     * its rate against the base currency.
     */
    private OnCurrencyAddEntryClickListener mAddEntryClickListener = new OnCurrencyAddEntryClickListener()
    {
        @Override
        public void onAddEntryClick(CurrencyRate currencyRate)
        {
            // The row's rate against the base currency. It is used both for the stored rate and
            // for the converted amount.
            double rate = currencyRate.getConvertedRate();
            com.lorvenix.flitebook.finances.Currency currency = new com.lorvenix.flitebook.finances.Currency(currencyRate.getCode());
            currency.setName(currencyRate.getCurrency().getLocalizedName(Flitebook.getUserData(getActivity()).getLocale()));
            currency.setSymbol(currencyRate.getCurrency().getSymbol());
            currency.setBase(CurrencyHelper.getBaseCurrency());
            currency.setRate(rate);
            // Rounds to two decimals. Example: value 100 at rate 1.23456 gives 123.456, then
            // round(12345.6) = 12346, so 123.46.
            currency.setRawValue(Math.round(CurrencyHelper.getCurrencyValue() * rate * 100.0) / 100.0);

            FinancesBaseFragment financesFragment = new FinancesBaseFragment();
            // The currency is handed over before the transaction, so the finances screen has it
            // when its data is loaded.
            financesFragment.showDetailFragmentWhenLoaded(currency);
            // Added to the back stack, so Back returns to the rate list.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, financesFragment, FinancesBaseFragment.TAG)
                    .addToBackStack(null).commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both the default and the public-data Realm are needed by the queries below. Without them
        // the user is told and the activity is finished.
        if (!RealmHelper.hasDefaultRealm() || !RealmHelper.hasPublicRealm())
        {
            Toast.makeText(getActivity(), R.string.intro_please_complete_message, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        setHasOptionsMenu(true);

        // Restores the last chosen list mode, or the destinations list if none was stored.
        mListId = getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_exchange_rate_page), CURRENCIES_DESTINATIONS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Held until mCurrencyChangedListener receives its first result.
        postponeEnterTransition();

        View view = inflater.inflate(R.layout.fb__exchange_rates, container, false);

        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_exchange_rates);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setDistanceToTriggerSync(800);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                updateCurrencies();
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Change animations are turned off so notifyItemChanged and notifyItemRangeChanged rebind
        // rows in place without a crossfade.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        // Kept for the first INITIAL result, which restores adapter selections and skips the
        // scroll to the top.
        if (savedInstanceState != null)
            setSavedInstanceState(savedInstanceState);

        // Wraps each CurrencyRate in a CurrencyAbstractModel when it is added through setNewList
        // or add.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<CurrencyRate, CurrencyAbstractModel>()
        {
            @Override
            @Nullable
            public CurrencyAbstractModel intercept(CurrencyRate currencyRate)
            {
                return new CurrencyAbstractModel(currencyRate);
            }
        });

        mFastAdapter = FastAdapter.with(mItemAdapter);
        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);
        // Returning true consumes the click, so a tap opens the calculator instead of toggling the
        // row's selection.
        mFastAdapter.withOnPreClickListener(new OnClickListener<CurrencyAbstractModel>()
        {
            @Override
            public boolean onClick(View view, IAdapter<CurrencyAbstractModel> adapter, CurrencyAbstractModel item, int position)
            {
                CurrencyRate currencyRate = item.getModel();
                String currencyCode = currencyRate.getCode();

                double value = CurrencyHelper.getCurrencyValue();

                // Example: value 50 at converted rate 0.8571 gives 42.855, then round(4285.5) =
                // 4286, so 42.86.
                double rateValue = value * currencyRate.getConvertedRate();
                rateValue = Math.round(rateValue * 100.0) / 100.0;

                CurrencyCalculatorFragment fragment = CurrencyCalculatorFragment.newInstance(mListId, currencyCode, rateValue);
                fragment.setOnCurrencyCalculatedListener(mCurrencyCalculatedListener);
                fragment.setSharedElementEnterTransition(new SharedImageTransition());
                fragment.setEnterTransition(new Fade());
                // This fragment fades out while the calculator fades in.
                setExitTransition(new Fade());
                fragment.setSharedElementReturnTransition(new SharedImageTransition());

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // Looks up the holder of the tapped view. The three views' transition names are
                // what link them to the calculator's matching views.
                ImageView ivFlag = item.getViewHolder(view).ivFlag;
                FrameLayout flValueContainer = item.getViewHolder(view).flValueContainer;
                TextView tvTitle = item.getViewHolder(view).tvTitle;

                ft.addSharedElement(ivFlag, ViewCompat.getTransitionName(ivFlag));
                ft.addSharedElement(flValueContainer, ViewCompat.getTransitionName(flValueContainer));
                ft.addSharedElement(tvTitle, ViewCompat.getTransitionName(tvTitle));
                // Allows the commit even after state has been saved, so a late tap cannot throw.
                ft.replace(R.id.content_container, fragment, CurrencyCalculatorFragment.TAG).addToBackStack(null).commitAllowingStateLoss();

                return true;
            }
        });
        // The row's add icon starts a finance entry in that row's currency.
        mFastAdapter.withEventHook(new CurrencyAbstractModel.AddEntryClickEvent(getActivity(), mAddEntryClickListener));
        // Event hooks such as the add-entry icon must be registered before this point, because the
        // adapter is attached here.
        mRecyclerView.setAdapter(mFastAdapter);

        // When the view is recreated while the fragment still holds results (for example on
        // returning from the calculator), those results are reused instead of being queried again.
        if (mCurrencies == null || mCurrencies.size() == 0)
        {
            loadData();
        } else
            mItemAdapter.setNewList(mCurrencies);

        // Hidden without animation first, so initFab can animate it in for favourites mode.
        mFabMenu.hideMenuButton(false);

        // Dialogs survive recreation but their anonymous callbacks do not, so the listeners are
        // reattached here.
        if (savedInstanceState != null)
        {
            CurrencyCalculatorFragment calculatorFragment = (CurrencyCalculatorFragment) getSupportFragmentManager().findFragmentByTag(CurrencyCalculatorFragment.TAG);
            if (calculatorFragment != null)
                calculatorFragment.setOnCurrencyCalculatedListener(mCurrencyCalculatedListener);
            CurrencySelectFragment selectFragment = (CurrencySelectFragment) getSupportFragmentManager().findFragmentByTag(CurrencySelectFragment.TAG);
            if (selectFragment != null)
                selectFragment.addCallbacks(mCurrencySelectedListener);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after ButterKnife has bound the search views in onCreateView.
        setupSearchView();
        initFab();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Scrolling down hides the bottom navigation and scrolling up shows it again, but
                // only inside MainActivity.
                if (dy > 0)
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).hideBottomNavigation(true, true);
                if (dy < 0)
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).hideBottomNavigation(false, true);

                // Only favourites mode uses the FAB, so it alone follows the scroll direction.
                if (mListId == CURRENCIES_FAVORITES)
                {
                    if (dy > 0 && !mFabMenu.isMenuButtonHidden())
                        mFabMenu.hideMenuButton(true);
                    else if (dy < 0 && mFabMenu.isMenuButtonHidden())
                        mFabMenu.showMenuButton(true);
                }
            }
        });
    }

    /**
     * Called at view creation and again on every mode change, which is why it resets the menu
     * buttons and listeners each time.
     */
    @Override
    public void initFab()
    {
        if (mListId == CURRENCIES_FAVORITES)
            mFabMenu.showMenuButton(true);
        else
            mFabMenu.hideMenuButton(true);

        mFabMenu.removeAllMenuButtons();
        mFabMenu.setIconAnimated(true);
        mFabMenu.getMenuIconView().setImageDrawable(new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_add).sizeDp(24).paddingDp(4).color(Color.WHITE));
        mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the multi-select dialog with request code 341, pre-checked with the
                // current favourites.
                CurrencySelectFragment fragment = CurrencySelectFragment.newInstance(341);
                fragment.addCallbacks(mCurrencySelectedListener);
                fragment.withCheckedIds(CurrencyRate.getFavorites());
                fragment.withMultiSelect(true);
                fragment.withIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_favorite).color(Color.WHITE).sizeDp(20));
                fragment.withTitle(getString(R.string.favorites));
                fragment.show(getSupportFragmentManager(), CurrencySelectFragment.TAG);
            }
        });
        mFabMenu.setOnMenuButtonLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // A long press on the FAB jumps the list back to the top.
                mRecyclerView.scrollToPosition(0);

                return true;
            }
        });
    }

    private void setupSearchView()
    {
        mSearchView.setQueryHint("Filter...");
        // change search box text color
        AutoCompleteTextView searchText = mSearchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryTextDark));
        searchText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));

        // change search icon action
        ivSearchBoxAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same icon clears the query when there is text and starts voice input when
                // there is none. onQueryTextChange swaps its glyph to match.
                if (mSearchView.getQuery().length() > 0)
                {
                    mSearchView.clearFocus();
                    // Clearing the text fires onQueryTextChange with an empty string, which
                    // reloads the unfiltered list for the current mode.
                    mSearchView.setQuery("", true);
                } else
                {
                    Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // The result comes back in onActivityResult under request code 306.
                    startActivityForResult(voice, 306);
                }
            }
        });
    }

    /**
     * Starts a rate download for exactly the currencies currently listed, including a filtered
     * subset, and only when the device is online.
     */
    private void updateCurrencies()
    {
        ConnectivityChecker.OnlineStatusListener listener = new ConnectivityChecker.OnlineStatusListener()
        {
            @Override
            public void onComplete(ConnectivityChecker.Status status)
            {
                // When online, the spinner stays on until the download's Realm writes reach the
                // change listener. Offline, it is stopped at once.
                if (status == ConnectivityChecker.Status.ONLINE)
                {
                    ArrayList<String> ids = new ArrayList<>();
                    // Uses the results of the latest loadData, so the codes follow the current
                    // mode and filter.
                    for (CurrencyRate currencyRate : mCurrencies)
                        ids.add(currencyRate.getCode());

                    CurrencyHelper helper = new CurrencyHelper(getActivity());
                    helper.updateCurrencies(ids);
                } else
                {
                    showRefreshAnimation(false);
                }
            }
        };

        new ConnectivityChecker(getActivity())
                .check(listener, true);
    }

    private void loadData()
    {
        loadData(null);
    }

    /**
     * An empty or null filter selects the mode-specific query. Any other text searches names and
     * codes across all currencies.
     */
    private void loadData(String filter)
    {
        // Switched off again by mCurrencyChangedListener when the async query delivers.
        showRefreshAnimation(true);

        RealmQuery<CurrencyRate> query = null;
        if (TextUtils.isEmpty(filter))
        {
            switch (mListId)
            {
                case CURRENCIES_DESTINATIONS:
                {
                    // A set, so currencies shared by several events or equal to the base appear
                    // only once in the in-query.
                    Set<String> isoCodes = new HashSet<>();

                    // add base
                    isoCodes.add(CurrencyHelper.getBaseCurrency());

                    // add locations and destinations of events since the beginning of the current month
                    long firstDayOfMonth = DateUtil.getUtcBeginOfMonth().getMillis();
                    for (Event event : FlitebookRealm.INSTANCE.getLocalDefaultInstance()
                            .where(Event.class)
                            .greaterThanOrEqualTo("startTimeSked", firstDayOfMonth)
                            .findAll())
                    {
                        // The raw field is checked before following location → country → currency,
                        // so events without a location or destination are skipped.
                        if (!TextUtils.isEmpty(event.getRawLocation()))
                            isoCodes.add(event.getLocation().getCountry().getCurrency().getCode());
                        if (!TextUtils.isEmpty(event.getRawDestination()))
                            isoCodes.add(event.getDestination().getCountry().getCurrency().getCode());
                    }

                    query = mRealm.where(CurrencyRate.class).in("code", isoCodes.toArray(new String[isoCodes.size()]));
                    break;
                }
                case CURRENCIES_FAVORITES:
                    // Favourites mode always includes the base currency, so the list has at least
                    // that row when it exists.
                    query = mRealm.where(CurrencyRate.class).equalTo("isFavorite", true)
                            .or()
                            .equalTo("code", CurrencyHelper.getBaseCurrency());
                    break;
                default:
                    query = mRealm.where(CurrencyRate.class);
                    break;
            }
        } else
        {
            // Matches the normalised German and English names of both currencies and countries. A
            // country match adds that country's currency code.
            String normalized = Util.normalize(filter);

            Set<String> isoCodes = new HashSet<>();
            final Realm publicDataRealm = RealmHelper.getPublicDataRealm();
            RealmResults<Currency> currencies = publicDataRealm.where(Currency.class)
                    .contains("deNormalized", normalized, Case.INSENSITIVE)
                    .or()
                    .contains("enNormalized", normalized, Case.INSENSITIVE)
                    .sort("code")
                    .findAll();
            for (Currency currency : currencies)
                isoCodes.add(currency.getCode());

            RealmResults<Country> countries = publicDataRealm.where(Country.class)
                    .contains("deNormalized", normalized, Case.INSENSITIVE)
                    .or()
                    .contains("enNormalized", normalized, Case.INSENSITIVE)
                    .sort("code")
                    .findAll();
            for (Country country : countries)
                isoCodes.add(country.getCurrency().getCode());

            // The codes are plain strings copied out of the results, so the public Realm can be
            // closed before the query runs.
            publicDataRealm.close();

            // Either the typed text appears in the code (e.g. "us" matches USD) or the code
            // belongs to a matched currency or country.
            query = mRealm.where(CurrencyRate.class);
            query.beginGroup();
            query.contains("code", filter, Case.INSENSITIVE).or();
            query.in("code", isoCodes.toArray(new String[isoCodes.size()]));
            query.endGroup();
        }

        // Detached first, so results from a previous query can no longer write into the adapter
        // once the new ones take over.
        if (mCurrencies != null)
            mCurrencies.removeChangeListener(mCurrencyChangedListener);
        // Always sorted by code. Rows appear only when the INITIAL change set arrives.
        mCurrencies = query.sort("code").findAllAsync();
        mCurrencies.addChangeListener(mCurrencyChangedListener);
    }

    public int getListId()
    {
        return mListId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fb__menu_exchange_rates, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // The title shows the stored base currency, with "EUR" used when the preference is unset.
        MenuItem changeBaseCurrency = menu.findItem(R.id.menu_change_base_currency);
        if (changeBaseCurrency != null)
        {
            String prefBaseCurrency = getFlitebookActivity().getSharedPrefs().getString(getString(R.string.pref_base_currency), "EUR");

            changeBaseCurrency.setTitle(getString(R.string.change_base_currency, prefBaseCurrency));
        }

        // Exactly one checkable item ends up checked: the one for mListId. All others are
        // unchecked.
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isCheckable())
            {
                if ((mListId == CURRENCIES_DESTINATIONS && menuItem.getItemId() == R.id.menu_show_destination_currencies) ||
                        (mListId == CURRENCIES_FAVORITES && menuItem.getItemId() == R.id.menu_show_favorite_currencies) ||
                        (mListId == CURRENCIES_ALL && menuItem.getItemId() == R.id.menu_show_all_currencies))
                    menuItem.setChecked(true);
                else
                    menuItem.setChecked(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens the single-choice currency dialog with request code 340, pre-checked with the
            // current base.
            case R.id.menu_change_base_currency:
            {
                ArrayList<String> checked = new ArrayList<>();
                checked.add(CurrencyHelper.getBaseCurrency());
                CurrencySelectFragment fragment = CurrencySelectFragment.newInstance(340);
                fragment.addCallbacks(mCurrencySelectedListener);
                fragment.withCheckedIds(checked);
                fragment.show(getSupportFragmentManager(), CurrencySelectFragment.TAG);
                return true;
            }
            case R.id.menu_show_destination_currencies:
            case R.id.menu_show_favorite_currencies:
            case R.id.menu_show_all_currencies:
            {
                int listid;
                if (item.getItemId() == R.id.menu_show_destination_currencies)
                    listid = CURRENCIES_DESTINATIONS;
                else if (item.getItemId() == R.id.menu_show_favorite_currencies)
                    listid = CURRENCIES_FAVORITES;
                else
                    listid = CURRENCIES_ALL;

                mListId = listid;

                // Persisted so onCreate reopens the same mode next time.
                getFlitebookActivity().getSharedPrefs().putInt(getString(R.string.pref_exchange_rate_page), listid);

                // The reload runs first, then the menu is invalidated so onPrepareOptionsMenu
                // moves the check mark, and initFab shows or hides the FAB for the new mode.
                loadData();

                // update menu
                getActivity().invalidateOptionsMenu();
                initFab();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setSavedInstanceState(Bundle savedInstanceState)
    {
        mSavedInstanceState = savedInstanceState;
    }

    private Bundle getSavedInstanceState()
    {
        return mSavedInstanceState;
    }

    /**
     * stopScroll halts any running fling, so it cannot carry the list past the requested row.
     * Offset 0 puts the row at the top edge.
     */
    public void scrollToPosition(int position)
    {
        mRecyclerView.stopScroll();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Null while the view is unbound. Posting defers the change to the view's message queue, so it
     * also works when called from the async callbacks.
     */
    private void showRefreshAnimation(final boolean refreshing)
    {
        if (mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mSearchForm.requestFocus();

        // Set on every resume. Each keystroke reruns loadData, and submit does the same with the
        // final text.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                loadData(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Cancel glyph while there is text, microphone when empty, matching the click
                // handler in setupSearchView.
                ivSearchBoxAction.getIcon().icon(newText.length() > 0 ? GoogleMaterial.Icon.gmd_cancel : GoogleMaterial.Icon.gmd_keyboard_voice);
                loadData(newText);
                return false;
            }
        });

        // If a currency download is already queued while the service runs, the spinner is shown
        // again. It stops when the resulting data change arrives.
        ApiClient api = Flitebook.getApiClient(getActivity());
        if (api.isDownloadServiceRunning() && api.queueContainsType(DataRequestType.CURRENCY))
            showRefreshAnimation(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 306 && resultCode == Activity.RESULT_OK)
        {
            // Only the first recognition result is used. Setting it with submit true runs the
            // filter through onQueryTextSubmit.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (result != null && result.size() > 0)
            {
                String searchText = result.get(0);
                if (!TextUtils.isEmpty(searchText) && mSearchView != null)
                    mSearchView.setQuery(searchText, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The adapter adds its selection state to the same bundle that onCreateView later passes
        // to withSavedInstanceState.
        if (mFastAdapter != null) // save fast adapter state
            savedInstanceState = mFastAdapter.saveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);

        // save the position
        savedInstanceState.putParcelable("list_state", mRecyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onDestroy()
    {
        // Detaches the listener from the current results, so no callback reaches the adapter after
        // the fragment is destroyed.
        if (mCurrencies != null)
            mCurrencies.removeChangeListener(mCurrencyChangedListener);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    protected boolean usesPublicDataRealm()
    {
        return true;
    }

    /**
     * Implemented by mAddEntryClickListener and handed to
     * CurrencyAbstractModel.AddEntryClickEvent, which calls it with the tapped row's rate.
     */
    interface OnCurrencyAddEntryClickListener
    {
        void onAddEntryClick(CurrencyRate currencyRate);
    }
}
