/*
 * Supplies GEC values on top of the inherited DLH airline values. It reports GEC as the airline,
 * returns no complement strings, builds crew mail addresses from crew IDs under a fixed domain,
 * and uses fixed briefing lengths. Simulator briefing times come from the scheduled start of a sim
 * flight or event, after it is classed by a marker in its flight number or title.
 */
package com.lorvenix.flitebook.api.airlines.gec;

import android.content.Context;

import com.lorvenix.flitebook.api.airlines.dlh.DLH_AirlineValues;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.util.DateUtil;

public class GEC_AirlineValues extends DLH_AirlineValues {

    /**
     * Holds the application context of the given context rather than the given context itself.
     */
    private Context mContext;

    public GEC_AirlineValues(Context context) {
        super(context);
        this.mContext = context.getApplicationContext();
    }

    @Override
    public Airline getCode() {
        return Airline.GEC;
    }

    @Override
    public String getStandardComplement(AircraftType acType, String min) {
        // Null for every aircraft type and minimum value, so callers get no standard complement
        // for GEC; the minimum complement below behaves the same.
        return null;
    }

    @Override
    public String getMinimumComplement(AircraftType acType, String min) {
        return null;
    }

    @Override
    public String getCrewMailDomain() {
        return "@airline-staff.example";
    }

    @Override
    public String getCrewMailAddress(String crewId) {
        // Digits followed by one capital letter become U plus the digits, with the letter dropped:
        // "12345B" gives "U12345@airline-staff.example". IDs already of the form u or U plus
        // digits pass unchanged and keep the case of the u. Anything else, such as "AB12", yields
        // null.
        if (crewId.matches("[0-9]+[A-Z]")) {
            //new ID without "U"
            crewId = "U" + crewId.substring(0, crewId.length() - 1);
        } else if (!crewId.matches("[uU][0-9]+")) {
            //invalid ID pattern
            return null;
        }
        return crewId + getCrewMailDomain();
    }

    @Override
    public long getBriefingDuration(String type, String arrAirport, String depAirport) {
        // Fixed 90 minutes; the type and both airports are ignored.
        return DateUtil.minutesToMillis(90);
    }

    @Override
    public long getDhBriefingDuration(FlightItem flightItem) {
        // Deadhead briefing is a fixed 75 minutes, both here and in the event overload below.
        return DateUtil.minutesToMillis(75);
    }

    @Override
    public long getDhBriefingDuration(Event dhEvent) {
        return DateUtil.minutesToMillis(75);
    }

    @Override
    public long getSimBriefingTime(FlightItem simFlight) {
        // Both sim types subtract the same 60 minutes from the scheduled departure. getSimType
        // only returns 1 or 2, so the -1 default never comes from it.
        switch (getSimType(simFlight)) {
            case 1:
                return simFlight.getDepSked() - DateUtil.hoursToMillis(1); //1 hour before sim
            case 2:
                return simFlight.getDepSked() - DateUtil.minutesToMillis(60); //60 minutes before sim
            default:
                return -1;
        }
    }

    private int getSimType(FlightItem simFlight) {
        // Type 2 when the flight number contains "RED1" or "RE77" anywhere, type 1 for every other
        // flight number.
        if (simFlight.getFlightNo().contains("RED1") || simFlight.getFlightNo().contains("RE77")) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public long getSimBriefingTime(Event simEvent) {
        // Same rule as the flight-item overload, but it uses the event's scheduled start and its
        // title instead of the departure time and flight number.
        switch (getSimType(simEvent)) {
            case 1:
                return simEvent.getStartTimeSked() - DateUtil.hoursToMillis(1); //1 hour before sim
            case 2:
                return simEvent.getStartTimeSked() - DateUtil.minutesToMillis(60); //60 minutes before sim
            default:
                return -1;
        }
    }

    private int getSimType(Event simEvent) {
        if (simEvent.getTitle().contains("RED1") || simEvent.getTitle().contains("RE77")) {
            return 2;
        } else {
            return 1;
        }
    }
}
