/*
 * Lists web links in an expandable list grouped by heading and opens a chosen one either in an
 * external app or in a BrowserFragment stacked over the list. onCreate reads the airline, the
 * function and the current homebase, creates an empty adapter and starts a thread running run().
 * run() adds the links for the stored airline code plus a general group, then messages the
 * handler. The handler belongs to the thread that created the activity; it attaches the filled
 * adapter and opens the first group. A child click acts only after a connectivity check reports
 * the device online.
 */
package com.lorvenix.flitebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.lorvenix.flitebook.adapters.BrowserLinkAdapter;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This Activity builds the list of browser links in a background thread to
 * avoid freezing up the interface upon launch.
 *
 */
public class BrowserLinksActivity extends MainActivity implements Runnable {

	/**
	 * First portal entry in both airline-specific groups.
	 */
	public static final String LINK_LH_CRA_HOME = "https://ebase2go.lufthansa.com/cportal/,DanaInfo=craswa.cms.fra.dlh.de,Port=4443,SSL+";

	private BrowserLinkAdapter adapter;
	private ExpandableListView mListView;
	private String mAirline;
	private String mFunction;
	private String mHomebase;
	private PreferenceHelper mSharedPrefs;
	/**
	 * Holds the last BrowserFragment opened from the list.
	 */
	private Fragment mBrowser;

