package com.lorvenix.flitebook.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A base fragment class for fragments which use a {@link ApiClient}
 */
public abstract class FlitebookDownloadFragment extends FlitebookFragment {

    /**
     * Null until onCreate has run.
     */
    public ApiClient mApiClient;

    /**
     * Binding to the ApiClient in the base fragment will bind it in all subfragments.
     *
     * @param savedInstanceState optional saved instance bundle
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses have the client as soon as their own onCreate returns from super.
        mApiClient = Flitebook.getApiClient(getActivity());
    }

    @Override
    public boolean requireEventBus() {
        // True marks this fragment as needing the event bus for the sticky handlers below.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the login activity
        if (requestCode == Constants.RequestCodes.LOGIN_TO_CRA) {
            // Only request code 200 is handled. OK replays the queued requests; any other result
            // discards them and stops the refresh state.
            if (resultCode == Activity.RESULT_OK) {
                setRefreshing(true);
                mApiClient.processRequestQueue();
            } else {
                mApiClient.clearRequestQueue();
                setRefreshing(false);
            }
        }
    }

    /**
     * Fired whenever a download task finishes.
     *
     * @param event the {@link NetworkEvents.OnDownloadTaskComplete} event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NetworkEvents.OnDownloadTaskComplete event) {
        // The sticky event is removed first, so a later registration does not handle the same
        // completion again.
        EventBus.getDefault().removeStickyEvent(event);
        onDownloadComplete(event);
    }

    /**
     * Fired whenever a download task is cancelled. Shows the login if the response code asks for it and the device is online.
     *
     * @param event the {@link NetworkEvents.OnDownloadTaskCancelled} event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NetworkEvents.OnDownloadTaskCancelled event) {
        // Removed for the same reason as the completion event. The refresh state stops on every
        // cancel.
        EventBus.getDefault().removeStickyEvent(event);
        setRefreshing(false);
        onDownloadCancelled(event);

        // Login is shown only for response code 904 and only when the device is online.
        if (event.getResult().getResponseCode() == 904) {
            new ConnectivityChecker(getActivity()).check(status -> {
                if (status == ConnectivityChecker.Status.ONLINE) {
                    mApiClient.showLoginActivity(this);
                }
            }, true);
        }
    }

    public abstract void onDownloadCancelled(NetworkEvents.OnDownloadTaskCancelled event);

    public abstract void onDownloadComplete(NetworkEvents.OnDownloadTaskComplete event);


    /**
     * Checks the connectivity and, if online, processes the request queue or shows the login first if it is required.
     *
     * @param notifyDownloadComplete Whether the download completion should be notified
     */
    public void startDownload(boolean notifyDownloadComplete) {
        // Offline only stops the refresh state and leaves the queue as it is. Online but not
        // logged in, with login required, shows the login, and the queue runs after an OK result
        // in onActivityResult.
        new ConnectivityChecker(getActivity()).check(status -> {
            if (status == ConnectivityChecker.Status.ONLINE) {
                // Set before either branch, so the flag also applies when the queue runs after
                // login.
                mApiClient.setNotifyDownloadComplete(notifyDownloadComplete);
                if (!mApiClient.isLoggedIn() && mApiClient.isLogInRequired()) {
                    mApiClient.showLoginActivity(this);
                } else {
                    mApiClient.processRequestQueue();
                }
            } else {
                setRefreshing(false);
            }
        }, true);
    }

    public abstract void setRefreshing(boolean refreshing);

    /**
     * Checks if the download service is already running in the background.
     * The refreshing state is shown if it is running and a request of the given {@link DataRequestType} is queued.
     *
     * @param type the {@link DataRequestType} to check for existence in the request queue
     * @return Whether the download service is already running in the background.
     */
    public boolean checkDownloadRunning(DataRequestType type) {
        // Returns whether the service runs even if the type isn't queued; the refresh state is
        // shown only when both hold.
        boolean downloadRunning = mApiClient.isDownloadServiceRunning();
        boolean queueContainsType = mApiClient.queueContainsType(type);
        setRefreshing(downloadRunning && queueContainsType);
        return downloadRunning;
    }

}
