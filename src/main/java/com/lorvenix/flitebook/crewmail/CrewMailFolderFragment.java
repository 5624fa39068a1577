/*
 * Shows one crew mail folder as a list of mail grouped under day headers, read from the local
 * database on a background loader. The folder id comes from the fragment arguments. The loader
 * builds the model list and hands it to onLoadFinished, which fills a ModelAdapter wrapped by a
 * FastAdapter. Taps open a mail through the hosting CrewMailActivity unless multi-select action
 * mode is active, in which case taps toggle selection; a long press starts action mode. Selection
 * state is saved with the adapter and applied once, after the first load that follows recreation.
 */
package com.lorvenix.flitebook.crewmail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.FlightlogDetailsFragment;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;

import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.Nullable;

public class CrewMailFolderFragment extends FlitebookFragment implements LoaderManager.LoaderCallbacks<ArrayList<CrewMail>> {

    public final static String TAG = CrewMailFolderFragment.class.getSimpleName();
    private static int mNowPos;
    /**
     * Restored from the saved key "fdTab" in onCreate, and 0 otherwise.
     */
    public int mFdTab = 0;
    private CrewMailActivity mActivity;
    private View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private FastAdapter<CrewMailGenericItem> mFastAdapter;
    private ModelAdapter<CrewMail, CrewMailGenericItem> mItemAdapter;
    private ActionModeHelper mActionModeHelper;
    private LinearLayoutManager mLayoutManager;

    private int mPos = 0;

    /**
     * -1 means no mail has been opened; showMail sets it, and the dual-pane branch there runs only
     * when it is not -1.
     */
    private int mCurCheckPosition = -1;
    private int mCurFirstVisiblePosition = -1;
    /**
     * Id of the last mail passed to showMail, or -1.
     */
    private int mSelectedFid = -1;
    /**
     * Holds the recreated bundle from onViewCreated until the first onLoadFinished, which applies
     * it to the adapter and then nulls it, so the restore happens once.
     */
    private Bundle mSavedInstanceState;
    /**
     * Defaults to false; showMail uses it to choose between the details-frame lookup and handing
     * the mail to the activity.
     */
    private boolean mDualPane;
    private boolean mIsFirstLoad = true;
    /**
     * Folder shown by this fragment, taken from the "fid" argument (0 when there are no
     * arguments); it is used by the loader, the title and the menu.
     */
    private int mFolderId = 0;

    /**
     * Opens the inbox when no folder is given.
     */
    public static CrewMailFolderFragment newInstance() {
        return newInstance(CrewMailActivity.FOLDER_INBOX);
    }

    /**
     * The folder is stored in the arguments rather than a field so that onCreate can read it back
     * after the system recreates the fragment.
     */
    public static CrewMailFolderFragment newInstance(int folderId) {

        CrewMailFolderFragment fragment = new CrewMailFolderFragment();
        Bundle b = new Bundle();
        b.putInt("fid", folderId);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mIsFirstLoad = true;

        if (savedInstanceState != null) {
            // Each key falls back to its default (-1 or 0) when it is absent from the bundle.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", -1);
            mCurFirstVisiblePosition = savedInstanceState.getInt("curVisPos", -1);
            // Same key name as the folder argument, but read from the saved-state bundle, not from
            // the arguments.
            mSelectedFid = savedInstanceState.getInt("fid", -1);
            mFdTab = savedInstanceState.getInt("fdTab", 0);
        }
        // The host must be a CrewMailActivity, or this cast throws.
        mActivity = (CrewMailActivity) getActivity();

        mFolderId = getArguments() != null ? getArguments().getInt("fid") : 0;
    }


