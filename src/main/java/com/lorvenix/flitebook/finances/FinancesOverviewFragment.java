/*
 * Shows the finances overview screen: it turns on the options menu, gets the shared DbAdapter,
 * inflates the overview layout and keeps references to its progress bar and overview container.
 */
package com.lorvenix.flitebook.finances;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.DbAdapter;

public class FinancesOverviewFragment extends FlitebookFragment {
    public static final String TAG = "FinancesOverviewFragment";

    private ProgressBar mProgress;
    private View mView;
    private DbAdapter mDbAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter is fetched in onCreate, so it is available once views are created.
        mDbAdapter = DbAdapter.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fb__flightlog_overview, container, false);
        mProgress = (ProgressBar) root.findViewById(R.id.progress);
        // The overview container is looked up by id and may be null if the layout lacks it.
        mView = root.findViewById(R.id.overview);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
