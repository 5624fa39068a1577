package com.lorvenix.flitebook.documents;

/**
 * A roster document as delivered by RosterEvents.LoadingComplete once a roster list has loaded.
 * The event only carries the list; no member of an entry is read anywhere, and the roster
 * documents themselves are Realm Documents of type DocumentTypes.ROSTER with a RosterTypes
 * subtype.
 */
public class Roster {

}