    private void loadData() {
        // Loader id 0 is reused, so after recreation the existing loader hands back its cached
        // list instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fb__recyclerview_swipe_refresh, container, false);

        mEmptyView = root.findViewById(R.id.emptyview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // Disabling the swipe and setting an unreachable trigger distance leave the layout as a
        // spinner only, driven by showRefreshAnimation, so the user cannot pull to refresh.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setDistanceToTriggerSync(999999);

        //setup recycler view
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);

        //set layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return root;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Maps each CrewMail model to its list item: models with status STATUS_HEADER become
        // header rows and all others become mail rows.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<CrewMail, CrewMailGenericItem>() {
            @Nullable
            @Override
            public CrewMailGenericItem intercept(final CrewMail crewMail) {
                if (crewMail.getStatus() == CrewMailActivity.STATUS_HEADER) {
                    return new CrewMailHeaderItem(crewMail);
                }
                return new CrewMailItem(crewMail);
            }
        });

        //create the managing FastAdapter, by passing in the itemAdapter
        mFastAdapter = FastAdapter.with(mItemAdapter);

        // The callback returns true from every hook, so the action-mode menu only consumes its
        // events.
        mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__action_flightlog_item, new ActionModeCallBack());
        // With auto-deselect on, finishing action mode also clears the selection.
        mActionModeHelper.withAutoDeselect(true);

        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);

        // Runs before FastAdapter's own click handling; returning true consumes the click, so
        // FastAdapter does not select the item.
        mFastAdapter.withOnPreClickListener(new OnClickListener<CrewMailGenericItem>() {
            @Override
            public boolean onClick(View v, IAdapter<CrewMailGenericItem> adapter, CrewMailGenericItem item, int position) {
                // Outside action mode a tap on a mail row opens it, and the tap is consumed even
                // on headers, so nothing gets selected.
                if (!mActionModeHelper.isActive()) {
                    CrewMail crewMail = item.getModel();
                    if (crewMail != null) {
                        if (item.getType() != R.id.fb__crewmail_header) {
                            showMail(R.id.pos, crewMail);
                        }
                    }

                    return true;
                }

                // Headers are never toggled in action mode.
                if (item.getType() == R.id.fb__crewmail_header) {
                    return true;
                }

                // The helper toggles the item's selection and may change the action mode; a null
                // result is treated as not handled, which lets FastAdapter continue with the
                // click.
                Boolean res = mActionModeHelper.onClick(item);
                mFastAdapter.notifyAdapterItemChanged(position);

                return res != null ? res : false;

            }
        });

        // A long press on a mail row starts action mode with that row; returning true when a mode
        // exists consumes the press.
        mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<CrewMailGenericItem>() {
            @Override
            public boolean onLongClick(View v, IAdapter<CrewMailGenericItem> adapter, CrewMailGenericItem item, int position) {
                if (item.getType() == R.id.fb__crewmail_header) {
                    return true;
                }

                ActionMode actionMode = mActionModeHelper.onLongClick(getFlitebookActivity(), position);
                return actionMode != null;
            }
        });

        mRecyclerView.setAdapter(mFastAdapter);

        // On recreation the bundle is kept for onLoadFinished and loading starts here; on a fresh
        // start onActivityCreated starts it instead, so exactly one of the two calls loadData.
        if (savedInstanceState != null) {
            setSavedInstanceState(savedInstanceState);
            showRefreshAnimation(true);
            loadData();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            showRefreshAnimation(true);
            loadData();
        }
    }

    private void setSavedInstanceState(Bundle savedInstanceState){
        mSavedInstanceState = savedInstanceState;
    }

    private Bundle getSavedInstanceState(){
        return mSavedInstanceState;
    }

    /**
     * Posts the change to the layout's queue so setRefreshing runs on the UI thread after the
     * current pass; the null check covers calls made before onCreateView.
     */
    private void showRefreshAnimation(final boolean show) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(show);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // FastAdapter writes its selection state into outState and returns that bundle;
        // onLoadFinished applies it again only after the items have been added, so the selections
        // land on rows that exist.
        super.onSaveInstanceState(mFastAdapter != null ? mFastAdapter.saveInstanceState(outState) : outState);
    }

    /**
     * Every hook returns true or does nothing, so the action mode only shows its menu and keeps
     * track of the selection.
     */
    class ActionModeCallBack implements ActionMode.Callback {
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

            return true;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    /**
     * Records the chosen position and mail id. In single-pane mode a mail from FOLDER_DRAFTS opens
     * with ACTION_EDIT and any other mail opens with ACTION_READ; for example, a draft tapped in
     * the list goes to editCrewMail in edit mode.
     */
    void showMail(int fdTab, final CrewMail crewMail) {
        mCurCheckPosition = fdTab;
        mSelectedFid = crewMail.getId();

        if (mDualPane && mCurCheckPosition != -1) {
            FlightlogDetailsFragment details;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm.findFragmentById(R.id.flightlog_details_frame) != null
                    && fm.findFragmentById(R.id.flightlog_details_frame).getClass() == FlightlogDetailsFragment.class) {
                details = (FlightlogDetailsFragment) fm.findFragmentById(R.id.flightlog_details_frame);
            }

        } else if (!mDualPane) {

            int mode = (crewMail.getFolderId() == CrewMailActivity.FOLDER_DRAFTS) ? CrewMailMessageFragment.ACTION_EDIT : CrewMailMessageFragment.ACTION_READ;
            mActivity.editCrewMail(mode, crewMail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setActionBarBackIcon();

        // Builds a title from the crew mail title string, ": " and the title of the folder looked
        // up by mFolderId.
        String title = getString(R.string.crewmail_title) + ": " + CrewMailActivity.getCrewMailFolder(mActivity, mFolderId).getFolderTitle();
        mActivity.setTitle(title);
    }

    public int getFolderId() {
        return mFolderId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already added to the menu, so only this folder's menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.fb__menu_crewmail_folder, menu);

        // The outbox hides the compose action; the null check covers a menu resource that has no
        // such item.
        if (mFolderId == CrewMailActivity.FOLDER_OUTBOX) {
            MenuItem item = menu.findItem(R.id.menu_compose);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                return super.onOptionsItemSelected(item);

            case R.id.menu_compose:
                // Write new crewmail
                mActivity.editCrewMail(CrewMailMessageFragment.ACTION_COMPOSE);
                return true;

            case R.id.menu_now:
                // Scrolls the list back to the first row with no offset.
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                return true;

            case R.id.menu_refresh:
                // Starts a connectivity check with an empty listener, refreshes the menu and shows
                // the activity's progress indicator; the list itself is not reloaded here.
                ConnectivityChecker checker = new ConnectivityChecker(getActivity());
                checker.check(new ConnectivityChecker.OnlineStatusListener() {
                    @Override
                    public void onComplete(ConnectivityChecker.Status status) {
                    }
                }, true);
                mActivity.invalidateOptionsMenu();
                getFlitebookActivity().setIndeterminateProgressVisibility(true);
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public Loader<ArrayList<CrewMail>> onCreateLoader(int id, Bundle args) {
        // The application context lets the loader run longer than the activity without holding a
        // reference to it.
        return new CrewMailListLoader(mActivity.getApplicationContext(), mFolderId);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<CrewMail>> loader, ArrayList<CrewMail> crewMailList) {
        // Replaces the whole list on every delivery. Without a pending saved state it scrolls to
        // the top; otherwise it applies the saved selections once and clears the bundle.
        showRefreshAnimation(false);
        mRecyclerView.setVisibility(View.VISIBLE);

        mItemAdapter.clear();
        mItemAdapter.add(crewMailList);
        if (getSavedInstanceState() == null){
            mRecyclerView.scrollToPosition(0);
        }else {
            mFastAdapter.withSavedInstanceState(getSavedInstanceState());
            setSavedInstanceState(null);
            // If, for example, two rows were selected before a rotation, the restored selection
            // has two entries and action mode is started again around them.
            if (mFastAdapter.getSelections().size() > 0) {
                mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
                mActionModeHelper.withAutoDeselect(true);
            }
        }
    }

    /**
     * Caches the last delivered list in mails. onStartLoading hands the cache back at once and
     * queries the database again only when the content has changed or there is no cache.
     */
    static class CrewMailListLoader extends AsyncTaskLoader<ArrayList<CrewMail>> {
        ArrayList<CrewMail> mails;
        DbAdapter dbAdapter;
        Cursor cursor = null;
        Context context;
        int folderId;
        PreferenceHelper preferences;

        CrewMailListLoader(Context context, int folderId) {
            super(context);
            this.context = context;
            dbAdapter = DbAdapter.getInstance(this.context);
            this.folderId = folderId;
            preferences = PreferenceHelper.getInstance(this.context);
        }

        @Override
        public ArrayList<CrewMail> loadInBackground() {
            // Each load builds a new list, so an earlier delivery is never changed afterwards.
            ArrayList<CrewMail> crewMailArrayList = new ArrayList<CrewMail>();
            populateCrewMailList(crewMailArrayList);
            return crewMailArrayList;
        }

        @Override
        public void deliverResult(ArrayList<CrewMail> crewMailArrayList) {
            // A result that arrives after a reset only releases the cursor.
            if (isReset()) {
                if (crewMailArrayList != null) {
                    releaseCursor(crewMailArrayList);
                }
            }

            // Kept for onStartLoading, which delivers it again on the next start.
            mails = crewMailArrayList;

            if (isStarted()) {
                super.deliverResult(crewMailArrayList);
            }

            if (crewMailArrayList != null) {
                releaseCursor(crewMailArrayList);
            }
        }

        /**
         * Get all Crew Mail items
         * @param items ArrayList to be populated
         */
        private void populateCrewMailList(ArrayList<CrewMail> items) {
            // Opens the shared database on demand before querying it.
            if (!dbAdapter.isOpen())
                dbAdapter.open();

            cursor = dbAdapter.getCrewMailList(folderId);

            // Holds the timestamp of the latest header. A new header is added before any row for
            // which DateUtil.isSameDay reports false: if it reports false only for rows 1 and 3 of
            // three, the list becomes header, mail, mail, header, mail.
            long lastTimestamp = 0;

            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name for each row, so the column order of the query
                    // does not matter.
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int id2 = cursor.getInt(cursor.getColumnIndex("id2"));
                    String subject = cursor.getString(cursor.getColumnIndex("subject"));
                    String sender = cursor.getString(cursor.getColumnIndex("sender"));
                    String recipients = cursor.getString(cursor.getColumnIndex("recipients"));
                    String recipientsCC = cursor.getString(cursor.getColumnIndex("recipients_cc"));
                    String message = cursor.getString(cursor.getColumnIndex("message"));
                    String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // This local value shadows the loader's folderId field and holds the row's own
                    // folder.
                    int folderId = cursor.getInt(cursor.getColumnIndex("folder_id"));

                    //add section header item
                    if (!DateUtil.isSameDay(lastTimestamp, timestamp)) {
                        // A header model carries only the header status and the timestamp of the
                        // row that started its day.
                        CrewMail headerCrewMail = new CrewMail();
                        headerCrewMail.setStatus(CrewMailActivity.STATUS_HEADER);
                        headerCrewMail.setTimestamp(timestamp);
                        items.add(headerCrewMail);
                        lastTimestamp = timestamp;
                    }

                    CrewMail crewMail = new CrewMail();
                    crewMail.setId(id);
                    crewMail.setId2(id2);
                    crewMail.setSubject(subject);
                    crewMail.setSender(sender);
                    crewMail.setRecipients(recipients);
                    crewMail.setRecipientsCc(recipientsCC);
                    crewMail.setMessage(message);
                    crewMail.setAttachments(attachments);
                    crewMail.setTimestamp(timestamp);
                    crewMail.setStatus(status);
                    crewMail.setFolderId(folderId);

                    items.add(crewMail);
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Headers and mail are sorted together, so where each header ends up depends on
            // CrewMailComparator.
            Collections.sort(items, new CrewMailActivity.CrewMailComparator());
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // Delivers the cached list at once, then reloads if takeContentChanged reports a
            // change or there is no cache yet.
            if (mails != null) {
                deliverResult(mails);
            }
            if (takeContentChanged() || mails == null) {
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(ArrayList<CrewMail> crewMails) {
            super.onCanceled(crewMails);
            // Closes the loader's last cursor for a load that was cancelled.
            releaseCursor(crewMails);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            // Stops any running load and drops the cache, so the next start queries the database
            // again.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            if (mails != null) {
                releaseCursor(mails);
                mails = null;
            }
        }

        /**
         * Helper method to take care of releasing the Cursor's resources.
         */
        protected void releaseCursor(ArrayList<CrewMail> crewMails) {
            // Works on the loader's last cursor, not on the list passed in, and closes it only if
            // it is still open, so repeated calls do nothing more.
            Cursor cursor = this.cursor;
            if (cursor != null)
                if (!cursor.isClosed()) {
                    cursor.close();
                }
        }
    }

    /**
     * The position is an adapter position, and header rows count toward it.
     */
    public void removeItemFromList(int position) {
        // The model adapter removes the item and signals the removal to the RecyclerView itself.
        mItemAdapter.remove(position);
    }

    public void restartLoader() {
        showRefreshAnimation(true);
        // Replaces loader 0 with a new instance and marks its content changed, so the next start
        // reloads from the database instead of delivering a cache.
        getLoaderManager().restartLoader(0, null, this).onContentChanged();
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<CrewMail>> loader) {
        // Drops the rows of the list that was reset, and the null checks cover a reset that comes
        // before onViewCreated.
        if (mFastAdapter != null && mItemAdapter != null) {
            mItemAdapter.clear();
        }
        showRefreshAnimation(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result LOGIN_TO_CRA with OK runs CrewMailTask with TASK_SYNC_FOLDER and this folder id. Any other result hides
        // the progress indicator and reloads the list.
        if (requestCode == Constants.RequestCodes.LOGIN_TO_CRA) {
            if (resultCode == Activity.RESULT_OK) {
                new CrewMailTask(mActivity).execute(
                        CrewMailTask.TASK_SYNC_FOLDER, mFolderId);
            } else {
                getFlitebookActivity().setIndeterminateProgressVisibility(false);
                restartLoader();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Turning off auto-deselect before finishing ends the action mode without clearing the
        // selection held by the adapter.
        if (mActionModeHelper != null && mActionModeHelper.isActive()) {
            mActionModeHelper.withAutoDeselect(false);
            mActionModeHelper.getActionMode().finish();
        }
    }
}
