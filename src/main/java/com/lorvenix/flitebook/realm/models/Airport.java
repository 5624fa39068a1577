/*
 * Realm model of an airport keyed by its ICAO code, holding names, location, elevation, time zone,
 * country and runways. Display helpers build codes and titles, preferring the IATA code and
 * falling back to ICAO when it is empty. The static get reads the public data Realm and returns a
 * detached copy, so callers can still use the result after that Realm is closed.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTimeZone;

public class Airport extends RealmObject {
	@PrimaryKey
	private String icao;

	private String iata;

	private String city;

	private String cityNormalized;

	private String name;

	private String nameNormalized;

	private Country country;

	private String timeZone;

	private double latitude;

	private double longitude;

	private int elevation;

	private RealmList<Runway> runways;

	public Airport() {
	}

	public String getIcao() {
		return icao;
	}

	public void setIcao(String icao) {
		this.icao = icao;
	}

	public String getIata() {
		// With an empty or null IATA code the ICAO code is returned instead.
		return TextUtils.isEmpty(iata)? icao :iata;
	}

	public void setIata(String iata) {
		this.iata = iata;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAirportTitle(){
		StringBuilder airportTitle = new StringBuilder();
		// The city is removed from the name to avoid repeating it, e.g. city "Lakeside" and name
		// "Lakeside Municipal" give "Lakeside Municipal".
		if (city != null && name != null) {
			airportTitle.append(city);
			airportTitle.append(" ");
			airportTitle.append(name.replace(city, "").trim());
		} else if (city != null) {
			airportTitle.append(city);
		}
		// With no city the title falls back to the raw IATA field, not to the ICAO code.
		if (airportTitle.length() == 0) {
			airportTitle.append(iata);
		}
		return airportTitle.toString();
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public DateTimeZone getDateTimeZone() {
		// The stored id must be one Joda-Time recognizes, such as "Europe/Paris", or forID throws
		// IllegalArgumentException; a null id yields the default zone.
		return DateTimeZone.forID(timeZone);
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getElevation() {
		return elevation;
	}

	public void setElevation(int elevation) {
		this.elevation = elevation;
	}

	public String getAirportCodeString() {
		// Joins the codes that are present, e.g. "ABC / WXYZ". With only one code no separator is
		// added, and with neither the result is empty.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(iata))
			sb.append(iata);
		if (!TextUtils.isEmpty(icao)) {
			if (sb.length() > 0)
				sb.append(" / ");
			sb.append(icao);
		}
		return sb.toString();
	}

	public String getCode() {
		// Same fallback rule as getIata.
		return TextUtils.isEmpty(iata) ? icao : iata;
	}

	public RealmList<Runway> getRunways() {
		return runways;
	}

	/**
	 * Fluent setter that returns this, so it can be chained after construction.
	 */
	public Airport withRunways(RealmList<Runway> runways){
		this.runways = runways;
		return this;
	}

	public static Airport get(String icao){
        Airport airport = null;
		// Each call opens its own public data Realm and closes it in finally, so the instance is
		// released even if the query throws.
		Realm realm = RealmHelper.getPublicDataRealm();
		try {
			Airport rlmObj = realm.where(Airport.class).equalTo("icao", icao).findFirst();
			if (rlmObj != null) {
				// The copy is made before the Realm closes because a managed object cannot be read
				// after that. The method returns null when no airport has this ICAO code.
				airport = realm.copyFromRealm(rlmObj);
			}
		} finally {
			realm.close();
		}
		return airport;
	}
}
