/*
 * Adds a list-navigation drop-down to the action bar and routes each selection through
 * handleNavigationSelection, which records the chosen position. That position and an
 * airport-search bundle supplied by setBundleAirportSearch are written to the saved-instance state
 * and read back in onCreate before navigation is set up. onResume then reselects the stored
 * position, which relies on onCreate having already assigned mActionBar and attached the adapter.
 */
package com.lorvenix.flitebook;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;
import java.util.List;

public class ToolsActivity extends FlitebookActivity
{
	/**
	 * Codes stored in DropDownItem.code and matched by the switch in handleNavigationSelection, so
	 * each code must be unique among the drop-down items.
	 */
	public static final int FIND_AIRPORT_FRAGMENT = 1;
	public static final int GET_AG_FRAGMENT = 2;
	
	private DbAdapter mDbAdapter;
	
	/**
	 * Adapter index of the selected drop-down item; 0 selects the first entry on a fresh start,
	 * and the value survives recreation through onSaveInstanceState.
	 */
	private int mSpinnerPos = 0;
	private DropDownAdapter mDropDownAdapter;
	private ActionBar mActionBar;
	
	/**
	 * Held only so it can be carried across recreation; this class stores it and puts it in the
	 * saved state but never reads its contents.
	 */
	private Bundle mBundleAirportSearch;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Restored before navigation is configured so that onResume reselects the previous item
		// rather than position 0.
		if (savedInstanceState != null) {
			mSpinnerPos = savedInstanceState.getInt("spinnerPos");
			mBundleAirportSearch = savedInstanceState.getBundle("bundleAirportSearch");
		}
		
		mActionBar = getSupportActionBar();
		// The title is hidden because the list-navigation spinner takes its place in the action
		// bar.
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		ArrayList<DropDownItem> spinnerListItems = new ArrayList<DropDownItem>();
		spinnerListItems.add(new DropDownItem(FIND_AIRPORT_FRAGMENT, getString(R.string.title_find_airport)));
		// A themed context makes the rows match the action bar's theme; with the single item added
		// above, position 0 is the only valid index.
		mDropDownAdapter = new DropDownAdapter(mActionBar.getThemedContext(), android.R.id.text1, spinnerListItems);
		
		ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener()
		{
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId)
			{
				handleNavigationSelection(itemPosition);
				// Returning false reports the event as not handled to the action bar.
				return false;
			}
		};
		
		mActionBar.setListNavigationCallbacks(mDropDownAdapter, navigationListener);
	}
	
	private void handleNavigationSelection(int itemPosition)
	{
		// Positions follow the order items were added to the list, so position 0 is the
		// find-airport entry.
		DropDownItem item = mDropDownAdapter.getItem(itemPosition);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		// Sets a slide-up enter animation, with 0 meaning no exit animation.
		fragmentManager.beginTransaction()
			.setCustomAnimations(R.anim.fb__slide_up_in, 0);
		
		switch (item.code)
		{
		case FIND_AIRPORT_FRAGMENT:
			break;
		case 4:
			Toast.makeText(ToolsActivity.this, item.label, Toast.LENGTH_LONG).show();
			break;
		}
		
		// Stored after the switch so the latest choice is what onSaveInstanceState writes and
		// onResume restores.
		mSpinnerPos = itemPosition;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		mActionBar.setSelectedNavigationItem(mSpinnerPos);
	}
	
	public void setBundleAirportSearch(Bundle bundleAirportSearch)
	{
		mBundleAirportSearch = bundleAirportSearch;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    outState.putInt("spinnerPos", mSpinnerPos);
	    // A null bundle is saved as null and comes back as null in onCreate.
	    outState.putBundle("bundleAirportSearch", mBundleAirportSearch);
	}
	
	/**
	 * Draws each item's label field instead of relying on toString, using separate layouts for the
	 * closed spinner and the open list.
	 */
	private class DropDownAdapter extends ArrayAdapter<DropDownItem> implements SpinnerAdapter
	{
		private LayoutInflater layoutInflater;
		
		public DropDownAdapter(Context context, int textViewResourceId, List<DropDownItem> objects)
		{
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates only when there is no recycled view; the label is set on every call because
			// a recycled view still shows its previous item's text.
			if (convertView == null) {
				convertView = layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
				
			}
			TextView txtLabel = (TextView) convertView.findViewById(android.R.id.text1);
			txtLabel.setText(getItem(position).label);
			
			return convertView;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				// Uses the drop-down row layout, which differs from the closed-spinner layout used
				// in getView.
				convertView = layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}
			TextView txtLabel = (TextView) convertView.findViewById(android.R.id.text1);
			txtLabel.setText(getItem(position).label);
			
			return convertView;
		}
	}
	
	/**
	 * Pairs a navigation code with the text shown in the spinner.
	 */
	private class DropDownItem
	{
		int code;
		String label;
		
		DropDownItem(int code, String label)
		{
			this.code = code;
			this.label = label;
		}
	}
}
