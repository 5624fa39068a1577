/*
 * Shows a dialog listing currencies from the public data Realm so the user can pick one or
 * several, and reports the chosen codes through SelectionCallbacks along with the integer id
 * passed to newInstance. Callers set the mode, checked codes, title, icon, list id and callbacks
 * before the dialog is shown. onCreateDialog builds the list and click handling, then posts a
 * short delayed task that picks a query by list id and starts it asynchronously; the change
 * listener fills the adapter, re-selects checked codes and restores the scroll position. In
 * single-select mode a tap reports at once and dismisses, while multi-select reports every
 * selected row when the save button is pressed. State is saved across recreation, and onDestroy
 * cancels the pending task, detaches the listener and closes the Realm.
 */
package com.lorvenix.flitebook.finances;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

public class CurrencySelectFragment extends DialogFragment {

    public static final String TAG = "CurrencySelectFragment";

    @BindView(R.id.title) TextView tvTitle;

    @BindView(R.id.btn_positive) Button btnPositive;

    @BindView(R.id.seperator) View vSeperator;

    @BindView(R.id.footer) View vFooter;

    @BindView(R.id.footer_no_buttons) View vFooterNoButtons;

    /**
     * Turns each Currency result into a CurrencySelectItem whose checkbox is hidden unless
     * multi-select is on.
     */
    private ModelAdapter<Currency, CurrencySelectItem> mItemAdapter;
    private FastAdapter<CurrencySelectItem> mFastAdapter;

    private RealmResults<Currency> mCurrency;
    private Realm mPublicDataRealm;
    private LinearLayoutManager mLayoutManager;
    private SelectionCallbacks mCallbacks;

    /**
     * Index of the first visible row; it is restored from saved state and scrolled to after every
     * list update.
     */
    private int mCurrentPosition = 0;

    RecyclerView recyclerView;

    /**
     * Currency codes to pre-select. When null, nothing is pre-selected and no codes are written
     * back on save.
     */
    private ArrayList<String> mCheckedIds;

    private boolean isMultiSelect = false;

    // save state
    private String mTitle;
    private Drawable mIcon;

    /**
     * Chooses which currencies the list shows. Values other than the ExchangeRateFragment
     * destinations and favorites constants list every currency.
     */
    private int mRestrictToListId = -1;

    /**
     * Queues the delayed list population on the thread that created the fragment; onDestroy clears
     * its queue so the query is not started after the dialog is gone.
     */
    private final Handler mHandler = new Handler();

