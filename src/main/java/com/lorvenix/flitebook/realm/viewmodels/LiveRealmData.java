package com.lorvenix.flitebook.realm.viewmodels;

import android.arch.lifecycle.LiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * LiveData over RealmResults. While it has active observers it listens to the results and passes
 * every change on as a new value; when it becomes inactive the listener is removed again. The
 * results must belong to a Realm on the main thread, where LiveData delivers.
 */
public class LiveRealmData<T extends RealmModel> extends LiveData<RealmResults<T>> {

    private final RealmResults<T> mResults;

    private final RealmChangeListener<RealmResults<T>> mListener = new RealmChangeListener<RealmResults<T>>() {
        @Override
        public void onChange(RealmResults<T> results) {
            setValue(results);
        }
    };

    public LiveRealmData(RealmResults<T> results) {
        mResults = results;
    }

    @Override
    protected void onActive() {
        mResults.addChangeListener(mListener);
    }

    @Override
    protected void onInactive() {
        mResults.removeChangeListener(mListener);
    }
}
