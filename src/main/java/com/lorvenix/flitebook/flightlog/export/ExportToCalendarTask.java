/*
 * Exports stored duty events from Realm into a device calendar through
 * Flitebook.calendarAccessor(), or removes entries from that calendar, as a background task.
 * doInBackground hands the CalendarExportOptions to performCalendarExportOrDelete, which picks one
 * of three paths: delete everything, delete a time range, or export. Export filters and sorts the
 * events and counts the expected entries for progress. It then clears the affected calendar range
 * and writes one entry per event, plus briefing, pickup and layover entries, or one entry per
 * rotation. The field mExportCount is shared by the entry-writing methods and is posted as sticky
 * EventBus progress, while results and cancellation go to the TaskCallbacks when they were given.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.DownloadService;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.finances.CurrencyHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import timber.log.Timber;

/**
 * The constructor used decides the reporting path. Only the callbacks constructor sets mDeleteOnly
 * and mLocale, so the other two always export and leave mLocale null for the localized country and
 * currency names.
 */
public class ExportToCalendarTask extends FlitebookTask {
	private FlitebookTaskFragment.TaskCallbacks mCallbacks;
	private String mLocale;
	private boolean mDeleteOnly = false;
	/**
	 * Total number of entries the export expects to write, computed before any writing starts; it
	 * stays 0 in delete mode and until counting finishes.
	 */
	private int mExportMax = 0;
	/**
	 * Incremented once for every addEntry call made by makeNewCalendarEntry and
	 * MakeNewCalendarRotEntry, and returned as the partial result when the task is cancelled
	 * mid-export.
	 */
	private int mExportCount = 0;
	/**
	 * Held weakly so the task does not keep the service reachable; it is used only when no
	 * callbacks were given.
	 */
	private WeakReference<DownloadService> mDownloadService;

	@Override
	protected Object doInBackground(final Object[] options) {
		// options[0] must be a CalendarExportOptions; the Integer returned here reaches
		// onPostExecute or onCancelled, which both cast it back.
		return performCalendarExportOrDelete((CalendarExportOptions) options[0]);
	}

	@Override
	protected void onCancelled(Object o) {
		handleCancelled((Integer) o);
	}

	@Override
	protected void onPostExecute(Object o) {
		handlePostExecute((Integer) o);
	}

	public ExportToCalendarTask() {

	}

	public ExportToCalendarTask(DownloadService downloadService) {
		mDownloadService = new WeakReference<>(downloadService);
	}

