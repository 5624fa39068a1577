/*
 * Field names of AirportData as query strings, with dotted paths into the linked notes and files
 * such as "notes.rating" or "files.type". Queries can use them to filter airport data by
 * properties of its notes or files, for example airports that hold a file of a certain type.
 */
package com.lorvenix.flitebook.realm.models;

public final class AirportDataFields {
  public static final String ICAO = "icao";
  /**
   * Paths through the notes list. The last two entries lead from a note back to its airport data
   * and on to the note's own files.
   */
  public static final class NOTES {
    public static final String $ = "notes";
    public static final String ID = $+".id";
    public static final String DATE_CREATED = $+".dateCreated";
    public static final String DATE_MODIFIED = $+".dateModified";
    public static final String TYPE = $+".type";
    public static final String LOCATION = $+".location";
    public static final String TITLE = $+".title";
    public static final String NOTE = $+".note";
    public static final String RATING = $+".rating";
    public static final String CATEGORY = $+".category";
    public static final String AIRPORT_DATA = $+".airportData";
    public static final String FILES = $+".files";
  }
  /**
   * Paths through the attached files, covering each stored file property, including the document
   * type.
   */
  public static final class FILES {
    public static final String $ = "files";
    public static final String ID = $+".id";
    public static final String CONTENT = $+".content";
    public static final String DATE = $+".date";
    public static final String EXTENSION = $+".extension";
    public static final String ORIGINAL_NAME = $+".originalName";
    public static final String PATH = $+".path";
    public static final String SIZE = $+".size";
    public static final String TYPE = $+".type";
  }
}
