/*
 * Holds a place as a Realm object keyed by a random UUID, with name, contact details, elevation
 * and coordinates. The numeric fields start at -1, and the class has no accessors.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Location extends RealmObject {

	@PrimaryKey
	private String id;
	private String placesId;
	private String name;
	private String address;
	private String phone;
	private String website;
	private int elevation;
	private double longitude;
	private double latitude;

	public Location() {
		id = UUID.randomUUID().toString();
		longitude = -1;
		latitude = -1;
		elevation = -1;
	}

}