    /**
     * The id goes into the arguments and is handed back unchanged in every onCurrencySelected
     * call, so the caller can tell which request a result answers.
     */
    public static CurrencySelectFragment newInstance(int id) {
        CurrencySelectFragment frag = new CurrencySelectFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
/*set interface when creating*/
    public void addCallbacks(CurrencySelectFragment.SelectionCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public void withMultiSelect(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
    }

    /**
     * The list is kept by reference, and onSaveInstanceState clears and refills this same list
     * with the current selection, so the caller's list changes as well.
     */
    public void withCheckedIds(ArrayList<String> checkedIds) {
        this.mCheckedIds = checkedIds;
    }

    public void withTitle(String title) {
        this.mTitle = title;
    }

    public void withIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public void withRestrictToListId(int listId) {
        this.mRestrictToListId = listId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values override whatever the setters set; the list id falls back to its current
        // value when the bundle lacks it.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("pos");
            isMultiSelect = savedInstanceState.getBoolean("isMultiSelect");
            mCheckedIds = savedInstanceState.getStringArrayList("checkedIds");
            mTitle = savedInstanceState.getString("tvTitle");
            mRestrictToListId = savedInstanceState.getInt("listId", mRestrictToListId);

            Parcelable icon = savedInstanceState.getParcelable("icon");
            // The icon was saved as a Bitmap, so it always comes back as a BitmapDrawable,
            // whatever its original drawable type was.
            if (icon != null) mIcon = new BitmapDrawable(Resources.getSystem(), (Bitmap) icon);
        }

        mPublicDataRealm = RealmHelper.getPublicDataRealm();

        // inflate view
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.fb__standard_dialog, null);
        //replace the container's first child with a RecyclerView
        FrameLayout container = (FrameLayout) customView.findViewById(R.id.container);
        container.removeViewAt(0);
        recyclerView = new RecyclerView(getActivity());
        container.addView(recyclerView, 0);

        // Binding after inflation fills the title, button, separator and footer fields and hooks
        // up the close and positive click handlers.
        ButterKnife.bind(this, customView);

        dialogBuilder.setView(customView);

        mItemAdapter = new ModelAdapter<>(new IInterceptor<Currency, CurrencySelectItem>() {
            @Nullable
            @Override
            public CurrencySelectItem intercept(Currency currency) {
                return new CurrencySelectItem(currency).withCheckboxHidden(!isMultiSelect);
            }
        });

        mFastAdapter = FastAdapter.with(mItemAdapter);
        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(isMultiSelect);
        mFastAdapter.withOnClickListener(new OnClickListener<CurrencySelectItem>() {
            @Override
            public boolean onClick(View v, IAdapter<CurrencySelectItem> adapter, CurrencySelectItem item, int position) {
                // The checkbox state is read before the adapter changes selection, so the toggle
                // below flips the row from what the user saw.
                boolean checked = item.getViewHolder(v).checkBox.isChecked();

                // A hidden checkbox means single-select mode. The tapped code is reported at once
                // as a one-element list, the dialog closes, and returning true consumes the click.
                if (item.isCheckboxHidden()) {
                    ArrayList<String> selected = new ArrayList<>();
                    selected.add(item.getModel().getCode());
                    if (mCallbacks != null) {
                        mCallbacks.onCurrencySelected(getArguments().getInt("id"), selected);
                    }
                    dismiss();
                    return true;
                }

                //if single selection deselect other items
                if (!isMultiSelect) {
                    for (Integer i : mFastAdapter.getSelections()) {
                        mFastAdapter.deselect(i);
                    }
                }

                // Toggles the tapped row. Returning false leaves the click unconsumed.
                if (!checked) mFastAdapter.select(position);
                else mFastAdapter.deselect(position);

                return false;
            }
        });
        mFastAdapter.withEventHook(new CurrencySelectItem.CheckBoxClickEvent());

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setAdapter(mFastAdapter);
        // Restores any FastAdapter selection state stored in the bundle.
        mFastAdapter.withSavedInstanceState(savedInstanceState);

        // Without a title, the plural resource is asked for quantity 2 in multi-select and 1
        // otherwise, giving the plural or singular wording.
        String title = !TextUtils.isEmpty(mTitle) ? mTitle
                : getResources().getQuantityString(R.plurals.select_currencies, isMultiSelect ? 2 : 1);
        tvTitle.setText(title);
        // Multi-select needs the save button to collect the choices. Single-select reports on tap,
        // so the button footer is swapped for the footer without buttons.
        if (isMultiSelect) {
            btnPositive.setText(R.string.save);
            btnPositive.setVisibility(View.VISIBLE);
        } else {
            vSeperator.setVisibility(View.GONE);
            vFooter.findViewById(R.id.footer).setVisibility(View.GONE);
            vFooterNoButtons.findViewById(R.id.footer_no_buttons).setVisibility(View.VISIBLE);
        }

        AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touches outside are ignored, so the dialog closes through close, save, a single-select
        // tap or a cancel.
        alertDialog.setCanceledOnTouchOutside(false);

        // Delay the population of the list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 20 ms after the dialog is created. It builds the query from the list id and
                // then starts it asynchronously.
                RealmQuery<Currency> query;
                switch (mRestrictToListId) {
                    // Destinations list: the base currency plus the currency of each event's
                    // location and destination country, for events in the user Realm whose
                    // startTimeSked is at or after DateUtil.getUtcBeginOfMonth(). The HashSet
                    // drops duplicate codes.
                    case ExchangeRateFragment.CURRENCIES_DESTINATIONS:
                        Realm realmUser = RealmHelper.getDefaultRealm();
                        Set<String> currenciesInUse = new HashSet<>();
                        currenciesInUse.add(CurrencyHelper.getBaseCurrency());
                        for (Event event : realmUser.where(Event.class)
                                .greaterThanOrEqualTo("startTimeSked", DateUtil.getUtcBeginOfMonth().getMillis())
                                .findAll()) {
                            // A side is skipped when its raw value is empty, so getLocation or
                            // getDestination is only followed when that raw value is present.
                            if (!TextUtils.isEmpty(event.getRawLocation()))
                                currenciesInUse.add(event.getLocation().getCountry().getCurrency().getCode());
                            if (!TextUtils.isEmpty(event.getRawDestination()))
                                currenciesInUse.add(event.getDestination().getCountry().getCurrency().getCode());

                        }
                        // The query runs on the public data Realm and takes only plain code
                        // strings, so the user Realm can be closed right after the loop.
                        query = mPublicDataRealm.where(Currency.class)
                                .in("code", currenciesInUse.toArray(new String[currenciesInUse.size()]));
                        realmUser.close();
                        break;
                    // Favorites list: the codes of rates flagged as favorite, plus the base
                    // currency's rate if it is stored.
                    case ExchangeRateFragment.CURRENCIES_FAVORITES:
                        Realm userRealm = RealmHelper.getDefaultRealm();
                        RealmResults<CurrencyRate> rates = userRealm.where(CurrencyRate.class)
                                .equalTo("isFavorite", true).or()
                                .equalTo("code", CurrencyHelper.getBaseCurrency())
                                .findAll();
                        Set<String> codes = new HashSet<>();
                        for (CurrencyRate rate : rates) {
                            codes.add(rate.getCode());
                        }
                        query = mPublicDataRealm.where(Currency.class)
                                .in("code", codes.toArray(new String[codes.size()]));
                        userRealm.close();
                        break;
                    // Any other list id shows every currency.
                    default:
                        query = mPublicDataRealm.where(Currency.class);
                        break;
                }
                // Sorted by code ascending, so EUR comes before USD. Results arrive later through
                // mChangeListener, which also fires on later changes to the matching currencies.
                mCurrency = query.sort("code", Sort.ASCENDING)
                        .findAllAsync();

                mCurrency.addChangeListener(mChangeListener);
            }
        }, 20);
        return alertDialog;
    }

    /**
     * Replaces the whole list on each change rather than applying the change set, then re-applies
     * the checked codes and the scroll position.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Currency>> mChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<Currency>>() {
        @Override
        public void onChange(RealmResults<Currency> currency, @Nullable OrderedCollectionChangeSet changeSet) {

            mItemAdapter.setNewList(currency);

            // select previously checked items
            if (mCheckedIds != null) {
                // Marks each row whose code is in mCheckedIds as selected and refreshes that row;
                // checked codes missing from the results are ignored.
                int count = mItemAdapter.getAdapterItemCount();

                for (int i = 0; i < count; i++) {
                    Currency c = mItemAdapter.getAdapterItem(i).getModel();
                    if (mCheckedIds.contains(c.getCode())) {
                        mItemAdapter.getAdapterItem(i).withSetSelected(true);
                        mFastAdapter.notifyAdapterItemChanged(i);
                    }
                }
            }

            // restore position within list
            recyclerView.scrollToPosition(mCurrentPosition);
        }
    };


    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    /**
     * Collects the codes of all selected rows. With nothing selected the callback still gets an
     * empty list, and the dialog is dismissed even without callbacks.
     */
    @OnClick(R.id.btn_positive)
    void onButtonClick() {
        // notify callbacks
        if (mCallbacks != null) {
            ArrayList<String> selected = new ArrayList<>();
            for (CurrencySelectItem i : mFastAdapter.getSelectedItems()) {
                selected.add(i.getModel().getCode());
            }
            mCallbacks.onCurrencySelected(getArguments().getInt("id"), selected);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Drawables cannot go into a Bundle, so the icon is stored as a Bitmap. Iconics and bitmap
        // drawables supply theirs directly; any other type is drawn into a new one.
        if (mIcon != null) {
            Bitmap bitmap;
            if (mIcon instanceof IconicsDrawable) bitmap = ((IconicsDrawable) mIcon).toBitmap();
            else if (mIcon instanceof BitmapDrawable) bitmap = ((BitmapDrawable) mIcon).getBitmap();
            else bitmap = drawableToBitmap(mIcon);
            outState.putParcelable("icon", bitmap);
        }
        outState.putCharSequence("tvTitle", mTitle);
        outState.putBoolean("isMultiSelect", isMultiSelect);

        // Saves the first visible row so the restored dialog scrolls back to where the user was.
        outState.putInt("pos", ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());

        // Rewrites the checked codes from the live selection, so a restored dialog re-selects them
        // once the list loads.
        if (mCheckedIds != null) {
            mCheckedIds.clear();
            for (CurrencySelectItem i : mFastAdapter.getSelectedItems()) {
                mCheckedIds.add(i.getModel().getCode());
            }
        }
        outState.putStringArrayList("checkedIds", mCheckedIds);

        outState.putInt("listId", mRestrictToListId);
    }

    /**
     * Draws at the intrinsic size, clamped to at least 1x1: drawables with no intrinsic size
     * report -1, and createBitmap rejects sizes of zero or less. The original bounds are restored
     * afterwards, so the caller's drawable is left as it was.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending query task is cancelled first, then the listener is removed, and only then
        // is the Realm behind the results closed, so nothing starts on or reports from a closed
        // Realm.
        mHandler.removeCallbacksAndMessages(null);
        if (mCurrency != null && mChangeListener != null)
            mCurrency.removeChangeListener(mChangeListener);
        if (mPublicDataRealm != null) mPublicDataRealm.close();

    }

    // ===========================================================
    // Public Stuff
    // ===========================================================

    public interface SelectionCallbacks {
        /**
         * id is the value given to newInstance; checkedIds holds the selected currency codes,
         * exactly one when a tap in single-select mode reports.
         */
        void onCurrencySelected(int id, ArrayList<String> checkedIds);
    }

}
