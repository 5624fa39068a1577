/*
 * Abstract base for the airline-dependent rules and constants: briefing times and durations, leg
 * durations, crew complements, position checks, duty codes, workstation data and username
 * validation. Two static factories choose the concrete subclass, either from the stored user's
 * airline or from a code string. DLH_AirlineValues is the fallback in both. Callers work through
 * this type and never name a subclass.
 */
package com.lorvenix.flitebook.api.airlines;

import android.content.Context;

import com.lorvenix.flitebook.api.airlines.dlh.DLH_AirlineValues;
import com.lorvenix.flitebook.api.airlines.gec.GEC_AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.user.Airline;

import org.joda.time.Duration;

public abstract class AirlineValues {

    /**
     * Factory to retrieve different airline dependent values
     * @param context A context
     * @return An airline dependent values object (e.g DLH or GEC), or null if the user has no airline
     */
    public static AirlineValues get(Context context) {
        // The airline is read from stored user data on every call, and each call builds a new
        // instance.
        Airline airline = Flitebook.getUserData(context).getAirline();
        if (airline == null) {
            // Only this factory can return null, so callers must check before use.
            return null;
        }

        switch (airline) {
            case DLH:
                return new DLH_AirlineValues(context);
            case GEC:
                return new GEC_AirlineValues(context);
            default:
                // Any airline other than DLH or GEC gets the DLH values.
                return new DLH_AirlineValues(context);
        }
    }

    /**
     * Factory to retrieve different airline dependent values
     * @param context A context
     * @param code The airline code
     * @return An airline dependent values object. (e.g DLH or GEC)
     */
    public static AirlineValues get(Context context, String code) {
        // Throws NullPointerException on a null code; the match is case-sensitive, so "gec" falls
        // through to DLH.
        if (code.equals("DLH")) {
            return new DLH_AirlineValues(context);
        }
        else if (code.equals("GEC")) {
            return new GEC_AirlineValues(context);
        }
        else {
            return new DLH_AirlineValues(context);
        }
    }

    public abstract Airline getCode();

    public abstract String getCodeShort();

    public abstract String getCrewMailDomain();

    public abstract String getCrewMailAddress(String crewmember);

    /**
     * Each briefing value can be asked for either from a stored Event or from a FlightItem,
     * through parallel overloads.
     */
    public abstract long getSimBriefingTime(Event event);
    public abstract long getBriefingTime(Event event);
    public abstract long getDhBriefingDuration(Event event);
    public abstract long getSimBriefingTime(FlightItem flight);
    public abstract long getBriefingTime(FlightItem flight);
    public abstract long getDhBriefingDuration(FlightItem flight);
    public abstract boolean isBriefingBase(FlightItem flight);
    public abstract boolean isRegionalCrew(FlightItem flight);
    public abstract long getCrewlistLimit();
    public abstract long getActualsLimit();
    public abstract long getBriefingDuration(String departure, String arrival, String acTypeDesignator);

    /**
     * Both leg methods take the same route, times and positioning flag and return a Joda Duration.
     */
    public abstract Duration getLegLsw(String departure, String arrival, long departureTime, long arrivalTime, boolean isPositioning);
    public abstract Duration getLegBzw(String departure, String arrival, long departureTime, long arrivalTime, boolean isPositioning);
    public abstract long getHoursPerDay(String position, long jobgroup);

    /**
     * The no-argument getters below each return an airline-specific string.
     */
    public abstract String getCoc();
    public abstract String getCab();
    public abstract String getGc();
    public abstract String getSick();
    public abstract String getVacation();
    public abstract String getStby();
    public abstract String getParttime();
    public abstract String getOff();

    /**
     * Complements are looked up per aircraft type and crew position string.
     */
    public abstract String getStandardComplement(AircraftType actype, String crewPosition);
    public abstract String getMinimumComplement(AircraftType actype, String crewPosition);

    public abstract boolean isDepDhUniformRequired(String station);
    public abstract boolean isArrDhUniformRequired(String station);
    public abstract boolean isCab(String position);
    public abstract boolean isLonghaul(String position);
    public abstract boolean isCoc(String position);
    public abstract boolean isCM1(String position);

    public abstract boolean validateUsername(String username);

    /**
     * The three-level array layout for an airport's workstations is set by each subclass.
     */
    public abstract String[][][] getWorkstations(String airport);
    public abstract int getWorkstationPicture(String workstation);
    public abstract Integer[] getFreeDayEventTypes();

}
