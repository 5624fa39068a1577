/*
 * Shows the document categories as a list, each row with a total count, an unread count and a
 * protected flag, plus a recycle-bin row, and lets the user open, protect, unprotect and reorder
 * them. populateView builds DocumentCategory items from DocumentHandler's available types and
 * DocumentDao counts, applies the order stored as JSON in shared preferences, and hands them to a
 * FastItemAdapter sorted by PositionComparator. Opening a protected row, or changing protection,
 * goes through PinLockActivity, and onActivityResult applies the returned extras. Scan-complete,
 * download-complete and count events rebuild or refresh rows. Reorder mode is a single drag flag
 * on mTouchCallback that the click, long-click, scroll and FAB code all check. onViewCreated must
 * create mDocumentDao, the adapter and mTouchCallback before initFab and populateView run.
 */
package com.lorvenix.flitebook.documents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDownloadFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.realm.models.DocumentDao;
import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.PinLockActivity;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.DocumentEvents;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentsOverviewFragment extends FlitebookDownloadFragment implements ItemTouchCallback {
    public static final String TAG = "DocumentsOverviewFragment";
    /**
     * Request code given to the scan prompt dialog; mAlertDialogCallback acts only when a button
     * result carries this code.
     */
    private static final int DIALOG_SCAN_FILESYSTEM_PROMPT = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;

    /**
     * Holds the category rows; its item list order is what drag reordering changes and persists,
     * and adapter positions index into it for selection and protection updates.
     */
    private FastItemAdapter<DocumentCategory> mFastAdapter;
    /**
     * Created in onViewCreated from the inherited mRealm, so no counts can be read before the view
     * exists.
     */
    private DocumentDao mDocumentDao;
    private ActionModeHelper mActionModeHelper;
    /**
     * Its drag-enabled flag is the switch between reorder mode and normal mode for clicks, long
     * clicks, scrolling and the FAB.
     */
    private SimpleDragCallback mTouchCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fb__documents, container, false);
        ButterKnife.bind(this, rootView);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_documents);
        // Runs before onViewCreated, so it relies only on mRealm and preferences, not on the
        // adapter or DAO.
        showScanPrompt();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must precede populateView, which reads every count through this DAO.
        mDocumentDao = new DocumentDao(mRealm);

        mFastAdapter = new FastItemAdapter<>();
        // Multi-select is switched off while reordering and switched back on by the FAB check
        // button.
        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);
        // The helper inflates the category context menu and routes its actions to
        // ActionBarCallBack.
        mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__contextmenu_document_categories, new ActionBarCallBack());
        // With auto-deselect on, finishing the action mode clears the adapter selection; onDetach
        // turns it off before finishing the mode itself.
        mActionModeHelper.withAutoDeselect(true);
        // Runs before the adapter's own click handling; returning true consumes the click,
        // returning false lets the adapter continue.
        mFastAdapter.withOnPreClickListener(new OnClickListener<DocumentCategory>() {
            @Override
            public boolean onClick(View v, IAdapter<DocumentCategory> adapter, DocumentCategory item, int position) {
                // In reorder mode a tap does not navigate and is left to the adapter.
                if (mTouchCallback.isLongPressDragEnabled())
                    return false;
                if (!mActionModeHelper.isActive()) {
                    // Only type and title are sent, so the returned result has neither lock nor
                    // unlock set and onActivityResult opens the category after the PIN step.
                    if (item.isProtected()) {
                        Intent intent = new Intent(getActivity(), PinLockActivity.class);
                        intent.putExtra("type", item.getDocumentType());
                        intent.putExtra("title", item.getTitle());
                        startActivityForResult(intent, Constants.RequestCodes.PIN_UNLOCK);
                    } else {
                        // The category screen is added over this one and put on the back stack, so
                        // Back returns to this list.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.fb__slide_left_in,
                                R.anim.fb__slide_left_out,
                                R.anim.fb__slide_right_in,
                                R.anim.fb__slide_right_out);
                        ft.add(R.id.content_container, DocumentFragment.newInstance(item.getDocumentType(), item.getTitle()), DocumentFragment.TAG);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                    return true;
                } else {
                    // In action mode a tap toggles selection through the helper; the row is
                    // redrawn to show its new state and a null helper result counts as not
                    // consumed.
                    Boolean res = mActionModeHelper.onClick(item);
                    mFastAdapter.notifyAdapterItemChanged(position);
                    return res != null ? res : false;
                }
            }
        });
        mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<DocumentCategory>() {
            @Override
            public boolean onLongClick(View v, IAdapter<DocumentCategory> adapter, DocumentCategory item, int position) {
                // In reorder mode the long press is consumed so it never starts the action mode.
                if (mTouchCallback.isLongPressDragEnabled())
                    return true;
                // Counts as handled only when the helper hands back an action mode.
                return mActionModeHelper.onLongClick(getFlitebookActivity(), position) != null;
            }
        });
        // Binds a click hook to the lock icon of each category row; other holder types return null
        // and get no hook.
        mFastAdapter.withEventHook(new ClickEventHook<DocumentCategory>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof DocumentCategory.ViewHolder)
                    return ((DocumentCategory.ViewHolder)viewHolder).lock;
                return null;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<DocumentCategory> fastAdapter, DocumentCategory item) {
                // On a protected row the lock icon starts the unlock flow, sending the row
                // position in an array so onActivityResult can clear that row's protection.
                if (item.isProtected()) {
                    Intent intent = new Intent(getActivity(), PinLockActivity.class);
                    intent.putExtra("type", item.getDocumentType());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("unlock", true);
                    intent.putExtra("pos", new int[] { position });
                    startActivityForResult(intent, Constants.RequestCodes.PIN_UNLOCK);
                } else {
                    // When nothing is stored under pref_fbp, locking goes through PinLockActivity
                    // with the lock flag; otherwise the row is marked protected at once and saved
                    // without any prompt.
                    if (TextUtils.isEmpty(getFlitebookActivity()
                            .getSharedPrefs()
                            .getString(getString(R.string.pref_fbp), null))) {
                        Intent intent = new Intent(getActivity(), PinLockActivity.class);
                        intent.putExtra("type", item.getDocumentType());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("lock", true);
                        intent.putExtra("pos", new int[] { position });
                        startActivityForResult(intent, Constants.RequestCodes.PIN_UNLOCK);
                    } else {
                        item.withIsProtected(true);
                        mFastAdapter.notifyAdapterItemChanged(position);
                        saveProtectedFolders();
                    }
                }
            }
        });

        // The list starts with the spinner showing and the swipe gesture off; the gesture is
        // turned on again only when an action mode ends.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Disable standard change animation
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mFastAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Scrolling down hides the FAB and, in MainActivity, the bottom navigation; scrolling up
        // shows them again. In reorder mode the FAB is forced visible because its check button is
        // what leaves reorder mode. mTouchCallback is read only when a scroll happens, after it is
        // assigned below.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mTouchCallback.isLongPressDragEnabled() && mFabMenu != null) {
                    if (dy > 0 && !mFabMenu.isMenuButtonHidden()) {
                        mFabMenu.hideMenuButton(true);
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity)getActivity()).hideBottomNavigation(true, true);
                    } else if (dy < 0 && mFabMenu.isMenuButtonHidden()) {
                        mFabMenu.showMenuButton(true);
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity)getActivity()).hideBottomNavigation(false, true);
                    }
                } else if (mFabMenu != null && mFabMenu.isMenuButtonHidden()) {
                    mFabMenu.showMenuButton(true);
                }
            }
        });

        // This fragment receives itemTouchOnMove and itemTouchDropped; dragging stays off until
        // the reorder menu item turns it on.
        mTouchCallback = new SimpleDragCallback(this);
        mTouchCallback.setIsDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(mTouchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        // Restores adapter state written by saveInstanceState in onSaveInstanceState.
        mFastAdapter.withSavedInstanceState(savedInstanceState);

        // initFab reads mTouchCallback, so it must come after the callback is created.
        initFab();
        populateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // If a scan is already running when the fragment starts, the spinner is shown; the sticky
        // OnDocumentScanComplete event later triggers a rebuild.
        if (DocumentHandler.isDocumentScanServiceRunning())
            setRefreshing(true);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void initFab() {
        if (mFabMenu != null) {
            mFabMenu.setVisibility(View.VISIBLE);

            // A long press on the main button jumps the list back to the first row.
            mFabMenu.setOnMenuButtonLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    scrollToTop();
                    return true;
                }
            });

            // Normal mode: the add icon opens or closes a menu holding two mini buttons, mark all
            // read and import.
            if (!mTouchCallback.isLongPressDragEnabled()) {
                mFabMenu.removeAllMenuButtons();
                mFabMenu.setIconAnimated(true);
                mFabMenu.getMenuIconView().setImageDrawable(
                        new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_add)
                                .sizeDp(24).paddingDp(4).color(Color.WHITE));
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

                FloatingActionButton markAllRead = new FloatingActionButton(getActivity());
                markAllRead.setLabelText(getString(R.string.mark_all_read));
                markAllRead.setButtonSize(FloatingActionButton.SIZE_MINI);
                markAllRead.setImageDrawable(
                        new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_markunread)
                                .sizeDp(24).paddingDp(4).color(Color.WHITE));
                markAllRead.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                markAllRead.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                mFabMenu.addMenuButton(markAllRead);
                markAllRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFabMenu.close(false);
                        // The marking runs 50 ms later on a Handler created on this thread, then
                        // updates every category through markCategoryRead with markAllRead set.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (DocumentCategory category : mFastAdapter.getAdapterItems())
                                    markCategoryRead(category.getDocumentType(), true);
                            }
                        }, 50);
                    }
                });

                FloatingActionButton moveTo = new FloatingActionButton(getActivity());
                moveTo.setLabelText(getString(R.string.import_from_download_folder));
                moveTo.setButtonSize(FloatingActionButton.SIZE_MINI);
                moveTo.setImageDrawable(
                        new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_move_to_inbox)
                                .sizeDp(24).paddingDp(4).color(Color.WHITE));
                moveTo.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                moveTo.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                mFabMenu.addMenuButton(moveTo);
                moveTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFabMenu.close(false);
                        // The selection dialog reports back through mDocumentSelectionCallbacks,
                        // which starts a scan for the chosen files.
                        final DocumentSelectFragment fragment = DocumentSelectFragment.newInstance(-1);
                        fragment.addCallbacks(mDocumentSelectionCallbacks);
                        fragment.show(getActivity().getSupportFragmentManager(), DocumentSelectFragment.TAG);
                    }
                });
            } else {
                // Reorder mode: a single check button with no sub-buttons; pressing it clears
                // every row's draggable flag, turns dragging off, restores multi-select, redraws
                // the list and rebuilds the FAB for normal mode.
                mFabMenu.removeAllMenuButtons();
                mFabMenu.setIconAnimated(true);
                mFabMenu.getMenuIconView().setImageDrawable(
                        new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_check)
                                .sizeDp(24).paddingDp(4).color(Color.WHITE));
                mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disable all initialized drag items
                        for (DocumentCategory category : mFastAdapter.getAdapterItems()) {
                            category.withIsDraggable(false);
                        }
                        // Disable touch callback
                        mTouchCallback.setIsDragEnabled(false);
                        // Enable multi select (in case it was disabled after drag)
                        mFastAdapter.withMultiSelect(true);
                        mFastAdapter.notifyDataSetChanged();

                        initFab();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the list from scratch, one row per available document type plus the recycle bin,
     * each with fresh counts and its protected flag from getProtectedFolders.
     */
    private void populateView() {
        mFastAdapter.clear();
        DocumentHandler dh = DocumentHandler.get(getActivity());
        List<DocumentCategory> items = new ArrayList<>();
        List<Integer> protectedCategories = getProtectedFolders();
        for (int type : dh.getAvailableDocumentTypes()) {
            int count = (int) mDocumentDao.getCount(type);
            int unreadCount = (int) mDocumentDao.getUnreadCount(type);
            items.add(new DocumentCategory(type).withTitle(dh.getCategoryTitle(type))
                    .withIcon(dh.getIcon(type)).withCount(count).withUnreadCount(unreadCount)
                    .withIsProtected(protectedCategories.contains(type)));
        }

        // The recycle-bin row uses type 99999, has only a total count and is not selectable, so it
        // can never be part of an action-mode selection.
        int deleteCount = (int) mDocumentDao.getRecycleBinCount();
        DocumentCategory recycleBinCategory = new DocumentCategory(99999)
                .withTitle(getString(R.string.recycle_bin))
                .withIcon(dh.getIcon(99999))
                .withCount(deleteCount);
        items.add(recycleBinCategory.withSelectable(false));

        // sort items according to position
        String order = getFlitebookActivity()
                .getSharedPrefs()
                .getString(getString(R.string.pref_documents_category_order), "");
        // Positions are handed out in stored order. Example: stored "[3,99999,1]" with rows of
        // types 1, 3 and 99999 gives type 3 position 0, the recycle bin 1 and type 1 position 2.
        // Types missing from the stored list keep the position DocumentCategory gives by default,
        // and a type listed twice takes its later position while i still advances.
        if (!order.isEmpty()) {
            Gson gson = new Gson();
            List<Integer> orderList = gson.fromJson(
                    order, new TypeToken<List<Integer>>(){}.getType());
            if (orderList != null && orderList.size() > 0) {
                int i = 0;
                for (int pos : orderList) {
                    for (DocumentCategory dc : items) {
                        if (dc.getDocumentType() == pos) {
                            dc.withPosition(i);
                            i++;
                        }
                    }
                }
            }
        }
        mFastAdapter.add(items);
        // The comparator sorts rows by the positions assigned above, in ascending order.
        mFastAdapter.getItemAdapter().withComparator(new PositionComparator());

        // Asks the inherited download logic about a running document download.
        checkDownloadRunning(DataRequestType.DOCUMENT);
    }

    private void showScanPrompt() {
        // Prompts only when no Document rows exist in Realm and the user has not chosen Later
        // before; the dialog cannot be dismissed by an outside touch, so one of its buttons must
        // be used.
        if (mRealm.where(Document.class).count() == 0 && !PreferenceHelper.getInstance()
                .getBoolean(R.string.pref_ignore_scan_prompt, false)) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_SCAN_FILESYSTEM_PROMPT);
            dialog.setTitle(getString(R.string.title_documents));
            dialog.setMessage(getString(R.string.scan_filesystem_prompt));
            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_search);
            dialog.setIsCancelableOnTouchOutside(false);
            dialog.addCallbacks(mAlertDialogCallback);
            dialog.setPositiveButton(getString(R.string.start_scan));
            dialog.setNegativeButton(getString(R.string.later));
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    /**
     * Returns an empty list when nothing is stored; otherwise the stored JSON list of protected
     * document types.
     */
    private List<Integer> getProtectedFolders() {
        List<Integer> protectedCategories = new ArrayList<>();
        String protectedFolders = getFlitebookActivity()
                .getSharedPrefs()
                .getString(getString(R.string.pref_documents_locked_categories), "");
        if (!protectedFolders.isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(
                    protectedFolders, new TypeToken<List<Integer>>(){}.getType());
        }
        return protectedCategories;
    }

    /**
     * Writes the types of all protected rows, in list order, as a JSON array such as [2,5] on a
     * new background thread; getProtectedFolders reads it back on the next rebuild.
     */
    private void saveProtectedFolders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Integer> prected = new ArrayList<>();
                for (DocumentCategory category : mFastAdapter.getAdapterItems())
                    if (category.isProtected())
                        prected.add(category.getDocumentType());

                Gson gson = new Gson();
                String newOrder = gson.toJson(prected);

                getFlitebookActivity()
                        .getSharedPrefs()
                        .putString(getString(R.string.pref_documents_locked_categories), newOrder);
            }
        }).start();
    }

    private AlertDialogCallbacks mAlertDialogCallback = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle data) {
            // Start scan shows the spinner and launches the same full scan as the sync-all menu
            // item.
            if (requestCode == DIALOG_SCAN_FILESYSTEM_PROMPT) {
                mSwipeRefreshLayout.setRefreshing(true);
                DocumentHandler.get(getActivity()).startDocumentScan(getFlitebookActivity(), -1,
                        null, true);
            }
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle data) {
            // Later stores the ignore flag, so showScanPrompt does not show the dialog again.
            if (requestCode == DIALOG_SCAN_FILESYSTEM_PROMPT) {
                PreferenceHelper.getInstance().putBoolean(R.string.pref_ignore_scan_prompt, true);
            }
        }
    };

    private DocumentSelectFragment.SelectionCallbacks mDocumentSelectionCallbacks = new DocumentSelectFragment.SelectionCallbacks() {
        @Override
        public void onFilesSelected(int selectedCategory, ArrayList<String> selectedUris, boolean recursive) {
            mSwipeRefreshLayout.setRefreshing(true);
            DocumentHandler.get(getActivity())
                    .startDocumentScan(getFlitebookActivity(), selectedCategory, selectedUris, recursive);
        }
    };

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DocumentEvents.OnDocumentScanComplete event) {
        // Sticky events are removed once handled so they are not redelivered when the fragment
        // registers again; a finished scan triggers a full rebuild.
        EventBus.getDefault().removeStickyEvent(event);
        populateView();
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DocumentEvents.NotifyCategoryCountChanged event) {
        // Refreshes only the counts of the named type, without marking its documents read.
        EventBus.getDefault().removeStickyEvent(event);
        markCategoryRead(event.getReadItemType(), false);
    }

    @Override
    public void onDownloadComplete(NetworkEvents.OnDownloadTaskComplete event) {
        populateView();
    }

    @Override
    public void onDownloadCancelled(NetworkEvents.OnDownloadTaskCancelled event) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public boolean itemTouchOnMove(int oldPosition, int newPosition) {
        Collections.swap(mFastAdapter.getAdapterItems(), oldPosition, newPosition);
        mFastAdapter.notifyAdapterItemMoved(oldPosition, newPosition);
        return true;
    }

    @Override
    public void itemTouchDropped(int oldPosition, int newPosition) {
        List<Integer> newOrder = new ArrayList<>();
        for (DocumentCategory category : mFastAdapter.getAdapterItems()) {
            newOrder.add(category.getDocumentType());
        }

        Gson gson = new Gson();
        String newOrderJson = gson.toJson(newOrder);
        getFlitebookActivity().getSharedPrefs()
                .putString(getString(R.string.pref_documents_category_order), newOrderJson);
    }

    /**
     * Orders rows by ascending position as set in populateView.
     */
    private class PositionComparator implements java.io.Serializable, Comparator<DocumentCategory> {

        @Override
        public int compare(DocumentCategory lhs, DocumentCategory rhs) {
            return Integer.valueOf(lhs.getPosition()).compareTo(rhs.getPosition());
        }
    }

    /**
     * Finds the row with the given type and reloads its counts; for real categories it first marks
     * all their documents read when markAllRead is set, while the recycle bin only reloads its
     * total. The guard makes events arriving before the view exists or after detach do nothing.
     */
    private void markCategoryRead(int readItemType, boolean markAllRead) {
        if (getActivity() != null && mFastAdapter != null) {
            int pos = 0;
            for (DocumentCategory category : mFastAdapter.getAdapterItems()) {
                if (category.getDocumentType() == readItemType) {
                    if (readItemType != 99999) {
                        if (markAllRead)
                            mDocumentDao.setDocumentsRead(readItemType, true);
                        int total = (int) mDocumentDao.getCount(readItemType);
                        int unread = (int) mDocumentDao.getUnreadCount(readItemType);
                        category.withCount(total);
                        category.withUnreadCount(unread);
                    } else {
                        category.withCount((int) mDocumentDao.getRecycleBinCount());
                    }
                    mFastAdapter.notifyAdapterItemChanged(pos);
                    break;
                }
                EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
                pos++;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes entries already added to this menu, so only the category menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.fb__menu_document_categories, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sync_all_with_system:
                mSwipeRefreshLayout.setRefreshing(true);
                DocumentHandler.get(getActivity()).startDocumentScan(getFlitebookActivity(), -1, null, true);
                return true;
            case R.id.menu_import_from_downloads:
                // The import dialog opens only when no DocumentFragment is present; otherwise the
                // item goes to the superclass.
                if (getSupportFragmentManager().findFragmentByTag(DocumentFragment.TAG) == null) {
                    final DocumentSelectFragment fragment = DocumentSelectFragment.newInstance(-1);
                    fragment.addCallbacks(mDocumentSelectionCallbacks);
                    fragment.show(getActivity().getSupportFragmentManager(), DocumentSelectFragment.TAG);
                    return true;
                }
                return super.onOptionsItemSelected(item);
            case R.id.menu_mark_all_categories_read:
                // Same delayed mark-all-read pass as the FAB button, 50 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (DocumentCategory category : mFastAdapter.getAdapterItems())
                            markCategoryRead(category.getDocumentType(), true);
                    }
                }, 50);
                return true;
            case R.id.menu_help:
                final FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(-1);
                dialog.setTitle(getString(R.string.help));
                dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_help_outline);
                dialog.setMessage(getText(R.string.help_documents));
                dialog.setPositiveButton(getString(R.string.close));
                dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
                return true;
            case R.id.menu_reorder:
                // Enters reorder mode: multi-select off, dragging on, every row including the
                // recycle bin made draggable, then the FAB becomes the check button.
                mFastAdapter.withMultiSelect(false);
                mTouchCallback.setIsDragEnabled(true);
                for (DocumentCategory category : mFastAdapter.getAdapterItems()) {
                    // Allow all categories to be draggable
                    category.withIsDraggable(true);
                }
                mFastAdapter.notifyDataSetChanged();
                initFab();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.RequestCodes.PIN_UNLOCK:
                if (resultCode == Activity.RESULT_OK) {
                    int type = data.getIntExtra("type", -1);
                    String title = data.getStringExtra("title");
                    boolean lock = data.getBooleanExtra("lock", false);
                    boolean unlock = data.getBooleanExtra("unlock", false);
                    int[] pos = data.getIntArrayExtra("pos");
                    if (type > -1 && !lock && !unlock) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.content_container, DocumentFragment.newInstance(type, title), DocumentFragment.TAG);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if ((lock || unlock) && pos != null) {
                        for (int position : pos) {
                            mFastAdapter.getAdapterItem(position).withIsProtected(lock);
                            mFastAdapter.notifyAdapterItemChanged(position);
                        }
                        saveProtectedFolders();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter adds its state to the bundle before the superclass saves it.
        super.onSaveInstanceState(mFastAdapter.saveInstanceState(outState));
    }

    /**
     * Disables the swipe gesture while the contextual bar is shown and enables it when the bar
     * closes.
     */
    private class ActionBarCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mSwipeRefreshLayout.setEnabled(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateActionModeMenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_protect) {
                // addProtection reads the current selection, so it must run before mode.finish,
                // which clears it through auto-deselect.
                addProtection(true);
            } else if (item.getItemId() == R.id.menu_remove_protection) {
                addProtection(false);
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mSwipeRefreshLayout.setEnabled(true);
        }

        /**
         * Shows protect when any selected row is unprotected and remove protection when any is
         * protected; the loop stops as soon as both are known. The protect title is chosen by the
         * number of selected rows.
         */
        private void updateActionModeMenu(Menu menu) {
            Set<Integer> selections = mFastAdapter.getSelections();
            int size = selections.size();
            boolean enableProtectionAvailable = false;
            boolean removeProtectionAvailable = false;

            if (selections.size() > 0) {
                for (int pos : selections) {
                    DocumentCategory category = mFastAdapter.getItem(pos);
                    if (category != null) {
                        if (!category.isProtected())
                            enableProtectionAvailable = true;
                        if (category.isProtected())
                            removeProtectionAvailable = true;
                        if (enableProtectionAvailable && removeProtectionAvailable)
                            break;
                    }
                }
            }

            MenuItem protect = menu.findItem(R.id.menu_protect);
            protect.setTitle(getResources().getQuantityString(R.plurals.protect_folder, size));
            protect.setVisible(enableProtectionAvailable);

            MenuItem removeProtection = menu.findItem(R.id.menu_remove_protection);
            removeProtection.setVisible(removeProtectionAvailable);

            // Only the case if size == 0
            if (!menu.hasVisibleItems()) {
                removeProtection.setVisible(true);
            }
        }

        /**
         * Copies the selected positions into an array in the set's iteration order. Removing
         * protection always passes through PinLockActivity with the unlock flag; adding asks for
         * the lock flow only when no value is stored under pref_fbp, otherwise the rows are
         * protected and saved right away.
         */
        private void addProtection(boolean addProtection) {
            Set<Integer> selections = mFastAdapter.getSelections();
            int i = 0;
            int[] pos = new int[selections.size()];
            for (int selected : selections) {
                pos[i] = selected;
                i++;
            }

            if (!addProtection) {
                Intent intent = new Intent(getActivity(), PinLockActivity.class);
                intent.putExtra("type", -1);
                intent.putExtra("unlock", true);
                intent.putExtra("pos", pos);
                startActivityForResult(intent, Constants.RequestCodes.PIN_UNLOCK);
            } else {
                if (TextUtils.isEmpty(getFlitebookActivity()
                        .getSharedPrefs()
                        .getString(getString(R.string.pref_fbp), null))) {
                    Intent intent = new Intent(getActivity(), PinLockActivity.class);
                    intent.putExtra("type", -1);
                    intent.putExtra("lock", true);
                    intent.putExtra("pos", pos);
                    startActivityForResult(intent, Constants.RequestCodes.PIN_UNLOCK);
                } else {
                    for (int position : pos) {
                        mFastAdapter.getAdapterItem(position).withIsProtected(true);
                        mFastAdapter.notifyAdapterItemChanged(position);
                    }
                    saveProtectedFolders();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // File here is the app's realm model class; its deleteTempDir is called with the activity
        // when the fragment is destroyed.
        File.deleteTempDir(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Auto-deselect is turned off first so that finishing the action mode during detach does
        // not clear the adapter selection.
        if (mActionModeHelper != null && mActionModeHelper.isActive()) {
            mActionModeHelper.withAutoDeselect(false);
            mActionModeHelper.getActionMode().finish();
        }
    }
}
