/*
 * Removes crew entries from storage and finds the most recent scheduled event a crew member's data
 * appeared in before a given time. Both static methods work on a Realm the caller supplies.
 * removeFromCrewlist deletes objects, so it must run inside a write transaction.
 */
package com.lorvenix.flitebook.realm.dao;

import android.text.TextUtils;

import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.Event;

import io.realm.Realm;
import io.realm.Sort;

public class CrewDao {
    public static void removeFromCrewlist(Realm realm, String crewlistId, String crewMemberId) {
        CrewMember member = realm.where(CrewMember.class).equalTo("id", crewMemberId).findFirst();
        // Counts every crew entry that points at the same shared data record. With more than one,
        // only this entry is deleted, so the other entries keep their data.
        long count = realm.where(CrewMember.class).equalTo("crewMemberData.id", member.getCrewMemberData().getId()).count();
        if (count > 1) {
            member.deleteFromRealm();
        } else if (count == 1) {
            // As in Event.cascadeDelete, data with an employee id is kept: the seniority list
            // and later crew entries share one stored record per employee id.
            if (TextUtils.isEmpty(member.getCrewMemberData().getEmployeeId()))
                member.getCrewMemberData().deleteFromRealm();
            member.deleteFromRealm();
        }
    }

    public static long getLastFlightDate(Realm realm, String id, long dateTime) {
        // Matches events whose crew list links to this data id and that started before dateTime,
        // newest first, so the first hit is the latest earlier flight.
        Event ev = realm.where(Event.class).equalTo("crewMembers.crewMemberData.id", id).lessThan("startTimeSked", dateTime).sort("startTimeSked", Sort.DESCENDING).findFirst();
        if (ev != null) {
            return ev.getStartTimeSked();
        }
        // 0 signals that no earlier event was found.
        return 0;
    }
}
