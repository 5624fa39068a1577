package com.lorvenix.flitebook.util;

import com.lorvenix.flitebook.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Sun and moon events for a place, computed from low-precision positions of the sun (NOAA /
 * Meeus, about 0.01 degrees) and the moon (main terms of Meeus' lunar series, about 0.05
 * degrees), which gives the times to about a minute.
 * <p>
 * Create it for an instant (year, month, day, hour, minute, second in UTC) and a place (longitude
 * and latitude in degrees, east and north positive), call calcSunAndMoon(), then read the fields.
 * Every event is the first one at or after the given instant, looked for over the following 48
 * hours; so for 00:00 UTC they are the events of that UTC day. An event that does not happen in
 * that time (midnight sun, polar night, a twilight that does not end in summer) is NaN, and
 * getTime returns null for it. The event fields are Julian days (UT); getTime turns them into a
 * DateTime in UTC.
 * <p>
 * Sunrise and sunset are reached when the sun's centre is at the altitude the twilight setting
 * names: 34' below the horizon for refraction plus 16' for the upper limb (-0.833 degrees), -6
 * for civil, -12 for nautical and -18 for astronomical twilight; "rise" is then the beginning of
 * the morning twilight and "set" the end of the evening twilight. Moonrise and moonset always use
 * the upper limb at the horizon, corrected for the moon's parallax.
 */
public class AstroHelper {

    public enum TWILIGHT {
        /** Sunrise and sunset: upper limb at the horizon, with refraction. */
        HORIZON_34arcmin,
        /** Sun centre 6 degrees below the horizon. */
        TWILIGHT_CIVIL,
        /** Sun centre 12 degrees below the horizon. */
        TWILIGHT_NAUTICAL,
        /** Sun centre 18 degrees below the horizon. */
        TWILIGHT_ASTRONOMICAL
    }

    private static final double DEG = Math.PI / 180.0;
    private static final double J2000 = 2451545.0;
    private static final double JD_UNIX_EPOCH = 2440587.5;
    private static final double MILLIS_PER_DAY = 86400000.0;

    /** Length of the search for an event, in days. */
    private static final double SEARCH_DAYS = 2.0;
    /** Step of the search; shorter than the time between a rise and a set. */
    private static final double SEARCH_STEP = 10.0 / 1440.0;
    /** Precision of an event time (about one second). */
    private static final double PRECISION = 1.0 / 86400.0;

    /** Sunrise (or beginning of the morning twilight), Julian day UT; NaN if none. */
    public double sunRise = Double.NaN;
    /** Sunset (or end of the evening twilight), Julian day UT; NaN if none. */
    public double sunSet = Double.NaN;
    /** Solar noon (sun on the meridian), Julian day UT; NaN if none. */
    public double sunTransit = Double.NaN;
    /** Moonrise, Julian day UT; NaN if none. */
    public double moonRise = Double.NaN;
    /** Moonset, Julian day UT; NaN if none. */
    public double moonSet = Double.NaN;
    /** Moon's elongation from the sun at the given instant in degrees: 0 new, 90 first quarter, 180 full. */
    public double moonElongation = Double.NaN;

    private final double jd;
    private final double lon;
    private final double lat;
    private TWILIGHT twilight = TWILIGHT.HORIZON_34arcmin;

    /**
     * @param year  year
     * @param month month, 1-12
     * @param day   day of month
     * @param h     hour (UTC)
     * @param m     minute
     * @param s     second
     * @param obsLon longitude of the place in degrees, east positive
     * @param obsLat latitude of the place in degrees, north positive
     */
    public AstroHelper(int year, int month, int day, int h, int m, int s, double obsLon, double obsLat) {
        long millis = new DateTime(year, month, day, h, m, s, DateTimeZone.UTC).getMillis();
        this.jd = millis / MILLIS_PER_DAY + JD_UNIX_EPOCH;
        this.lon = obsLon;
        this.lat = obsLat;
    }

    /** Sets which altitude the sun's rise and set refer to; takes effect on the next calcSunAndMoon(). */
    public void setTwilight(TWILIGHT twilight) {
        this.twilight = twilight;
    }