	public ExportToCalendarTask(FlitebookTaskFragment.TaskCallbacks callbacks, boolean deleteOnly) {
		mCallbacks = callbacks;
		mDeleteOnly = deleteOnly;
		mLocale = Flitebook.getUserData(Flitebook.getContext()).getLocale();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallbacks != null) {
			mCallbacks.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(final Object... progress) {
		// Callbacks take precedence; the service notification receives the current count together
		// with mExportMax as its upper bound.
		if (mCallbacks != null)
			mCallbacks.onProgressUpdate((Integer) progress[0]);
		else if(mDownloadService!=null){
			mDownloadService.get().updateStatusNotification(mExportMax, (Integer) progress[0]);
		}
	}

	protected Integer performCalendarExportOrDelete(CalendarExportOptions... options) {
		// A Looper is prepared only when the worker thread has none, because Looper.prepare throws
		// if a thread already has one.
		if (Looper.myLooper() == null)
			Looper.prepare();
		Context ctx = Flitebook.getContext();
		CalendarExportOptions calendarExportOptions = options[0];
		if (mDeleteOnly) {
			// Both timestamps being 0 means no range was chosen, so the whole calendar is cleared;
			// if only one is 0, the range delete still runs with that 0 as a bound.
			if (calendarExportOptions.getExportStartTimestamp() == 0 && calendarExportOptions.getExportEndTimestamp() == 0) {
				return Flitebook.calendarAccessor().DeleteAllCalendarEntries(ctx, calendarExportOptions.getCalendarId());
			} else
				return performCalendarDelete(ctx, calendarExportOptions);
		} else
			return performCalendarExport(ctx, calendarExportOptions);
	}

	protected void handleCancelled(Integer result) {
		Logger.Info(Flitebook.getContext(), "Calendar Export Task Cancelled");
		if (mCallbacks != null) {
			// "?" is shown when the maximum was never computed, as in delete mode or after a
			// cancellation that came before counting ended.
			String max = mExportMax > 0 ? String.valueOf(mExportMax) : "?";
			// Export cancellations pass a two-element String array of exported count and maximum,
			// while delete cancellations pass the Integer alone, so the callback has to handle
			// both types.
			mCallbacks.onCancelled(!mDeleteOnly ? new String[]{String.valueOf(result), max} : result);
		}
		super.onCancelled();
	}

	protected void handlePostExecute(Integer result) {
		if (mCallbacks != null) {
			mCallbacks.onPostExecute(result);
		}
		super.onPostExecute(result);
	}

	private int performCalendarDelete(Context context, CalendarExportOptions options) {
		return Flitebook.calendarAccessor().DeleteAllCalendarEntries(context, options.getCalendarId(),
				options.getExportStartTimestamp(), options.getExportEndTimestamp());
	}

	/**
	 * Returns the precomputed entry total (newExportCount) on normal completion, but mExportCount
	 * on cancellation. The Realm opened here is closed in the finally block on both paths.
	 */
	public int performCalendarExport(Context context, CalendarExportOptions options) {
		//Setup
		Realm realm = RealmHelper.getDefaultRealm();
		try {
			AirlineValues vals = AirlineValues.get(context);
			// The base query drops every non-duty event type; the filters below only narrow it
			// further.
			RealmQuery<Event> eventRealmQuery = (realm.where(Event.class))
					.not().in("type", Event.getNonDutyEventTypes());

			if (!options.isExportFreeDays())
				eventRealmQuery.not().in("type", new Integer[]{EventType.OFF, EventType.VACATION, EventType.PARTTIME, EventType.SICK});
			if (!options.isExportDashEntries())
				eventRealmQuery.notEqualTo("title", "-");
			// The range filter applies only when both bounds are positive. It keeps events that
			// start inside the range, or start before it and end at or after its start. Example
			// with range 1000–2000: an event 500–1200 is kept, one starting at 2500 is dropped.
			if (options.getExportStartTimestamp() > 0 && options.getExportEndTimestamp() > 0) {
				eventRealmQuery.beginGroup().beginGroup()
						.greaterThanOrEqualTo("startTimeSked", options.getExportStartTimestamp())
						.lessThanOrEqualTo("startTimeSked", options.getExportEndTimestamp())
						.endGroup().or().beginGroup()
						.lessThanOrEqualTo("startTimeSked", options.getExportStartTimestamp())
						.greaterThanOrEqualTo("endTimeSked", options.getExportStartTimestamp())
						.endGroup().endGroup();
			}
			// When exporting by rotation, flights are left out of the per-event list because they
			// are written later as one entry per rotation.
			if (options.isExportByRotation())
				eventRealmQuery.not().in("type", new Integer[]{EventType.FLIGHT});
			RealmResults<Event> realmResults = eventRealmQuery.sort("startTimeSked").findAll();

			//Calculating the Export Max value for the task progress
			int newExportCount = realmResults.size();
			HashSet<String> rotationIds = null;
			if (options.isExportByRotation()) {
				rotationIds = new HashSet<>();
				// This count query ignores the type and dash filters, and its range check only
				// looks at the start time, unlike the overlap test of the main query.
				RealmQuery<Event> eventRealmQuery2 = (realm.where(Event.class))
						.isNotNull("eventRotationDetails.id");
				if (options.getExportStartTimestamp() > 0 && options.getExportEndTimestamp() > 0) {
					eventRealmQuery2
							.greaterThanOrEqualTo("startTimeSked", options.getExportStartTimestamp())
							.lessThanOrEqualTo("startTimeSked", options.getExportEndTimestamp());
				}
				RealmResults<Event> events = eventRealmQuery2.findAll();
				for (Event e : events) {
					// The HashSet keeps each rotation id once, so a rotation with four legs adds 1
					// to the count, not 4.
					rotationIds.add(e.getEventRotationDetails().getId());
				}
				newExportCount += rotationIds.size();
			}
			if (options.exportBriefingTime() && !options.isExportByRotation()) {
				RealmQuery<Event> eventRealmQuery2 = (realm.where(Event.class));
				if (options.getExportStartTimestamp() > 0 && options.getExportEndTimestamp() > 0)
					eventRealmQuery2
							.greaterThanOrEqualTo("startTimeSked", options.getExportStartTimestamp())
							.lessThanOrEqualTo("startTimeSked", options.getExportEndTimestamp());
				// Briefing entries are counted for simulator events and for flights that are first
				// in their rotation, matching the condition used in makeNewCalendarEntry.
				eventRealmQuery2.beginGroup()
						.equalTo("type", EventType.SIM).or()
						.beginGroup()
						.equalTo("type", EventType.FLIGHT)
						.equalTo("eventFlightDetails.positionInRotation", 1)
						.endGroup().endGroup();
				// count() returns a long; the compound += narrows it to int without an explicit
				// cast.
				newExportCount += eventRealmQuery2.count();
			}
			if (options.isExportPickupTime() && !options.isExportByRotation()) {
				RealmQuery<Event> eventRealmQuery2 = realm.where(Event.class);
				if (options.getExportStartTimestamp() > 0 && options.getExportEndTimestamp() > 0)
					eventRealmQuery2
							.greaterThanOrEqualTo("startTimeSked", options.getExportStartTimestamp())
							.lessThanOrEqualTo("startTimeSked", options.getExportEndTimestamp());
				eventRealmQuery2.greaterThan("pickupTime", 0);
				newExportCount += eventRealmQuery2.count();
			}
			mExportMax = newExportCount;
			// Posted sticky so a subscriber that registers later still receives the latest
			// maximum.
			EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax(mExportMax));
			if (options.isExportAllEntries()) //Delete all events from calendar
				Flitebook.calendarAccessor().DeleteAllCalendarEntries(context, options.getCalendarId());
			else {
				Flitebook.calendarAccessor().DeleteAllCalendarEntries(context, options.getCalendarId(),
						options.getExportStartTimestamp(), options.getExportEndTimestamp());
				if (options.isExportByRotation()) {
					// Rotation entries may start at briefing time, before the first leg, so the
					// deletion window is widened. It runs from 7200000 ms (2 h) before the
					// earliest rotation event starting at or after the range start, up to the
					// latest rotation end among events starting at or before the range end.
					// Example: an earliest start of 10,000,000 gives startStart 2,800,000; when no
					// such event exists, 0 is used.
					Number beginForDeletion = realm.where(Event.class).isNotEmpty("eventRotationDetails.id")
							.greaterThanOrEqualTo("startTimeSked", options.getExportStartTimestamp())
							.min("startTimeSked");
					long startStart = beginForDeletion == null ? 0 : beginForDeletion.longValue() - 7200000L;
					Number endForDeletion = realm.where(Event.class).isNotEmpty("eventRotationDetails.id")
							.lessThanOrEqualTo("startTimeSked", options.getExportEndTimestamp()).max("endTimeSked");
					long endStart = endForDeletion == null ? 0 : endForDeletion.longValue();
					Flitebook.calendarAccessor().DeleteAllCalendarEntries(context, options.getCalendarId(), startStart, endStart);
				}
			}

			//EXPORT
			DateTime previousEnd = null;
			boolean layover = false;
			// The results are sorted by scheduled start, so previousEnd always holds the end of
			// the event written just before this one.
			for (Event realmObject : realmResults) {
				// Cancellation returns the number of entries written so far, not the maximum.
				if (isCancelled()) {
					return mExportCount; //Pass back the number of exported entries
				}
				// Gaps are measured in whole calendar days in the calendar's own time zone, so
				// they match what the user sees.
				if (options.isExportLayovers() && previousEnd != null) {
					DateTimeZone currentTzValue = DateUtil.getDateTimeZone(options.getCalendarTimezone());
					DateTime prevEndDay = new DateTime(previousEnd, currentTzValue).withTimeAtStartOfDay();
					DateTime newStartDay = new DateTime(realmObject.getStartTimeSked(), currentTzValue).withTimeAtStartOfDay();
					int daysBetween = Days.daysBetween(prevEndDay, newStartDay).getDays();
					// Each empty day strictly between the two events gets one layover entry, but
					// only when the previous event set the layover flag. Example: the previous
					// event ends on day 10 and the next starts on day 13, so daysBetween is 3 and
					// i = 1, 2 produce entries for days 11 and 12.
					if (daysBetween > 1) {
						for (int i = 1; i < daysBetween; i++) {
							if (layover) {
								long dayStart;
								// previousEnd is in UTC. When the calendar zone has already rolled
								// over to the next date, one extra day is added so that dayStart
								// falls on the empty calendar day rather than on the day before
								// it.
								if (prevEndDay.toLocalDate().isAfter(previousEnd.toLocalDate())) //Calendar day is later than the UTC day
									dayStart = previousEnd.plusDays(1).plusDays(i).getMillis();
								else
									dayStart = previousEnd.plusDays(i).getMillis();

								Event layoverEvent = new Event();
								// Equal start and end make the entry zero-length, so
								// makeNewCalendarEntry treats it as all-day. The type LAYOVER
								// gives the title "Layover " plus the IATA code of the next
								// event's location.
								layoverEvent.withTitle(realmObject.getLocation().getIata()).withType(EventType.LAYOVER).withStartTimeSked(dayStart).withEndTimeSked(dayStart);
								makeNewCalendarEntry(context, realm, vals, options, layoverEvent);
							}
						}
					}
				}
				makeNewCalendarEntry(context, realm, vals, options, realmObject);
				EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(mExportCount));

				// Set for the next iteration: the current event is a nightstop, or it is the first
				// event after a layover and is a flight that does not end its rotation.
				layover = realmObject.isNightstop() ||
						(realmObject.isFirstAfterLayover() && realmObject.getEventFlightDetails() != null &&
								!realmObject.getEventFlightDetails().isRotationEnd());
				previousEnd = new DateTime(realmObject.getEndTimeSked(), DateTimeZone.UTC);
			}

			//Exporting rotations as one entry
			if (options.isExportByRotation() && rotationIds != null) {
				// HashSet iteration order is unspecified, so rotation entries are written in no
				// particular order.
				for (String rotationId : rotationIds) {
					//Don't export briefing/pickup time for rotations
					options.setExportBriefingTime(false);
					options.setExportPickupTime(false);

					MakeNewCalendarRotEntry(context, realm, vals, options.getCalendarId(),
							rotationId, options.getExportTitleFormatId());
					EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(mExportCount));
				}
			}
			return newExportCount;
		} finally {
			realm.close();
		}
	}

	/**
	 * Writes up to three entries for one event (briefing, pickup, then the event itself), adding 1
	 * to mExportCount for each one. briefingStart ends up holding the earliest of those start
	 * times and is reused below to look up the departure time zone offset.
	 */
	private void makeNewCalendarEntry(Context ctx, Realm realm, AirlineValues vals, CalendarExportOptions options, Event event) {

		long briefingStart;
		long startTime = event.getStartTimeSked();
		long endTime = event.getEndTimeSked();

		//Briefing time
		if (options.exportBriefingTime() && ((event.isFlight() && event.getEventFlightDetails().isRotationBegin()) || event.isSim())) {
			// Only flights that begin a rotation and simulator events get a briefing entry; a
			// briefing time of 0 or less from AirlineValues means no briefing entry is written.
			briefingStart = vals.getBriefingTime(event);
		} else
			briefingStart = 0;
		if (briefingStart > 0) {
			String briefingTitle = "Briefing " + event.getTitle();
			String briefingDescription = "\n***** " + ctx.getString(R.string.app_name) + " Briefinginfo *****\n"
					+ "Briefing UTC: " + DateUtil.formatTime(briefingStart) + "\n"
					+ "Briefing LT: " + DateUtil.getFormattedCET(briefingStart, "HH:mm") + "\n";
			String locationName = "";
			Airport myLocation = event.getLocation();
			if (myLocation != null) {
				locationName = myLocation.getCity() + " Airport";
			}
			// The briefing entry runs from briefing time until the scheduled start of the event
			// itself.
			Flitebook.calendarAccessor().addEntry(ctx, options.getCalendarId(), briefingStart, startTime, 0, briefingTitle, briefingDescription, locationName, true);
			mExportCount++;
		} else
			briefingStart = startTime;

		//Pickup time
		if (event.getPickupTime() > 0 && options.isExportPickupTime()) {
			String pickupTitle = "Pickup " + event.getTitle();
			// The pickup time replaces briefingStart, so the departure offset shown in the
			// description is taken at the pickup instant.
			briefingStart = event.getPickupTime();
			String pickupDescription = "\n***** " + ctx.getString(R.string.app_name) + " Pickupinfo *****\n"
					+ event.getTitle() + "/" + DateUtil.customDateTimeFormatter(event.getStartTimeSked(), "ddMMM", Locale.ENGLISH) + " " + event.getLocation().getIata();
			// The destination code and its newline are added only when a raw destination exists;
			// otherwise the pickup times follow directly on the same line.
			if (!TextUtils.isEmpty(event.getRawDestination())) pickupDescription += "-" + event.getDestination().getIata() + "\n";
			if (briefingStart > 0) {
				pickupDescription += "Pickup UTC: " + DateUtil.formatTime(briefingStart) + "\n"
						+ "Pickup LT: " + DateUtil.formatTime(DateUtil.utcToLocal(event.getLocation().getDateTimeZone(), briefingStart)) + "\n";
			}
			// The pickup entry runs from pickup time to the event start and uses the addEntry
			// overload that takes no location.
			Flitebook.calendarAccessor().addEntry(ctx, options.getCalendarId(), briefingStart, startTime, 0, pickupTitle, pickupDescription, true);
			mExportCount++;
		}

		//Title
		StringBuilder title = new StringBuilder();
		// In rotation mode the bare title is used; only non-flight events reach this method then.
		if (!options.isExportByRotation()) {
			if (event.isFlight()) {
				if (event.getEventFlightDetails().isDH()) title.append("DH ");
				// Title format ids 0 to 3 are handled; any other id leaves the title as just "DH "
				// or empty.
				switch (options.getExportTitleFormatId()) {
					case 0: //FlightNr + Route + Times + Duration
						title.append(event.getTitle()).append(" ")
								.append(event.getLocation().getIata()).append(" ")
								.append(DateUtil.formatTime(startTime)).append("-")
								.append(DateUtil.formatTime(endTime)).append(" ")
								.append(event.getDestination().getIata())
								.append(" (").append(DateUtil.getHrsMinsDiff(endTime, startTime)).append(")");
						break;
					case 1: //FlightNr + Route + Times
						title.append(event.getTitle()).append(" ")
								.append(event.getLocation().getIata()).append(" ")
								.append(DateUtil.formatTime(startTime)).append("-")
								.append(DateUtil.formatTime(endTime)).append(" ")
								.append(event.getDestination().getIata());
						break;
					case 2: //FlightNr + Route
						title.append(event.getTitle()).append(" ")
								.append(event.getLocation().getIata()).append("-")
								.append(event.getDestination().getIata());
						break;
					case 3: //Route
						title.append(event.getLocation().getIata()).append("-")
								.append(event.getDestination().getIata());
						break;
				}
			} else if (event.isSim()) {
				title.append("SIM ");
				switch (options.getExportTitleFormatId()) {
					case 0: //Location + Times + SimCode
					case 1: //Location + Times + SimCode
						title.append(event.getLocation().getIata()).append(" ")
								.append(DateUtil.formatTime(startTime)).append("-")
								.append(DateUtil.formatTime(endTime)).append(" ")
								.append(event.getTitle());
						break;
					case 2: //Location + SimCode
					case 3: //Location + SimCode
						title.append(event.getLocation().getIata()).append(" ")
								.append(event.getTitle());
						break;
				}
			} else if (event.getType() == EventType.LAYOVER) {
				title.append("Layover ").append(event.getTitle());
			} else if (event.getType() == EventType.REQUEST_DATE) {
				title.append(event.getTitle());
			} else if (startTime == endTime) {
				title.append(event.getTitle());
			} else {
				switch (options.getExportTitleFormatId()) {
					case 0: //Dutycode + City + Times
					case 1: //Dutycode + City + Times
						title.append(event.getTitle()).append(" ")
								.append(event.getLocation().getIata()).append(" ")
								.append(DateUtil.formatTime(startTime)).append("-")
								.append(DateUtil.formatTime(endTime));
						break;
					case 2: //Dutycode + City
					case 3: //Dutycode + City
						title.append(event.getTitle()).append(" ")
								.append(event.getLocation().getIata());
						break;
				}
			}
		} else {
			title.append(event.getTitle());
		}

		//Description
		StringBuilder description = new StringBuilder();

		description.append("\n***** ").append(ctx.getString(R.string.app_name)).append(" ")
				.append(ctx.getString(R.string.flightinfo)).append(" *****\n");
		if (event.isFlight()) {
			Airport myLocation = event.getLocation();
			if (myLocation != null) {
				String depTz = "";
				try {
					// The offset is taken at the briefing, pickup or start instant, so daylight
					// saving on that date is reflected. Any failure leaves the time zone suffix
					// empty.
					depTz = convertTzOffset(myLocation.getDateTimeZone().getOffset(briefingStart));
				} catch (Exception ignored) {
				}
				// Format 3 titles carry only the route, so the flight number is repeated in the
				// description.
				if (options.getExportTitleFormatId() == 3) {
					description.append(event.getTitle()).append("\n");
				}
				description.append(ctx.getString(R.string.from)).append(" ").append(myLocation.getCity()).append(", ").append(myLocation.getCountry().getLocalizedName(mLocale)).append(depTz).append("\n")
						.append("Airport: ").append(myLocation.getName()).append("\n\n");
			}
			Airport destination = event.getDestination();
			if (destination != null) {
				String arrTz = "";
				try {
					arrTz = convertTzOffset(destination.getDateTimeZone().getOffset(endTime));
				} catch (Exception ignored) {
				}
				description.append(ctx.getString(R.string.to)).append(" ").append(destination.getCity()).append(", ").append(destination.getCountry().getLocalizedName(mLocale)).append(arrTz).append("\n")
						.append("Airport: ").append(destination.getName()).append("\n\n");
			}

			StringBuilder std = new StringBuilder(), sta = new StringBuilder();
			String stdUtc = DateUtil.formatTime(startTime) + " UTC";
			String staUtc = DateUtil.formatTime(endTime);
			boolean sameDay = DateUtil.isSameDay(startTime, endTime);
			// "+1" marks only that arrival falls on a different UTC day according to
			// DateUtil.isSameDay; it is not an exact count of days.
			if (!sameDay) staUtc += "+1 UTC";
			else staUtc += " UTC";

			std.append("STD: ").append(stdUtc);
			sta.append("STA: ").append(staUtc);

			String depTime = null, arrTime = null;
			// A missing departure or destination airport throws here; the exception is logged and
			// the local-time parts are left out.
			try {
				depTime = DateUtil.formatTime(myLocation.getDateTimeZone().convertUTCToLocal(startTime));
				arrTime = DateUtil.formatTime(destination.getDateTimeZone().convertUTCToLocal(endTime));
			} catch (Exception e) {
				Timber.e(e);
			}
			if (depTime != null && arrTime != null) {
				std.append("  (").append(depTime).append(" LT)");
				sta.append("  (").append(arrTime).append(" LT)");
			}

			description.append(std.toString()).append("\n");
			description.append(sta.toString()).append("\n");
			description.append(ctx.getString(R.string.function)).append(": ").append(event.getEventFlightDetails().getCrewFunction()).append("\n");
			if (event.getPickupTime() > 0) {
				description.append("Pickup: ").append(DateUtil.formatTime(DateUtil.utcToLocal(event.getLocation().getDateTimeZone(), event.getPickupTime()))).append(" LT\n");
			}
			AircraftType aircraftType = event.getEventFlightDetails().getAircraftType();
			if (!TextUtils.isEmpty(event.getEventFlightDetails().getTailsign())) {
				String tailsign = event.getEventFlightDetails().getTailsign();
				//Tailsign with Dashes
				if (tailsign.length() == 5 && tailsign.startsWith("D"))
					tailsign = "D-" + tailsign.substring(1);

				description.append(ctx.getString(R.string.aircraft)).append(" ").append(tailsign);
				if (aircraftType != null)
					description.append(" (").append(aircraftType.getName()).append(")\n");
			} else if (aircraftType != null)
				description.append(ctx.getString(R.string.aircraft)).append(" ").append(aircraftType.getName()).append("\n");
			// The currency block appears only when both airports exist and both of their countries
			// have a currency.
			if (myLocation != null & destination != null
					&& myLocation.getCountry().getCurrency() != null
					&& destination.getCountry().getCurrency() != null) {

				Currency depCurr = myLocation.getCountry().getCurrency();
				Currency arrCurr = destination.getCountry().getCurrency();

				description.append("\n***** ").append(ctx.getString(R.string.currency)).append(" *****\n")
						.append(myLocation.getCountry().getLocalizedName(mLocale)).append(": ").append(depCurr.getLocalizedName(mLocale)).append(" (").append(depCurr.getCode()).append(")\n");
				// The arrival currency line is skipped when both airports use the same currency
				// code.
				if (!arrCurr.getCode().equals(depCurr.getCode())) {
					description.append(destination.getCountry().getLocalizedName(mLocale)).append(": ").append(arrCurr.getLocalizedName(mLocale)).append(" (").append(arrCurr.getCode()).append(")\n");
				}
				CurrencyRate rate1 = realm.where(CurrencyRate.class).equalTo("code", depCurr.getCode()).findFirst();
				CurrencyRate rate2 = realm.where(CurrencyRate.class).equalTo("code", arrCurr.getCode()).findFirst();
				CurrencyHelper helper = new CurrencyHelper(ctx);
				String base = CurrencyHelper.getBaseCurrency();
				// A rate line is written for each currency that differs from the base currency; a
				// rate of -1 or lower is treated as unavailable and skipped.
				if (!depCurr.getCode().equals(base)) {
					if (rate1 != null) {
						double rate = helper.getRate(realm, base, rate1);
						// "%1$,.2f" adds grouping and two decimals; in an English default locale,
						// 1234.5 is shown as "1,234.50".
						if (rate > -1)
							description.append("1 ").append(base).append(" = ").append(String.format("%1$,.2f", rate)).append(" ").append(depCurr.getCode()).append(" (").append(DateUtil.customDateTimeFormatter(rate1.getDate(), "dd.MM.yy")).append(")\n");
					}
				}
				if (!arrCurr.getCode().equals(base)) {
					// The arrival rate is skipped when the arrival currency equals the departure
					// currency, so the same rate line is never written twice.
					if (rate2 != null && !depCurr.getCode().equals(arrCurr.getCode())) {
						double rate = helper.getRate(realm, base, rate2);
						if (rate > -1)
							description.append("1 ").append(base).append(" = ").append(String.format("%1$,.2f", rate)).append(" ").append(arrCurr.getCode()).append(" (").append(DateUtil.customDateTimeFormatter(rate2.getDate(), "dd.MM.yy")).append(")\n");
					}
				}
			}
		}

		//All Day Event settings
		boolean isAllday = false;
		// REQUEST_DATE entries with equal start and end are written as timed, not all-day, entries.
		if (startTime == endTime && event.getType() != EventType.REQUEST_DATE) {
			// Both values are instants, so the equality check holds exactly when startTime is that
			// UTC midnight; the Berlin zone only changes how berlinStart is displayed, not the
			// instant it holds.
			DateTime berlinStart = new DateTime(startTime, DateTimeZone.forID("Europe/Berlin"));
			DateTime utcMidnight = DateUtil.getUtcMidnight(startTime);
			//Entries starting at UTC midnight span the whole UTC day
			if (utcMidnight.equals(berlinStart.toDateTime(DateTimeZone.UTC))) {
				startTime = utcMidnight.getMillis();
				endTime = utcMidnight.plusDays(1).getMillis();
			}
			// Every remaining zero-length entry is flagged all-day; only the ones starting at
			// midnight get widened to a full 24-hour span.
			isAllday = true;
		}

		boolean showEntry;
		// The flag is passed as the last addEntry argument. It is false for free-day types and
		// request dates, and for titles beginning with "FRN".
		switch (event.getType()) {
			case EventType.OFF:
			case EventType.VACATION:
			case EventType.PARTTIME:
			case EventType.SICK:
			case EventType.REQUEST_DATE:
				showEntry = false;
				break;
			default:
				showEntry = !event.getTitle().startsWith("FRN");
				break;
		}

		//Export Entry
		Logger.Info(ctx, "Exporting: " + title.toString());
		Flitebook.calendarAccessor().addEntry(ctx, options.getCalendarId(),
				startTime, endTime, isAllday ? 1 : 0,
				title.toString(), description.toString(), showEntry);
		mExportCount++;
	}

	/**
	 * Builds a single calendar entry covering all flight legs of one rotation, sorted by start.
	 * The entry starts at the briefing time when one exists and otherwise at the first leg, and it
	 * ends when the last leg ends. If the rotation has no flight legs, nothing is written and the
	 * count is not changed.
	 */
	private void MakeNewCalendarRotEntry(Context ctx, Realm realm, AirlineValues airlineValues, int calendarId, String rotId, int exportTitleFormatId) {
		String title = "";
		StringBuilder titlePrep = new StringBuilder();
		StringBuilder descriptionPrep = new StringBuilder();
		StringBuilder nightstops = new StringBuilder();
		StringBuilder periodAirports = new StringBuilder();
		RealmResults<Event> rotations = realm.where(Event.class).equalTo("eventRotationDetails.id", rotId).equalTo("type", EventType.FLIGHT).sort("startTimeSked", Sort.ASCENDING).findAll();
		long startTime, endTime;
		int rotationSize = rotations.size();
		if (rotationSize > 0) {
			startTime = rotations.get(0).getStartTimeSked();
			endTime = rotationSize > 1 ? rotations.get(rotationSize - 1).getEndTimeSked() : rotations.get(0).getEndTimeSked();
			for (int i = 0; i < rotationSize; i++) {
				Event event = rotations.get(i);
				Airport depAirport = event.getLocation();
				Airport arrAirport = event.getDestination();
				if (i == 0) {
					long briefingTime = airlineValues.getBriefingTime(event);
					if (briefingTime > 0)
						startTime = briefingTime;
					switch (exportTitleFormatId) {
						case 0: //Start/End Times + Nightstops (Destinations)
							// Rotation times are formatted in CET, matching the note about the CET
							// time zone appended at the end of the description.
							titlePrep.append(DateUtil.customDateTimeFormatter(startTime, "dd.MM. HH:mm", "CET"))
									.append(" -> ").append(DateUtil.customDateTimeFormatter(endTime, "dd.MM. HH:mm", "CET"));
							break;
						case 1: //Start/End Times + Nightstops (Destinations) in Write Out Format
							titlePrep.append(DateUtil.customDateTimeFormatter(startTime, "HH:mm", "CET"))
									.append("@@@ -> ").append(DateUtil.customDateTimeFormatter(endTime, "dd. @ HH:mm", "CET"));
							break;
						case 2: //Flight Duty
							titlePrep.append(ctx.getString(R.string.flight_duty));
							break;
						case 3: //Nightstops only
							titlePrep.append("");
							break;
					}
					descriptionPrep.append("\n***** ").append(ctx.getString(R.string.app_name)).append(" ")
							.append(ctx.getString(R.string.flightinfo)).append(" *****\n");
				}
				// Each nightstop leg adds its destination code to a comma-separated list, in leg
				// order.
				if (event.isNightstop()) {
					if (nightstops.length() == 0)
						nightstops.append(event.getDestination().getIata());
					else
						nightstops.append(",").append(event.getDestination().getIata());
				}
				// An airport is listed once by checking whether its city name already appears
				// anywhere in the accumulated text.
				if (!periodAirports.toString().contains(depAirport.getCity())) {
					periodAirports.append(depAirport.getIata()).append(" = ").append(depAirport.getCity()).append(", ").append(depAirport.getCountry().getLocalizedName(mLocale)).append("\n");
				}
				descriptionPrep.append(DateUtil.customDateTimeFormatter(event.getStartTimeSked(), "dd.MM.", "CET")).append("\t").append(event.getTitle()).append("\t").append(depAirport.getIata()).append("\t")
						.append(DateUtil.customDateTimeFormatter(event.getStartTimeSked(), "HH:mm", "CET")).append("-").append(DateUtil.customDateTimeFormatter(event.getEndTimeSked(), "HH:mm ", "CET")).append(arrAirport.getIata()).append("\n");
			}
			// Format 2 gives the localized flight-duty text plus " @ " and the nightstops. Format
			// 3 gives the nightstops alone, or an empty title when there are none.
			switch (exportTitleFormatId) {
				case 0: //Start/End Times + Nightstops (Destinations)
				case 2: //Flight Duty
					title = titlePrep.append(" @ ").append(nightstops.toString()).toString();
					break;
				case 1: //Start/End Times + Nightstops (Destinations) in Write Out Format
					title = titlePrep.toString().replace("@@@", " " + nightstops.toString());
					break;
				case 3: //Nightstops only
					title = titlePrep.append(nightstops.toString()).toString();
					break;
			}
			String description = descriptionPrep.append("\n").append(periodAirports.toString()).append("\n").append("* ").append(ctx.getString(R.string.exportTimeZoneCet)).append(" *").toString();
			// Rotation entries are never all-day.
			Flitebook.calendarAccessor().addEntry(ctx, calendarId, startTime, endTime, 0, title, description, true);
			mExportCount++;
		}
	}

	/**
	 * Turns a millisecond offset into a suffix. Example: 19800000 becomes 19800 s, which is hours
	 * 5 and minutes 30, giving " (UTC+5:30)". For -12600000, minutes is -30 and Math.abs makes it
	 * 30, giving " (UTC-3:30)". An offset of 0 gives " (UTC)".
	 */
	private static String convertTzOffset(long tz) {
		int offsetInSecs = (int) (tz / 1000);
		int hours = offsetInSecs / 3600;
		int minutes = (offsetInSecs / 60) % 60;
		String offset;
		if (minutes == 0)
			offset = String.format("%d", hours);
		else
			offset = String.format("%d:%02d", hours, Math.abs(minutes));
		return tz > 0 ? " (UTC+" + offset + ")" :
				(tz < 0 ? " (UTC" + offset + ")" : " (UTC)");
	}
}
