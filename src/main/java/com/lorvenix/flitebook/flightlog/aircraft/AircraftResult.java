package com.lorvenix.flitebook.flightlog.aircraft;

/**
 * Mutable holder for tailsign, type and subtype, filled through chained with... setters.
 */
public class AircraftResult {

    private String tailsign;
    private String type;
    private String subtype;

    /**
     * All three fields must match, and two nulls count as equal. A non-AircraftResult argument
     * throws ClassCastException; a null argument throws NullPointerException.
     */
    @Override
    public boolean equals(Object other) {
        AircraftResult otherAircraft = (AircraftResult) other;

        if ((this.tailsign != null && otherAircraft.tailsign == null)
                || (this.tailsign == null && otherAircraft.tailsign != null)
                || (this.tailsign != null && !this.tailsign.equals(otherAircraft.tailsign))) {
            return false;
        }

        if ((this.type != null && otherAircraft.type == null)
                || (this.type == null && otherAircraft.type != null)
                || (this.type != null && !this.type.equals(otherAircraft.type))) {
            return false;
        }

        if ((this.subtype != null && otherAircraft.subtype == null)
                || (this.subtype == null && otherAircraft.subtype != null)
                || (this.subtype != null && !this.subtype.equals(otherAircraft.subtype))) {
            return false;
        }

        return true;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public AircraftResult withSubtype(String subtype) {
        this.subtype = subtype;
        return this;
    }

    public String getType() {
        return type;
    }

    public AircraftResult withType(String type) {
        this.type = type;
        return this;
    }

    public String getTailsign() {
        return tailsign;
    }

    public AircraftResult withTailsign(String tailsign) {
        this.tailsign = tailsign;
        return this;
    }

}
