package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.dropbox.DropboxHelper;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.FlitebookProgressDialog;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

/**
 * One page of BackupActivity: the backups in one folder, newest first. The "folderId" argument is
 * the page: 0 the local backup folder (this class), 1 Google Drive and 2 Dropbox (the
 * subclasses). The local and Dropbox lists are read by a loader; Google Drive lists its folder
 * itself and hands the result to onDataLoaded. Each backup's options icon offers restore (local)
 * or download (cloud), and delete. The local page also fills the activity's action button menu
 * with "simple backup" and "full backup", which back up to the folder of the page shown.
 */
public class BackupFolderFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<ArrayList<Metadata>> {

    public static final int FOLDER_LOCAL = 0;
    public static final int FOLDER_GOOGLE_DRIVE = 1;
    public static final int FOLDER_DROPBOX = 2;

    private static final int MENU_RESTORE = 1;
    private static final int MENU_DOWNLOAD = 2;
    private static final int MENU_DELETE = 3;

    /**
     * Backup names carry their creation time, e.g. "FlitebookBackup-20190315-06-30-00.fbb";
     * BackupHelper writes it in CET.
     */
    private static final Pattern BACKUP_DATE = Pattern.compile("(\\d{8}-\\d{2}-\\d{2}-\\d{2})");

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyview)
    TextView mEmptyView;
    @BindView(R.id.btn_sign_in)
    Button mSignInButton;

    protected BackupListAdapter mAdapter;
    private int mFolderId;
    /**
     * The page BackupActivity showed when it last selected this one, as set by setSelectedFolder.
     */
    private int mSelectedFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolderId = getArguments() != null ? getArguments().getInt("folderId", FOLDER_LOCAL) : FOLDER_LOCAL;
    }

    /**
     * Only the local page listens for backup results, so each result is handled once.
     */
    @Override
    protected boolean requireEventBus() {
        return mFolderId == FOLDER_LOCAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__backup_folder, container, false);
        ButterKnife.bind(this, view);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        mAdapter = new BackupListAdapter();
        mAdapter.setOnItemClickListener(new BackupListAdapter.BackupListCallbacks() {
            @Override
            public void onItemClick(View v, int position) {
                // NO_POSITION arrives while the list is changing.
                if (position != RecyclerView.NO_POSITION) showOptions(v, position);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // BackupActivity loads a page when it is selected, which never happens for the first one,
        // so the local folder loads itself. It needs neither a sign-in nor a connection.
        if (mFolderId == FOLDER_LOCAL) {
            initFab();
            reload();
        }
    }

    public void setSelectedFolder(int position) {
        mSelectedFolder = position;
    }

    /**
     * Prepares the page for loading. A cloud folder cannot load offline; it then shows the
     * no-connection message and false is returned.
     */
    public boolean startLoading(boolean isOnline) {
        if (getView() == null) return false;
        if (mFolderId != FOLDER_LOCAL && !isOnline) {
            showEmptyMessage(getString(R.string.internet_no_connection));
            return false;
        }
        mSignInButton.setVisibility(View.GONE);
        showRefreshAnimation(true);
        return true;
    }

    /**
     * Reads the folder again through the loader; the result arrives in onDataLoaded.
     */
    public void reload() {
        if (getView() == null) return;
        mSignInButton.setVisibility(View.GONE);
        showRefreshAnimation(true);
        getLoaderManager().restartLoader(mFolderId, null, this);
    }

    @NonNull
    @Override
    public Loader<ArrayList<Metadata>> onCreateLoader(int id, @Nullable Bundle args) {
        return new BackupListLoader(getActivity(), id);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<Metadata>> loader, ArrayList<Metadata> data) {
        if (data == null) {
            String error = ((BackupListLoader) loader).getErrorMessage();
            showEmptyMessage(!TextUtils.isEmpty(error) ? error : getString(R.string.no_backups_found));
        } else {
            onDataLoaded(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<Metadata>> loader) {
        mAdapter.setBackupList(new ArrayList<Metadata>());
    }

    /**
     * Shows the backups; an empty folder shows the empty message instead.
     */
    public void onDataLoaded(ArrayList<Metadata> backups) {
        if (getView() == null) return;
        showRefreshAnimation(false);
        mSignInButton.setVisibility(View.GONE);
        if (backups == null || backups.isEmpty()) {
            showEmptyMessage(getString(R.string.no_backups_found));
            return;
        }
        mAdapter.setBackupList(backups);
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmptyMessage(String message) {
        if (getView() == null) return;
        showRefreshAnimation(false);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setText(message);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void showRefreshAnimation(final boolean show) {
        if (mSwipeRefreshLayout == null) return;
        // Posted, because setRefreshing has no visible effect before the layout has run.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(show);
            }
        });
    }

    private void showOptions(View anchor, final int position) {
        final Metadata metadata = mAdapter.getItemAtPosition(position);
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        if (mFolderId == FOLDER_LOCAL) {
            popupMenu.getMenu().add(0, MENU_RESTORE, 0, R.string.restore);
        } else {
            popupMenu.getMenu().add(0, MENU_DOWNLOAD, 0, R.string.download);
        }
        popupMenu.getMenu().add(0, MENU_DELETE, 1, R.string.delete);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_RESTORE:
                        restoreBackup(metadata);
                        return true;
                    case MENU_DOWNLOAD:
                        downloadFile(metadata);
                        return true;
                    case MENU_DELETE:
                        deleteFile(metadata, position);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the restore screen for a local backup over the backup pages; back returns here.
     */
    private void restoreBackup(Metadata metadata) {
        if (getActivity() == null) return;
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, 0, 0, R.anim.fb__slide_right_out)
                .add(android.R.id.content, RestoreBackupFragment.newInstance(metadata.getFullFilePath(), false), RestoreBackupFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Copies a backup of this folder into the local backup folder. The local folder's files are
     * there already, so it has nothing to do; the cloud folders override this.
     */
    public void downloadFile(Metadata metadata) {
    }

    /**
     * The row leaves the list while the snackbar shows, and undo puts it back. Any other dismissal
     * of the snackbar deletes the file.
     */
    public void deleteFile(final Metadata metadata, final int position) {
        Snackbar.make(getView(), getString(R.string.msg_backup_deleted), Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        if (mAdapter != null) mAdapter.removeItemAtPosition(position);
                    }

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        switch (event) {
                            case DISMISS_EVENT_ACTION:
                                if (mAdapter != null) mAdapter.addItemAtPosition(position, metadata);
                                break;
                            default:
                                Context context = getActivity();
                                if (context != null && !new BackupHelper(context).deleteBackup(metadata)) {
                                    Timber.w("Could not delete %s", metadata.getFullFilePath());
                                }
                                break;
                        }
                    }
                }).setAction(getString(R.string.undo), new View.OnClickListener() {
            // The action only needs to exist for the undo button to show; undo is handled in
            // onDismissed.
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Fills BackupActivity's action button menu. It is shared by all pages, so only the local page
     * sets it up, replacing any buttons from before a recreation.
     */
    @Override
    public void initFab() {
        if (!(getActivity() instanceof BackupActivity)) return;
        final FloatingActionMenu fabMenu = ((BackupActivity) getActivity()).getFabMenu();
        fabMenu.removeAllMenuButtons();
        fabMenu.setIconAnimated(true);
        fabMenu.getMenuIconView().setImageDrawable(new IconicsDrawable(getActivity())
                .icon(GoogleMaterial.Icon.gmd_add).sizeDp(24).paddingDp(4).color(Color.WHITE));
        fabMenu.setClosedOnTouchOutside(true);

        fabMenu.addMenuButton(createFab(R.string.simple_backup, GoogleMaterial.Icon.gmd_backup, BackupTask.TYPE_SIMPLE, fabMenu));
        fabMenu.addMenuButton(createFab(R.string.full_backup, GoogleMaterial.Icon.gmd_settings_backup_restore, BackupTask.TYPE_FULL, fabMenu));
    }

    private FloatingActionButton createFab(int label, GoogleMaterial.Icon icon, final int backupType, final FloatingActionMenu fabMenu) {
        FloatingActionButton fab = new FloatingActionButton(getActivity());
        fab.setLabelText(getString(label));
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);
        fab.setImageDrawable(new IconicsDrawable(getActivity()).icon(icon).sizeDp(24).paddingDp(4).color(Color.WHITE));
        fab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        fab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(false);
                startBackup(backupType);
            }
        });
        return fab;
    }

    /**
     * Backs up to the folder of the page shown, in a retained BackupTaskFragment, with a progress
     * dialog fed by the task's progress events.
     */
    private void startBackup(int backupType) {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm == null || fm.findFragmentByTag(BackupTaskFragment.TAG) != null) return;

        int target;
        switch (((BackupActivity) getActivity()).getSelectedFolderId()) {
            case FOLDER_GOOGLE_DRIVE:
                target = BackupTask.TARGET_GOOGLE_DRIVE;
                break;
            case FOLDER_DROPBOX:
                target = BackupTask.TARGET_DROPBOX;
                break;
            default:
                target = BackupTask.TARGET_INTERNAL_STORAGE;
                break;
        }

        FlitebookProgressDialog progressDialog = FlitebookProgressDialog.newInstance(-1);
        progressDialog.setTitle(getString(R.string.backup_restore_title));
        progressDialog.setMessage(getString(backupType == BackupTask.TYPE_FULL ? R.string.full_backup : R.string.simple_backup));
        progressDialog.setIndeterminate(false);
        progressDialog.setHasSecondaryProgress(true);
        progressDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_backup);
        progressDialog.setCancelable(true);
        progressDialog.addListener(new FlitebookProgressDialog.OnProgressDialogInterface() {
            @Override
            public void onProgressDialogCancel(int id) {
                // Removing the retained task fragment cancels the backup.
                Fragment task = fm.findFragmentByTag(BackupTaskFragment.TAG);
                if (task != null) fm.beginTransaction().remove(task).commitAllowingStateLoss();
            }
        });
        progressDialog.show(fm, FlitebookProgressDialog.TAG);

        Bundle args = new Bundle();
        args.putInt(BackupTask.BACKUP_TARGET, target);
        args.putInt(BackupTask.BACKUP_TYPE, backupType);
        fm.beginTransaction().add(BackupTaskFragment.newInstance(args), BackupTaskFragment.TAG).commit();
    }

    /**
     * Sticky, so a result that arrives while the screen is recreated is still shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BackupEvents.BackupResult event) {
        EventBus.getDefault().removeStickyEvent(event);
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment task = fm.findFragmentByTag(BackupTaskFragment.TAG);
            if (task != null) fm.beginTransaction().remove(task).commitAllowingStateLoss();
            Fragment dialog = fm.findFragmentByTag(FlitebookProgressDialog.TAG);
            if (dialog instanceof FlitebookProgressDialog)
                ((FlitebookProgressDialog) dialog).dismissAllowingStateLoss();
        }

        Bundle result = event.getBundle();
        String message = result.getString(BackupTask.BACKUP_RESULT_MSG);
        // This page has no view while the Dropbox page is shown: the message goes to the pager.
        View pager = getActivity() != null ? getActivity().findViewById(R.id.pager) : null;
        if (pager != null && !TextUtils.isEmpty(message)) {
            Snackbar.make(pager, message, Snackbar.LENGTH_LONG).show();
        }

        // The new backup shows up in the folder it went to.
        if (getActivity() instanceof BackupActivity) {
            BackupActivity activity = (BackupActivity) getActivity();
            BackupFolderFragment folder = activity.getSelectedFolder(activity.getSelectedFolderId());
            if (folder != null) folder.reload();
        }
    }

    /**
     * The creation time from a backup's name, in CET as BackupHelper writes it. A name without
     * one gives the start of the epoch, which sorts last.
     */
    public static DateTime getBackupDate(String fileName) {
        if (fileName != null) {
            Matcher m = BACKUP_DATE.matcher(fileName);
            if (m.find()) {
                try {
                    return DateTimeFormat.forPattern("yyyyMMdd-HH-mm-ss")
                            .withZone(DateTimeZone.forID("CET"))
                            .parseDateTime(m.group(1));
                } catch (IllegalArgumentException e) {
                    Timber.w(e);
                }
            }
        }
        return new DateTime(0L, DateTimeZone.UTC);
    }

    /**
     * Newest backup first.
     */
    protected static class FileDateComparator implements Comparator<Metadata> {
        @Override
        public int compare(Metadata o1, Metadata o2) {
            long d1 = o1.getFileDate() != null ? o1.getFileDate().getMillis() : 0;
            long d2 = o2.getFileDate() != null ? o2.getFileDate().getMillis() : 0;
            return d2 < d1 ? -1 : (d2 == d1 ? 0 : 1);
        }
    }

    /**
     * Lists the local backup folder or the Dropbox backup folder off the main thread. A failed
     * Dropbox listing delivers null and keeps the error for getErrorMessage.
     */
    static class BackupListLoader extends AsyncTaskLoader<ArrayList<Metadata>> {

        private final int mFolderId;
        private String mErrorMessage;

        BackupListLoader(Context context, int folderId) {
            super(context);
            mFolderId = folderId;
        }

        String getErrorMessage() {
            return mErrorMessage;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public ArrayList<Metadata> loadInBackground() {
            mErrorMessage = null;
            ArrayList<Metadata> backups = mFolderId == FOLDER_DROPBOX ? loadDropbox() : loadLocal();
            if (backups != null) Collections.sort(backups, new FileDateComparator());
            return backups;
        }

        private ArrayList<Metadata> loadLocal() {
            ArrayList<Metadata> backups = new ArrayList<>();
            String directory = new BackupHelper(getContext()).getBackupDirectory();
            File[] files = new File(directory).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // BackupTask leaves the archive encrypted ("...fbb.crypt"); UnpackTaskFragment
                    // opens both forms.
                    String name = file.getName().toLowerCase();
                    return file.isFile() && (name.endsWith(BackupHelper.BACKUP_EXTENSION)
                            || name.endsWith(BackupHelper.BACKUP_EXTENSION + ".crypt"));
                }
            });
            if (files == null) return backups;
            for (File file : files) {
                Metadata metadata = new Metadata();
                metadata.setFileName(file.getName());
                metadata.setFileDirectory(directory);
                DateTime date = getBackupDate(file.getName());
                // Renamed backups fall back to the time the file was last written.
                metadata.setFileDate(date.getMillis() > 0 ? date : new DateTime(file.lastModified()));
                metadata.setFileSize(file.length());
                metadata.setFullBackup(file.getName().toLowerCase().contains("full"));
                backups.add(metadata);
            }
            return backups;
        }

        /**
         * For Dropbox entries fileDirectory holds the file's Dropbox path, which
         * DropboxHelper.DownloadFileTask downloads.
         */
        private ArrayList<Metadata> loadDropbox() {
            DropboxHelper helper = new DropboxHelper(getContext());
            DbxClientV2 client = helper.getClient();
            if (client == null) {
                mErrorMessage = getContext().getString(R.string.dropbox_disabled_error);
                return null;
            }
            ListFolderResult result = helper.getBackupFiles();
            if (result == null) {
                mErrorMessage = helper.getException();
                return null;
            }
            ArrayList<Metadata> backups = new ArrayList<>();
            try {
                while (true) {
                    for (com.dropbox.core.v2.files.Metadata entry : result.getEntries()) {
                        if (!(entry instanceof FileMetadata)) continue;
                        FileMetadata file = (FileMetadata) entry;
                        Metadata metadata = new Metadata();
                        metadata.setFileName(file.getName());
                        metadata.setFileDirectory(file.getPathLower());
                        DateTime date = getBackupDate(file.getName());
                        metadata.setFileDate(date.getMillis() > 0 ? date : new DateTime(file.getServerModified()));
                        metadata.setFileSize(file.getSize());
                        metadata.setFullBackup(file.getName().toLowerCase().contains("full"));
                        backups.add(metadata);
                    }
                    if (!result.getHasMore()) break;
                    result = client.files().listFolderContinue(result.getCursor());
                }
            } catch (DbxException e) {
                Timber.w(e);
                mErrorMessage = e.getMessage();
                return null;
            }
            return backups;
        }
    }
}
