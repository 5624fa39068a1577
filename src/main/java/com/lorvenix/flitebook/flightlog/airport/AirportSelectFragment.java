/*
 * Shows a dialog that lists airports from the public-data Realm, filtered by a search box or by
 * voice input, and reports the chosen ICAO codes to a SelectionCallbacks listener along with the
 * request code given to newInstance. Callers set it up through the with… setters before the dialog
 * is built, and onCreateDialog reads those fields once to build a FastAdapter over a ModelAdapter
 * of AirportSelectItem. Each loadData call replaces mAirports with a new asynchronous query, and
 * mChangeListener pushes each result set into the adapter and re-selects the checked airports.
 * Single-select mode returns on the first tap, while multi-select collects taps until OK is
 * pressed. The Realm and the listener are released in onDestroy.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class AirportSelectFragment extends DialogFragment {
	public static final String TAG = "AirportSelectFragment";

	@BindView(R.id.title)
	TextView tvTitle;
	@BindView(R.id.btn_positive)
	Button btnPositive;
	@BindView(R.id.seperator)
	View vSeperator;
	@BindView(R.id.footer)
	View vFooter;
	@BindView(R.id.footer_no_buttons)
	View vFooterNoButtons;

	/**
	 * Wraps each Airport in an AirportSelectItem through the interceptor set in onCreateDialog;
	 * its whole list is replaced on every query result.
	 */
	private ModelAdapter<Airport, AirportSelectItem> mItemAdapter;
	private FastAdapter<AirportSelectItem> mFastAdapter;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Codes to mark as selected each time results arrive, matched against Airport.getCode(); set
	 * by withCheckedIds and kept across recreation through the saved state.
	 */
	private ArrayList<String> mCheckedIds;
	/**
	 * Read once in onCreateDialog to fix item checkboxes, adapter multi-select, title plurality
	 * and footer, so it must be set before the dialog is built.
	 */
	private boolean isMultiSelect = false;
	private String mTitle;
	/**
	 * Initial search text; it is used only when there is no saved state, because a recreated
	 * dialog uses the saved query instead.
	 */
	private String mConstraint;
	private Drawable mIcon;
	private SelectionCallbacks mCallbacks;
	private SearchView mSearchView;
    private Realm mPublicDataRealm;
	/**
	 * Current live query result; loadData replaces it each time and moves mChangeListener from the
	 * old result to the new one.
	 */
	private RealmResults<Airport> mAirports;
	/**
	 * Runs on every asynchronous delivery, including the first one; setNewList rebuilds all items,
	 * so selections are reapplied each time, e.g. with mCheckedIds ["X"] and a result whose item 3
	 * has code X, item 3 is selected and rebound.
	 */
	private OrderedRealmCollectionChangeListener<RealmResults<Airport>> mChangeListener =
			new OrderedRealmCollectionChangeListener<RealmResults<Airport>>() {
				@Override
				public void onChange(RealmResults<Airport> results, @Nullable OrderedCollectionChangeSet changeSet) {
					mItemAdapter.setNewList(results);
					if (mCheckedIds != null) {
						int itemCount = mItemAdapter.getAdapterItemCount();
						for (int i = 0; i < itemCount; i++) {
							Airport airport = mItemAdapter.getAdapterItem(i).getModel();
							if (mCheckedIds.contains(airport.getCode())) {
								mItemAdapter.getAdapterItem(i).withSetSelected(true);
								mFastAdapter.notifyAdapterItemChanged(i);
							}
						}
					}
				}
			};

	/**
	 * The request code is stored under "id" and returned unchanged in onAirportSelected, so one
	 * callback can tell several dialogs apart; limitToCurrent reads as false with this overload.
	 */
	public static AirportSelectFragment newInstance(int requestCode) {
		AirportSelectFragment f = new AirportSelectFragment();
		Bundle b = new Bundle();
		b.putInt("id", requestCode);
		f.setArguments(b);
		return f;
	}

	/**
	 * With limitToCurrent true, an empty search lists only airports used by events within two
	 * weeks either side of today's UTC midnight.
	 */
	public static AirportSelectFragment newInstance(int requestCode, boolean limitToCurrent) {
		AirportSelectFragment f = new AirportSelectFragment();
		Bundle b = new Bundle();
		b.putInt("id", requestCode);
		b.putBoolean("limitToCurrent", limitToCurrent);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated fragment comes back without its setter values, so they are read back from
		// the bundle written in onSaveInstanceState.
		if (savedInstanceState != null) {
			// restore saved state
			isMultiSelect = savedInstanceState.getBoolean("isMultiSelect");
			mCheckedIds = savedInstanceState.getStringArrayList("checkedIds");
			mTitle = savedInstanceState.getString("title");
			// The icon is saved as a bitmap, so after a restore it is always a BitmapDrawable.
			Bitmap bmp = savedInstanceState.getParcelable("icon");
			if (bmp != null) {
				mIcon = new BitmapDrawable(Resources.getSystem(), bmp);
			}
		}

        // Opened here and closed in onDestroy; every airport query in loadData runs on this
        // instance.
        mPublicDataRealm = RealmHelper.getPublicDataRealm();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.fb__search_dialog, null);
		FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
		// The container's first child is replaced by a RecyclerView at the same index, so the
		// order of the remaining children is kept.
		container.removeViewAt(0);
		RecyclerView recyclerView = new RecyclerView(getActivity());
		container.addView(recyclerView, 0);

		// Binding happens right after inflation so that tvTitle, btnPositive and the footers exist
		// before they are configured below.
		ButterKnife.bind(this, view);
		dialogBuilder.setView(view);

		// Checkbox visibility is fixed per item from isMultiSelect when the item is created.
		mItemAdapter = new ModelAdapter<>(new IInterceptor<Airport, AirportSelectItem>() {
			@Nullable
			@Override
			public AirportSelectItem intercept(Airport airport) {
				return new AirportSelectItem(airport).withCheckboxHidden(!isMultiSelect);
			}
		});
		mFastAdapter = FastAdapter.with(mItemAdapter);
		mFastAdapter.withSelectable(true);
		mFastAdapter.withMultiSelect(isMultiSelect);
		mFastAdapter.withOnClickListener(new OnClickListener<AirportSelectItem>() {
			@Override
			public boolean onClick(View v, IAdapter<AirportSelectItem> adapter, final AirportSelectItem item,
			                       final int position) {
				// The checked state is read before any selection changes, so it decides whether
				// this tap selects or deselects.
				boolean isSelected = item.getViewHolder(v).checkBox.isChecked();
				// return directly if checkbox is hidden (single-select mode)
				if (item.isCheckboxHidden()) {
					// Sends a single ICAO code and dismisses; returning true consumes the click,
					// so the adapter does no selection handling of its own.
					ArrayList<String> codes = new ArrayList<>();
					codes.add(item.getModel().getIcao());
					if (mCallbacks != null) {
						mCallbacks.onAirportSelected(getArguments().getInt("id"), codes);
					}
					dismiss();
					return true;
				}
				if (!isMultiSelect) {
					// deselect any other item when not in multiselect mode
					for (Integer selected : mFastAdapter.getSelections()) {
						mFastAdapter.deselect(selected);
					}
				}

				if (!isSelected) {
					mFastAdapter.select(position);
				} else {
					mFastAdapter.deselect(position);
				}

				return false;
			}
		});
		// The event hook handles taps on the checkbox itself, separately from row clicks.
		mFastAdapter.withEventHook(new AirportSelectItem.CheckBoxClickEvent());

		mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));
		recyclerView.setAdapter(mFastAdapter);

		// Restores FastAdapter's own selection state from the bundle, after the adapter has been
		// attached to the list.
		mFastAdapter.withSavedInstanceState(savedInstanceState);

		// init the content of the dialog
		String title = TextUtils.isEmpty(mTitle) ?
				getResources().getQuantityString(R.plurals.select_airports, isMultiSelect ? 2 : 1) :
				mTitle;
		// Without a custom title, quantity 2 picks the plural default title for multi-select and
		// quantity 1 picks the singular one.
		tvTitle.setText(title);

		// Multi-select needs the OK button to confirm; single-select hides the footer that holds
		// the button and shows the button-less footer instead.
		if (isMultiSelect) {
			btnPositive.setText(android.R.string.ok);
			btnPositive.setVisibility(View.VISIBLE);
		} else {
			vSeperator.setVisibility(View.GONE);
			vFooter.setVisibility(View.GONE);
			vFooterNoButtons.setVisibility(View.VISIBLE);
		}

		setupSearchView(view);

		Dialog dialog = dialogBuilder.create();
		// Clears the window background so only the inflated layout's own background is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside taps don't dismiss; the close button, back, a single-select tap or OK do.
		dialog.setCanceledOnTouchOutside(false);

		// load data with a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// limit initial items to search constraint or last shown search query
				String sConstraint = null;
				// Runs 20 ms after the dialog is built; a fresh dialog starts from mConstraint and
				// a recreated one from the saved query, and with neither sConstraint stays null,
				// so the unfiltered or limitToCurrent list loads.
				if (savedInstanceState == null && !TextUtils.isEmpty(mConstraint)) {
					sConstraint = mConstraint;
				} else if (savedInstanceState != null) {
					sConstraint = savedInstanceState.getCharSequence("constraint").toString();
				}
				loadData(sConstraint);
			}
		}, 20);

		return dialog;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Gives focus to the root view rather than to the search field when the dialog resumes.
        getDialog().findViewById(R.id.rootView).requestFocus();
    }

    private void setupSearchView(View view) {
        View searchForm;
        searchForm = view.findViewById(R.id.search_form);
        mSearchView = (SearchView) searchForm.findViewById(R.id.searchView);
        mSearchView.setQueryHint("Filter...");

        // Recolors the SearchView's internal text field and hint with the dark text colors.
        AutoCompleteTextView searchText = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryTextDark));
        searchText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));
        // One button serves two purposes: it clears the query when there is text and starts speech
        // recognition otherwise, and onQueryTextChange keeps its icon in step.
        final IconicsImageView searchBoxAction = (IconicsImageView) searchForm.findViewById(R.id.search_box_action);
        searchBoxAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchView.getQuery().length() > 0) {
                    // allow to clear the search constraint by clearing the query
                    // and clearing the focus
                    mSearchView.clearFocus();
                    // The change to empty text reloads the full list through onQueryTextChange.
                    mSearchView.setQuery("", true);
                } else {
                    // fire voice search intent
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // The result returns to onActivityResult under this same request code.
                    startActivityForResult(intent, Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH);
                }
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loadData(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String charSequence) {
                searchBoxAction.getIcon().icon(
                        charSequence.length() > 0 ?
                                GoogleMaterial.Icon.gmd_cancel :
                                GoogleMaterial.Icon.gmd_keyboard_voice);
                // Every keystroke starts a new asynchronous query, and loadData stops listening to
                // the previous one.
                loadData(charSequence);
                return false;
            }
        });


        // pre-set search constraint for search mode
        if (!TextUtils.isEmpty(mConstraint)) {
            // Passing false sets the text without submitting, so only onQueryTextChange fires and
            // loads data for the constraint.
            mSearchView.setQuery(mConstraint, false);
        }
    }

	/**
	 * Builds a query over the public-data airports, sorts it by city, and moves the change
	 * listener onto its asynchronous result, which mChangeListener writes into the adapter. A
	 * non-empty constraint matches IATA or ICAO codes, or the normalized city or country name for
	 * the user's locale. An empty constraint with limitToCurrent narrows the list to airports of
	 * nearby events, and otherwise every airport is listed.
	 */
	private void loadData(String constraint) {
		RealmQuery<Airport> query = mPublicDataRealm.where(Airport.class);

		if (!TextUtils.isEmpty(constraint)) {
			constraint = constraint.toLowerCase();

			query.beginGroup();
			query.contains("iata", constraint, Case.INSENSITIVE)
					.or()
					.contains("icao", constraint, Case.INSENSITIVE)
					.or();
			// Codes are matched on the lowercased input, while city and country are matched on the
			// output of Util.normalize.
			constraint = Util.normalize(constraint);
			// The country field name is built from the user's locale, e.g. locale "de" gives
			// "country.deNormalized".
			query.contains("cityNormalized", constraint, Case.INSENSITIVE)
					.or()
					.contains("country." + Flitebook.getUserData(getActivity()).getLocale() +
							"Normalized", constraint, Case.INSENSITIVE)
					.endGroup();
		} else if (getArguments().getBoolean("limitToCurrent", false)) {
			// limit airports to those of events within two weeks of today
			Realm realm = RealmHelper.getDefaultRealm();
			try {
				Set<String> airports = new HashSet<>();
				// Scheduled start times are kept from two weeks before to two weeks after the
				// start of today in UTC.
				DateTime zulu = DateUtil.getUtcMidnight();
				RealmQuery<Event> eventQuery = realm
						.where(Event.class)
						.between("startTimeSked",
								zulu.minusWeeks(2).getMillis(),
								zulu.plusWeeks(2).getMillis());
				// Both the location and the destination of each event are collected, and the set
				// drops duplicates.
				for (Event event : eventQuery.findAll()) {
					airports.add(event.getRawLocation());
					airports.add(event.getRawDestination());
				}
				// With no events in the window, no in() filter is added and every airport is
				// shown.
				if (airports.size() > 0) {
					query.in("icao", airports.toArray(new String[airports.size()]));
				}
			} finally {
				// The default Realm opened here is closed; the set holds plain strings, so they
				// stay usable afterwards.
				realm.close();
			}
		}

		query.sort("city");
		// Detaching from the previous result first keeps an older, slower query from overwriting
		// the list later.
		if (mAirports != null) {
			mAirports.removeChangeListener(mChangeListener);
		}
		// findAllAsync returns at once, and the results arrive later through the listener.
		mAirports = query.findAllAsync();

        mAirports.addChangeListener(mChangeListener);
	}

	@OnClick(R.id.close)
	void onCloseClick() {
		dismiss();
	}

	/**
	 * Sends the ICAO code of every selected item, which may be an empty list, then dismisses even
	 * when no callback is set.
	 */
	@OnClick(R.id.btn_positive)
	void onButtonClick() {
		// send selected values to mCallbacks
		if (mCallbacks != null) {
			ArrayList<String> checkedIds = new ArrayList<>();
			for (AirportSelectItem item : mFastAdapter.getSelectedItems()) {
				checkedIds.add(item.getModel().getIcao());
			}
			mCallbacks.onAirportSelected(getArguments().getInt("id"), checkedIds);
		}

		dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only voice search results are handled; the first transcription is submitted into the
		// search view, so it follows the same path as typed text.
		if (requestCode == Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH) {
			if (resultCode == Activity.RESULT_OK) {
				List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results != null && results.size() > 0) {
					String constraint = results.get(0);
					// filter adapter
					if (!TextUtils.isEmpty(constraint)) {
						if (mSearchView != null) {
							mSearchView.setQuery(constraint, true);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mIcon != null) {
            // extract bitmap from icon
            Bitmap bmp;
            if (mIcon instanceof IconicsDrawable) {
                bmp = ((IconicsDrawable) mIcon).toBitmap();
            } else {
                bmp = ((BitmapDrawable) mIcon).getBitmap();
            }
            outState.putParcelable("icon", bmp);
        }
        outState.putCharSequence("title", mTitle);
        outState.putStringArrayList("checkedIds", mCheckedIds);
        outState.putBoolean("isMultiSelect", isMultiSelect);
        // The current query is saved so that the delayed load in onCreateDialog restores the same
        // filter.
        outState.putCharSequence("constraint", mSearchView.getQuery());
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onDestroy() {
		// The listener is removed from the async result before the Realm it belongs to is closed.
		Util.closeKeyboard(mSearchView);
		super.onDestroy();

		if (mAirports != null && mChangeListener != null)
			mAirports.removeChangeListener(mChangeListener);
		if (mPublicDataRealm != null)
			mPublicDataRealm.close();
	}

	/**
	 * Only one callback is kept, and it is not saved in state, so a recreated fragment needs it
	 * set again.
	 */
	public void addCallbacks(SelectionCallbacks callbackFragment) {
		mCallbacks = callbackFragment;
	}

	/**
	 * @param multiSelect multi-select mode. Tapping selects items and shows an OK button at the bottom of the dialog.
	 */
	public void withMultiSelect(boolean multiSelect) {
		this.isMultiSelect = multiSelect;
	}

	/**
	 * @param checkedIds IDs of items that should be checked at startup
	 */
	public void withCheckedIds(ArrayList<String> checkedIds) {
		// These are matched against each result's Airport code every time results arrive.
		this.mCheckedIds = checkedIds;
	}

	/**
	 * @param title custom title instead of default title.
	 */
	public void withTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * @param constraint constraint for search box
	 */
	public void withConstraint(String constraint) {
		this.mConstraint = constraint;
	}

	/**
	 * @param icon dialog icon
	 */
	public void withIcon(Drawable icon) {
		this.mIcon = icon;
	}

	public void withIconicsIcon(IIcon iicon) {
		// A 20 dp white Iconics drawable, which onSaveInstanceState turns into a bitmap with
		// toBitmap.
		this.mIcon = new IconicsDrawable(Flitebook.getContext(), iicon).sizeDp(20).color(Color.WHITE);
	}

	/**
	 * requestCode is the value given to newInstance; icaoCodes holds one code after a
	 * single-select tap, or the codes of all selected items after OK.
	 */
	public interface SelectionCallbacks {
		void onAirportSelected(int requestCode, ArrayList<String> icaoCodes);
	}
}
