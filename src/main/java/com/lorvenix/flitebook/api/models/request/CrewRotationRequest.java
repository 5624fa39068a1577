/*
 * Builds one crew-rotation download request per distinct rotation referenced by matching events in
 * the local Realm. getList chooses an event query from the download selection, skips events
 * without rotation details and relies on equals, which compares only rotationId, to drop
 * duplicates before a request is added. The date field is carried on the request but plays no part
 * in equality.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class CrewRotationRequest extends BaseRequest {

    private String rotationId;
    private long date;

    /**
     * Two requests are equal when their rotation ids match, both null counting as a match; date is
     * ignored, so requests for the same rotation on different dates are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CrewRotationRequest that = (CrewRotationRequest) o;

        return rotationId != null ? rotationId.equals(that.rotationId) : that.rotationId == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: it hashes only rotationId, and a null id hashes to 0.
        return rotationId != null ? rotationId.hashCode() : 0;
    }

    public CrewRotationRequest(String rotationId) {
        super(DataRequestType.CREW_ROTATION);
        this.rotationId = rotationId;
    }

    public CrewRotationRequest withDate(long date) {
        this.date = date;
        return this;
    }

    public String getRotationId() {
        return rotationId;
    }

    public long getDate() {
        return date;
    }

    public static ArrayList<BaseRequest> getList(Context context, DownloadSelection downloadSelection) {
        ArrayList<BaseRequest> requests = new ArrayList<>();

        // Today's UTC midnight in milliseconds, used as the earliest scheduled start in the
        // time-based branches.
        final long today = DateUtil.getUtcMidnight().getMillis();

        Realm realm = RealmHelper.getDefaultRealm();

        RealmResults<Event> events;
        if (downloadSelection.getId() >= 1 && downloadSelection.getId() <= 7) {
            // The span here is the selection id in days, for example id 3 gives midnight plus
            // three days, and events must also end by that limit.
            final long upperLimit = DateUtil.getUtcMidnight(today).plusDays(downloadSelection.getId()).getMillis();

            events = realm.where(Event.class)
                    .equalTo("type", 1)
                    .equalTo("isPrivate", false)
                    .greaterThanOrEqualTo("startTimeSked", today)
                    .lessThanOrEqualTo("endTimeSked", upperLimit)
                    .findAll();
        } else if (downloadSelection.getId() >= 30 && downloadSelection.getId() <= 32) {
            // This branch filters on eventRotationDetails.rotationId with the selection value and
            // applies no type, privacy or date condition.
            events = realm.where(Event.class)
                    .equalTo("eventRotationDetails.rotationId", downloadSelection.getValue())
                    .findAll();
        } else {
            events = realm.where(Event.class)
                    .equalTo("type", 1)
                    .equalTo("isPrivate", false)
                    .greaterThanOrEqualTo("startTimeSked", today)
                    .findAll();
        }

        for (Event event : events) {
            if (event.getEventRotationDetails() != null) {
                CrewRotationRequest request = new CrewRotationRequest(event.getEventRotationDetails().getRotationId());
                // contains uses the rotation-only equals, so each rotation id appears once, in the
                // order of its first matching event; the check scans the whole list each time.
                if (!requests.contains(request))
                    requests.add(request);
            }
        }

        realm.close();

        return requests;
    }

}
