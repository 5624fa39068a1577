/*
 * Names of Homebase's persisted fields, for use in Realm queries. The fleet list's name sits in
 * the nested FLEET class as $.
 */
package com.lorvenix.flitebook.realm.models;

public final class HomebaseFields {
	public static final String ID = "id";
	public static final String FUNCTION = "function";
	public static final String FROM = "from";
	public static final String UNTIL = "until";
	public static final String AIRLINE_CODE = "airlineCode";
	public static final String AIRPORT_CODE = "airportCode";

	public static final class FLEET {
		public static final String $ = "fleet";
	}
}
