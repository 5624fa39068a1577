/*
 * Lists every note category sorted by title and lets the user add, rename, recolor, re-icon and
 * delete categories, all by writing to Realm. A live async query started in loadData feeds
 * mNoteCategoriesChangedListener, which copies each Realm change set into mItemAdapter. So the
 * click handlers only write to Realm and never add or remove list rows themselves. Tapping a row
 * toggles that row's edit mode. In edit mode the edit and delete icons open the color picker and
 * save the title instead. The icon, color and delete-confirmation dialogs report back through the
 * callback fields, which are attached again after the fragment is recreated.
 */
package com.lorvenix.flitebook.notes;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.util.ColorSelectFragment;
import com.lorvenix.flitebook.util.IconSelectFragment;
import com.lorvenix.flitebook.util.Util;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class NoteCategoryEditFragment extends FlitebookFragment {

    public final static String TAG = "NoteCategoryEditFragment";
    /**
     * Request code given to FlitebookAlertDialog and checked again in onPositiveButtonClick, so
     * that callback only deletes in answer to this prompt.
     */
    private static final int DIALOG_DELETE = 0;
    private ModelAdapter<NoteCategory, NoteCategoryViewHolder> mItemAdapter;
    private FastAdapter<NoteCategoryViewHolder> mFastAdapter;
    /**
     * Replaced on every change notification with the results Realm delivers; the list rows wrap
     * objects from these results.
     */
    private RealmResults<NoteCategory> mNoteCategories;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fab)
    FloatingActionMenu mFabMenu;

    public static NoteCategoryEditFragment newInstance() {
        return new NoteCategoryEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fb__edit_note_categories_page, container, false);

        // Fills the @BindView fields; the toolbar and FAB are null until this runs, so it must
        // come before the toolbar calls below.
        ButterKnife.bind(this, rootView);
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.edit_categories);
        // getSupportActionBar only returns the toolbar's action bar after setSupportActionBar
        // above.
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initFab();

        // Each NoteCategory is wrapped in a new NoteCategoryViewHolder, so the edit-mode flag
        // lives in the wrapper and starts false whenever a wrapper is created.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<NoteCategory, NoteCategoryViewHolder>() {

            @Nullable
            @Override
            public NoteCategoryViewHolder intercept(NoteCategory model) {
                return new NoteCategoryViewHolder(model);
            }
        });
        mFastAdapter = FastAdapter.with(mItemAdapter);
        mFastAdapter.withSelectable(false);
        mFastAdapter.withMultiSelect(true);
        // Toggles edit mode on a row tap and returns true, which consumes the click so FastAdapter
        // does no default click handling for it.
        mFastAdapter.withOnPreClickListener(new OnClickListener<NoteCategoryViewHolder>() {
            @Override
            public boolean onClick(View v, IAdapter<NoteCategoryViewHolder> adapter, final NoteCategoryViewHolder item, final int position) {
                item.setInEditMode(!item.isInEditMode());
                // Rebinding only this row makes bindView enable or disable the title and swap the
                // edit and delete icons.
                mFastAdapter.notifyItemChanged(position);
                return true;
            }
        });

        // Handles the icon-selector button, which bindView shows only in edit mode.
        mFastAdapter.withEventHook(new ClickEventHook<NoteCategoryViewHolder>() {

            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                // The view returned here is the one the click listener below is attached to.
                return ((NoteCategoryViewHolder.ViewHolder) viewHolder).ivIconSelector;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<NoteCategoryViewHolder> fastAdapter, final NoteCategoryViewHolder item) {
                Util.closeKeyboard(v);
                IconSelectFragment f = new IconSelectFragment();
                // The picker is given the category id, which comes back in onIconSelected so the
                // category can be looked up again there.
                f.withId(item.getModel().getId());
                f.withColor(item.getModel().getColor());
                f.addCallback(mIconSelectCallback);
                f.show(getSupportFragmentManager(), IconSelectFragment.TAG);

                // Check if title has been changed by user
                final EditText etTitle = (EditText) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.title);
                // Writes only when the text differs, which avoids a Realm write and the change
                // notification that would rebind the row.
                if (!item.getModel().getTitle().equals(etTitle.getText().toString())) {
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            item.getModel().withTitle(etTitle.getText().toString());
                        }
                    });
                }
            }
        });
        // Outside edit mode the edit icon only switches the row into edit mode. Inside edit mode,
        // where it shows the color-lens icon, it opens the color picker.
        mFastAdapter.withEventHook(new ClickEventHook<NoteCategoryViewHolder>() {

            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((NoteCategoryViewHolder.ViewHolder) viewHolder).ivEdit;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<NoteCategoryViewHolder> fastAdapter, final NoteCategoryViewHolder item) {
                if (!item.isInEditMode()) {
                    item.setInEditMode(true);
                    mFastAdapter.notifyItemChanged(position);
                } else {
                    Util.closeKeyboard(v);
                    ColorSelectFragment f = new ColorSelectFragment();
                    f.withId(item.getModel().getId());
                    // A stored color of -1 means no color was chosen, so the picker starts on
                    // colorPrimary, the same fallback bindView uses for the icon tint.
                    f.withSelectedColor(item.getModel().getColor() != -1 ? item.getModel().getColor() : (ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
                    f.addCallback(mColorSelectCallback);
                    f.show(getSupportFragmentManager(), ColorSelectFragment.TAG);

                    // Check if title has been changed by user
                    final EditText etTitle = (EditText) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.title);
                    if (!item.getModel().getTitle().equals(etTitle.getText().toString())) {
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                item.getModel().withTitle(etTitle.getText().toString());
                            }
                        });
                    }
                }
            }
        });
        // Outside edit mode this is the delete button. In edit mode bindView shows a check icon
        // here, and a tap saves the title and leaves edit mode.
        mFastAdapter.withEventHook(new ClickEventHook<NoteCategoryViewHolder>() {

            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((NoteCategoryViewHolder.ViewHolder) viewHolder).ivDelete;
            }

            @Override
            public void onClick(final View v, final int position, FastAdapter<NoteCategoryViewHolder> fastAdapter, final NoteCategoryViewHolder item) {
                if (!item.isInEditMode()) {

                    // Check if any note uses this category
                    int noteCount = (int) mRealm.where(Note.class).equalTo("category", item.getModel().getId()).count();

                    if (noteCount == 0) {
                        // Only opens the confirmation dialog; the rows are removed in
                        // mAlertDialogCallbacks after the user answers yes.
                        delete(item);
                    } else {
                        Toast.makeText(getActivity(), R.string.cant_delete_note_category, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Util.closeKeyboard(v);
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Looks the category up again by id inside the transaction; if it has
                            // been deleted meanwhile, nothing is written.
                            NoteCategory category = realm.where(NoteCategory.class).equalTo("id", item.getModel().getId()).findFirst();
                            if (category != null) {
                                EditText etTitle = (EditText) ((ViewGroup) v.getParent().getParent()).findViewById(R.id.title);
                                // Unlike the icon and color handlers, this save trims the title,
                                // so "  Work " is stored as "Work". An empty title is still
                                // accepted.
                                category.withTitle(etTitle.getText().toString().trim());
                            }
                        }
                    });
                    // Runs after the synchronous transaction has finished, so the rebind shows the
                    // saved title with the row back in read-only mode.
                    item.setInEditMode(false);
                    mFastAdapter.notifyItemChanged(position);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mFastAdapter);

        // When the fragment is recreated, open dialogs are found by tag and given this instance's
        // callbacks, so their results are written through the current mRealm.
        if (savedInstanceState != null) {
            IconSelectFragment f = (IconSelectFragment) getSupportFragmentManager().findFragmentByTag(IconSelectFragment.TAG);
            if (f != null) {
                f.addCallback(mIconSelectCallback);
            }
            ColorSelectFragment cf = (ColorSelectFragment) getSupportFragmentManager().findFragmentByTag(ColorSelectFragment.TAG);
            if (cf != null) {
                cf.addCallback(mColorSelectCallback);
            }
            FlitebookAlertDialog ad = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (ad != null) {
                ad.addCallbacks(mAlertDialogCallbacks);
            }
        }
        mFastAdapter.withSavedInstanceState(savedInstanceState);

        // Runs last so that mItemAdapter exists before the first change set arrives.
        loadData();
    }

    @Override
    public void initFab() {

        // The FAB menu button is used as a single button: its click listener creates a category
        // and no sub-items are shown.
        mFabMenu.setIconAnimated(true);
        mFabMenu.getMenuIconView().setImageDrawable(new IconicsDrawable(getActivity())
                .icon(GoogleMaterial.Icon.gmd_create_new_folder).sizeDp(24).paddingDp(2)
                .color(Color.WHITE));
        mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        String newTitle = getString(R.string.new_category);

                        // Uniqueness is checked on the id computed by Util.normalizeString from a
                        // candidate title, not on the title itself.
                        NoteCategory existingCategory = realm.where(NoteCategory.class).equalTo("id", Util.normalizeString(newTitle)).findFirst();
                        if (existingCategory != null) {
                            int num = 1;
                            // Tries suffixes " 1", " 2" and so on. If the base title and base + "
                            // 1" are both taken, the loop stops at 2 and the new title is base + "
                            // 2".
                            while (realm.where(NoteCategory.class).equalTo("id", Util.normalizeString(newTitle + " " + num)).findFirst() != null) {
                                num++;
                            }
                            newTitle = newTitle + " " + num;
                        }
                        // The new row reaches the list through the change listener, not through
                        // the adapter directly.
                        realm.insertOrUpdate(new NoteCategory(newTitle));
                    }
                });
            }
        });
    }

    private void loadData() {
        // findAllAsync returns at once with empty results; the first callback, in the INITIAL
        // state, carries the loaded data.
        mNoteCategories = mRealm.where(NoteCategory.class).sort("title", Sort.ASCENDING).findAllAsync();
        mNoteCategories.addChangeListener(mNoteCategoriesChangedListener);
    }

    private OrderedRealmCollectionChangeListener<RealmResults<NoteCategory>> mNoteCategoriesChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<NoteCategory>>() {
        @Override
        public void onChange(RealmResults<NoteCategory> results, OrderedCollectionChangeSet changeSet) {
            mNoteCategories = results;
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                // Replaces the whole list, so every wrapper is rebuilt and any row in edit mode
                // leaves it.
                mItemAdapter.setNewList(mNoteCategories);
            } else {
                // For deletions, the adapter has to be notified in reverse order.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                // Deletion indexes refer to the old list, so removing from the back keeps earlier
                // indexes valid. With deletions at 0 (length 2) and 5 (length 2), removing 5..6
                // first leaves 0..1 where they were. Removing 0..1 first would shift the second
                // range to 3..4.
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    mItemAdapter.removeRange(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                // Insertion indexes refer to the new list, so after the deletions are applied,
                // inserting in ascending order puts each item at its final position.
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    for (int i = 0; i < range.length; i++) {
                        int index = range.startIndex + i;
                        NoteCategory reminder = mNoteCategories.get(index);
                        mItemAdapter.add(index, reminder);
                    }
                }

                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    // Changed rows are only rebound, so their wrappers and edit-mode flags are
                    // kept.
                    mFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    /**
     * Sets the chosen icon on the category found by id; the change listener then rebinds the row.
     * A missing category is ignored.
     */
    private IconSelectFragment.Callback mIconSelectCallback = new IconSelectFragment.Callback() {

        @Override
        public void onIconSelected(final String id, final String iconName) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    NoteCategory category = realm.where(NoteCategory.class).equalTo("id", id).findFirst();
                    if (category != null) {
                        category.withIcon(iconName);
                    }
                }
            });
        }
    };

    /**
     * Sets the chosen color in the same way; the id is the one passed to
     * ColorSelectFragment.withId.
     */
    private ColorSelectFragment.Callback mColorSelectCallback = new ColorSelectFragment.Callback() {

        @Override
        public void onColorSelected(final String id, final int color) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    NoteCategory category = realm.where(NoteCategory.class).equalTo("id", id).findFirst();
                    if (category != null) {
                        category.withColor(color);
                    }
                }
            });
        }

    };

    /**
     * Accepts several items at once. Their ids go into the dialog arguments under "ids", and their
     * titles go into the prompt text.
     */
    private void delete(final NoteCategoryViewHolder... items) {
        String[] ids = new String[items.length];
        String[] itemNames = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            ids[i] = items[i].getModel().getId();
            itemNames[i] = items[i].getModel().getTitle();
        }
        Bundle args = new Bundle();
        args.putStringArray("ids", ids);
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_DELETE, args);
        // Titles are joined with a quoted separator, so "A" and "B" give A", "B. The plural form
        // is chosen from the number of titles.
        String message = getString(R.string.delete_prompt, getResources().getQuantityString(R.plurals.delete_selected_items, itemNames.length, TextUtils.join("\", \"", itemNames)));
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.yes));
        dialog.setNegativeButton(getString(R.string.no));
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    /**
     * Deletes the ids stored in the dialog arguments in a background transaction; the list updates
     * through the change listener. Null arguments or a missing "ids" array delete nothing, and ids
     * that no longer exist are skipped by the in query.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(final int requestCode, final Bundle args) {
            if (requestCode == DIALOG_DELETE) {
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (args != null) {
                            String[] idsToDelete = args.getStringArray("ids");

                            if (idsToDelete != null) {
                                realm.where(NoteCategory.class).in("id", idsToDelete).findAll()
                                        .deleteAllFromRealm();
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any menu items already added by the activity or other fragments, so this screen
        // shows no options.
        menu.clear();
    }

}
