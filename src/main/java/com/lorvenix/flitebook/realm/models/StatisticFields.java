/*
 * String constants equal to Statistic's field names, so Realm queries and sorts can name fields
 * without literals; YEAR names the primary key. Each value must match its field name exactly, or
 * Realm rejects the query at run time.
 */
package com.lorvenix.flitebook.realm.models;

@SuppressWarnings("unused")
public final class StatisticFields {

    /* ATTRIBUTES */

    public final static String HOURS_PLANNED = "hoursPlanned";
    public final static String HOURS_ACTUAL = "hoursActual";
    public final static String LANDING_COUNT = "landingCount";
    public final static String LVO_COUNT = "lvoCount";
    public final static String LEG_COUNT = "legCount";
    public final static String SIM_HOURS_PLANNED = "simHoursPlanned";
    public final static String SIM_LANDING_COUNT = "simLandingCount";
    public final static String DH_HOURS_PLANNED = "dhHoursPlanned";
    public final static String DH_HOURS_ACTUAL = "dhHoursActual";
    public static final String DH_LEG_COUNT = "dhLegCount";
    public final static String YEAR = "year";

}