    /** Computes all event fields and the moon phase. */
    public void calcSunAndMoon() {
        final double sunAltitude = getSunEventAltitude();
        Body sun = new Body() {
            @Override
            double altitudeAboveEventLevel(double t) {
                double[] eq = sunEquatorial(t);
                return altitude(t, eq[0], eq[1]) - sunAltitude;
            }

            @Override
            double hourAngle(double t) {
                double[] eq = sunEquatorial(t);
                return normalize180(localSiderealTime(t) - eq[0]);
            }
        };
        Body moon = new Body() {
            @Override
            double altitudeAboveEventLevel(double t) {
                double[] eq = moonEquatorial(t);
                // upper limb at the horizon: 0.7275 x parallax - 34' refraction (Meeus 15)
                double parallax = Math.asin(6378.14 / eq[2]) / DEG;
                return altitude(t, eq[0], eq[1]) - (0.7275 * parallax - 34.0 / 60.0);
            }

            @Override
            double hourAngle(double t) {
                double[] eq = moonEquatorial(t);
                return normalize180(localSiderealTime(t) - eq[0]);
            }
        };

        sunRise = findCrossing(sun, true);
        sunSet = findCrossing(sun, false);
        sunTransit = findTransit(sun);
        moonRise = findCrossing(moon, true);
        moonSet = findCrossing(moon, false);

        double t = centuries(jd);
        moonElongation = normalize360(moonEcliptic(t)[0] - sunApparentLongitude(t));
    }

    /**
     * The instant of a Julian day (UT) as a DateTime in UTC, or null for NaN (no event).
     */
    public static DateTime getTime(double jd) {
        if (Double.isNaN(jd)) return null;
        return new DateTime(Math.round((jd - JD_UNIX_EPOCH) * MILLIS_PER_DAY), DateTimeZone.UTC);
    }

    /** String resource naming the moon phase at the given instant, e.g. "Waxing crescent". */
    public int getMoonPhaseRes() {
        int phase = getMoonPhaseIndex();
        if (phase == 0) return R.string.moon_phase_new;
        if (phase < 7) return R.string.moon_phase_waxing_crescent;
        if (phase == 7) return R.string.moon_phase_first_quarter;
        if (phase < 14) return R.string.moon_phase_waxing_gibbous;
        if (phase == 14) return R.string.moon_phase_full;
        if (phase < 21) return R.string.moon_phase_waning_gibbous;
        if (phase == 21) return R.string.moon_phase_last_quarter;
        return R.string.moon_phase_waning_crescent;
    }

    /**
     * Name of the weather icon font's moon icon for the phase at the given instant, one of its 28
     * steps, e.g. "wic_moon_waxing_crescent_3".
     */
    public String getMoonPhaseIcon() {
        int phase = getMoonPhaseIndex();
        if (phase == 0) return "wic_moon_new";
        if (phase < 7) return "wic_moon_waxing_crescent_" + phase;
        if (phase == 7) return "wic_moon_first_quarter";
        if (phase < 14) return "wic_moon_waxing_gibbous_" + (phase - 7);
        if (phase == 14) return "wic_moon_full";
        if (phase < 21) return "wic_moon_waning_gibbous_" + (phase - 14);
        if (phase == 21) return "wic_moon_third_quarter";
        return "wic_moon_waning_crescent_" + (phase - 21);
    }

    /** Phase in 28 steps of the lunar cycle: 0 new moon, 7 first quarter, 14 full, 21 last quarter. */
    private int getMoonPhaseIndex() {
        if (Double.isNaN(moonElongation)) calcSunAndMoon();
        return (int) Math.round(moonElongation / 360.0 * 28.0) % 28;
    }

    private double getSunEventAltitude() {
        switch (twilight) {
            case TWILIGHT_CIVIL:
                return -6.0;
            case TWILIGHT_NAUTICAL:
                return -12.0;
            case TWILIGHT_ASTRONOMICAL:
                return -18.0;
            case HORIZON_34arcmin:
            default:
                return -(34.0 + 16.0) / 60.0;
        }
    }

    // ---- event search ----

    private abstract static class Body {
        /** Altitude minus the altitude of the event, in degrees; positive when above it. */
        abstract double altitudeAboveEventLevel(double t);

        /** Hour angle in degrees, -180 to 180; 0 on the meridian, rising through 0 at transit. */
        abstract double hourAngle(double t);
    }

    /** First rise (rising = true) or set at or after jd within the search time; NaN if none. */
    private double findCrossing(Body body, boolean rising) {
        double t1 = jd;
        double f1 = body.altitudeAboveEventLevel(t1);
        double end = jd + SEARCH_DAYS;
        while (t1 < end) {
            double t2 = Math.min(t1 + SEARCH_STEP, end);
            double f2 = body.altitudeAboveEventLevel(t2);
            boolean crossed = rising ? (f1 < 0 && f2 >= 0) : (f1 >= 0 && f2 < 0);
            if (crossed) {
                // bisection keeps the sign change inside [a, b]
                double a = t1, b = t2, fa = f1;
                while (b - a > PRECISION) {
                    double mid = (a + b) / 2;
                    double fm = body.altitudeAboveEventLevel(mid);
                    if ((fm < 0) == (fa < 0)) {
                        a = mid;
                        fa = fm;
                    } else {
                        b = mid;
                    }
                }
                return (a + b) / 2;
            }
            t1 = t2;
            f1 = f2;
        }
        return Double.NaN;
    }

