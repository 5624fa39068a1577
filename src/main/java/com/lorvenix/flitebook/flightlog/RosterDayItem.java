/*
 * List item for one roster day. Each time it is bound, it queries the local Realm for that day's
 * events and hands detached copies to the row's RosterDayView. Unbinding clears the view again.
 * withDate must be called before the item is bound, since bindView reads dateTime directly.
 */
package com.lorvenix.flitebook.flightlog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.widgets.RosterDayView;
import com.mikepenz.fastadapter.items.AbstractItem;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.joda.time.DateTime;

public class RosterDayItem extends AbstractItem<RosterDayItem, RosterDayItem.ViewHolder> {

	private DateTime dateTime;

	public DateTime getDate() {
		return dateTime;
	}

	/**
	 * Returns this so the date can be set while building the item in a chain.
	 */
	public RosterDayItem withDate(DateTime dateTime) {
		this.dateTime = dateTime;
		return this;
	}

	@Override
	public void bindView(ViewHolder holder, List<Object> payloads) {
		super.bindView(holder, payloads);

		// The window is half-open: from this day's start instant up to, but excluding, the same
		// instant one day later.
		final long startTime = dateTime.getMillis();
		final long endTime = dateTime.plusDays(1).getMillis();

		Realm realm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();

		// An event qualifies if its scheduled start or its scheduled end lies inside the window,
		// so an overnight event shows on both days. The five listed type values and private events
		// are excluded. The results are ordered by scheduled start, with actual start breaking
		// ties.
		RealmResults<Event> results = realm.where(Event.class)
				.beginGroup()
				.beginGroup()
				.greaterThanOrEqualTo("startTimeSked", startTime)
				.lessThan("startTimeSked", endTime)
				.endGroup()
				.or()
				.beginGroup()
				.greaterThanOrEqualTo("endTimeSked", startTime)
				.lessThan("endTimeSked", endTime)
				.endGroup()
				.endGroup()
				.not()
				.in("type", new Integer[]{
						19,
						15,
						16,
						18,
						17
				})
				.equalTo("isPrivate", false)
				.sort("startTimeSked", Sort.ASCENDING, "startTimeActual", Sort.ASCENDING)
				.findAll();

		// copyFromRealm hands the view unmanaged objects, so it does not depend on the Realm
		// instance or live results.
		holder.rosterDayView.withDay(dateTime, realm.copyFromRealm(results));
	}

	@Override
	public void unbindView(ViewHolder holder) {
		super.unbindView(holder);
		// Clears the day so a recycled row shows nothing stale before it is bound again.
		holder.rosterDayView.withDay(null, null);
	}

	@Override
	public ViewHolder getViewHolder(View v) {
		return new ViewHolder(v);
	}

	@Override
	public int getType() {
		// Used as the view type, so rows of this item share recycled view holders only with each
		// other.
		return R.id.fb__flightlog_roster_day_item;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fb__flightlog_roster_day_item;
	}

	@SuppressWarnings({"WeakerAccess", "InnerClassMayBeStatic"})
	public static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.dayview)
		RosterDayView rosterDayView;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);

		}
	}
}
