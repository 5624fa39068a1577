/*
 * Declares accessor pairs for a crew member's entry on an event: its event id, an int order,
 * string attributes, a manual-entry flag and a link to a CrewMemberData record.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.CrewMemberData;

public interface com_lorvenix_flitebook_realm_models_CrewMemberRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$eventId();
    void realmSet$eventId(String value);
    int realmGet$order();
    void realmSet$order(int value);
    String realmGet$function();
    void realmSet$function(String value);
    String realmGet$languages();
    void realmSet$languages(String value);
    String realmGet$pos();
    void realmSet$pos(String value);
    String realmGet$special();
    void realmSet$special(String value);
    String realmGet$room();
    void realmSet$room(String value);
    /**
     * isManualEntry is a primitive boolean, so it is always true or false and never null.
     */
    boolean realmGet$isManualEntry();
    void realmSet$isManualEntry(boolean value);
    String realmGet$exTo();
    void realmSet$exTo(String value);
    /**
     * The person's details are reached through this CrewMemberData link rather than stored as
     * fields on this entry.
     */
    CrewMemberData realmGet$crewMemberData();
    void realmSet$crewMemberData(CrewMemberData value);
}
