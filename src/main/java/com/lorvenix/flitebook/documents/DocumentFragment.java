/*
 * Lists the stored Document records of one document type, or of the recycle bin, and lets the user
 * open, pin, rename, move, delete, mark read or unread, redownload, share and export them.
 * loadData starts an async Realm query and attaches mDocumentsChangedListener. The first change
 * set fills the ModelAdapter through onLoadComplete, and each later set is applied range by range
 * unless mPinStatusChanged says the fragment has already shown that write itself. Multi-select
 * runs through ActionModeHelper and ActionBarCallBack. Delete and redownload change the rows at
 * once but write to Realm only when their Snackbar times out. The sort order is kept in shared
 * prefs and is applied both in the Realm query and in a pin-then-date comparator on the adapter.
 */
package com.lorvenix.flitebook.documents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDownloadFragment;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.realm.models.DocumentDao;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.DocumentEvents;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.lorvenix.flitebook.util.external.FollowMeAero;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class DocumentFragment extends FlitebookDownloadFragment {

    public static final String TAG = "DocumentFragment";

    /**
     * Sort order codes. The value is saved under pref_documents_sort_order, with SORT_DESC as the
     * default, and it picks both the Realm sort direction for file.date and the adapter
     * comparator.
     */
    private static final int SORT_DESC = 0;
    private static final int SORT_ASC = 1;

    /**
     * Request codes handed to the dialogs. Only the alert dialog callback checks its code; the
     * list-select callback acts on any selection.
     */
    private static final int DIALOG_MOVE_DOCUMENTS = 1;
    private static final int DIALOG_RENAME = 2;

    private ApiClient mApiClient;
    private FastAdapter<DocumentAbstractModel> mFastAdapter;
    private ModelAdapter<Document, DocumentAbstractModel> mItemAdapter;
    private ActionModeHelper mActionModeHelper;
    /**
     * Resolves the root folder, title, icon and available list for each document type. File paths
     * on Document records are relative to the root folder of their type.
     */
    private DocumentHandler mDocumentHandler;

    /**
     * Taken from the fragment arguments. DocumentTypes.RECYCLE_BIN switches the query to deleted
     * documents of every type and hides most menu actions.
     */
    private int mDocumentType;
    private int mSortOrder;

    /**
     * Holds the restored bundle until the first query result arrives, because adapter selections
     * can only be restored once rows exist. onLoadComplete clears it after using it once.
     */
    private Bundle mSavedInstanceState;
    /**
     * Set just before a local Realm write whose result the list already shows, such as a pin
     * toggle or a tap on a deleted item. The next non-initial change set is then skipped entirely
     * and the flag is cleared, so the adapter is not edited twice.
     */
    private boolean mPinStatusChanged;

    /**
     * Live async results for the current query. Its listener is removed before loadData replaces
     * it and in onDestroy, so only the newest results ever change the adapter.
     */
    private RealmResults<Document> mDocuments;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.emptyview)
    View mEmptyView;

    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;

    /**
     * Keeps the adapter in step with mDocuments. Because the Realm results and the adapter share
     * one index space, each range in the change set maps straight onto adapter positions.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Document>> mDocumentsChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<Document>>() {
        @Override
        public void onChange(RealmResults<Document> collection, @Nullable OrderedCollectionChangeSet changeSet) {
            // INITIAL is the first delivery of an async query. The whole list is then rebuilt in
            // onLoadComplete instead of being edited range by range.
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                onLoadComplete(collection);
            } else {
                if (!mPinStatusChanged) {
                    // Deletion ranges are removed from last to first so earlier indices stay
                    // valid. For ranges (2,1) and (5,2), rows 5 and 6 go first, and row 2 is still
                    // at index 2 when it is removed.
                    OrderedCollectionChangeSet.Range[] deletionRanges = changeSet.getDeletionRanges();
                    for (int i = deletionRanges.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletionRanges[i];
                        mItemAdapter.removeRange(range.startIndex, range.length);
                    }

                    // Insertions are read from mDocuments at their new index, which matches the
                    // adapter index because the deletions have already been applied.
                    OrderedCollectionChangeSet.Range[] insertionRanges = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertionRanges) {
                        for (int i = 0; i < range.length; i++) {
                            int position = range.startIndex + i;
                            Document doc = mDocuments.get(position);
                            mItemAdapter.add(position, doc);
                        }
                        // The comparator is set again after each insertion range, so rows added at
                        // query positions end up in pinned-first, date order for the current sort
                        // direction.
                        mItemAdapter.withComparator(getDocumentComparator());
                    }

                    // Changed ranges keep their positions, so the rows only need rebinding.
                    OrderedCollectionChangeSet.Range[] changeRanges = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : changeRanges) {
                        mFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }

                    // If the results are empty but the adapter still holds rows, the adapter is
                    // emptied so the visibility check below shows the empty view.
                    if (mDocuments.size() == 0 && mItemAdapter.getAdapterItemCount() > 0) {
                        mItemAdapter.clear();
                    }

                    // A change can arrive after the view is gone, when the bound views would be
                    // stale, so visibility is only toggled while a view exists.
                    if (getView() != null) {
                        if (mItemAdapter.getAdapterItemCount() > 0) {
                            // Show recyclerview and hide emptyview
                            mEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // Show emptyview and hide recyclerview
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mPinStatusChanged = false;
                }
            }
        }
    };

    /**
     * Called by the import dialog. The spinner is shown here and is cleared when the sticky
     * OnDocumentScanComplete event arrives.
     */
    private DocumentSelectFragment.SelectionCallbacks mDocumentSelectionCallbacks = new DocumentSelectFragment.SelectionCallbacks() {
        @Override
        public void onFilesSelected(final int documentType, ArrayList<String> filenames, boolean isCopy) {
            mSwipeRefreshLayout.setRefreshing(true);
            DocumentHandler.get(getActivity()).startDocumentScan(getFlitebookActivity(), documentType, filenames, isCopy);
        }
    };

    /**
     * Handles a chosen target folder from the move dialog. The item args carry the bundle built by
     * the move_to_folder action: the selected ids and the source type. The item id is the target
     * type.
     */
    private ListSelectDialogFragment.SelectionCallback mListSelectCallback = new ListSelectDialogFragment.SelectionCallback() {
        @Override
        public void onItemSelected(int requestId, SimpleListAbstractItem item) {
            final ArrayList<String> documentIds = item.getArgs().getStringArrayList("documents");
            final int sourceType = item.getArgs().getInt("documentType");
            final int targetType = item.getId();

            // File moves and Realm writes run on a worker thread, so this thread uses
            // Flitebook.getContext and opens its own Realm.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Go through all affected documents
                    DocumentHandler documentHandler = DocumentHandler.get(Flitebook.getContext());
                    String documentRootFolder = documentHandler.getDocumentRootFolder(sourceType);
                    File newDirectory = new File(documentHandler.getDocumentRootFolder(targetType));
                    for (String documentId : documentIds) {
                        // Realm instances are bound to their thread, so one is opened per document
                        // on this worker and closed in finally; mRealm from the main thread can't
                        // be used here.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            final Document doc = realm.where(Document.class).equalTo("id", documentId).findFirst();
                            // A document is skipped if it has no file record or its file is not on
                            // disk under the source folder; its type then stays unchanged.
                            if (doc != null && doc.getFile() != null) {
                                File f = new File(documentRootFolder + doc.getFile().getPath());
                                if (f.exists()) {
                                    // Move file
                                    FileUtils.moveFileToDirectory(f, newDirectory, true);
                                    // Move doc
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Both the document and its file record get the target
                                            // type, so later lookups of the file's root folder use
                                            // the new type.
                                            doc.setType(targetType);
                                            doc.getFile().withType(targetType);
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                            Timber.e(e);
                        } finally {
                            realm.close();
                            // Counts for both types are posted after every document, even when it
                            // was skipped or failed. Being sticky, the last one still reaches a
                            // subscriber that registers later.
                            EventBus.getDefault().postSticky(new DocumentEvents.NotifyCategoryCountChanged(sourceType));
                            EventBus.getDefault().postSticky(new DocumentEvents.NotifyCategoryCountChanged(targetType));
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Applies a rename. The args bundle carries the document id set when the dialog was built and
     * the prompt text under "input".
     */
    private AlertDialogCallbacks mAlertDialogCallback = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, final Bundle args) {
            if (requestCode == DIALOG_RENAME) {
                final String docId = args.getString("id");
                final String input = args.getString("input");
                // An empty input leaves the title as it was; otherwise the title is saved trimmed.
                if (!TextUtils.isEmpty(input)) {
                    final Document doc = mRealm.where(Document.class)
                            .equalTo("id", docId)
                            .findFirst();

                    if (doc != null) {
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                doc.setTitle(input.trim());
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * The arguments are read back in onCreate for the type and in onCreateView for the toolbar
     * title.
     */
    public static DocumentFragment newInstance(int documentType, String title) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putInt("documentType", documentType);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mApiClient = Flitebook.getApiClient(getActivity());
        mDocumentHandler = DocumentHandler.get(getActivity());

        mDocumentType = getArguments().getInt("documentType");
        // The sort order is read before the view exists, so the first query in onViewCreated
        // already uses it.
        mSortOrder = getFlitebookActivity().getSharedPrefs().getInt(R.string.pref_documents_sort_order, SORT_DESC);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragment = inflater.inflate(R.layout.fb__documents, container, false);
        ButterKnife.bind(this, fragment);

        mFabMenu.setVisibility(View.GONE);

        // The fragment's own toolbar becomes the activity's action bar, and its title is set from
        // the arguments.
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = getArguments().getString("title");
        getFlitebookActivity().setTitle(title);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner shows until the first query result or download event arrives.
        // Pull-to-refresh stays disabled here and is only enabled by onDestroyActionMode.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setPadding(0, 0, 0, 0);

        // Initialize layoutmanager and adapters
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Wrap Document with AbstractItem
        mItemAdapter = new ModelAdapter<>(new IInterceptor<Document, DocumentAbstractModel>() {
            @Nullable
            @Override
            public DocumentAbstractModel intercept(Document item) {
                return new DocumentAbstractModel(getActivity(), item);
            }
        });

        mFastAdapter = FastAdapter.with(mItemAdapter);

        // Action mode helper
        mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__contextmenu_documents, new ActionBarCallBack());
        mActionModeHelper.withAutoDeselect(true);

        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);
        // Runs before the default click handling. Outside action mode a tap opens the document and
        // consumes the click; inside action mode it toggles selection through the helper.
        mFastAdapter.withOnPreClickListener(new OnClickListener<DocumentAbstractModel>() {
            @Override
            public boolean onClick(View v, IAdapter<DocumentAbstractModel> adapter, DocumentAbstractModel item, int position) {
                // Hook into default listeners
                if (!mActionModeHelper.isActive()) {
                    if (item.getModel() != null) {
                        // A document flagged as deleted is not opened; it is marked for redownload
                        // and its row is dropped at once.
                        if (!item.getModel().isDeleted()) {
                            openDocument(item.getModel(), position);
                        } else {
                            // The row is removed here, so the change set this write produces
                            // is skipped like the one from a pin toggle.
                            mPinStatusChanged = true;
                            new DocumentDao(mRealm).markDocumentForRedownload(item.getModel());
                            mItemAdapter.remove(position);
                        }
                    }
                    return true;
                } else {
                    // The helper can return null, which is treated as not consumed.
                    Boolean res = mActionModeHelper.onClick(item);
                    mFastAdapter.notifyAdapterItemChanged(position);
                    return res != null ? res : false;
                }
            }
        });

        // A long press starts action mode on that row; the press is consumed only if a mode was
        // returned.
        mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<DocumentAbstractModel>() {
            @Override
            public boolean onLongClick(View v, IAdapter<DocumentAbstractModel> adapter, DocumentAbstractModel item, int position) {
                ActionMode actionMode = mActionModeHelper.onLongClick(getFlitebookActivity(), position);
                return actionMode != null;
            }
        });

        // Binds a click hook to the pin view of each row, so a tap there toggles the pin without
        // selecting or opening the row.
        mFastAdapter.withEventHook(new ClickEventHook<DocumentAbstractModel>() {

            @javax.annotation.Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((DocumentAbstractModel.ViewHolder) viewHolder).pin;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<DocumentAbstractModel> fastAdapter, final DocumentAbstractModel item) {
                final Document doc = item.getModel();
                // The flag is set before the write so the change set this write produces is
                // skipped; the row is redrawn and the comparator set again right here instead.
                mPinStatusChanged = true;
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        doc.setPinned(!doc.isPinned());
                    }
                });
                mFastAdapter.notifyAdapterItemChanged(position);
                mItemAdapter.withComparator(getDocumentComparator());
            }
        });

        // Set the adapter
        mRecyclerView.setAdapter(mFastAdapter);

        // After recreation the fragment manager rebuilds the dialogs, but the anonymous callbacks
        // held by this old instance are gone, so the current ones are attached again.
        if (savedInstanceState != null) {
            setSavedInstanceState(savedInstanceState);

            ListSelectDialogFragment dialogFragment = (ListSelectDialogFragment) getSupportFragmentManager().findFragmentByTag(ListSelectDialogFragment.TAG);
            if (dialogFragment != null) {
                dialogFragment.addCallback(mListSelectCallback);
            }

            FlitebookAlertDialog flitebookAlertDialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (flitebookAlertDialog != null) {
                flitebookAlertDialog.addCallbacks(mAlertDialogCallback);
            }
        }

        // The adapter is still empty here. Selections are restored again in onLoadComplete from
        // mSavedInstanceState once rows exist.
        mFastAdapter.withSavedInstanceState(savedInstanceState);

        checkDownloadRunning(DataRequestType.DOCUMENT);

        // An empty adapter starts the query with no title filter; otherwise the rows are already
        // there and only the spinner is cleared.
        if (mFastAdapter.getItemCount() == 0) {
            loadData(null);
        } else {
            setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A scan may have started before this fragment became visible, so the spinner is shown
        // again until OnDocumentScanComplete arrives.
        if (DocumentHandler.isDocumentScanServiceRunning()) {
            setRefreshing(true);
        }
    }

    /**
     * Builds one of four queries: recycle bin or document type, each with or without a
     * case-insensitive title filter. A null or empty query means no filter.
     */
    private void loadData(String query) {
        if (mDocuments != null) {
            mDocuments.removeChangeListener(mDocumentsChangedListener);
        }
        // The recycle bin takes deleted documents of every type; other lists take documents of
        // mDocumentType that are not deleted.
        if (mDocumentType == DocumentTypes.RECYCLE_BIN) {
            if (!TextUtils.isEmpty(query)) {
                // Sorting isPinned DESCENDING puts pinned documents first, then file.date follows
                // mSortOrder. This matches the adapter comparators, so query indices and adapter
                // indices agree.
                mDocuments = mRealm.where(Document.class)
                        .equalTo("isDeleted", true)
                        .contains("title", query, Case.INSENSITIVE)
                        .sort(new String[]{"isPinned", "file.date"},
                                new Sort[]{Sort.DESCENDING, mSortOrder == SORT_DESC ? Sort.DESCENDING : Sort.ASCENDING})
                        .findAllAsync();
            } else {
                mDocuments = mRealm.where(Document.class)
                        .equalTo("isDeleted", true)
                        .sort(new String[]{"isPinned", "file.date"},
                                new Sort[]{Sort.DESCENDING, mSortOrder == SORT_DESC ? Sort.DESCENDING : Sort.ASCENDING})
                        .findAllAsync();
            }
        } else {
            if (!TextUtils.isEmpty(query)) {
                mDocuments = mRealm.where(Document.class)
                        .equalTo("type", mDocumentType)
                        .contains("title", query, Case.INSENSITIVE)
                        .equalTo("isDeleted", false)
                        .sort(new String[]{"isPinned", "file.date"},
                                new Sort[]{Sort.DESCENDING, mSortOrder == SORT_DESC ? Sort.DESCENDING : Sort.ASCENDING})
                        .findAllAsync();
            } else {
                mDocuments = mRealm.where(Document.class)
                        .equalTo("type", mDocumentType)
                        .equalTo("isDeleted", false)
                        .sort(new String[]{"isPinned", "file.date"},
                                new Sort[]{Sort.DESCENDING, mSortOrder == SORT_DESC ? Sort.DESCENDING : Sort.ASCENDING})
                        .findAllAsync();
            }
        }
        // findAllAsync returns at once. The listener first receives an INITIAL change set, which
        // routes to onLoadComplete.
        mDocuments.addChangeListener(mDocumentsChangedListener);
    }

    @Override
    public void onDownloadComplete(NetworkEvents.OnDownloadTaskComplete event) {
        setRefreshing(false);
    }

    @Override
    public void onDownloadCancelled(NetworkEvents.OnDownloadTaskCancelled event) {
        setRefreshing(false);
    }

    @Override
    public boolean requireEventBus() {
        return true;
    }

    /**
     * A sticky event is kept by the bus until removed, so it is dropped here to stop a later
     * registration from hiding the spinner again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DocumentEvents.OnDocumentScanComplete event) {
        EventBus.getDefault().removeStickyEvent(event);
        setRefreshing(false);
    }


    @Override
    public void setRefreshing(final boolean isRefreshing) {
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Builds the file from the type's root folder and the record's relative path. If either is
     * missing, or the file is not on disk, only a not-available toast is shown.
     */
    private void openDocument(Document doc, int position) {
        File file = null;
        String documentRootFolder = mDocumentHandler.getDocumentRootFolder(doc.getType());
        if (!TextUtils.isEmpty(documentRootFolder) && doc.getFile() != null) {
            file = new File(documentRootFolder, doc.getFile().getPath());
        }

        if (file != null && file.exists()) {
            // Show loading message
            Toast toast = Toast.makeText(getActivity(), getString(R.string.loading_x, doc.getTitle()), Toast.LENGTH_SHORT);
            toast.show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The FileProvider authority is the package name plus ".provider" and must match the
            // provider declared in the manifest; the URI is granted read access through the intent
            // flag.
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, doc.getFile().getMimeType());
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The document is marked read before the viewer starts. If no app can handle the
                // type, ActivityNotFoundException sets it back to unread and shows a toast.
                markDocumentRead(true, Collections.singleton(position), doc.getId());
                mFastAdapter.notifyItemChanged(position);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast t = Toast.makeText(getActivity(), getString(R.string.cant_open_file), Toast.LENGTH_SHORT);
                t.show();
                markDocumentRead(false, Collections.singleton(position), doc.getId());
                mFastAdapter.notifyItemChanged(position);
                Logger.Log(getActivity(), e);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.file_not_available, doc.getTitle()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the read flag on every id in one transaction, redraws the given positions, then posts a
     * sticky NotificationCountChange. positions may be null, in which case nothing is redrawn.
     */
    private void markDocumentRead(final boolean read, Set<Integer> positions, final String... docIds) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<Document> query = realm.where(Document.class).in("id", docIds);
                RealmResults<Document> docs = query.findAll();
                for (Document doc : docs) {
                    doc.setRead(read);
                }
            }
        });

        if (positions != null) {
            for (int position : positions) {
                mFastAdapter.notifyAdapterItemChanged(position);
            }
        }
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
    }

    /**
     * Sends all URIs in one ACTION_SEND_MULTIPLE through a chooser. The wildcard type lets files
     * of mixed types go together, and read permission is granted on the stream URIs.
     */
    public void share(ArrayList<Uri> uris) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Deletion with undo. The models arrive in descending position order with their positions
     * stamped by withPosition. onShown marks the rows deleted in the adapter only, a timeout
     * writes the deletion to Realm, and undo clears the marks.
     */
    private void delete(final DocumentAbstractModel... models) {
        Snackbar
                .make(getActivity().findViewById(R.id.coordinator_layout),
                        getResources().getQuantityString(R.plurals.msg_file_deleted, models.length, models.length),
                        Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Any other dismiss event, such as a swipe or a newer Snackbar, matches
                        // neither case, so nothing is written.
                        switch (event) {
                            case DISMISS_EVENT_TIMEOUT:
                                // The ids are gathered from the models held since the action ran,
                                // not from the current selection, which the closed action mode has
                                // already cleared.
                                ArrayList<String> ids = new ArrayList<String>();
                                for (DocumentAbstractModel dm : models) {
                                    ids.add(dm.getModel().getId());
                                }
                                // Flag files as deleted
                                new DocumentDao(mRealm).setDocumentsDeleted(ids);
                                EventBus.getDefault().postSticky(new DocumentEvents.NotifyCategoryCountChanged(mDocumentType));
                                break;
                            case DISMISS_EVENT_ACTION:
                                for (DocumentAbstractModel dm : models) {
                                    // The rows are looked up again by their stamped positions, so
                                    // these must still match the adapter when undo is pressed.
                                    DocumentAbstractModel m = mItemAdapter.getAdapterItem(dm.getPosition());
                                    m.setDeleted(false);
                                    mFastAdapter.notifyItemChanged(dm.getPosition());
                                }
                                // Setting the comparator again puts the restored rows back into
                                // pin and date order.
                                mItemAdapter.withComparator(getDocumentComparator());
                                if (mFastAdapter.getItemCount() > 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        for (DocumentAbstractModel dm : models) {
                            DocumentAbstractModel m = mItemAdapter.getAdapterItem(dm.getPosition());
                            m.setDeleted(true);
                            mFastAdapter.notifyItemChanged(dm.getPosition());
                        }
                        // If every row was hidden, the empty view replaces the list.
                        if (mFastAdapter.getItemCount() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                })
                .setAction(getString(R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Redownload with undo. The rows are removed from the adapter at once and Realm is only
     * updated on a timeout; undo adds the models back.
     */
    private void redownload(final DocumentAbstractModel... models) {
        Snackbar
                .make(getActivity().findViewById(R.id.coordinator_layout),
                        getResources().getQuantityString(R.plurals.msg_file_marked_for_redownload, models.length, models.length),
                        Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // As in delete, dismiss events other than timeout and undo lead to no
                        // write.
                        switch (event) {
                            case DISMISS_EVENT_TIMEOUT:
                                ArrayList<String> ids = new ArrayList<String>();
                                for (DocumentAbstractModel dm : models) {
                                    ids.add(dm.getModel().getId());
                                }
                                // Mark files for redownload
                                new DocumentDao(mRealm).markDocumentsForRedownload(ids);
                                EventBus.getDefault().postSticky(new DocumentEvents.NotifyCategoryCountChanged(mDocumentType));
                                break;
                            case DISMISS_EVENT_ACTION:
                                for (DocumentAbstractModel dm : models) {
                                    // Restored models are added at the end, and the comparator
                                    // below puts them back in place.
                                    mItemAdapter.add(dm.getModel());
                                }
                                mItemAdapter.withComparator(getDocumentComparator());
                                if (mFastAdapter.getItemCount() > 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        for (DocumentAbstractModel dm : models) {
                            // Positions are in descending order, so removing a higher row never
                            // shifts a lower one; for positions {4, 1}, row 4 is removed first and
                            // row 1 is still at 1.
                            mItemAdapter.remove(dm.getPosition());
                        }
                        if (mFastAdapter.getItemCount() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                })
                .setAction(getString(R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Chooses the comparator that matches mSortOrder, pinned first in both cases.
     */
    private Comparator<DocumentAbstractModel> getDocumentComparator() {
        return mSortOrder == SORT_ASC ? new DateComparatorAscending() : new DateComparatorDescending();
    }


    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adapter selections are written into the bundle before super saves it, and are restored
        // later from mSavedInstanceState.
        if (mFastAdapter != null) outState = mFastAdapter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces all rows with the first query result. A pending saved bundle is applied once, and
     * if it held selections, action mode is started again.
     */
    private void onLoadComplete(RealmResults<Document> result) {
        if (result != null && result.size() > 0) {
            mItemAdapter.clear();
            mItemAdapter.set(result);

            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (getSavedInstanceState() != null) {
                mFastAdapter.withSavedInstanceState(getSavedInstanceState());
                setSavedInstanceState(null);
                // Rows now exist, so restored selections can be checked, and action mode reopens
                // with auto-deselect set again.
                if (mFastAdapter.getSelections().size() > 0) {
                    mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
                    mActionModeHelper.withAutoDeselect(true);
                }
            }
        } else {
            // An empty or null result shows the empty view. The adapter is not cleared in this
            // branch.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        setRefreshing(false);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DocumentEvents.Sort event) {
        // The sticky event is consumed, and the comparator for the current mSortOrder is applied;
        // this handler does not change mSortOrder.
        EventBus.getDefault().removeStickyEvent(event);
        mItemAdapter.withComparator(getDocumentComparator());
    }

    private void setSavedInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    private Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from the host activity or an earlier inflate from appearing
        // twice.
        menu.clear();

        inflater.inflate(R.menu.fb__menu_documents, menu);

        // Set menu icons
        menu.findItem(R.id.menu_search_documents).setIcon(
                new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_search).color(Color.WHITE).actionBar());

        // Each keystroke and each submit rebuild the query through loadData. Clearing the text
        // passes an empty string, which reloads the full list.
        SearchView mSearchView = (SearchView) menu.findItem(R.id.menu_search_documents).getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loadData(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                loadData(newText);
                return true;
            }
        });

        menu.findItem(R.id.menu_sort_order).setIcon(
                new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_sort).color(Color.WHITE).actionBar());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The title names the order a tap would switch to, not the current one.
        menu.findItem(R.id.menu_sort_order).setTitle(getString(mSortOrder == SORT_DESC ? R.string.sort_ascending : R.string.sort_descending));

        // Syncing and importing act on a real document type, so both are hidden in the recycle
        // bin.
        if (mDocumentType == DocumentTypes.RECYCLE_BIN) {
            menu.findItem(R.id.menu_sync_with_system).setVisible(false);
            menu.findItem(R.id.menu_import_from_downloads).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_help:
                // Request code -1 matches none of the codes handled by mAlertDialogCallback, so
                // closing the help dialog triggers nothing.
                FlitebookAlertDialog fragmentAlertDialog = FlitebookAlertDialog.newInstance(-1);
                fragmentAlertDialog.setTitle(getString(R.string.help));
                fragmentAlertDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_help_outline);
                fragmentAlertDialog.setMessage(getText(R.string.help_documents));
                fragmentAlertDialog.setPositiveButton(getString(R.string.close));
                fragmentAlertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
                return true;
            case R.id.menu_sort_order:
                // Flips the order, re-sorts the rows already shown and saves the choice. The Realm
                // query itself keeps its old direction until loadData next runs; the menu is
                // invalidated so the title updates.
                mSortOrder = mSortOrder == SORT_DESC ? SORT_ASC : SORT_DESC;
                mItemAdapter.withComparator(getDocumentComparator());
                getFlitebookActivity().getSharedPrefs().putInt(R.string.pref_documents_sort_order, mSortOrder);
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_sync_with_system:
                mSwipeRefreshLayout.setRefreshing(true);
                // Scans this type with no filename list; the spinner stays until the scan-complete
                // event.
                DocumentHandler.get(getActivity()).startDocumentScan(getFlitebookActivity(), mDocumentType, null, true);
                return true;
            case R.id.menu_import_from_downloads:
                DocumentSelectFragment documentSelectFragment = DocumentSelectFragment.newInstance(mDocumentType);
                documentSelectFragment.addCallbacks(mDocumentSelectionCallbacks);
                documentSelectFragment.show(getActivity().getSupportFragmentManager(), DocumentSelectFragment.TAG);
                return true;
            case R.id.menu_select_all:
                // The Handler is made on the main thread. The worker posts one select per index
                // and then the action mode check, and the handler runs them in that order. The
                // count is read once, so rows added meanwhile are not selected.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final int count = mItemAdapter.getAdapterItemCount();
                        for (int i = 0; i < count; i++) {
                            final int itemIndex = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mFastAdapter.select(itemIndex);
                                }
                            });
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
                            }
                        });
                    }
                }).start();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drives the context menu of action mode. Each action reads the adapter selections, which the
     * helper clears when the mode finishes.
     */
    private class ActionBarCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Pull-to-refresh is off while selecting and is turned back on in onDestroyActionMode.
            mSwipeRefreshLayout.setEnabled(false);

            // In the recycle bin only the actions not hidden here stay available, such as
            // redownload.
            if (mDocumentType == DocumentTypes.RECYCLE_BIN) {
                menu.findItem(R.id.menu_share).setVisible(false);
                menu.findItem(R.id.menu_rename_document).setVisible(false);
                menu.findItem(R.id.menu_move_to_folder).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_mark_read).setVisible(false);
                menu.findItem(R.id.menu_mark_unread).setVisible(false);
            } else {
                menu.findItem(R.id.menu_share).setIcon(new IconicsDrawable(getActivity())
                        .icon(GoogleMaterial.Icon.gmd_share)
                        .color(Color.WHITE).actionBar());
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateActionModeMenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            ArrayList<Uri> uris;
            // Builds a content URI for each selected document whose file is on disk. Missing files
            // are skipped, and any exception from the provider is logged instead of ending the
            // loop. The mode stays open after sharing.
            if (menuItem.getItemId() == R.id.menu_share) {
                uris = new ArrayList<>();
                for (int position : mFastAdapter.getSelections()) {
                    DocumentAbstractModel dm = mFastAdapter.getItem(position);
                    com.lorvenix.flitebook.realm.models.File file = dm.getModel().getFile();
                    if (file != null) {
                        try {
                            File f = null;
                            String documentRootFolder = mDocumentHandler.getDocumentRootFolder(dm.getModel().getType());
                            if (!TextUtils.isEmpty(documentRootFolder) && file != null) {
                                f = new File(documentRootFolder, file.getPath());
                            }
                            if (f != null && f.exists()) {
                                uris.add(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", f));
                            }
                        } catch (Exception e) {
                            Logger.Log(getActivity(), e);
                        }
                    }
                }
                share(uris);
            } else if (menuItem.getItemId() == R.id.menu_rename_document) {
                Set<DocumentAbstractModel> selected = mFastAdapter.getSelectedItems();
                // Renaming needs exactly one selection. The mode finishes either way, and the
                // dialog callback does the write.
                if (selected.size() == 1) {
                    Document document = selected.iterator().next().getModel();
                    Bundle args = new Bundle();
                    args.putString("id", document.getId());

                    FlitebookAlertDialog alertDialog = FlitebookAlertDialog.newInstance(DIALOG_RENAME, args);
                    alertDialog.setTitle(getString(R.string.rename));
                    alertDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_edit);
                    alertDialog.setIsPrompt(true);
                    alertDialog.setPromptText(document.getTitle());
                    alertDialog.addCallbacks(mAlertDialogCallback);
                    alertDialog.setPositiveButton(getString(R.string.save));
                    alertDialog.setNegativeButton(getString(R.string.cancel));
                    alertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
                }
                mode.finish();
            } else if (menuItem.getItemId() == R.id.menu_move_to_folder) {
                // The source type sent to the move callback is that of the last selected document,
                // or UNDEFINED if none is selected. The callback resolves every file against that
                // one type's folder.
                ArrayList<String> ids = new ArrayList<String>();
                int currentDocumentType = DocumentTypes.UNDEFINED;
                for (int position : mFastAdapter.getSelections()) {
                    DocumentAbstractModel dm = mFastAdapter.getItem(position);
                    ids.add(dm.getModel().getId());
                    currentDocumentType = dm.getModel().getType();
                }

                Bundle args = new Bundle();
                args.putStringArrayList("documents", ids);
                args.putInt("documentType", currentDocumentType);

                ArrayList<SimpleListAbstractItem> documentDirs = new ArrayList<>();
                for (int docType : mDocumentHandler.getAvailableDocumentTypes()) {
                    // The current type and the recycle bin are left out of the targets.
                    if (docType != mDocumentType && docType != DocumentTypes.RECYCLE_BIN) {
                        documentDirs.add(new SimpleListAbstractItem()
                                .withId(docType)
                                .withTitle(mDocumentHandler.getCategoryTitle(docType))
                                .withIcon(getActivity(), mDocumentHandler.getIcon(docType))
                        );
                    }
                }

                // Show dialog
                ListSelectDialogFragment dialogFragment = ListSelectDialogFragment.newInstance(DIALOG_MOVE_DOCUMENTS, args);
                dialogFragment.withIconicsIcon(GoogleMaterial.Icon.gmd_move_to_inbox);
                dialogFragment.withTitle(getString(R.string.move_to_folder));
                dialogFragment.addCallback(mListSelectCallback);
                dialogFragment.addItems(documentDirs);
                dialogFragment.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
                mode.finish();
            } else if (menuItem.getItemId() == R.id.menu_delete) {
                // Rows are collected from the highest position down, each stamped with its
                // position, so delete can address them later by index.
                ArrayList<DocumentAbstractModel> list = new ArrayList<>();
                Set<Integer> selections = mFastAdapter.getSelections();

                List<Integer> positions = new ArrayList<>(selections);
                // Reverse order to avoid OBOE
                Collections.sort(positions, Collections.reverseOrder());

                for (int position : positions) {
                    DocumentAbstractModel dm = mFastAdapter.getItem(position);
                    if (dm != null) {
                        dm.withPosition(position);
                        list.add(dm);
                    }
                }

                delete(list.toArray(new DocumentAbstractModel[list.size()]));
                mode.finish();
            } else if (menuItem.getItemId() == R.id.menu_mark_read
                    || menuItem.getItemId() == R.id.menu_mark_unread) {

                // Only non-null rows give ids, but all selected positions are redrawn. The mode
                // stays open so the read state can be toggled again.
                ArrayList<String> ids = new ArrayList<String>();
                Set<Integer> selections = mFastAdapter.getSelections();
                for (int position : selections) {
                    DocumentAbstractModel dm = mFastAdapter.getItem(position);
                    if (dm != null) {
                        ids.add(dm.getModel().getId());
                    }
                }
                markDocumentRead((menuItem.getItemId() == R.id.menu_mark_read), selections, ids.toArray(new String[ids.size()]));
            } else if (menuItem.getItemId() == R.id.menu_redownload) {
                // Same reverse order and stamping as delete, which redownload relies on when
                // removing rows.
                ArrayList<DocumentAbstractModel> list = new ArrayList<>();
                Set<Integer> selections = mFastAdapter.getSelections();

                List<Integer> positions = new ArrayList<>(selections);
                // Reverse order to avoid OBOE
                Collections.sort(positions, Collections.reverseOrder());

                for (int position : positions) {
                    DocumentAbstractModel dm = mFastAdapter.getItem(position);
                    if (dm != null) {
                        dm.withPosition(position);
                        list.add(dm);
                    }
                }

                redownload(list.toArray(new DocumentAbstractModel[list.size()]));
                mode.finish();
            } else if (menuItem.getItemId() == R.id.menu_export_to_followme) {
                // Export needs exactly one selected document with an existing file; otherwise no
                // URI is built and only the mode is finished.
                Uri uri = null;
                if (mFastAdapter.getSelectedItems().size() == 1) {
                    DocumentAbstractModel dm = mFastAdapter.getItem(mFastAdapter.getSelections().iterator().next());

                    com.lorvenix.flitebook.realm.models.File file = dm.getModel().getFile();
                    if (file != null) {
                        try {
                            File f = null;
                            String documentRootFolder = mDocumentHandler.getDocumentRootFolder(dm.getModel().getType());
                            if (!TextUtils.isEmpty(documentRootFolder) && file != null) {
                                f = new File(documentRootFolder, file.getPath());
                            }
                            if (f != null && f.exists()) {
                                uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", f);
                            }
                        } catch (Exception e) {
                            Logger.Log(getActivity(), e);
                        }
                    }
                }

                if (uri != null) {
                    FollowMeAero.export(getActivity(), uri);
                }
                mode.finish();
            }
            return true;
        }


        /**
         * Recalculates menu visibility on each prepare. The recycle bin keeps the menu set in
         * onCreateActionMode, and export is shown for ROSTER only with a single selection.
         */
        private void updateActionModeMenu(Menu menu) {
            if (mDocumentType == DocumentTypes.RECYCLE_BIN) return;

            if (mDocumentType == DocumentTypes.ROSTER) { // Followme exportable
                menu.findItem(R.id.menu_export_to_followme).setVisible(mFastAdapter.getSelections().size() == 1);
            }

            Set<DocumentAbstractModel> items = mFastAdapter.getSelectedItems();
            // hasRead and hasUnread show whether any selected document is read and whether any is
            // unread; the loop stops once both are true.
            boolean hasRead = false;
            boolean hasUnread = false;
            if (items.size() > 0) {
                for (DocumentAbstractModel m : items) {
                    if (m == null) continue;
                    if (m.getModel().isRead()) hasRead = true;
                    if (!m.getModel().isRead()) hasUnread = true;
                    if (hasRead && hasUnread) break;
                }

                // Rename is shown only for a single selection; with no selection its visibility is
                // left as it was.
                menu.findItem(R.id.menu_rename_document).setVisible(items.size() == 1);
            }
            // Mark read shows only if something selected is unread, and mark unread only if
            // something selected is read.
            menu.findItem(R.id.menu_mark_read).setVisible(hasUnread);
            MenuItem mark_unread = menu.findItem(R.id.menu_mark_unread);
            mark_unread.setVisible(hasRead);
            // If every item ended up hidden, for instance with an empty selection, mark unread is
            // forced visible so the action mode menu is never empty.
            if (!menu.hasVisibleItems()) {
                mark_unread.setVisible(true);
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Without this the async results would keep calling the listener on a destroyed fragment.
        mDocuments.removeChangeListener(mDocumentsChangedListener);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Auto-deselect is turned off before finishing so that closing the mode on detach does not
        // clear the selections.
        if (mActionModeHelper != null && mActionModeHelper.isActive()) {
            mActionModeHelper.withAutoDeselect(false);
            mActionModeHelper.getActionMode().finish();
        }
    }


    /**
     * Pin status comes first: pinned1.compareTo(pinned) ranks true ahead of false, so if item is
     * pinned and item1 is not, false.compareTo(true) gives -1 and item comes first. Ties are
     * broken by the file date, oldest first.
     */
    private class DateComparatorAscending implements Serializable, Comparator<DocumentAbstractModel> {
        @Override
        public int compare(DocumentAbstractModel item, DocumentAbstractModel item1) {
            // First sort by pin status
            Boolean pinned = item.getModel().isPinned();
            Boolean pinned1 = item1.getModel().isPinned();
            int compare = pinned1.compareTo(pinned);
            if (compare != 0) return compare;

            // Check date level
            Long time = item.getModel().getFile().getDate();
            Long time1 = item1.getModel().getFile().getDate();
            return time.compareTo(time1);
        }
    }

    /**
     * Same pin rule as the ascending comparator, but the dates are compared in reverse: for dates
     * 200 and 100, 100.compareTo(200) gives -1, so the newer item comes first.
     */
    private class DateComparatorDescending implements Serializable, Comparator<DocumentAbstractModel> {
        @Override
        public int compare(DocumentAbstractModel item, DocumentAbstractModel item1) {
            // First sort by pin status
            Boolean pinned = item.getModel().isPinned();
            Boolean pinned1 = item1.getModel().isPinned();
            int compare = pinned1.compareTo(pinned);
            if (compare != 0) return compare;

            // Then sort by date level
            Long time = item.getModel().getFile().getDate();
            Long time1 = item1.getModel().getFile().getDate();
            return time1.compareTo(time);
        }
    }
}
