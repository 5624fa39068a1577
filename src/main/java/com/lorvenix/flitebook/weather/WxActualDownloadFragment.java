/*
 * A retained fragment with no UI downloads current weather for a set of airport stations on a
 * background task, and callers can add stations while a download is running. newInstance puts the
 * stations into the arguments, and onCreate passes them to addStations, which starts the task;
 * without stations the fragment removes itself. The task works through a synchronized list that
 * addStation can extend mid-run. It fetches each station through DataCollector with one Realm and
 * one HTTP client, and stops at the first non-200 response. On finishing, it posts a sticky
 * WxActualDownloadComplete event with the result and removes the fragment.
 */
package com.lorvenix.flitebook.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorvenix.flitebook.api.DataCollector;
import com.lorvenix.flitebook.api.DownloadService;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.eventbus.WeatherEvents;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class WxActualDownloadFragment extends Fragment {

    public final static String TAG = WxActualDownloadFragment.class.getSimpleName();

    /**
     * Every station requested so far. It filters duplicates when a running task is extended, and
     * the whole set is passed when a new task starts, so a new run also downloads stations from
     * earlier runs.
     */
    private Set<String> mAirports = new HashSet<>();
    private DownloadWeatherTask mTask;

    public static WxActualDownloadFragment newInstance(String... airports) {
        WxActualDownloadFragment f = new WxActualDownloadFragment();

        // Supply the airports as an argument.
        Bundle args = new Bundle();
        args.putStringArray("airports", airports);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mAirports and mTask across configuration changes, so a
        // rotation does not start a second download.
        setRetainInstance(true);
        String[] airports = getArguments().getStringArray("airports");
        if (airports != null) {
            addStations(airports);
        } else {
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // has been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void addStations(String... airports) {
        // A running task gets only the new stations: with KJFK running, addStations("KJFK",
        // "KBOS") appends just KBOS.
        if (mTask != null && mTask.isRunning()) {
            for (String airport : airports) {
                if (!mAirports.contains(airport)) {
                    mTask.addStation(airport);
                    mAirports.add(airport);
                }
            }
        } else {
            for (String airport : airports) {
                mAirports.add(airport);
            }
            mTask = (DownloadWeatherTask) new DownloadWeatherTask(getActivity().getApplicationContext()).execute(mAirports.toArray(new String[mAirports.size()]));
        }
    }

    private class DownloadWeatherTask extends FlitebookTask {

        private Context context;
        /**
         * Queue shared by the UI thread (addStation) and the background loop. Every access locks
         * on this list.
         */
        private ArrayList<String> airportList = new ArrayList<>();
        int counter = 0;

        private DownloadWeatherTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute was called with a String[].
            return downloadWeather((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            postResult((Boolean) result);
        }

        private void addStation(String airport) {
            synchronized (airportList) {
                airportList.add(airport);
            }
        }

        protected Boolean downloadWeather(String... airports) {
            // Prepare a Looper if this thread has none
            if (Looper.myLooper() == null) Looper.prepare();

            // Put the initial stations ahead of any that were added before this point
            synchronized (airportList) {
                airportList.addAll(0, Arrays.asList(airports));
            }

            Realm realm = RealmHelper.getDefaultRealm();
            DataCollector dc = DataCollector.get(context, realm);

            String[] supportedLang = {"ar", "bg", "ca", "cz", "de", "el", "en", "fa", "fi", "fr", "gl", "hr",
                    "hu", "it", "ja", "kr", "la", "lt", "mk", "nl", "pl", "pt", "ro", "ru", "se", "sk", "sl", "es",
                    "tr", "ua", "vi", "zh_cn", "zh_tw"};

            String language = DownloadService.weatherLanguage();
            // Codes in the list pass through unchanged, for example "de". Any other value, such as
            // "es_mx", becomes "en".
            if (!Arrays.asList(supportedLang).contains(language)) {
                language = "en";
            }

            OkHttpClient client = new OkHttpClient();

            // The size is rechecked under the lock on every pass, so stations appended during the
            // loop are still fetched. The lock is released before the network call, so addStation
            // is not blocked while a request runs.
            for (int i = 0; ; i++) {
                String airport;
                synchronized (airportList) {
                    if (i >= airportList.size()) break;
                    airport = airportList.get(i);
                }
                // The first non-200 response ends the run with false, and the remaining stations
                // are not fetched.
                if (dc.getWeatherActual(realm, airport, language, client).getCode() != 200) {
                    realm.close();
                    return false;
                }
            }

            realm.close();
            return true;
        }

        protected void postResult(Boolean result) {
            // Because the post is sticky, a subscriber that registers after the task ends still
            // receives the result.
            EventBus.getDefault().postSticky(new WeatherEvents.WxActualDownloadComplete(result));

            FragmentManager fm = getFragmentManager();
            // getFragmentManager returns null once the fragment is detached, and the removal is
            // then skipped.
            if (fm != null) fm.beginTransaction().remove(WxActualDownloadFragment.this).commitAllowingStateLoss();
        }
    }
}
