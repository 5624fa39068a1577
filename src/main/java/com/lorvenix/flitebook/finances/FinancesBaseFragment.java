/*
 * Hosts the finances screen as a tab pager with a transactions page and a monthly overview page,
 * and connects it to the activity's tab bar. onCreate copies the stored base currency into the
 * static BASE_CURRENCY. The options menu offers a base-currency change, and its title is rebuilt
 * from preferences each time the menu is prepared. A currency chosen in the selection dialog is
 * passed to CurrencyHelper and stored in preferences; the listener is attached again after
 * recreation. showDetailFragment opens the detail page, and showDetailFragmentWhenLoaded defers
 * that until onTransactionsLoaded runs.
 */
package com.lorvenix.flitebook.finances;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.util.DbAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

public class FinancesBaseFragment extends FlitebookFragment {

  public static final String TAG = "FinancesBaseFragment";

  /**
   * Positions passed to getPage; the transactions page is added first and the overview page second
   * in onCreateView.
   */
  public static final int PAGE_TRANSACTIONS = 0;
  public static final int PAGE_OVERVIEW = 1;
  public static final int PAGE_EXCHANGE_RATES = 2;

  /**
   * Static, so the values are shared by every instance of this class.
   */
  public static String BASE_CURRENCY;
  public static double BASE_VALUE = 1f;
  public static String SELECTED_CURRENCY = "EUR";
  public static double SELECTED_VALUE = 1f;

  private ViewPager mViewPager;
  private FragmentPagerItemAdapter mPagerAdapter;

  private CharSequence title;
  /**
   * Currency waiting to open a new entry once transactions load; null means nothing is pending.
   */
  private Currency mNewEntryCurrency;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getFlitebookActivity().setTitle(R.string.title_finances);

    setHasOptionsMenu(true);
    // Defaults to "EUR" when no base currency is stored.
    BASE_CURRENCY = getFlitebookActivity().getSharedPrefs().getString(getString(R.string.pref_base_currency), "EUR");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    if (savedInstanceState != null) {
      // Restored under the key "tvTitle".
      title = savedInstanceState.getCharSequence("tvTitle");
    }

    View view = inflater.inflate(R.layout.fb__flightlog_pager, container, false);

    FragmentPagerItems.Creator pages = FragmentPagerItems.with(getActivity().getApplicationContext());
    pages.add(FragmentPagerItem.of(getString(R.string.title_finances_transactions), FinancesFragment.class));
    pages.add(FragmentPagerItem.of(getString(R.string.title_flightlog_monthly_overview), FinancesOverviewFragment.class));

    mPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages.create());

    mViewPager = (ViewPager) view.findViewById(R.id.pager);
    mViewPager.setAdapter(mPagerAdapter);
    // Keeps up to two pages on each side of the current one alive, so with two tabs neither page
    // is destroyed when switching.
    mViewPager.setOffscreenPageLimit(2);

    // The tab bar belongs to the activity's layout rather than this fragment's view, so it is
    // looked up through the activity.
    SmartTabLayout viewPagerTab = (SmartTabLayout) getActivity().findViewById(R.id.tabs);
    viewPagerTab.setDistributeEvenly(true);
    viewPagerTab.setViewPager(mViewPager);

    // The listener is set on the tab layout, which passes on the pager's page events.
    viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i2) {
        //nothing

      }

      @Override
      public void onPageSelected(int i) {
        Fragment frag = mPagerAdapter.getPage(i);

        if (frag instanceof FinancesOverviewFragment) {
          FinancesFragment financesFragment = getFinancesFragment();
          if (financesFragment != null) {
            financesFragment.getShownDate();
            getOverviewFragment();
          }
        } else if (frag instanceof ExchangeRateFragment) {
          ExchangeRateFragment rateFragment = (ExchangeRateFragment) frag;
          rateFragment.getListId();
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {
        //nothing
      }
    });

    // After recreation the fragment manager may restore an open selection dialog. Its callback is
    // attached again here because the listener is a field of this new instance.
    if (savedInstanceState != null) {
      CurrencySelectFragment selectFragment = (CurrencySelectFragment) getSupportFragmentManager().findFragmentByTag(CurrencySelectFragment.TAG);
      if (selectFragment != null) {
        selectFragment.addCallbacks(mCurrencySelectedListener);
      }
    }

    return view;
  }

  public int getViewPagerPosition() {
    return mViewPager.getCurrentItem();
  }

  public void setViewPagerPosition(int position) {
    mViewPager.setCurrentItem(position);
  }

  public Fragment getCurrentFragment() {
    return mPagerAdapter.getPage(getViewPagerPosition());
  }

  public FlitebookFragment getCurrentPage() {
    // Returns null before onCreateView has created the pager and adapter.
    return mViewPager != null && mPagerAdapter != null ?
        (FlitebookFragment) mPagerAdapter.getPage(mViewPager.getCurrentItem()) : null;
  }

  public FinancesFragment getFinancesFragment() {
    return (FinancesFragment) mPagerAdapter.getPage(PAGE_TRANSACTIONS);
  }

  private FinancesOverviewFragment getOverviewFragment() {
    return (FinancesOverviewFragment) mPagerAdapter.getPage(PAGE_OVERVIEW);
  }

  public ExchangeRateFragment getExchangeRateFragment() {
    return (ExchangeRateFragment) mPagerAdapter.getPage(PAGE_EXCHANGE_RATES);
  }

  /**
   * With no currency given, this uses the arrival airport of the current flight location at the
   * present time. It goes from that airport's country code to a currency, and falls back to "EUR"
   * when any step yields nothing.
   */
  public void showDetailFragment(Currency currency) {
    //if no currency, check airport for location -> currency
    if (currency == null) {
      DbAdapter db = DbAdapter.getInstance(getActivity());
      FlightItem location = db.getCurrentLocation(System.currentTimeMillis(), false);
      if(location != null) {
        String countryCode = db.getCountryCodeByIata(location.getArrApt().getIata());
        if(!TextUtils.isEmpty(countryCode))
          currency = db.getCurrencyByCountryCode(countryCode);
      }
      if(currency == null)
        currency = db.getCurrencyById("EUR");
    }

    FinanceDetailFragment financeDetailFragment = FinanceDetailFragment.newInstance(currency);
    financeDetailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.move));
    financeDetailFragment.setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.move));

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The detail page is added over the activity's drawer_layout container and put on the back
    // stack, so Back removes it.
    ft.add(R.id.drawer_layout, financeDetailFragment, FinanceDetailFragment.TAG);
    ft.addToBackStack(null);
    ft.commit();
  }

  /**
   * Opens a new entry in this currency once the transactions have loaded, so the list does not
   * also show the entry's row that the detail page stores when it opens.
   */
  public void showDetailFragmentWhenLoaded(Currency currency) {
    // Only stores the currency; the page opens when onTransactionsLoaded next runs.
    mNewEntryCurrency = currency;
  }

  /**
   * Consumes the pending currency at most once; clearing it stops later reloads from opening the
   * page again.
   */
  void onTransactionsLoaded() {
    if (mNewEntryCurrency != null) {
      showDetailFragment(mNewEntryCurrency);
      mNewEntryCurrency = null;
    }
  }

  public void handleFab() {
    mViewPager.getCurrentItem();
    ((MainActivity) getFlitebookActivity()).hideBottomNavigation(false, true);
  }

  private CurrencySelectFragment.SelectionCallbacks mCurrencySelectedListener = new CurrencySelectFragment.SelectionCallbacks() {
    @Override
    public void onCurrencySelected(int id, ArrayList<String> selection) {
      // Only the first selected code is used, and a null or empty selection changes nothing.
      if (selection != null && selection.size() > 0) {
        String newBaseCurrency = selection.get(0);

        CurrencyHelper.setBaseCurrency(newBaseCurrency);
        getFlitebookActivity().getSharedPrefs().putString(getString(R.string.pref_base_currency), newBaseCurrency);
      }
    }
  };

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fb__menu_finances, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    MenuItem mibase = menu.findItem(R.id.menu_change_base_currency);
    if (mibase != null) {
      // Read from preferences on every prepare, so the title shows a base currency chosen since
      // the menu was created.
      String baseCurrency = getFlitebookActivity().getSharedPrefs().getString(getString(R.string.pref_base_currency), "EUR");
      mibase.setTitle(getString(R.string.change_base_currency, baseCurrency));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_change_base_currency:
        // The listener is attached before show, and the dialog is shown under the tag that
        // onCreateView uses to find it after recreation.
        CurrencySelectFragment changeBaseCFragment = CurrencySelectFragment.newInstance(-1);
        changeBaseCFragment.addCallbacks(mCurrencySelectedListener);
        changeBaseCFragment.show(getSupportFragmentManager(), CurrencySelectFragment.TAG);

        return true;
    }
    // Every other menu item is handled by the superclass.
    return super.onOptionsItemSelected(item);
  }
}
