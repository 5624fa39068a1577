/*
 * Shows the notes for one airport, identified by the ICAO code in the fragment arguments, as a
 * list whose rows expand on tap and can be multi-selected; the list is fed by asynchronous Realm
 * queries. loadData builds the query from the optional filter text and swaps in new live results.
 * The notes change listener copies the first result set into the ModelAdapter, replays later
 * deletions, insertions and changes, and switches between the list and the empty view. The search
 * box refilters on every keystroke, and its action icon either clears the filter or starts speech
 * input whose first result becomes the query. Row icons share a note, open it for editing, or ask
 * before deleting it in an async transaction; the floating menu opens category editing or a new
 * note.
 */
package com.lorvenix.flitebook.notes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.util.Util;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Relies on its superclass for mRealm, getFlitebookActivity and getSupportFragmentManager; initFab
 * overrides a hook declared there.
 */
public class NotesOverviewFragment extends FlitebookFragment {

	public static final String TAG = "NotesOverviewFragment";
	/**
	 * Request code given to the delete dialog and checked again in mAlertDialogCallbacks, so that
	 * only this dialog's positive button deletes anything.
	 */
	private static final int DIALOG_DELETE = 0;
	@BindView(R.id.emptyview) View mEmptyView;
	/**
	 * Live async result of the current query, replaced by each loadData call. The notes listener
	 * reads inserted rows from it by position, so it must be the same collection whose change set
	 * is being applied.
	 */
	private RealmResults<Note> mNotes;
	@BindView(R.id.recyclerview) RecyclerView mRecyclerView;
	/**
	 * Wraps each Note in a NoteViewHolder item through the interceptor given in onViewCreated.
	 */
	private ModelAdapter<Note, NoteViewHolder> mItemAdapter;
	private FastAdapter<NoteViewHolder> mFastAdapter;
	private SimpleDragCallback mTouchCallback;
	private ActionModeHelper mActionModeHelper;
	@BindView(R.id.fab) FloatingActionMenu mFabMenu;
	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.searchView) SearchView mSearchView;
	@BindView(R.id.search_box_action) IconicsImageView ivSearchBoxAction;
	/**
	 * Held from onViewCreated until the first non-empty note result, because selections can only
	 * be restored once the adapter has items. It is cleared after one use so later changes don't
	 * restore again.
	 */
	private Bundle mSavedInstanceState;
	/**
	 * Read from the arguments in onCreate; it filters the notes query and is handed to the edit
	 * fragment.
	 */
	private String mIcao;
	/**
	 * Observed only so that a category change redraws the rows; it is never filtered.
	 */
	private RealmResults<NoteCategory> mNoteCategories;

	public NotesOverviewFragment() {
		//Required empty public constructor
	}

	/**
	 * Fragments must be built here, because onCreate reads "icao" back from the arguments bundle,
	 * which survives recreation.
	 */
	@SuppressWarnings("unused")
	public static NotesOverviewFragment newInstance(String aAirportIcao){
		NotesOverviewFragment notesOverviewFragment = new NotesOverviewFragment();

		Bundle args = new Bundle();
		args.putString("icao", aAirportIcao);
		notesOverviewFragment.setArguments(args);

		return notesOverviewFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before onCreateView, which needs it to look up the airport for the title.
		mIcao = getArguments().getString("icao");
	}

	private void setSavedInstanceState(Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
	}

	private Bundle getSavedInstanceState() {
		return mSavedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		View v = inflater.inflate(R.layout.fb__notes_overview,container, false);
		ButterKnife.bind(this, v);

		// Makes the layout's toolbar the action bar so the up arrow and the title set below apply
		// to it.
		getFlitebookActivity().setSupportActionBar(mToolbar);
		//noinspection ConstantConditions
		getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Airport airport = Airport.get(mIcao);
		getFlitebookActivity().setTitle(getString(R.string.destination_note_title, airport.getAirportCodeString()));

		setupSearchView();

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initFab();

		//create an ItemAdapter and a FastAdapter
		mItemAdapter = new ModelAdapter<>(new IInterceptor<Note, NoteViewHolder>() {
            @Override
            public @Nullable
            NoteViewHolder intercept(Note item) {
                return new NoteViewHolder(item);
            }
        });
		mFastAdapter = FastAdapter.with(mItemAdapter);
		// Selection and multi-select must be on for ActionModeHelper, which opens the contextual
		// bar from the given menu once a row is selected; auto-deselect clears the selections when
		// that bar closes.
		mFastAdapter.withSelectable(true);
		mFastAdapter.withMultiSelect(true);
		mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__contextmenu_notes_overview, new ActionBarCallBack());
		mActionModeHelper.withAutoDeselect(true);

		// Outside action mode, a tap toggles the row's expansion, redraws only that row and
		// returns true to consume the click, so no selection happens. Inside action mode the
		// helper decides, and a null answer counts as not consumed, which lets the normal
		// selection run.
		mFastAdapter.withOnPreClickListener(new OnClickListener<NoteViewHolder>() {
            @Override
            public boolean onClick(View v, IAdapter<NoteViewHolder> adapter, NoteViewHolder item, int position) {
                if (!mActionModeHelper.isActive()) {
                    item.setExpanded(!item.isExpanded());
                    mFastAdapter.notifyItemChanged(position);
                } else {
                    Boolean res = mActionModeHelper.onClick(item);
                    mFastAdapter.notifyAdapterItemChanged(position);
                    return res != null ? res : false;
                }
                return true;
            }
        });

		mFastAdapter.withEventHook(new ClickEventHook<NoteViewHolder>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((NoteViewHolder.ViewHolder) viewHolder).ivShowOnMap;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<NoteViewHolder> fastAdapter, NoteViewHolder item) {

            }
        });

		// Sends the note as plain text, with the title as subject and the body as text, through
		// the system chooser.
		mFastAdapter.withEventHook(new ClickEventHook<NoteViewHolder>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((NoteViewHolder.ViewHolder) viewHolder).ivShare;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<NoteViewHolder> fastAdapter, NoteViewHolder item) {
                Note note = item.getModel();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, note.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, note.getNote());
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
            }
        });

		// Opens the editor for this note's id, or null when the item has no model. The replace
		// goes on the back stack so Back returns here, and commitAllowingStateLoss lets it commit
		// even after state has been saved.
		mFastAdapter.withEventHook(new ClickEventHook<NoteViewHolder>() {
			@Nullable
			@Override
			public View onBind(RecyclerView.ViewHolder viewHolder) {
				return ((NoteViewHolder.ViewHolder) viewHolder).ivEdit;
			}

			@Override
			public void onClick(View v, int position, FastAdapter<NoteViewHolder> fastAdapter, NoteViewHolder item) {
				Note note = item.getModel();
				String noteId = note != null ? note.getId() : null;
				NoteEditFragment noteEditFragment = NoteEditFragment.newInstance(noteId, 2, mIcao);

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in,
								R.anim.fb__slide_right_out)
						.addToBackStack(null)
						.replace(R.id.content_container, noteEditFragment, NoteEditFragment.TAG)
						.commitAllowingStateLoss();
			}
		});
		// A single row goes through the same confirmation path as the varargs delete.
		mFastAdapter.withEventHook(new ClickEventHook<NoteViewHolder>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((NoteViewHolder.ViewHolder) viewHolder).ivDelete;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<NoteViewHolder> fastAdapter, NoteViewHolder item) {
                delete(item);
            }
        });

		//basic recyclerView setup
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Change animations are turned off so that notifyItemChanged after an expand toggle
		// redraws the row in place instead of cross-fading it.
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
		}
		mRecyclerView.setAdapter(mFastAdapter);
		// Scrolling down (dy > 0) hides the menu button and scrolling up shows it; dy of 0 leaves
		// it unchanged.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mFabMenu != null) {
					if (dy > 0 && !mFabMenu.isMenuButtonHidden()) {
						mFabMenu.hideMenuButton(true);
					} else if (dy < 0 && mFabMenu.isMenuButtonHidden()) {
						mFabMenu.showMenuButton(true);
					}
				}
			}
		});

		// After recreation, a delete dialog still on screen is found by its tag and given this
		// instance's callbacks, because mAlertDialogCallbacks is a new object in each fragment
		// instance.
		if(savedInstanceState != null){
			setSavedInstanceState(savedInstanceState);
			FlitebookAlertDialog ad = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
			if (ad != null)
				ad.addCallbacks(mAlertDialogCallbacks);
		}
		// Applied here while the adapter is still empty; the notes listener applies the held
		// bundle again once items exist.
		mFastAdapter.withSavedInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Loads only when the adapter is empty, so a restart with the view still alive keeps its
		// live results. A query that really has no rows runs again on each start.
		if (mItemAdapter.getAdapterItemCount() == 0) {
			loadData();
		}
	}

	/**
	 * The main button toggles the menu open or closed, and the two mini buttons added below each
	 * navigate to another fragment.
	 */
	@Override
	public void initFab() {
		mFabMenu.setIconAnimated(true);
		mFabMenu.getMenuIconView().setImageDrawable(
				new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_add).sizeDp(24).paddingDp(4)
						.color(Color.WHITE));

		mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFabMenu.isOpened()) {
					mFabMenu.close(true);
				} else {
					mFabMenu.open(true);
				}
			}
		});

		FloatingActionButton fabGo = new FloatingActionButton(getActivity());
		fabGo.setLabelText(getString(R.string.edit_categories));
		fabGo.setButtonSize(FloatingActionButton.SIZE_MINI);
		fabGo.setImageDrawable(
				new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_folder).sizeDp(24).paddingDp(4).color(Color.WHITE));
		fabGo.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		fabGo.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		mFabMenu.addMenuButton(fabGo);
		fabGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closes the menu without animation before navigating away.
				closeFloatingActionMenu(false);

				NoteCategoryEditFragment noteCategoryEditFragment = NoteCategoryEditFragment.newInstance();

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in,
								R.anim.fb__slide_right_out)
						.addToBackStack(null)
						.replace(R.id.content_container, noteCategoryEditFragment, NoteCategoryEditFragment.TAG)
						.commitAllowingStateLoss();
			}
		});

		FloatingActionButton fabAdd = new FloatingActionButton(getActivity());
		fabAdd.setLabelText(getString(R.string.add_note));
		fabAdd.setButtonSize(FloatingActionButton.SIZE_MINI);
		fabAdd.setImageDrawable(
				new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_insert_comment).sizeDp(24).paddingDp(4).color(Color.WHITE));
		fabAdd.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		fabAdd.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		mFabMenu.addMenuButton(fabAdd);
		fabAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				closeFloatingActionMenu(false);

				NoteEditFragment fragment = NoteEditFragment.newInstance(null, 2, mIcao);

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in,
								R.anim.fb__slide_right_out)
						.addToBackStack(null)
						.replace(R.id.content_container, fragment, NoteEditFragment.TAG)
						.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * The null check lets callers use this while the view isn't bound.
	 */
	private void closeFloatingActionMenu(boolean aAnimation) {
		if (mFabMenu != null && mFabMenu.isOpened()) {
			mFabMenu.close(aAnimation);
		}
	}

	private void setupSearchView() {
		mSearchView.setQueryHint("Filter...");
		// Colours the inner text field of the support SearchView, which is found by its framework
		// id.
		AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
		searchTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryTextDark));
		searchTextView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));

		// With text present, the icon clears the query; setQuery("", true) fires
		// onQueryTextChange, which reloads the unfiltered list. With no text it starts free-form
		// speech recognition under request code 306, which onActivityResult handles.
		ivSearchBoxAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSearchView.getQuery().length() > 0) {
					mSearchView.clearFocus();
					mSearchView.setQuery("", true);
				} else {
					Intent voiceinput = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					voiceinput.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					startActivityForResult(voiceinput, 306);
				}
			}
		});

		// Both callbacks reload and return false, so SearchView keeps its default handling. On
		// each change the icon becomes cancel when there is text and a microphone when it is
		// empty.
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				loadData(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				ivSearchBoxAction
						.getIcon()
						.icon(newText.length() > 0 ? GoogleMaterial.Icon.gmd_cancel
								: GoogleMaterial.Icon.gmd_keyboard_voice);

				loadData(newText);
				return false;
			}
		});
	}

	private void loadData() {
		loadData(null);
	}

	/**
	 * A null or empty query filters by airport only. Otherwise it keeps notes of this airport
	 * whose title, note or category contains the text, ignoring case; "fuel" matches a title "Fuel
	 * stop" or a body containing "FUEL". Results are sorted by title, ascending.
	 */
	private void loadData(String aQueryString) {
		RealmQuery<Note> notesQuery = TextUtils.isEmpty(aQueryString)
				? mRealm.where(Note.class)
				.equalTo("airportData.icao", mIcao)
				: mRealm.where(Note.class)
						.equalTo("airportData.icao", mIcao)
						.beginGroup()
						.contains("title", aQueryString, Case.INSENSITIVE)
						.or()
						.contains("note", aQueryString, Case.INSENSITIVE)
						.or()
						.contains("category", aQueryString, Case.INSENSITIVE)
						.endGroup();
		// findAllAsync returns at once with no rows; the listener fills the adapter when the
		// INITIAL change set arrives. Notes loaded before (an earlier view or query) stop
		// telling it, so that each change reaches the adapter once.
		if (mNotes != null)
			mNotes.removeChangeListener(mNotesChangedListener);
		mNotes = notesQuery.sort("title", Sort.ASCENDING).findAllAsync();
		mNotes.addChangeListener(mNotesChangedListener);
		if (mNoteCategories != null)
			mNoteCategories.removeChangeListener(mNoteCategoryChangedListener);
		// Categories are queried again on each load and observed only for their changes.
		mNoteCategories = mRealm.where(NoteCategory.class).findAllAsync();
		mNoteCategories.addChangeListener(mNoteCategoryChangedListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only its own speech request with an OK result. The first non-empty result is set
		// as the query with submit true, which runs the text-change and submit callbacks, so the
		// list is refiltered.
		if (requestCode == 306 && resultCode == Activity.RESULT_OK) {
			List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			if (results != null && results.size() > 0) {
				String searchTerm = results.get(0);
				if (!TextUtils.isEmpty(searchTerm)) {
					if (mSearchView != null) {
						mSearchView.setQuery(searchTerm, true);
					}
				}
			}
		}
		// super is still called for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ids and titles are collected in parallel, but only the ids travel in the dialog bundle; the
	 * titles only build the message. The quantity string picks singular or plural from the count,
	 * and two titles "Fuel" and "Parking" are joined as Fuel", "Parking. Nothing is deleted until
	 * the positive button is pressed.
	 */
	private void delete(NoteViewHolder... aItems) {
		String[] ids = new String[aItems.length];
		String[] titles = new String[aItems.length];

		for (int i = 0; i < aItems.length; i++) {
			ids[i] = aItems[i].getModel().getId();
			titles[i] = aItems[i].getModel().getTitle();
		}

		Bundle extras = new Bundle();
		extras.putStringArray("ids", ids);

		FlitebookAlertDialog flitebookAlertDialog = FlitebookAlertDialog.newInstance(DIALOG_DELETE, extras);

		String message = getString(R.string.delete_prompt,
				getResources().getQuantityString(R.plurals.delete_selected_items, titles.length,
						TextUtils.join("\", \"", titles)));

		flitebookAlertDialog.setTitle(getString(R.string.delete));
		flitebookAlertDialog.setMessage(message);
		flitebookAlertDialog.setPositiveButton(getString(R.string.delete));
		flitebookAlertDialog.setNegativeButton(getString(R.string.cancel));
		flitebookAlertDialog.addCallbacks(mAlertDialogCallbacks);
		flitebookAlertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
	}

	/**
	 * The first change set replaces the whole list. Later sets are applied as deletions, then
	 * insertions, then changes, because deletion indices refer to the old list while insertion and
	 * change indices refer to the new one. For a deletion at 1 and an insertion at 3, removing
	 * first keeps index 3 pointing at the right slot.
	 */
	private OrderedRealmCollectionChangeListener<RealmResults<Note>> mNotesChangedListener =
			new OrderedRealmCollectionChangeListener<RealmResults<Note>>() {
				@Override
				public void onChange(RealmResults<Note> collection, OrderedCollectionChangeSet changeSet) {
					if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
						// Set adapter data for the first time
						mItemAdapter.setNewList(mNotes);

					} else {
						// Apply the changeSet to the adapter
						// Deletions are removed back to front so earlier removals don't shift later ranges
						OrderedCollectionChangeSet.Range[] deletionRanges = changeSet.getDeletionRanges();
						for (int i = deletionRanges.length - 1; i >= 0; i--) {
							OrderedCollectionChangeSet.Range range = deletionRanges[i];
							mItemAdapter.removeRange(range.startIndex, range.length);
						}
						// Insertion ranges are processed in ascending order, and each position
						// reads from mNotes at its new index, so the earlier inserts already sit
						// in place when later ones land.
						for (OrderedCollectionChangeSet.Range range : changeSet.getInsertionRanges()) {
							for (int i = 0; i < range.length; i++) {
								int position = range.startIndex + i;
								Note item = mNotes.get(position);

                                mItemAdapter.add(position, item);
							}
						}
						// Changed rows are only redrawn, not replaced.
						for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges()) {
							mFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
						}
					}
					if (mItemAdapter.getAdapterItemCount() > 0) {
						mEmptyView.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);

						// Restore saved instance state
						if (getSavedInstanceState() == null) {
							// Without held state, every non-empty update scrolls back to the top.
							mRecyclerView.scrollToPosition(0);
						} else {
							mFastAdapter.withSavedInstanceState(getSavedInstanceState());
							setSavedInstanceState(null);
							// If the restored bundle holds selections, the contextual bar is
							// opened again for them.
							if (mFastAdapter.getSelections().size() > 0) {
								mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
								mActionModeHelper.withAutoDeselect(true);
							}
						}
					} else {
						mRecyclerView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
					}
				}
			};

	private OrderedRealmCollectionChangeListener<RealmResults<NoteCategory>> mNoteCategoryChangedListener =
			new OrderedRealmCollectionChangeListener<RealmResults<NoteCategory>>() {
				@Override
				public void onChange(RealmResults<NoteCategory> collection, OrderedCollectionChangeSet changeSet) {
					// The initial set is skipped because the rows were just bound. Any later
					// category change redraws every row.
					if (changeSet.getState() != OrderedCollectionChangeSet.State.INITIAL) {
						mFastAdapter.notifyDataSetChanged();
					}
				}
			};

	private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
		@Override
		public void onPositiveButtonClick(int requestCode, final Bundle args) {
			if (requestCode == DIALOG_DELETE) {
				// Runs on a background Realm; the deletion then reaches mNotesChangedListener as
				// deletion ranges, which removes the rows. Missing args or ids delete nothing.
				mRealm.executeTransactionAsync(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						if (args != null) {
							String[] ids = args.getStringArray("ids");
							if (ids != null) {
								realm.where(Note.class).in("id", ids).findAll().deleteAllFromRealm();
							}
						}
					}
				});
			}
		}
	};


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The adapter writes its selection and expansion state into outState before the bundle is
		// passed to super.
		super.onSaveInstanceState(mFastAdapter.saveInstanceState(outState));
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard while the search view still exists.
		Util.closeKeyboard(mSearchView);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Auto-deselect is turned off before finishing an active mode, so closing the bar leaves
		// the selections in place.
		if (mActionModeHelper != null) {
			if (mActionModeHelper.isActive()) {
				mActionModeHelper.withAutoDeselect(false);
				mActionModeHelper.getActionMode().finish();
			}
		}
	}

	/**
	 * Creating and preparing always succeed, and tapping any action item simply closes the bar.
	 */
	private class ActionBarCallBack implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
		}
	}

}
