/*
 * Stores a note as a Realm object keyed by a random UUID. It holds a type code with static
 * constants for event, crew and destination, a category id, title, text, attached File objects, an
 * optional Location, created and modified times, and a rating. The fluent with* setters build it.
 * Realm links back to the AirportData objects that list the note, and getNoteCategory resolves the
 * category id against the default Realm.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Note extends RealmObject {


	@Ignore
	public static final int TYPE_EVENT = 0;
	@Ignore
	public static final int TYPE_CREW = 1;
	@Ignore
	public static final int TYPE_DESTINATION = 2;

	@PrimaryKey
	private String id;

	private int type;
	private String category;
	private String title;
	private String note;
	private RealmList<File> files;
	private Location location;
	private long dateCreated;
	private long dateModified;
	private int rating;
	/**
	 * Realm fills this on managed notes with every AirportData whose notes list contains this
	 * note. It is read-only.
	 */
	@LinkingObjects("notes")
	private RealmResults<AirportData> airportData;

	/**
	 * The dates start at -1 and the rating at 0 until they are set.
	 */
	public Note() {
		id = UUID.randomUUID().toString();
		dateCreated = -1;
		dateModified = -1;
		rating = 0;
		airportData = null;
	}

	/**
	 * Two notes are equal only when title, text, created time and modified time all match; id,
	 * files, rating and the other fields are ignored. A null title or text gives false unless o is
	 * this same object.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (o.getClass() != getClass()) {
			return false;
		}

		boolean result = false;

		Note note = (Note) o;

		if (title != null && title.equals(note.getTitle())) {
			if (this.note != null && this.note.equals(note.getNote())) {
				if (dateCreated == note.getDateCreated()) {
					if (dateModified == note.getDateModified()) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	public String getId() {
		return id;
	}

	public Note withId(String id) {
		this.id = id;
		return this;
	}

	public int getType() {
		return type;
	}

	public Note withType(int type) {
		this.type = type;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public Note withCategory(String category) {
		this.category = category;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public Note withTitle(String title) {
		this.title = title;
		return this;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Writes the text field that getNote returns.
	 */
	public Note withDescription(String description) {
		this.note = description;
		return this;
	}

	public RealmList<File> getFiles() {
		return files;
	}

	public Note withFiles(RealmList<File> files) {
		this.files = files;
		return this;
	}

	public Location getLocation() {
		return location;
	}

	public Note withLocation(Location location) {
		this.location = location;
		return this;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public Note withDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
		return this;
	}

	public long getDateModified() {
		return dateModified;
	}

	public Note withDateModified(long dateModified) {
		this.dateModified = dateModified;
		return this;
	}

	public int getRating() {
		return rating;
	}

	public Note withRating(int rating) {
		this.rating = rating;
		return this;
	}


	/**
	 * Finds the NoteCategory whose id equals category in the default Realm and returns a detached
	 * copy, or null, so the result stays usable after the Realm closes in finally.
	 */
	public NoteCategory getNoteCategory() {
		Realm realm = RealmHelper.getDefaultRealm();

		try {
			NoteCategory masterNoteCategory = realm.where(NoteCategory.class)
					.equalTo("id", category).findFirst();
			if (masterNoteCategory != null) {
				masterNoteCategory = realm.copyFromRealm(masterNoteCategory);
			}
			return masterNoteCategory;
		} finally {
			realm.close();
		}
	}

}