    /** First upper transit at or after jd within the search time; NaN if none. */
    private double findTransit(Body body) {
        double t1 = jd;
        double h1 = body.hourAngle(t1);
        if (h1 == 0) return t1;
        double end = jd + SEARCH_DAYS;
        while (t1 < end) {
            double t2 = Math.min(t1 + SEARCH_STEP, end);
            double h2 = body.hourAngle(t2);
            // the hour angle grows with time; a step from about +180 to -180 is the lower
            // transit, a step from below to above 0 the upper one
            if (h1 < 0 && h2 >= 0 && h2 - h1 < 180) {
                double a = t1, b = t2;
                while (b - a > PRECISION) {
                    double mid = (a + b) / 2;
                    if (body.hourAngle(mid) < 0) a = mid;
                    else b = mid;
                }
                return (a + b) / 2;
            }
            t1 = t2;
            h1 = h2;
        }
        return Double.NaN;
    }

    // ---- positions ----

    /** Julian centuries since J2000 (UT is used for TT; the difference is about a minute). */
    private static double centuries(double jd) {
        return (jd - J2000) / 36525.0;
    }

    /** Altitude in degrees of a body with right ascension and declination (degrees) at jd. */
    private double altitude(double jd, double ra, double dec) {
        double h = (localSiderealTime(jd) - ra) * DEG;
        double phi = lat * DEG;
        double d = dec * DEG;
        return Math.asin(Math.sin(phi) * Math.sin(d) + Math.cos(phi) * Math.cos(d) * Math.cos(h)) / DEG;
    }

    /** Local mean sidereal time in degrees. */
    private double localSiderealTime(double jd) {
        double t = centuries(jd);
        double gmst = 280.46061837 + 360.98564736629 * (jd - J2000)
                + 0.000387933 * t * t - t * t * t / 38710000.0;
        return normalize360(gmst + lon);
    }

    private static double obliquity(double t) {
        double omega = 125.04 - 1934.136 * t;
        double eps0 = 23.0 + (26.0 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60.0) / 60.0;
        return eps0 + 0.00256 * Math.cos(omega * DEG);
    }

