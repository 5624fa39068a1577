/*
 * Field-name strings for the airport model, so code can name fields by constant and not by raw
 * text. Top-level constants are the airport's own fields. Each nested class stands for one linked
 * field: its `$` constant is that field's name, and its other constants are dotted paths, such as
 * `country.code`, into the linked object's fields.
 */
package com.lorvenix.flitebook.realm.models;

public final class AirportFields {
    public static final String ICAO = "icao";
    public static final String IATA = "iata";

    public static final String NAME = "name";
    /**
     * Each `*_NORMALIZED` name is a separate stored field beside its plain one, so queries on it
     * and on `NAME` or `CITY` hit different columns.
     */
    public static final String NAME_NORMALIZED = "nameNormalized";
    public static final String CITY = "city";
    public static final String CITY_NORMALIZED = "cityNormalized";
    public static final String TIME_ZONE = "timeZone";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ELEVATION = "elevation";

    /**
     * Each path here begins with `$` plus a dot. Renaming the link field means changing every
     * string in this class.
     */
    public static final class COUNTRY {
        public static final String $ = "country";

        public static final String CODE = "country.code";
        public static final String DE = "country.de";
        public static final String EN = "country.en";
        public static final String DE_NORMALIZED = "country.deNormalized";
        public static final String EN_NORMALIZED = "country.enNormalized";
        public static final String CONTINENT = "country.continent";
        public static final String CURRENCY = "country.currency";

    }

    /**
     * The paths reach fields of the elements in the `runways` collection. The `MAIN` and `REVERSE`
     * constants split one set of fields (ident, latitude, longitude, displaced threshold, heading)
     * into two groups on each element.
     */
    public static final class RUNWAYS {
        public static final String $ = "runways";

        public static final String LENGTH_FT = "runways.lengthFt";
        public static final String WIDTH_FT = "runways.widthFt";
        public static final String SURFACE = "runways.surface";
        public static final String IDENT_MAIN = "runways.identMain";
        public static final String LATITUDE_MAIN = "runways.latitudeMain";
        public static final String LONGITUDE_MAIN = "runways.longitudeMain";
        public static final String DISPLACED_THRESHOLD_MAIN = "runways.displacedThresholdMain";
        public static final String HEADING_MAIN = "runways.headingMain";
        public static final String IDENT_REVERSE = "runways.identReverse";
        public static final String LATITUDE_REVERSE = "runways.latitudeReverse";
        public static final String LONGITUDE_REVERSE = "runways.longitudeReverse";
        public static final String DISPLACED_THRESHOLD_REVERSE = "runways.displacedThresholdReverse";
        public static final String HEADING_REVERSE = "runways.headingReverse";

    }


}
