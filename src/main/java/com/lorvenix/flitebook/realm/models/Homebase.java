/*
 * Records a home base as a Realm object: airline code, crew function abbreviation, airport ICAO
 * code, a from/until period and a list of fleet strings. The airport and the crew function are
 * persisted only as codes. getAirport and getCrewFunction resolve them from the public-data Realm
 * and cache detached copies in non-persisted fields. setAirport and withCrewFunction(CrewFunction)
 * store the code as well as the object.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Collection;
import java.util.UUID;

public class Homebase extends RealmObject {

	@PrimaryKey
	String id;

	@Ignore
	private CrewFunction crewFunction;
	private String function;

	private String airlineCode;

	@Ignore
	private Airport airport;
	private String airportCode;

	private long from;
	private long until;

	private RealmList<String> fleet;

	public Homebase() {
		this.id = UUID.randomUUID().toString();
		this.from = -1;
		this.until = -1;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Airport getAirport() {
		// Queries again when nothing is cached or the cached airport's ICAO differs from
		// airportCode. The copy is detached so it stays usable after the Realm closes in finally.
		if (airport == null || !airport.getIcao().equals(airportCode)) {
			Realm copyRealm = RealmHelper.getPublicDataRealm();
			try {
				airport = copyRealm.where(Airport.class)
						.equalTo("icao", airportCode)
						.findFirst();

				if (airport != null) {
					airport = copyRealm.copyFromRealm(airport);
				}
			} finally {
				copyRealm.close();
			}
		}

		return airport;
	}

	public void setAirport(Airport airport) {
		this.airport = airport;
		airportCode = airport.getIcao();
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getUntil() {
		return until;
	}

	public void setUntil(long until) {
		this.until = until;
	}

	public String getFunction() {
		return function;
	}

	public CrewFunction getCrewFunction() {
		// A found function is cached for good, while a null result is looked up again on the next
		// call. A match needs both the abbreviation and the airline code.
		if (crewFunction == null) {
			Realm copyRealm = RealmHelper.getPublicDataRealm();
			try {
				crewFunction = copyRealm.where(CrewFunction.class)
						.equalTo("abbreviation", function)
						.equalTo("airline.code", airlineCode)
						.findFirst();

				if (crewFunction != null) {
					crewFunction = copyRealm.copyFromRealm(crewFunction);
				}
			} finally {
				copyRealm.close();
			}
		}
		return crewFunction;
	}

	public void withCrewFunction(CrewFunction function) {
		this.crewFunction = function;
		this.function = function.getAbbreviation();
	}

	/**
	 * Sets only the abbreviation, so a crewFunction already cached is still what getCrewFunction
	 * returns.
	 */
	public void withCrewFunction(String functionId) {
		this.function = functionId;
	}

	public String getAirlineCode() {
		return airlineCode;
	}

	public Homebase withAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
		return this;
	}

	public String getAirportCode() {
		return airportCode;
	}

	public RealmList<String> getFleet() {
		return fleet;
	}

	/**
	 * Joins the entries with " / ": ["A320","A321"] gives "A320 / A321". A null or empty list
	 * gives "".
	 */
	public String getFleetAsString() {
		if (fleet != null && fleet.size() > 0) {
			boolean first = true;
			StringBuilder sb = new StringBuilder();
			for (String s : fleet) {
				if (!first) {
					sb.append(" / ");
				} else {
					first = false;
				}
				sb.append(s);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Replaces the whole list rather than appending to it, and creates the list on first use.
	 */
	public void withFleet(Collection<String> fleets) {
		if (fleet == null) {
			fleet = new RealmList<>();
		}
		fleet.clear();
		fleet.addAll(fleets);
	}

}
