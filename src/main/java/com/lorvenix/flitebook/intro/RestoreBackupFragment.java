/*
 * Shows an intro slide with a single button that opens BackupActivity with isIntroRestore set to
 * true. Unlike the PIN and permissions slides, isLocked returns false here.
 */
package com.lorvenix.flitebook.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.BackupActivity;

public class RestoreBackupFragment extends IntroBaseFragment {
    public static final String TAG = "RestoreBackupFragment";

    public RestoreBackupFragment() {
    }

    public String getFragmentTag() {
        return TAG;
    }

    public int getSlideId() {
        return 9;
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb__intro_restore_backup, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.restore_backup)
    void onEditUserDataClick() {
        Intent intent = new Intent(getActivity(), BackupActivity.class);
        intent.putExtra("isIntroRestore", true);
        // Launched for a result with code 9902. This class declares no onActivityResult of its
        // own.
        startActivityForResult(intent, 9902);
        // Called right after starting the activity, so the backup screen slides up in while this
        // one holds.
        getActivity().overridePendingTransition(R.anim.fb__slide_up_in, R.anim.fb__hold);
    }

}
