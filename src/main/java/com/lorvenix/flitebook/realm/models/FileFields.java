/*
 * Names of File's persisted fields, for use in Realm queries in place of literal strings.
 */
package com.lorvenix.flitebook.realm.models;

public final class FileFields {
	public static final String ID = "id";
	public static final String DATE = "date";
	public static final String SIZE = "size";
	public static final String TYPE = "type";
	public static final String CONTENT = "content";
	public static final String EXTENSION = "extension";
	public static final String ORIGINAL_NAME = "originalName";
	public static final String PATH = "path";
}
