/*
 * Declares the accessor pairs Realm uses for the event model: each realmGet$ reads one stored
 * field, and the realmSet$ with the same suffix writes it. There are 30 pairs, listed in the same
 * order. Plain values are String, int, long or boolean. note, the three detail objects and
 * eventModifications are single links to other Realm objects, and eventLinks and crewMembers are
 * RealmList collections.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Note;

public interface com_lorvenix_flitebook_realm_models_EventRealmProxyInterface {
    public String realmGet$id();
    public int realmGet$type();
    public String realmGet$title();
    public String realmGet$airlineCode();
    public int realmGet$fid_old();
    public String realmGet$locationIcao();
    public String realmGet$destinationIcao();
    /**
     * Scheduled and actual times each come as a start, end and duration triple of longs with
     * separate setters. Nothing in this interface keeps duration equal to end minus start, so
     * keeping them consistent is left to callers.
     */
    public long realmGet$startTimeSked();
    public long realmGet$endTimeSked();
    public long realmGet$durationSked();
    public long realmGet$startTimeActual();
    public long realmGet$endTimeActual();
    public long realmGet$durationActual();
    /**
     * note is a single object link, so it can read as null when nothing is attached. The primitive
     * fields can never read as null.
     */
    public Note realmGet$note();
    public boolean realmGet$isNightstop();
    public boolean realmGet$isManualEntry();
    public boolean realmGet$isPrivate();
    /**
     * There are no per-item methods for eventLinks and crewMembers. Entries change through the
     * RealmList the getter returns, or a new list is passed to the setter.
     */
    public RealmList<EventLink> realmGet$eventLinks();
    public boolean realmGet$isFirstOfDay();
    public boolean realmGet$isFirstOfDayWithoutX();
    public boolean realmGet$isFirstAfterLayover();
    public long realmGet$briefingTime();
    public String realmGet$briefingRoom();
    public boolean realmGet$isImported();
    public RealmList<CrewMember> realmGet$crewMembers();
    /**
     * Rotation, sim and flight details are three independent single links, so one event may point
     * at any mix of them, including none.
     */
    public EventRotationDetails realmGet$eventRotationDetails();
    public EventSimDetails realmGet$eventSimDetails();
    public EventFlightDetails realmGet$eventFlightDetails();
    public long realmGet$pickupTime();
    public EventModifications realmGet$eventModifications();
    public void realmSet$id(String value);
    public void realmSet$type(int value);
    public void realmSet$title(String value);
    public void realmSet$airlineCode(String value);
    public void realmSet$fid_old(int value);
    public void realmSet$locationIcao(String value);
    public void realmSet$destinationIcao(String value);
    public void realmSet$startTimeSked(long value);
    public void realmSet$endTimeSked(long value);
    public void realmSet$durationSked(long value);
    public void realmSet$startTimeActual(long value);
    public void realmSet$endTimeActual(long value);
    public void realmSet$durationActual(long value);
    public void realmSet$note(Note value);
    public void realmSet$isNightstop(boolean value);
    public void realmSet$isManualEntry(boolean value);
    public void realmSet$isPrivate(boolean value);
    public void realmSet$eventLinks(RealmList<EventLink> value);
    public void realmSet$isFirstOfDay(boolean value);
    public void realmSet$isFirstOfDayWithoutX(boolean value);
    public void realmSet$isFirstAfterLayover(boolean value);
    public void realmSet$briefingTime(long value);
    public void realmSet$briefingRoom(String value);
    public void realmSet$isImported(boolean value);
    public void realmSet$crewMembers(RealmList<CrewMember> value);
    public void realmSet$eventRotationDetails(EventRotationDetails value);
    public void realmSet$eventSimDetails(EventSimDetails value);
    public void realmSet$eventFlightDetails(EventFlightDetails value);
    public void realmSet$pickupTime(long value);
    public void realmSet$eventModifications(EventModifications value);
}
