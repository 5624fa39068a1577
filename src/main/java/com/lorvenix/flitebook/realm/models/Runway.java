/*
 * Realm model of a runway with a main end and a reverse end, each with its own ident, heading,
 * coordinates and displaced threshold, plus a shared surface code and a length and width in feet.
 * Only the feet values are stored; the metre versions are computed on demand through feetToMetres
 * and kept in fields Realm ignores, where 0 means not yet computed. The constructor uses -1 to
 * mark numeric values that are unknown.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class Runway extends RealmObject {
    /**
     * Surface codes held in the surface field; SURFACE_UNKNOWN is the constructor default.
     */
    public static int SURFACE_UNKNOWN = -1;
    public static int SURFACE_ASPHALT = 0;
    public static int SURFACE_CONCRETE = 1;
    public static int SURFACE_GRASS = 2;
    public static int SURFACE_GRAVEL = 3;
    public static int SURFACE_TURF = 4;
    public static int SURFACE_DIRT = 5;
    public static int SURFACE_WATER = 6;
    private String identMain;
    private int headingMain;
    private double latitudeMain;
    private double longitudeMain;
    private int displacedThresholdMain;
    private String identReverse;
    private int headingReverse;
    private double latitudeReverse;
    private double longitudeReverse;
    private int displacedThresholdReverse;
    private int surface;
    private int lengthFt;
    private int widthFt;

    //Cached metric conversions, not persisted
    @Ignore
    private int lengthM;
    @Ignore
    private int widthM;
    @Ignore
    private int displacedThresholdMainM;
    @Ignore
    private int displacedThresholdReverseM;

    /**
     * Headings are not seeded and stay 0, and idents stay null, unlike the other stored values.
     */
    public Runway() {
        this.latitudeMain = -1;
        this.longitudeMain = -1;
        this.displacedThresholdMain = -1;
        this.latitudeReverse = -1;
        this.longitudeReverse = -1;
        this.displacedThresholdReverse = -1;
        this.surface = SURFACE_UNKNOWN;
        this.lengthFt = -1;
        this.widthFt = -1;
        // Zero marks each metric cache as empty, so the first getter call computes it.
        this.lengthM = 0;
        this.widthM = 0;
        this.displacedThresholdMainM = 0;
        this.displacedThresholdReverseM = 0;
    }

    public String getIdentMain() {
        return identMain;
    }

    public Runway withIdentMain(String identMain) {
        this.identMain = identMain;
        return this;
    }

    public int getHeadingMain() {
        return headingMain;
    }

    public Runway withHeadingMain(int headingMain) {
        this.headingMain = headingMain;
        return this;
    }

    public double getLatitudeMain() {
        return latitudeMain;
    }

    public Runway withLatitudeMain(double latitudeMain) {
        this.latitudeMain = latitudeMain;
        return this;
    }

    public double getLongitudeMain() {
        return longitudeMain;
    }

    public Runway withLongitudeMain(double longitudeMain) {
        this.longitudeMain = longitudeMain;
        return this;
    }

    public int getDisplacedThresholdMain() {
        return displacedThresholdMain;
    }

    public Runway withDisplacedThresholdMain(int displacedThresholdMain) {
        this.displacedThresholdMain = displacedThresholdMain;
        return this;
    }

    public String getIdentReverse() {
        return identReverse;
    }

    public Runway withIdentReverse(String identReverse) {
        this.identReverse = identReverse;
        return this;
    }

    public int getHeadingReverse() {
        return headingReverse;
    }

    public Runway withHeadingReverse(int headingReverse) {
        this.headingReverse = headingReverse;
        return this;
    }

    public double getLatitudeReverse() {
        return latitudeReverse;
    }

    public Runway withLatitudeReverse(double latitudeReverse) {
        this.latitudeReverse = latitudeReverse;
        return this;
    }


    public double getLongitudeReverse() {
        return longitudeReverse;
    }

    public Runway withLongitudeReverse(double longitudeReverse) {
        this.longitudeReverse = longitudeReverse;
        return this;
    }

    public int getDisplacedThresholdReverse() {
        return displacedThresholdReverse;
    }

    public Runway withDisplacedThresholdReverse(int displacedThresholdReverse) {
        this.displacedThresholdReverse = displacedThresholdReverse;
        return this;
    }

    public int getSurface() {
        return surface;
    }

    public Runway withSurface(int surface) {
        this.surface = surface;
        return this;
    }

    public int getLengthFt() {
        return lengthFt;
    }

    public Runway withLengthFt(int lengthFt) {
        this.lengthFt = lengthFt;
        return this;
    }

    public int getWidthFt() {
        return widthFt;
    }

    public Runway withWidthFt(int widthFt) {
        this.widthFt = widthFt;
        return this;
    }

    public int getLengthM() {
        // Recomputes whenever the cache is 0, so a length that rounds to 0 m is worked out again
        // on each call; an unknown length of -1 ft rounds to 0 m rather than staying -1.
        if (lengthM == 0) {
            this.lengthM = feetToMetres(this.lengthFt);
        }
        return lengthM;
    }

    public int getWidthM() {
        // Same lazy caching as getLengthM, e.g. 150 ft gives 45.72, which rounds to 46 m.
        if (widthM == 0) {
            this.widthM = feetToMetres(this.widthFt);
        }
        return widthM;
    }

    public int getDisplacedThresholdMainM() {
        // The default of -1 ft becomes 0 m here, so an unknown threshold and no displacement look
        // the same in metres.
        if (this.displacedThresholdMainM == 0) {
            this.displacedThresholdMainM = feetToMetres(this.displacedThresholdMain);
        }
        return this.displacedThresholdMainM;
    }

    public int getDisplacedThresholdReverseM() {
        if (this.displacedThresholdReverseM == 0) {
            this.displacedThresholdReverseM = feetToMetres(this.displacedThresholdReverse);
        }
        return this.displacedThresholdReverseM;
    }

    private int feetToMetres(int feet) {
        // Multiplies by 0.3048 and rounds to the nearest metre: 10000 ft gives 3048 m, and -1 ft
        // gives 0 because Math.round(-0.3048) is 0.
        return (int) Math.round(feet * 0.3048);
    }
}
