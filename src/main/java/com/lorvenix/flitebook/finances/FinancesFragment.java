/*
 * Shows the user's finance transactions in a list that is loaded in the background and sorted by
 * date, in a direction the user picks and that is kept in shared preferences. The loader's result
 * is posted as a sticky event-bus message, and the main-thread subscriber fills the adapter,
 * restores any saved selection and tells a parent FinancesBaseFragment that loading is done.
 * Tapping a row opens a FinanceDetailFragment, whose change callback refreshes that row;
 * long-pressing starts a multi-select action mode to mark items billed, unmark them or delete
 * them. A delete takes the rows off the list at once but removes the database rows and image files
 * only when the undo snackbar closes without its action.
 */
package com.lorvenix.flitebook.finances;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.eventbus.FlightlogEvents;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own loader callback; onCreateLoader, restartLoader and initLoader all use loader id
 * 1.
 */
public class FinancesFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<ArrayList<FinanceItem>> {

  public static final String TAG = "FinancesFragment";
  /**
   * Sort direction values, stored in mSortOrder and saved under the sort-order preference key;
   * ascending is the default when no preference exists.
   */
  private static final int SORT_ASC = 0;
  private static final int SORT_DESC = 1;
  private ModelAdapter<FinanceItem, FinancesAbstractModel> mItemAdapter;
  private FastAdapter<FinancesAbstractModel> mFastAdapter;
  /**
   * Holds the restored state until the load finishes, because selections can only be applied once
   * the adapter has items; it is cleared after that first use.
   */
  private Bundle mSavedInstanceState;
  private DbAdapter mDbAdapter;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private View mEmptyView;
  private RecyclerView mRecyclerView;
  private LinearLayoutManager mLayoutManager;
  private int mSortOrder;
  private ActionModeHelper mActionModeHelper;
  public static final int TYPE_HEADER = 0;
  public static final int TYPE_INCOME = 1;
  public static final int TYPE_EXPENSE = 2;

