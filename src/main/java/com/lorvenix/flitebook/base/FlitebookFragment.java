/*
 * Base fragment that ties a default Realm, an optional public data Realm and optional EventBus
 * registration to the fragment lifecycle. onCreate obtains the default Realm, onStart reopens it
 * if it is missing or closed and registers with EventBus, and onDestroy unregisters. A subclass
 * turns features on by overriding requireEventBus or usesPublicDataRealm; the public data Realm is
 * fetched in onCreateView and closed in onDestroyView. getRealm and closeRealm let callers reopen
 * or release the default Realm at any point.
 */
package com.lorvenix.flitebook.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Superclass for {@link Fragment}s, which uses a Realm instance.
 */
public class FlitebookFragment extends Fragment {

    public Realm mRealm;
    public Realm mPublicDataRealm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure here is only logged and leaves mRealm null; onStart and getRealm both
            // reopen the Realm when the field is null or closed.
            mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reopens on every start after the Realm was closed, for example through closeRealm, but
        // only while RealmHelper.hasDefaultRealm() is true.
        if (RealmHelper.hasDefaultRealm() && (mRealm == null || mRealm.isClosed())) {
            mRealm = FlitebookRealm.INSTANCE.openLocalDefaultInstance();
        }

        // The isRegistered check stops a repeated start from registering twice; onDestroy
        // unregisters only if requireEventBus still returns true then.
        if (requireEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Subclasses return true to stay registered with the default EventBus from onStart until
     * onDestroy.
     */
    protected boolean requireEventBus() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize public data Realm for this fragment if desired
        if (usesPublicDataRealm()) {
            mPublicDataRealm = RealmHelper.getPublicDataRealm();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the public data Realm is closed together with the view; mRealm is released through
        // closeRealm.
        if (mPublicDataRealm != null && !mPublicDataRealm.isClosed()) {
            mPublicDataRealm.close();
        }
    }

    protected boolean usesPublicDataRealm() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (requireEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public FlitebookActivity getFlitebookActivity() {
        return (FlitebookActivity) getActivity();
    }

    @Nullable
    public FragmentManager getSupportFragmentManager() {
        // When the fragment is detached, getActivity() returns null; the resulting exception is
        // caught and null is returned, so callers must check for null.
        try {
            return getActivity().getSupportFragmentManager();
        } catch (Exception e) {
            return null;
        }
    }

    public void initFab() {
    }

    public void onBackPressed() {
    }

    /**
     * Reopens lazily, so callers still get an open Realm if onCreate failed or closeRealm already
     * ran.
     */
    public Realm getRealm() {
        if (mRealm == null || mRealm.isClosed()) {
            // defensive programming: Open Realm if FlitebookFragment doesn't have one
            mRealm = RealmHelper.getDefaultRealm();
            Timber.d("Realm opened on %s", getClass().getName());
        }

        return mRealm;
    }

    public void closeRealm() {
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
            Timber.d("Realm closed on %s", getClass().getName());
        }
    }

    public void popBackstack() {
        // Posting defers the pop to a later turn of the calling thread's message loop, so it does
        // not run inside the current callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getSupportFragmentManager() != null) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    public Toolbar getToolbar() {
        return null;
    }
}