    /** Apparent ecliptic longitude of the sun in degrees. */
    private static double sunApparentLongitude(double t) {
        double l0 = 280.46646 + t * (36000.76983 + t * 0.0003032);
        double m = (357.52911 + t * (35999.05029 - t * 0.0001537)) * DEG;
        double c = Math.sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t))
                + Math.sin(2 * m) * (0.019993 - 0.000101 * t)
                + Math.sin(3 * m) * 0.000289;
        double omega = 125.04 - 1934.136 * t;
        return normalize360(l0 + c - 0.00569 - 0.00478 * Math.sin(omega * DEG));
    }

    /** Sun's apparent right ascension and declination in degrees. */
    private static double[] sunEquatorial(double jd) {
        double t = centuries(jd);
        double lambda = sunApparentLongitude(t) * DEG;
        double eps = obliquity(t) * DEG;
        double ra = Math.atan2(Math.cos(eps) * Math.sin(lambda), Math.cos(lambda)) / DEG;
        double dec = Math.asin(Math.sin(eps) * Math.sin(lambda)) / DEG;
        return new double[]{normalize360(ra), dec};
    }

    /**
     * Moon's geocentric ecliptic longitude, latitude (degrees) and distance (km) from the main
     * periodic terms of Meeus, Astronomical Algorithms, chapter 47.
     */
    private static double[] moonEcliptic(double t) {
        double lp = normalize360(218.3164477 + 481267.88123421 * t);
        double d = normalize360(297.8501921 + 445267.1114034 * t) * DEG;
        double m = normalize360(357.5291092 + 35999.0502909 * t) * DEG;
        double mp = normalize360(134.9633964 + 477198.8675055 * t) * DEG;
        double f = normalize360(93.2720950 + 483202.0175233 * t) * DEG;
        double a1 = normalize360(119.75 + 131.849 * t) * DEG;
        double a2 = normalize360(53.09 + 479264.290 * t) * DEG;
        double a3 = normalize360(313.45 + 481266.484 * t) * DEG;
        double e = 1 - 0.002516 * t;
        double lpr = lp * DEG;

        double sl = 6288774 * Math.sin(mp)
                + 1274027 * Math.sin(2 * d - mp)
                + 658314 * Math.sin(2 * d)
                + 213618 * Math.sin(2 * mp)
                - 185116 * e * Math.sin(m)
                - 114332 * Math.sin(2 * f)
                + 58793 * Math.sin(2 * d - 2 * mp)
                + 57066 * e * Math.sin(2 * d - m - mp)
                + 53322 * Math.sin(2 * d + mp)
                + 45758 * e * Math.sin(2 * d - m)
                - 40923 * e * Math.sin(m - mp)
                - 34720 * Math.sin(d)
                - 30383 * e * Math.sin(m + mp)
                + 15327 * Math.sin(2 * d - 2 * f)
                - 12528 * Math.sin(mp + 2 * f)
                + 10980 * Math.sin(mp - 2 * f)
                + 10675 * Math.sin(4 * d - mp)
                + 10034 * Math.sin(3 * mp)
                + 8548 * Math.sin(4 * d - 2 * mp)
                - 7888 * e * Math.sin(2 * d + m - mp)
                - 6766 * e * Math.sin(2 * d + m)
                - 5163 * Math.sin(d - mp)
                + 4987 * e * Math.sin(d + m)
                + 4036 * e * Math.sin(2 * d - m + mp)
                + 3958 * Math.sin(a1)
                + 1962 * Math.sin(lpr - f)
                + 318 * Math.sin(a2);

        double sb = 5128122 * Math.sin(f)
                + 280602 * Math.sin(mp + f)
                + 277693 * Math.sin(mp - f)
                + 173237 * Math.sin(2 * d - f)
                + 55413 * Math.sin(2 * d - mp + f)
                + 46271 * Math.sin(2 * d - mp - f)
                + 32573 * Math.sin(2 * d + f)
                + 17198 * Math.sin(2 * mp + f)
                + 9266 * Math.sin(2 * d + mp - f)
                + 8822 * Math.sin(2 * mp - f)
                + 8216 * e * Math.sin(2 * d - m - f)
                + 4324 * Math.sin(2 * d - 2 * mp - f)
                + 4200 * Math.sin(2 * d + mp + f)
                - 2235 * Math.sin(lpr)
                + 382 * Math.sin(a3)
                + 175 * Math.sin(a1 - f)
                + 175 * Math.sin(a1 + f)
                + 127 * Math.sin(lpr - mp)
                - 115 * Math.sin(lpr + mp);

        double sr = -20905355 * Math.cos(mp)
                - 3699111 * Math.cos(2 * d - mp)
                - 2955968 * Math.cos(2 * d)
                - 569925 * Math.cos(2 * mp)
                + 48888 * e * Math.cos(m)
                - 3149 * Math.cos(2 * f)
                + 246158 * Math.cos(2 * d - 2 * mp)
                - 152138 * e * Math.cos(2 * d - m - mp)
                - 170733 * Math.cos(2 * d + mp)
                - 204586 * e * Math.cos(2 * d - m)
                - 129620 * e * Math.cos(m - mp)
                + 108743 * Math.cos(d)
                + 104755 * e * Math.cos(m + mp)
                + 10321 * Math.cos(2 * d - 2 * f)
                + 79661 * Math.cos(mp - 2 * f)
                - 34782 * Math.cos(4 * d - mp)
                - 23210 * Math.cos(3 * mp)
                - 21636 * Math.cos(4 * d - 2 * mp)
                + 24208 * e * Math.cos(2 * d + m - mp)
                + 30824 * e * Math.cos(2 * d + m)
                - 8379 * Math.cos(d - mp)
                - 16675 * e * Math.cos(d + m)
                - 12831 * e * Math.cos(2 * d - m + mp);

        double omega = 125.04 - 1934.136 * t;
        double longitude = normalize360(lp + sl / 1e6 - 0.00478 * Math.sin(omega * DEG));
        return new double[]{longitude, sb / 1e6, 385000.56 + sr / 1000.0};
    }

    /** Moon's geocentric right ascension, declination (degrees) and distance (km). */
    private static double[] moonEquatorial(double jd) {
        double t = centuries(jd);
        double[] ecl = moonEcliptic(t);
        double lambda = ecl[0] * DEG;
        double beta = ecl[1] * DEG;
        double eps = obliquity(t) * DEG;
        double ra = Math.atan2(Math.sin(lambda) * Math.cos(eps) - Math.tan(beta) * Math.sin(eps), Math.cos(lambda)) / DEG;
        double dec = Math.asin(Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda)) / DEG;
        return new double[]{normalize360(ra), dec, ecl[2]};
    }

    private static double normalize360(double degrees) {
        double r = degrees % 360.0;
        return r < 0 ? r + 360.0 : r;
    }

    private static double normalize180(double degrees) {
        double r = normalize360(degrees);
        return r >= 180.0 ? r - 360.0 : r;
    }
}
