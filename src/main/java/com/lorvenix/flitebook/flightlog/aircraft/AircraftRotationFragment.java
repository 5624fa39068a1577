/*
 * Shows the rotation of one aircraft, identified by its registration, as a swipe-to-refresh list
 * of flight legs read from the local database. When the view is created, the rotation table is
 * cleaned up and populateAcftRotList builds the list. It turns cursor rows into items, marks legs
 * matching the user's own flights through setActiveLegs, inserts day headers and appends a
 * last-update footer. A swipe queues a rotation request on the API client and starts a download,
 * and onDownloadComplete rebuilds the list and stops the spinner. The nested item class picks its
 * layout and binding by status code, with negative codes reserved for headers and footers.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.request.AircraftRotationRequest;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookDownloadFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AircraftRotationFragment extends FlitebookDownloadFragment {

	public static final String TAG = "aircraft_rot_fragment";

	// Aircraft Status Codes
	public static final int STATUS_HEADER = -2;
	/**
	 * Negative codes mark non-flight rows: getType treats every status above -1 as a flight leg,
	 * so the header (-2) and footer (-1) codes must stay below 0.
	 */
	public static final int STATUS_FOOTER = -1;

	/**
	 * Flight leg states; bindView maps 2 to 4 onto a string array by subtracting 2, so their order
	 * matters.
	 */
	public static final int STATUS_COMPLETED = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_OFFBLOCKS = 2;
	public static final int STATUS_AIRBORNE = 3;
	public static final int STATUS_TAXI_IN = 4;
	public static final int STATUS_DELAYED = 5;
	public static final int STATUS_CANCELLED = 6;

	/**
	 * Registration shown and queried; dashes are stripped before the update-date and own-flight
	 * lookups.
	 */
	private String mTailsign;
	/**
	 * Old flight id of the log entry; setActiveLegs skips the own-flight query when it is below 0.
	 */
	private int mFid;

	private DbAdapter mDbAdapter;
	private Realm mRealm;

	private FastItemAdapter<AircraftRotationItem> mFastAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private TextView mEmptyView;

	private ApiClient mApiClient;

	/**
	 * Packs the registration and flight log id into the arguments that onCreateView reads back.
	 */
	public static AircraftRotationFragment newInstance(final String registration, int fid) {
		final AircraftRotationFragment f = new AircraftRotationFragment();

		final Bundle args = new Bundle();
		args.putString("reg", registration);
		args.putInt("fid", fid);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);

		mApiClient = Flitebook.getApiClient(getFlitebookActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// opened per view, closed in onDestroyView (as in AircraftDetailsFragment)
		mRealm = RealmHelper.getDefaultRealm();
		// Falls back to an empty registration when no arguments were set.
		mTailsign = getArguments() == null ? "" : getArguments().getString("reg");

		// fetch flightlog id
		String flightlogId = getArguments().getString("fid");
		// The flight log entry is looked up in Realm and its old id kept for active-leg matching.
		Event flightlog = mRealm.where(Event.class).equalTo("id", flightlogId).findFirst();
		mFid = flightlog.getFid_old();

		return inflater.inflate(R.layout.fb__recyclerview_swipe_refresh, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mEmptyView = (TextView) view.findViewById(R.id.emptyview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		// The spinner shows from the start; the download callbacks or a failed login switch it
		// off.
		mSwipeRefreshLayout.setRefreshing(true);

		// setup refresh listener which triggers new data loading
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
				R.color.colorPrimary, R.color.colorPrimaryDark);
		mSwipeRefreshLayout.setDistanceToTriggerSync(500);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe queues a fresh rotation request for this registration and starts the
				// download; the result arrives in onDownloadComplete, which rebuilds the list.
				AircraftRotationRequest request = new AircraftRotationRequest.Builder(mTailsign).build();
				mApiClient.addRequest(request);
				startDownload(false);
			}
		});

		// Our RecyclerView
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setVisibility(View.VISIBLE);

		mFastAdapter = new FastItemAdapter<>();
		mRecyclerView.setAdapter(mFastAdapter);

		if (mTailsign != null) {
			mDbAdapter = DbAdapter.getInstance(getActivity());
			// Table cleanup runs before the first read, so the list shows what the table holds
			// after it.
			mDbAdapter.cleanupAircraftRotationTable();
			populateAcftRotList();
		}
	}

	public void populateAcftRotList() {
		// Starting Cursor
		mFastAdapter.clear();
		Cursor cursor = mDbAdapter.getAircraftRotation(mTailsign);

		try {
			if (cursor.moveToFirst()) {
				ArrayList<AircraftRotationItem> rotations = new ArrayList<>();

				do {
					String origin = cursor.getString(cursor.getColumnIndex("dep_apt"));
					String dest = cursor.getString(cursor.getColumnIndex("arr_apt"));
					String flightno = cursor.getString(cursor.getColumnIndex("flight_no"));
					String bkd = cursor.getString(cursor.getColumnIndex("bkd"));
					long depSked = cursor.getLong(cursor.getColumnIndex("dep_sked"));
					long depAct = cursor.getLong(cursor.getColumnIndex("dep_act"));
					long arrSked = cursor.getLong(cursor.getColumnIndex("arr_sked"));
					long arrAct = cursor.getLong(cursor.getColumnIndex("arr_act"));
					int status = cursor.getInt(cursor.getColumnIndex("status"));

					AircraftRotationItem rotation = new AircraftRotationItem();
					rotation.setFlightNo(flightno)
							.setDepApt(origin)
							.setDepSked(depSked)
							.setDepAct(depAct)
							.setArrAct(arrAct)
							.setArrSked(arrSked)
							.setArrApt(dest);

					// The booking figure's prefix picks the label: B123 gives "  (BKD 123)" and
					// A45 gives "  (O/B 45)". Any other prefix, or null, leaves pax unset and
					// nothing is appended.
					if (bkd != null) {
						if (bkd.startsWith("B")) {
							rotation.setPax("  (BKD " + bkd.substring(1, bkd.length()) + ")");
						} else if (bkd.startsWith("A")) {
							rotation.setPax("  (O/B " + bkd.substring(1, bkd.length()) + ")");
						}
					}

					rotation.setStatus(status);
					rotations.add(rotation);

				} while (cursor.moveToNext());

				// Runs on the leg list before the footer is added, so headers are only inserted
				// among flight legs.
				setActiveLegs(rotations);

				// Date of update
				long unixTime = mDbAdapter.getUpdateDate(1, mTailsign.replace("-", ""));
				if (unixTime > 0) {
					String updateString = DateUtil.customDateTimeFormatter(unixTime, "dd.MM.yy HH:mm") + " UTC";
					AircraftRotationItem last_update = new AircraftRotationItem()
							.setFlightNo(getString(R.string.last_update_xy, updateString))
							.setStatus(STATUS_FOOTER);
					rotations.add(last_update);
				}

				mFastAdapter.add(rotations);

				mEmptyView.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
			} else {
				// No rows: hide the list and show the not-available text instead.
				mEmptyView.setText(getString(R.string.notAvailable));
				mEmptyView.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.GONE);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		// Called on both the filled and the empty path, after the cursor is closed.
		checkDownloadRunning(DataRequestType.AIRCRAFT_ROTATION);
	}

	private void setActiveLegs(ArrayList<AircraftRotationItem> rotations) {
		// Maps scheduled departure time to flight number for the user's own legs on this aircraft.
		HashMap<Long, String> legs = new HashMap<>();

		// query own flight legs with this registration in the rotation's time range
		if (mFid > -1) {
			// Bounds the query by the scheduled departure of the first and last rows. The list is
			// non-empty here because the caller only gets this far after moveToFirst succeeded.
			Cursor cursor = mDbAdapter.getFlightsWithReg(
					mTailsign.replace("-", ""), rotations.get(0).depSked, rotations.get(rotations.size() - 1).depSked);
			try {
				if (cursor.moveToFirst()) {
					do {
						String flightNo = cursor.getString(cursor.getColumnIndex("flight_no"));
						long depSked = cursor.getLong(cursor.getColumnIndex("dep_sked"));
						legs.put(depSked, flightNo);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		// Day keys are UTC dates, so headers split legs at UTC midnight, matching the UTC footer.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("dd.MM.yy").withZone(DateTimeZone.UTC).withLocale(Locale.ENGLISH);
		for (int i = 0, size = rotations.size(); i < size; i++) {
			AircraftRotationItem item = rotations.get(i);

			// set active rotation leg
			if (legs.size() > 0) {
				String flightno = legs.get(item.depSked);
				// A leg is active only when both its scheduled departure and its flight number
				// match an own flight.
				if (flightno != null && flightno.equals(item.flightNo)) {
					item.setActive(true);
				}
			}

			// Add day header items
			AircraftRotationItem previousItem = null;
			if (i > 0)
				previousItem = rotations.get(i - 1);

			// check if there is already a header
			if (!(previousItem != null && previousItem.status == STATUS_HEADER)) {
				// check if legs are on the same day
				String time = new DateTime(item.depSked).toString(fmt);
				// Example: legs departing 01.03 22:00 and 02.03 06:00 UTC get a header at index 0,
				// which shifts the first leg to 1. A second header goes before the second leg,
				// giving header, leg, header, leg.
				if (previousItem == null || !time.equals(new DateTime(previousItem.depSked).toString(fmt))) {
					AircraftRotationItem separator = new AircraftRotationItem()
							.setStatus(STATUS_HEADER)
							.setFlightNo(time);
					rotations.add(i, separator);
					// Raising i and size keeps the index on the current leg and the bound on the
					// grown list, so the loop neither revisits the leg nor stops early.
					i++;
					size++;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The spinner starts for any result; only the failed-login branch turns it off here.
		setRefreshing(true);
		if (requestCode == Constants.RequestCodes.LOGIN_TO_CRA) {
			if (resultCode == Activity.RESULT_OK) {
				// After a successful login the requests queued before it are sent; otherwise they
				// are dropped.
				mApiClient.processRequestQueue();
			} else {
				mApiClient.clearRequestQueue();
				setRefreshing(false);
			}
		}
	}

	@Override
	public void onDownloadComplete(NetworkEvents.OnDownloadTaskComplete event) {
		// Rebuilds the list from the database once the download finishes.
		populateAcftRotList();
		setRefreshing(false);
	}

	@Override
	public void onDownloadCancelled(NetworkEvents.OnDownloadTaskCancelled event) {
		setRefreshing(false);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		mSwipeRefreshLayout.setRefreshing(refreshing);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the Realm opened in onCreateView.
		mRealm.close();
	}

	/**
	 * One list row, either a flight leg, a day header or the footer, told apart by status; the
	 * header and footer reuse flightNo for their text.
	 */
	static class AircraftRotationItem extends AbstractItem<AircraftRotationItem, AircraftRotationItem.ViewHolder> {
		private String flightNo;
		private String depApt;
		private long depSked;
		private long depAct;
		private long arrAct;
		private long arrSked;
		private String arrApt;
		private String pax;
		private int status;
		/**
		 * Set only by setActiveLegs; bindView shows the arrow when it is true.
		 */
		private boolean isActive = false;

		AircraftRotationItem setFlightNo(String flightNo) {
			this.flightNo = flightNo;
			return this;
		}

		AircraftRotationItem setDepApt(String depApt) {
			this.depApt = depApt;
			return this;
		}

		AircraftRotationItem setDepSked(long depSked) {
			this.depSked = depSked;
			return this;
		}

		AircraftRotationItem setDepAct(long depAct) {
			this.depAct = depAct;
			return this;
		}

		AircraftRotationItem setArrAct(long arrAct) {
			this.arrAct = arrAct;
			return this;
		}

		AircraftRotationItem setArrSked(long arrSked) {
			this.arrSked = arrSked;
			return this;
		}

		AircraftRotationItem setArrApt(String arrApt) {
			this.arrApt = arrApt;
			return this;
		}

		AircraftRotationItem setPax(String pax) {
			this.pax = pax;
			return this;
		}

		AircraftRotationItem setStatus(int status) {
			this.status = status;
			return this;
		}

		AircraftRotationItem setActive(boolean active) {
			this.isActive = active;
			return this;
		}

		@Override
		public int getType() {
			// Status 0 to 6 is a leg, -2 is a header, and any other value at or below -1 is the
			// footer.
			if (status > STATUS_FOOTER) {
				return R.id.fb__aircraft_rotation_item;
			} else {
				if (status == STATUS_HEADER) {
					return R.id.fb__aircraft_rotation_header;
				} else {
					return R.id.fb__aircraft_rotation_footer;
				}
			}
		}

		@Override
		public int getLayoutRes() {
			if (status > STATUS_FOOTER) {
				return R.layout.fb__aircraft_rotation_list_item;
			} else {
				if (status == STATUS_HEADER) {
					// separator view
					return R.layout.fb__flightlog_seperator_item;
				} else {
					// smaller footer view
					return R.layout.fb__footer_item;
				}
			}
		}

		@Override
		public void bindView(ViewHolder holder, List<Object> payloads) {
			super.bindView(holder, payloads);

			Context ctx = holder.itemView.getContext();

			// Every type binds flightNo: the leg number, the header date or the footer text.
			holder.tvFlightNo.setText(flightNo);

			// flight leg shown
			if (getType() == R.id.fb__aircraft_rotation_item) {
				holder.tvDepSked.setText(DateUtil.formatTime(depSked));
				holder.tvArrSked.setText(DateUtil.formatTime(arrSked));

				// Non-pending legs show the actual/estimated line, with prefix A for completed and
				// E for the rest; cancelled legs get E here until their branch below sets S.
				if (status != STATUS_PENDING) {
					holder.llActLine.setVisibility(View.VISIBLE);

					if (status == STATUS_COMPLETED) {
						holder.tvPrefix.setText("A");
					} else {
						// status > PENDING
						holder.tvPrefix.setText("E");
					}
					holder.tvDepAct.setText(DateUtil.formatTime(depAct));
					// A zero arrival time means none is known yet and is shown as ??:??.
					if (arrAct == 0) {
						holder.tvArrAct.setText("??:??");
					} else {
						holder.tvArrAct.setText(DateUtil.formatTime(arrAct));
					}
					if (pax != null) {
						// Appended to the view's existing text; unbindView clears tvPax before the
						// holder is reused.
						holder.tvPax.append(pax);
					}

				} else {
					// flights pending >> bkd in sked_on
					if (pax != null) {
						// Pending legs show the booking figure after the scheduled arrival time.
						holder.tvArrSked.append(pax);
					}
				}

				holder.tvRoute.setText(depApt + " - " + arrApt);

				switch (status) {
					case STATUS_COMPLETED:
						holder.wrapper.setBackgroundColor(Color.parseColor("#f5f5f5"));
						// A time later than scheduled gets the late color #bd0000, otherwise the
						// on-time color #50ab00.
						if (depAct > depSked) {
							holder.tvDepAct.setTextColor(Color.parseColor("#bd0000"));
						} else {
							holder.tvDepAct.setTextColor(Color.parseColor("#50ab00"));
						}
						if (arrAct > arrSked) {
							holder.tvArrAct.setTextColor(Color.parseColor("#bd0000"));
						} else {
							holder.tvArrAct.setTextColor(Color.parseColor("#50ab00"));
						}
						break;

					case STATUS_PENDING:
						holder.wrapper.setBackgroundColor(Color.WHITE);
						break;

					case STATUS_OFFBLOCKS:
					case STATUS_AIRBORNE:
					case STATUS_TAXI_IN:
					case STATUS_DELAYED:
						String[] acftStatus;

						// update UI for eta
						if (status == STATUS_DELAYED) {
							// Delayed legs show the actual departure field as the ETA in the
							// status text.
							String eta = DateUtil.formatTime(depAct);
							holder.tvStatus.setText(ctx.getString(R.string.acft_rot_delayed_eta_xy, eta));

						} else {
							acftStatus = new String[]{
									ctx.getString(R.string.acft_rot_offblocks),
									ctx.getString(R.string.acft_rot_in_flight),
									ctx.getString(R.string.acft_rot_taxi_in)
							};
							// Maps status 2, 3 and 4 to index 0, 1 and 2 of the array.
							holder.tvStatus.setText(acftStatus[status - 2]);
						}

						holder.tvStatus.setTypeface(null, Typeface.BOLD);

						if (depAct > depSked) {
							holder.tvDepAct.setTextColor(Color.parseColor("#bd0000"));
						} else {
							holder.tvDepAct.setTextColor(Color.parseColor("#50ab00"));
						}

						// Arrival is colored only once a time exists.
						if (arrAct > 0) {
							if (arrAct > arrSked) {
								holder.tvArrAct.setTextColor(Color.parseColor("#bd0000"));
							} else {
								holder.tvArrAct.setTextColor(Color.parseColor("#50ab00"));
							}
						}

						// The status badge uses the on-time color only when an arrival time is
						// known and not later than scheduled; a missing arrival counts as late.
						if (arrAct <= arrSked && arrAct != 0) {
							holder.tvStatus.setBackgroundColor(Color.parseColor("#50ab00"));
						} else {
							holder.tvStatus.setBackgroundColor(Color.parseColor("#bd0000"));
						}
						break;

					case STATUS_CANCELLED:
						holder.tvStatus.setText(ctx.getString(R.string.acft_rot_cancelled));
						holder.tvStatus.setTypeface(null, Typeface.BOLD);
						holder.tvStatus.setBackgroundColor(Color.parseColor("#bd0000"));
						// Cancelled overrides the prefix with S and rewrites both scheduled times.
						holder.tvPrefix.setText("S");
						holder.tvDepSked.setText(DateUtil.formatTime(depSked));
						holder.tvArrSked.setText(DateUtil.formatTime(arrSked));
						break;
				}

				// mark active aircraft rotation leg
				if (isActive) {
					// Only set visible here; unbindView hides it again for recycled holders.
					holder.ivArrow.setVisibility(View.VISIBLE);
				}
			}

			// footer view
			else if (getType() == R.id.fb__aircraft_rotation_footer) {

			}

			// header view
			else {

			}
		}

		@Override
		public void unbindView(ViewHolder holder) {
			super.unbindView(holder);

			// Resets every view bindView may have set, since holders are reused across rows of the
			// same type.
			holder.tvFlightNo.setText(null);

			if (getType() == R.id.fb__aircraft_rotation_item) {
				holder.wrapper.setBackgroundColor(Color.WHITE);
				holder.tvPax.setText(null);
				holder.tvStatus.setText(null);
				holder.tvRoute.setText(null);
				holder.tvDepSked.setText(null);
				holder.tvArrSked.setText(null);
				holder.tvPrefix.setText(null);
				holder.tvDepAct.setText(null);
				holder.tvArrAct.setText(null);
				holder.ivArrow.setVisibility(View.GONE);
				holder.llActLine.setVisibility(View.GONE);
			}
		}

		@Override
		public ViewHolder getViewHolder(View v) {
			// Passes the type so the holder looks up only the views that layout contains.
			return new ViewHolder(v, getType());
		}

		protected static class ViewHolder extends RecyclerView.ViewHolder {
			private View wrapper;
			private TextView tvFlightNo;
			private TextView tvPax;
			private TextView tvStatus;
			private TextView tvRoute;
			private TextView tvPrefix;
			private TextView tvDepSked;
			private TextView tvArrSked;
			private TextView tvDepAct;
			private TextView tvArrAct;
			private ImageView ivArrow;
			private LinearLayout llActLine;

			public ViewHolder(View view, int viewType) {
				super(view);
				// Only the leg layout fills all views, and header and footer holders leave the
				// rest null. That is why bindView and unbindView touch those views only for the
				// leg type.
				if (viewType == R.id.fb__aircraft_rotation_item) {
					this.wrapper = view.findViewById(R.id.wrapper);
					this.tvFlightNo = (TextView) view.findViewById(R.id.subtitle);
					this.tvPax = (TextView) view.findViewById(R.id.pax);
					this.tvStatus = (TextView) view.findViewById(R.id.status);
					this.tvRoute = (TextView) view.findViewById(R.id.route);
					this.tvPrefix = (TextView) view.findViewById(R.id.prefix);
					this.tvDepSked = (TextView) view.findViewById(R.id.depSked);
					this.tvArrSked = (TextView) view.findViewById(R.id.arrSked);
					this.tvDepAct = (TextView) view.findViewById(R.id.depAct);
					this.tvArrAct = (TextView) view.findViewById(R.id.arrAct);
					this.ivArrow = (ImageView) view.findViewById(R.id.arrow);
					this.llActLine = (LinearLayout) view.findViewById(R.id.actLine);

				} else if (viewType == R.id.fb__aircraft_rotation_header) {
					this.tvFlightNo = (TextView) view.findViewById(R.id.title);
					this.ivArrow = (ImageView) view.findViewById(R.id.options);
				} else {
					this.tvFlightNo = (TextView) view.findViewById(R.id.footer_text);
				}
			}
		}
	}
}