  /**
   * Given to every detail fragment so edits made there redraw the matching row, using the position
   * stored on the item when it was clicked.
   */
  private FinanceDetailFragment.OnFinanceItemChangedCallback mFinanceItemChangedCallback =
      new FinanceDetailFragment.OnFinanceItemChangedCallback() {
        @Override
        public void itemChanged(FinanceItem financeItem) {
          if (financeItem != null && mFastAdapter != null) mFastAdapter.notifyAdapterItemChanged(financeItem.getPos());
        }
      };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration lasts from onCreate to onDestroy, so a sticky load result posted while the view
    // is being rebuilt is still delivered.
    EventBus.getDefault().register(this);
    this.setHasOptionsMenu(true);
    mDbAdapter = DbAdapter.getInstance(this.getFlitebookActivity());
    // Reads the sort direction before any loader is created, because onCreateLoader passes it on
    // to FinancesLoader.
    mSortOrder = getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_finance_transaction_sort_order), SORT_ASC);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.fb__flightlog, container, false);

    mEmptyView = v.findViewById(R.id.emptyview);

    mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
    // The swipe layout only shows the loading spinner: the gesture is turned off and the trigger
    // distance is set far out of reach.
    mSwipeRefreshLayout.setEnabled(false);
    mSwipeRefreshLayout.setDistanceToTriggerSync(999999);

    mRecyclerView = v.findViewById(R.id.recyclerview);
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // After a restore, a detail fragment may still be on screen under its tag, so the new change
    // callback is attached to it again.
    if (savedInstanceState != null) {
      FinanceDetailFragment fragment = (FinanceDetailFragment) getSupportFragmentManager().findFragmentByTag(FinanceDetailFragment.TAG);
      if (fragment != null) fragment.addOnItemChangedListener(mFinanceItemChangedCallback);
    }

    return v;
  }

  @Override
  public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    // The interceptor wraps each FinanceItem in a FinancesAbstractModel, so the adapter is fed
    // plain items and shows wrapped ones.
    mItemAdapter = new ModelAdapter<>(new IInterceptor<FinanceItem, FinancesAbstractModel>() {
      @Nullable
      @Override
      public FinancesAbstractModel intercept(FinanceItem element) {
        return new FinancesAbstractModel(getActivity(), element);
      }
    });

    mFastAdapter = FastAdapter.with(mItemAdapter);

    mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__action_finance_item, new ActionModeCallBack());
    mActionModeHelper.withAutoDeselect(true);

    mFastAdapter.withSelectable(true);
    mFastAdapter.withMultiSelect(true);
    // Pre-click listener: it returns true for a header or for an opened detail, which consumes the
    // click before the adapter applies its own selection handling.
    mFastAdapter.withOnPreClickListener(new OnClickListener<FinancesAbstractModel>() {
      @Override
      public boolean onClick(View v, IAdapter<FinancesAbstractModel> adapter, FinancesAbstractModel item, int position) {
        //ignore header clicks
        if (item.getType() == R.id.fb__finance_header_item)
          return true;

        if (!mActionModeHelper.isActive()) {
          FinanceItem m = item.getModel();
          // Stores the adapter position on the model so the change callback can refresh this exact
          // row later.
          m.setPos(position);
          showFinanceItem(m);
          return true;
        } else {
          // In action mode the helper toggles the item's selection; a null result is treated as
          // not consumed.
          Boolean res = mActionModeHelper.onClick(item);
          mFastAdapter.notifyAdapterItemChanged(position);
          return res != null ? res : false;
        }
      }
    });
    mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<FinancesAbstractModel>() {
      @Override
      public boolean onLongClick(View v, IAdapter<FinancesAbstractModel> adapter, FinancesAbstractModel item, int position) {
        //ignore header clicks
        if (item.getType() == R.id.fb__finance_header_item)
          return true;

        // A long press on a row starts action mode through the helper; the press counts as handled
        // only when the helper returns a mode.
        return mActionModeHelper.onLongClick(getFlitebookActivity(), position) != null;
      }
    });
    mFastAdapter.withEventHook(new FinancesAbstractModel.CheckboxClickEvent());

    mRecyclerView.setAdapter(mFastAdapter);

    //restore selections
    if (savedInstanceState != null) {
      setSavedInstanceState(savedInstanceState);
    }

    showRefreshAnimation(true);
    // forceLoad starts a fresh load even when a loader with id 1 already exists and would
    // otherwise hand back old data.
    getActivity().getSupportLoaderManager().initLoader(1, null, this).forceLoad();
  }

  /**
   * The detail fragment is added over the drawer layout and put on the back stack, so Back removes
   * it and shows this list again.
   */
  private void showFinanceItem(FinanceItem financeItem) {
    if (financeItem != null) {
      FinanceDetailFragment finDetailFragment = FinanceDetailFragment.newInstance(financeItem);
      finDetailFragment.addOnItemChangedListener(mFinanceItemChangedCallback);

      finDetailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.move));
      finDetailFragment.setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.move));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.drawer_layout, finDetailFragment, FinanceDetailFragment.TAG);
      transaction.addToBackStack(null);
      transaction.commit();
    }
    // Runs even when financeItem is null, so the options menu is rebuilt in either case.
    getActivity().invalidateOptionsMenu();
  }

  /**
   * Saves the item, adds it, then re-sorts by setting the comparator; a count of 1 afterwards
   * means the list was empty before, so the empty view is swapped for the list.
   */
  public void addItem(FinanceItem financeItem) {
    mDbAdapter.updateFinanceItem(financeItem);
    mItemAdapter.add(financeItem);
    mItemAdapter.withComparator(getDateComparator());

    if (mItemAdapter.getAdapterItemCount() == 1) {
      mEmptyView.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Saves the item and re-sorts, since its date may have moved it; the row's content is refreshed
   * through other paths.
   */
  public void updateItem(FinanceItem financeItem) {
    mDbAdapter.updateFinanceItem(financeItem);
    mItemAdapter.withComparator(getDateComparator());
  }

  /**
   * Items are expected in descending position order with their positions set, as
   * onActionItemClicked builds them. The list rows go when the snackbar appears, and the data goes
   * only when it closes.
   */
  private void delete(final FinanceItem... deletedItems) {
    final String msg = getResources().getQuantityString(R.plurals.msg_entry_deleted, deletedItems.length);
    Snackbar snackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG);
    snackbar.addCallback(new Snackbar.Callback() {
      @Override
      public void onDismissed(Snackbar snackbar, int event) {
        switch (event) {
          // Any dismissal other than undo deletes the database rows and their image files; the
          // undo action instead puts the items back and re-sorts them.
          case DISMISS_EVENT_TIMEOUT:
          case DISMISS_EVENT_SWIPE:
          case DISMISS_EVENT_CONSECUTIVE:
            for (FinanceItem i : deletedItems) {
              // Pictures are stored as a JSON array of file names relative to the finance image
              // folder; each one that exists is deleted before the row is.
              String strPics = i.getPics();
              if (!TextUtils.isEmpty(strPics)) {
                String patchDir = FileUtils.getDir(getActivity(), FileUtils.DIR_IMG_FINANCES);
                List<String> items = new Gson().fromJson(strPics, new TypeToken<List<String>>() {
                }.getType());
                for (String item : items) {
                  File file = new File(patchDir, item);
                  if (file.exists()) file.delete();
                }
              }
              mDbAdapter.deleteFinanceItem(i.getId());
            }
            break;
          case DISMISS_EVENT_ACTION:
            // Undo adds the items back at the end, then the comparator puts them back in date
            // order.
            for (FinanceItem i : deletedItems) mItemAdapter.add(i);
            mItemAdapter.withComparator(getDateComparator());
            if (mItemAdapter.getAdapterItemCount() > 0) {
              mEmptyView.setVisibility(View.GONE);
              mRecyclerView.setVisibility(View.VISIBLE);
            }
            break;
          default:
            break;
        }
      }

      @Override
      public void onShown(Snackbar sb) {
        // Removes by stored position; since positions come highest first, each removal leaves the
        // lower ones valid. With rows 2 and 5 chosen, 5 goes first and then 2, whereas removing 2
        // first would shift the old row 5 to 4.
        for (FinanceItem i : deletedItems) mItemAdapter.remove(i.getPos());
        mItemAdapter.withComparator(getDateComparator());
        if (mItemAdapter.getAdapterItemCount() == 0) {
          mEmptyView.setVisibility(View.VISIBLE);
          mRecyclerView.setVisibility(View.GONE);
        }
      }
    });
    // The click handler is empty; the undo work is done in onDismissed under DISMISS_EVENT_ACTION.
    snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    snackbar.show();
  }

  @Override
  public Loader<ArrayList<FinanceItem>> onCreateLoader(int id, Bundle args) {
    // The sort direction is passed to the loader as text with a leading space, " ASC" or " DESC".
    return new FinancesLoader(getActivity(), mSortOrder == SORT_ASC ? " ASC" : " DESC");
  }

  @Override
  public void onLoadFinished(Loader<ArrayList<FinanceItem>> loader, ArrayList<FinanceItem> data) {
    // Posted as a sticky event, so the result reaches the subscriber even if it arrives while the
    // fragment is between registration states.
    EventBus.getDefault().postSticky(new FlightlogEvents.FinanceLoadingComplete(data));
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onMessage(FlightlogEvents.FinanceLoadingComplete event) {
    // The sticky event is removed first so it is not delivered again on a later registration.
    EventBus.getDefault().removeStickyEvent(event);
    onLoadComplete(event.getData());
  }

  private void setSavedInstanceState(Bundle savedInstanceState) {
    mSavedInstanceState = savedInstanceState;
  }

  private Bundle getSavedInstanceState() {
    return mSavedInstanceState;
  }

  /**
   * Replaces the whole list with the loaded items. On a fresh start it scrolls to the newest item;
   * after a restore it reapplies the saved selections once and reopens action mode if any remain.
   */
  private void onLoadComplete(final ArrayList<FinanceItem> financeItems) {
    showRefreshAnimation(false);

    mItemAdapter.clear();
    mItemAdapter.add(financeItems);

    if (mItemAdapter.getAdapterItemCount() > 0) {
      mEmptyView.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);

      if (getSavedInstanceState() == null) scrollToNewest();
      else {
        mFastAdapter.withSavedInstanceState(getSavedInstanceState());
        // Cleared so that later reloads, such as restartLoader, do not apply the old selections
        // again and scroll to the newest item instead.
        setSavedInstanceState(null);
        //re select previous selected item
        if (mFastAdapter.getSelections().size() > 0) {
          mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
          mActionModeHelper.withAutoDeselect(true);
        }
      }
    } else {
      mRecyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    }
    if (getParentFragment() instanceof FinancesBaseFragment)
      ((FinancesBaseFragment) getParentFragment()).onTransactionsLoaded();
  }

  public void scrollToPosition(int position) {
    mRecyclerView.stopScroll();
    mLayoutManager.scrollToPositionWithOffset(position, 0);
  }

  public void scrollToNewest() {
    mRecyclerView.stopScroll();
    // The newest item has the largest date: it is first when descending and last when ascending,
    // so ten ascending items give position 9. An empty list would give -1, and onLoadComplete
    // calls this only when there are items.
    int pos = (mSortOrder == SORT_DESC) ? 0 : mFastAdapter.getItemCount() - 1;
    mLayoutManager.scrollToPositionWithOffset(pos, 0);
  }

  /**
   * Returns the date of the top visible row, or the current time when no row is visible, since
   * findFirstVisibleItemPosition returns -1 in that case.
   */
  public long getShownDate() {
    int firstPos = mLayoutManager.findFirstVisibleItemPosition();
    FinancesAbstractModel item = firstPos >= 0 ? mItemAdapter.getAdapterItem(firstPos) : null;
    if (item != null) {
      FinanceItem financeItem = item.getModel();
      if (financeItem != null) return financeItem.getDate();
    }
    return System.currentTimeMillis();
  }

  private void showRefreshAnimation(final boolean show) {
    if (mSwipeRefreshLayout != null) {
      // The change is posted to the layout's message queue instead of being applied at once;
      // nothing happens if the view has not been created yet.
      mSwipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
          mSwipeRefreshLayout.setRefreshing(show);
        }
      });
    }
  }

  @Override
  public void onLoaderReset(Loader<ArrayList<FinanceItem>> loader) {
    // Both adapters are checked because the loader can be reset before onViewCreated has built
    // them.
    if (mFastAdapter != null && mItemAdapter != null) {
      mItemAdapter.clear();
    }
    showRefreshAnimation(false);
  }

  public void removeItemFromList(int pos) {
    mItemAdapter.remove(pos);
  }

  public void restartLoader() {
    showRefreshAnimation(true);
    getActivity().getSupportLoaderManager().restartLoader(1, null, this).forceLoad();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The adapter writes its selection state into outState and returns the bundle, which is then
    // passed to the superclass.
    Bundle newState = (mFastAdapter != null) ? mFastAdapter.saveInstanceState(outState) : outState;
    super.onSaveInstanceState(newState);
  }

  @Override
  public void initFab() {
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Auto-deselect is turned off before finishing, so closing the action mode here does not clear
    // the adapter's selections.
    if (mActionModeHelper != null && mActionModeHelper.isActive()) {
      //disable mActionModeHelper
      mActionModeHelper.withAutoDeselect(false);
      mActionModeHelper.getActionMode().finish();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fb__menu_finances_transactions, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Only checkable entries are touched: the one matching mSortOrder is checked and every other
    // checkable entry is unchecked.
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (item.isCheckable()) {
        if ((mSortOrder == SORT_ASC && item.getItemId() == R.id.menu_sort_ascending) || (mSortOrder == SORT_DESC && item.getItemId() == R.id.menu_sort_descending))
          item.setChecked(true);
        else item.setChecked(false);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_sort_ascending:
      case R.id.menu_sort_descending:
        // Any id other than the descending entry means ascending. The choice is saved for the next
        // onCreate, and the list is re-sorted in memory without a reload.
        mSortOrder = item.getItemId() == R.id.menu_sort_descending ? SORT_DESC : SORT_ASC;
        getFlitebookActivity().getSharedPrefs().putInt(getString(R.string.pref_finance_transaction_sort_order), mSortOrder);
        mItemAdapter.withComparator(getDateComparator());
        getActivity().invalidateOptionsMenu();
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private Comparator<FinancesAbstractModel> getDateComparator() {
    // Builds a new comparator on each call, matching the current mSortOrder.
    return (mSortOrder == SORT_ASC) ? new DateComparatorAscending() : new DateComparatorDescending();
  }

  class ActionModeCallBack implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      MenuItem item = menu.findItem(R.id.action_delete);
      item.setIcon(new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_delete).color(Color.WHITE).actionBar());
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      if (item.getItemId() == R.id.action_mark_billed) {
        // Each selected position's model is flagged billed, saved and redrawn; models that are
        // null are skipped.
        for (Integer i : mFastAdapter.getSelections()) {
          FinanceItem m = mItemAdapter.getAdapterItem(i).getModel();
          if (m != null) {
            m.setChecked(true);
            mDbAdapter.updateFinanceItem(m);
            mFastAdapter.notifyAdapterItemChanged(i);
          }
        }
      } else if (item.getItemId() == R.id.action_unmark_billed) {
        for (Integer i : mFastAdapter.getSelections()) {
          FinanceItem m = mItemAdapter.getAdapterItem(i).getModel();
          if (m != null) {
            m.setChecked(false);
            mDbAdapter.updateFinanceItem(m);
            mFastAdapter.notifyAdapterItemChanged(i);
          }
        }
      } else if (item.getItemId() == R.id.action_delete) {
        // Builds the delete batch in descending position order, with each item's position set, as
        // delete expects.
        List<FinanceItem> items = new ArrayList<>();
        Set<Integer> positions = mFastAdapter.getSelections();
        //sort selected items descending because we delete from bottom to top
        List<Integer> positionsSorted = new ArrayList<>(positions);
        Collections.sort(positionsSorted, Collections.<Integer>reverseOrder());
        for (Integer p : positionsSorted) {
          FinanceItem m = mItemAdapter.getAdapterItem(p).getModel();
          if (m != null) {
            m.setPos(p);
            items.add(m);
          }
        }
        delete(items.toArray(new FinanceItem[items.size()]));
      }
      // Ending the mode after any action; with auto-deselect on, this also clears the selections.
      mode.finish();
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
  }

  private class DateComparatorAscending implements Serializable, Comparator<FinancesAbstractModel> {
    @Override
    public int compare(FinancesAbstractModel left, FinancesAbstractModel right) {
      // Compares the two models' dates as longs, oldest first.
      return Long.valueOf(left.getModel().getDate()).compareTo(Long.valueOf(right.getModel().getDate()));
    }
  }

  private class DateComparatorDescending implements Serializable, Comparator<FinancesAbstractModel> {
    @Override
    public int compare(FinancesAbstractModel left, FinancesAbstractModel right) {
      // Compares the same dates with the operands swapped, so the newest comes first.
      Long m1 = left.getModel().getDate();
      Long m2 = right.getModel().getDate();
      return m2.compareTo(m1);
    }
  }
}
