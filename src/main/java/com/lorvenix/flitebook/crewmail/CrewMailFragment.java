/*
 * Lists the crew mail folders, each with its total and new message counts read from the database,
 * and opens a folder's message list when one is tapped. onCreate caches the hosting activity and
 * the DbAdapter, onCreateView builds the RecyclerView inside a swipe-refresh layout that cannot be
 * pulled, and onViewCreated attaches the adapter and fills it through reload. reload rebuilds the
 * whole list through getFolderList. onActivityResult reacts to the login request: success starts a
 * full sync with CrewMailTask, and any other result redraws the list from local data.
 */
package com.lorvenix.flitebook.crewmail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DbAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;

public class CrewMailFragment extends FlitebookFragment {

    public static final String TAG = "CrewMailFragment";
    private FastItemAdapter<CrewMailFolder> mFastAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CrewMailActivity mActivity;
    private DbAdapter mDbAdapter;

    public static CrewMailFragment newInstance() {
        return new CrewMailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast throws ClassCastException unless the host is a CrewMailActivity; onResume,
        // getFolderList, the login result and the menu handlers all use this field.
        mActivity = (CrewMailActivity) getActivity();
        mDbAdapter = DbAdapter.getInstance(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__recyclerview_swipe_refresh, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Disabling the layout stops the pull gesture, and the very large trigger distance means
        // no pull could reach the sync threshold even if the layout were enabled again.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setDistanceToTriggerSync(999999);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFastAdapter = new FastItemAdapter<>();
        // Selection is switched on, but the pre-click listener below consumes every click by
        // returning true, so a tap opens the folder and never changes which items are selected.
        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);
        mFastAdapter.withOnPreClickListener(new OnClickListener<CrewMailFolder>() {
            @Override
            public boolean onClick(View v, IAdapter<CrewMailFolder> adapter, CrewMailFolder item, int position) {
                if (item != null) showCrewMailbox(item);
                //we return true so the click event wont deselect or select our item.
                return true;
            }
        });
        mFastAdapter.getItemCount();
        mRecyclerView.setAdapter(mFastAdapter);

        // The first fill happens here because reload does nothing while mFastAdapter is still
        // null.
        reload();
    }

    /**
     * Takes the folder list from CrewMailActivity and makes two database queries per folder, one
     * for the total and one for the new count. The long results are narrowed to int, and the
     * counts are written into the returned folder objects.
     */
    private ArrayList<CrewMailFolder> getFolderList() {
        ArrayList<CrewMailFolder> crewMailFolderList = CrewMailActivity.getCrewMailFolderList(mActivity);
        for (CrewMailFolder folder : crewMailFolderList) {
            int newCount = (int) mDbAdapter.getCrewMailNewCount(folder.getFolderId());
            folder.setFolderCount((int) mDbAdapter.getCrewMailFolderCount(folder.getFolderId()));
            folder.setFolderNewCount(newCount);
        }
        return crewMailFolderList;
    }

    /**
     * The folder fragment receives only the folder id. It is added on top of this fragment rather
     * than replacing it, and it joins the back stack, so Back removes it and shows this list
     * again.
     */
    private void showCrewMailbox(CrewMailFolder crewMailFolder) {
        CrewMailFolderFragment crewMailFolderFragment = CrewMailFolderFragment.newInstance(crewMailFolder.getFolderId());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.content_container, crewMailFolderFragment, CrewMailFolderFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request LOGIN_TO_CRA, RESULT_OK starts a full sync. Any other result hides the progress
        // indicator and redraws the list from the database.
        if(requestCode == Constants.RequestCodes.LOGIN_TO_CRA) {
            if(resultCode == Activity.RESULT_OK) {
                CrewMailTask crewMailTask = new CrewMailTask(mActivity);
                crewMailTask.execute(CrewMailTask.TASK_SYNC_ALL);
            } else {
                getFlitebookActivity().setIndeterminateProgressVisibility(false);
                reload();
            }
        }
    }

    /**
     * Replaces the adapter's whole contents with freshly counted folders. It is safe to call
     * before the view exists, because it returns without effect until onViewCreated has created
     * mFastAdapter.
     */
    public void reload() {
        if(mFastAdapter != null) {
            mFastAdapter.set(getFolderList());
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    //region lifecycle
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the drawer icon and the crew mail title are set again each time
        // this fragment resumes.
        mActivity.setActionBarDrawerIcon();
        mActivity.setTitle(getString(R.string.crewmail_title));
    }

    // endregion

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fb__menu_crewmail_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_compose:
                mActivity.editCrewMail(1);
                return true;
            case R.id.menu_refresh:
                // The listener's onComplete is empty, so the check's status is ignored here. The
                // menu is rebuilt and the progress indicator is shown no matter what the check
                // returns.
                ConnectivityChecker connectivityChecker = new ConnectivityChecker(getActivity());
                connectivityChecker.check(new ConnectivityChecker.OnlineStatusListener() {
                    @Override
                    public void onComplete(ConnectivityChecker.Status status) {
                    }
                }, true);
                mActivity.invalidateOptionsMenu();
                mActivity.setProgressBarIndeterminateVisibility(true);
                return true;
            case android.R.id.home:
                // Home is consumed only when no fragment tagged CrewMailMessageFragment.TAG
                // exists; when one does, the event falls through to the superclass.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(CrewMailMessageFragment.TAG);
                if(fragment == null) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