	// threaded adding to list, build list off ui thread and add all to list view
	// at once
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// In an ExpandableListView, flat position 0 is the first group's header, so this click
			// expands that group when the list appears.
			mListView.performItemClick(mListView, 0, 0);
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb__browser_links);
		mSharedPrefs = PreferenceHelper.getInstance(getApplicationContext());

		mListView = (ExpandableListView) findViewById(R.id.listView);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ConnectivityChecker connectivityChecker = new ConnectivityChecker(BrowserLinksActivity.this);
				connectivityChecker.check(new ConnectivityChecker.OnlineStatusListener() {
					@Override
					public void onComplete(ConnectivityChecker.Status status) {
						if (status == ConnectivityChecker.Status.ONLINE) {
							BrowserLink browserLink = (BrowserLink) adapter.getChild(groupPosition, childPosition);
							if (browserLink.link != null) {
								// Links containing the marker "cra_ext" open in an external app
								// with the marker removed, e.g. a link ending in "/cra_ext"
								// becomes one ending in "/".
								if (browserLink.link.contains("cra_ext")) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									Uri uri = Uri.parse(browserLink.link.replace("cra_ext", ""));
									i.setData(uri);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(i);
								} else {
									// An empty title is passed, so the fragment sets an empty
									// activity title. The fragment is added over content_container
									// rather than replacing it, under the tag "bf" that
									// onOptionsItemSelected looks up, and addToBackStack lets back
									// or up remove it again.
									BrowserFragment fragment = (BrowserFragment) BrowserFragment.newInstance(browserLink.link, "");
									mBrowser = fragment;
									FragmentManager fragmentManager = getSupportFragmentManager();
									FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
									fragmentTransaction.add(R.id.content_container, fragment, "bf");
									fragmentTransaction.addToBackStack(null);
									fragmentTransaction.setTransition(
											FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

									fragmentTransaction.commit();
								}
							}
						}
					}
				}, true);
				// false is returned whatever the link turns out to be, since the action itself
				// runs inside the connectivity callback.
				return false;
			}
		});

		mAirline = mSharedPrefs.getAirline();
		mFunction = mSharedPrefs.getFunction();
		// getHomebase is queried with the current time in milliseconds; the result is only
		// compared against a code in setupDlh.
		mHomebase = DbAdapter.getInstance(getApplicationContext()).getHomebase(System.currentTimeMillis());



		// Starts empty and is filled by run() on a background thread; the handler attaches it to
		// the list once it is full.
		adapter = new BrowserLinkAdapter(BrowserLinksActivity.this,
				new ArrayList<>(), new ArrayList<>());



		// The activity itself is the Runnable, so run() executes off the UI thread and touches
		// only the adapter, leaving the views to the handler.
		Thread all = new Thread(BrowserLinksActivity.this);
		all.start();
	}

	/**
	 * At most one airline group is added, chosen by exact string match on the stored code; any
	 * other code gets only the general group. The message's what value of 1 is not read by
	 * handleMessage.
	 */
	@Override
	public void run() {

		// in bg thread, call all parsing methods
		if (mAirline.equals("DLH")) {
			setupDlh();
		} else if (mAirline.equals("GEC")) {
			setupGec();
		}
		SetupGeneral();
		// send empty message to flush adapter
		handler.sendEmptyMessage(1);

	}

	/**
	 * Show or hide the window's indeterminate progress indicator.
	 */
	public void setProgressIndicator(boolean flag) {
		setProgressBarIndeterminateVisibility(flag);
	}

	/**
	 * A LinkedHashMap keeps insertion order, so entries reach the adapter in the order they were
	 * put, and a repeated title would overwrite the earlier URL. The language preference maps "en"
	 * to the path "english" and anything else to an empty path, so "de" gives the site root. The
	 * extra entry is added only when the function is "COC" and the homebase is "FRA".
	 */
	private void setupDlh() {
		Map<String, String> urls = new LinkedHashMap<>();
		urls.put("Crewportal", LINK_LH_CRA_HOME);
		urls.put("Crewportal (externer Browser)", "https://ebase2go.lufthansa.com/cra_ext");

		String lang = mSharedPrefs.getString("language", "en");
		if (lang.equals("en")) {
			lang = "english";
		} else {
			lang = "";
		}

		urls.put("LH Mobile Newslink", "http://newslink.lufthansa.com/" + lang);


		if (mFunction.equals("COC") && mHomebase.equals("FRA")) {
			urls.put("FRA NF Info App", "http://www.fra-nf-infoapp.de/");
		}

		urls.put("Privatebase", "https://privatebase.lufthansa.com/");
		
		for (Map.Entry<String, String> url : urls.entrySet()) {
			BrowserLink item = new BrowserLink("Lufthansa", url.getKey(), url.getValue());
			adapter.addItem(item);
		}
	}

	/**
	 * Same entries and language handling as setupDlh, without the entry that depends on function
	 * and homebase, all under the same group heading.
	 */
	private void setupGec() {
		Map<String, String> urls = new LinkedHashMap<>();
		urls.put("Crewportal", LINK_LH_CRA_HOME);
		urls.put("Crewportal (externer Browser)", "https://ebase2go.lufthansa.com/cra_ext");

		String lang = mSharedPrefs.getString("language", "en");
		if (lang.equals("en")) {
			lang = "english";
		} else {
			lang = "";
		}

		urls.put("LH Mobile Newslink", "http://newslink.lufthansa.com/" + lang);
		urls.put("Privatebase", "https://privatebase.lufthansa.com/");

		for (Map.Entry<String, String> url : urls.entrySet()) {
			BrowserLink item = new BrowserLink("Lufthansa", url.getKey(), url.getValue());
			adapter.addItem(item);
		}
	}

	/**
	 * The heading comes from a string resource, so it follows the device language; keys become
	 * link titles and values their URLs.
	 */
	private void SetupGeneral() {
		Map<String, String> urls = new LinkedHashMap<>();
		urls.put("dienstplaene.net", "http://dienstplaene.net/");
		urls.put("daylines.net", "https://www.taxlines.de/");
		urls.put("easydutyplan.de", "http://www.easydutyplan.de/");
		for (Map.Entry<String, String> url : urls.entrySet()) {
			BrowserLink item = new BrowserLink(getString(R.string.general), url.getKey(), url.getValue());
			adapter.addItem(item);
		}
	}

	/**
	 * Builds a two-link weather group under a fixed heading, in the same key-to-title,
	 * value-to-URL pattern.
	 */
	private void SetupWx() {
		Map<String, String> urls = new LinkedHashMap<>();
		urls.put("Severe WX", "http://severe.worldweather.wmo.int/");
		urls.put("LH Mobile Newslink", "http://aviationweather.gov/iffdp/sgwx.php");

		for (Map.Entry<String, String> url : urls.entrySet()) {
			BrowserLink item = new BrowserLink("Wetter", url.getKey(), url.getValue());
			adapter.addItem(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Title and up arrow are set again on every resume because an opened BrowserFragment
		// installs its own toolbar as the action bar and sets its own title.
		setTitle(R.string.title_browser_links);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up pops the back stack only while a fragment tagged "bf" exists; otherwise
				// control leaves the switch and the superclass handles the item.
				BrowserFragment browserFragment =
						(BrowserFragment) getSupportFragmentManager().findFragmentByTag("bf");

				if (browserFragment != null) {
					getSupportFragmentManager().popBackStack();
					return true;
				}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds one list entry: its group heading, its shown title and its URL. The click handler
	 * reads the link field directly.
	 */
	public static class BrowserLink {
		private String group;
		private String title;
		private String link;

		public BrowserLink(String group, String title, String link) {
			this.group = group;
			this.title = title;
			this.link = link;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}

}
