/*
 * Mutable value holder for one aircraft's tailsign, type and subtype. Fluent setters return the
 * same object for chaining, and equals and hashCode both compare all three fields, treating null
 * as a value of its own.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

public class AircraftResult {

    private String tailsign;
    private String type;
    private String subtype;

    /**
     * All three fields must match, and two nulls count as equal. A null or non-AircraftResult
     * argument is not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AircraftResult)) {
            return false;
        }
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

    @Override
    public int hashCode() {
        // Nulls hash to 0, which matches equals treating two nulls as equal: all fields null gives
        // 0, and tailsign "A" (hash 65) with the rest null gives 65 * 31 * 31 = 62465.
        int result = tailsign != null ? tailsign.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
        return result;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * Changes this object and returns it; changing any field also changes hashCode, so an instance
     * already stored in a hash-based collection should not be modified.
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
