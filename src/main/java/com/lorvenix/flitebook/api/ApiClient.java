/*
 * Keeps a queue of data request packages and starts a download service that works through them, as
 * the abstract base for each airline's client. Requests are queued through the fluent add methods,
 * and the head of the queue is read and dropped with getNextPackage() and removePackage().
 * Subclasses supply the HTTP client, the login state and the airline, and the airline decides
 * which service class processRequestQueue() launches. The running and abort flags are only stored
 * here and are set from outside. The constructor makes a cookie store that outlives the process
 * the default cookie handler for the whole JVM.
 */
package com.lorvenix.flitebook.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.support.v4.app.Fragment;

import com.lorvenix.flitebook.api.airlines.dlh.DLH_DownloadService;
import com.lorvenix.flitebook.api.models.DataRequestPackage;
import com.lorvenix.flitebook.api.models.GeneralDownloadOptions;
import com.lorvenix.flitebook.api.models.request.BaseRequest;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.flightlog.models.FlightlogDifferenceItem;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.PersistentCookieStore;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public abstract class ApiClient {

    /**
     * The pending packages in order, head at index 0. The list stays null until the first add, so
     * readers must allow for null.
     */
    private ArrayList<DataRequestPackage> mList;
    private GeneralDownloadOptions mDownloadOptions;
    /**
     * Flight log differences collected until clearLegDiffPairs() is called. The getter hands out
     * this same list, not a copy.
     */
    private ArrayList<FlightlogDifferenceItem> legDiffPairs = new ArrayList<>();

    private boolean mNotifyDownloadComplete = false;
    private boolean mIsDownloadServiceRunning = false;
    private boolean mAbortDownload;

    private Context mContext;

    public ApiClient(Context context) {
        mContext = context;
        // A VM policy built with nothing enabled detects nothing, so this replaces any VM policy
        // the process already had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        PersistentCookieStore pcs = new PersistentCookieStore(context);
        CookieManager cm = new CookieManager(pcs, CookiePolicy.ACCEPT_ALL);
        // The handler is process-wide, so each new client replaces the last one's. ACCEPT_ALL
        // stores cookies from every host in the persistent store.
        CookieHandler.setDefault(cm);
    }

    public abstract void cancelHttpRequest();

    public abstract boolean isLoggedIn();

    public abstract void doLogout();

    public abstract String getUpdateTitle();

    public abstract OkHttpClient getHttpClient();

    public abstract Airline getAirline();

    /**
     *
     * @return whether log in is required for the current request list.
     * Public information like weather info or currency exchange rates do not require log in.
     */
    public boolean isLogInRequired() {
        // These four types can be fetched without logging in, so a queue made only of them skips
        // the login screen.
        List<DataRequestType> publicDataTypes = new ArrayList<>();
        publicDataTypes.add(DataRequestType.WEATHER);
        publicDataTypes.add(DataRequestType.CURRENCY);
        publicDataTypes.add(DataRequestType.LAYOVER_INFO_DLH);
        publicDataTypes.add(DataRequestType.LAYOVER_INFO_LCAG);

        // The loop returns true at the first package whose type is not in the list. For a queue of
        // WEATHER then a non-public type, it stops on the second package. A null or empty queue
        // returns false.
        if (mList != null) {
            for (DataRequestPackage drp : mList) {
                if (!publicDataTypes.contains(drp.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showLoginActivity(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity.getApplicationContext(), ApiLoginActivity.class);
            activity.startActivityForResult(intent, Constants.RequestCodes.LOGIN_TO_CRA);
        }
    }

    public void showLoginActivity(Fragment fragment) {
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(),
                    ApiLoginActivity.class);
            fragment.startActivityForResult(intent, Constants.RequestCodes.LOGIN_TO_CRA);
        }
    }

    public boolean useNewDlhApi() {
        return PreferenceHelper.getInstance(mContext).getBoolean("useNewApi", false);
    }

    /**
     * Add a single dynamic request to the package queue.
     * @param request the request to be added
     * @return the API client instance.
     */
    public ApiClient addDynamicRequest(BaseRequest request) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The same as addRequest(), except that the package is flagged as dynamic.
        DataRequestPackage p = new DataRequestPackage(request).withIsDynamicRequest(true);
        mList.add(p);
        return this;
    }

    /**
     * Add a single request to the package queue.
     * @param request the request to be added
     * @return the API client instance.
     */
    public ApiClient addRequest(BaseRequest request) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        DataRequestPackage p = new DataRequestPackage(request);
        mList.add(p);
        return this;
    }

    /**
     * Add a package to the queue.
     * @param type the DataRequestType of the package
     * @param requests a list containing the requests
     * @return the API client instance.
     */
    public ApiClient addRequestPackage(DataRequestType type, ArrayList<BaseRequest> requests) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        DataRequestPackage p = new DataRequestPackage(type, requests);
        mList.add(p);
        return this;
    }

    public ApiClient addRequestPackage(DataRequestPackage dataRequestPackage) {
        // Packages are told apart by type in isLogInRequired() and queueContainsType(), so a
        // typeless package is rejected before it can join the queue.
        if (dataRequestPackage.getType() == null) {
            throw new IllegalArgumentException("No DataRequestType specified for DataRequestPackage");
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(dataRequestPackage);
        return this;
    }

    public ArrayList<DataRequestPackage> getRequestQueue() {
        return mList;
    }

    public DataRequestPackage getNextPackage() {
        // Peeks at the head without taking it off, so the caller has to call removePackage() once
        // it has handled the package.
        if (mList.size() > 0) {
            return mList.get(0);
        }
        return null;
    }

    public void removePackage() {
        removePackage(0);
    }

    public void removePackage(int index) {
        // The guard only checks that the queue is not empty, so the index must still be within its
        // size.
        if (mList.size() > 0) {
            mList.remove(index);
        }
    }

    public boolean hasRequestQueue() {
        return mList != null && mList.size() > 0;
    }

    public boolean queueContainsType(DataRequestType type) {
        if (mList != null) {
            // The loop runs over a copy, so any change made to the queue during the scan cannot
            // disturb it. Types are compared by identity.
            List<DataRequestPackage> list = new ArrayList<>(mList);
            for (DataRequestPackage pckg : list) {
                if (pckg.getType() == type) return true;
            }
        }
        return false;
    }

    public void clearRequestQueue() {
        if (mList != null) {
            mList.clear();
        }
    }

    public void withGeneralDownloadOptions(GeneralDownloadOptions downloadOptions) {
        mDownloadOptions = downloadOptions;
    }

    public GeneralDownloadOptions getGeneralDownloadOptions() {
        // Creates default options when none are set, so after withGeneralDownloadOptions(null) the
        // next call gets a fresh default object.
        if (mDownloadOptions == null) {
            mDownloadOptions = new GeneralDownloadOptions();
        }
        return mDownloadOptions;
    }

    public void setNotifyDownloadComplete(boolean value) {
        mNotifyDownloadComplete = value;
    }

    public void processRequestQueue() {
        // Nothing is started while the flag is set. This method never sets the flag itself, which
        // is done through setDownloadServiceRunning().
        if (!mIsDownloadServiceRunning) {
            Class<?> cls = DownloadService.class;
            // DLH and GEC both use DLH_DownloadService, and every other airline falls back to the
            // generic DownloadService.
            switch (getAirline()) {
                case DLH:
                case GEC:
                    //TODO create individual DownloadService classes for each airline if necessary
                    cls = DLH_DownloadService.class;
                    break;
                default:
                    break;
            }
            Intent intent = new Intent(mContext, cls);
            // The extra is added only when the notify flag is true, so by default the intent
            // carries no extra.
            if (mNotifyDownloadComplete) {
                intent.putExtra("showCompleteNotification", true);
            }
            mContext.startService(intent);
        }
    }

    public void setDownloadServiceRunning(boolean b) {
        mIsDownloadServiceRunning = b;
    }

    public boolean isDownloadServiceRunning() {
        return mIsDownloadServiceRunning;
    }

    public void addLegDiffPair(FlightlogDifferenceItem item) {
        legDiffPairs.add(item);
    }

    public ArrayList<FlightlogDifferenceItem> getLegDiffPairs() {
        return legDiffPairs;
    }

    public void clearLegDiffPairs() {
        legDiffPairs.clear();
    }

    public void abortDownload(boolean b) {
        // The flag stays set after the cancel, and only abortDownload(false) clears it again.
        mAbortDownload = b;
        cancelHttpRequest();
    }

    public boolean isDownloadAborted() {
        return mAbortDownload;
    }
}
