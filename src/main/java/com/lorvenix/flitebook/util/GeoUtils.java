/*
 * Computes geodesic values between two latitude/longitude pairs given in degrees. The distance
 * uses Vincenty's iterative inverse method on the WGS-84 ellipsoid, while the intermediate point
 * and the initial bearing use spherical trigonometry. The three methods are independent static
 * helpers that share no state and need no call order.
 */
package com.lorvenix.flitebook.util;

import java.math.BigDecimal;

public class GeoUtils {

    /**
     * Returns the distance in metres, since a and b are in metres; it refines lambda, the
     * longitude difference on the auxiliary sphere, until it changes by at most 1e-12, then
     * applies the series correction deltaSigma.
     */
    public static double gcDistance(double lat1, double lon1, double lat2, double lon2) {

        final double a = 6378137, b = 6356752.314245, f = 1 / 298.257223563; // WGS-84 ellipsoid
        double L = Math.toRadians(lon2 - lon1);
        // Reduced latitudes, where tan U = (1 - f) tan(lat), map geodetic latitude onto the
        // auxiliary sphere.
        double U1 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat1)));
        double U2 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);

        double lambda = L, lambdaP;
        double cosSqAlpha, sinSigma, cosSigma, sigma, cos2SigmaM, sinLambda, cosLambda;
        // Caps refinement at 100 passes; because the condition short-circuits before the
        // pre-decrement, iterLimit reaches 0 only when every pass ran without converging.
        int iterLimit = 100;
        do {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda) +
                    (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
            if (sinSigma == 0) {
                return 0;  // co-incident points
            }
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            if (Double.isNaN(cos2SigmaM)) {
                cos2SigmaM = 0;  // equatorial line: cosSqAlpha=0
            }
            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));

            lambdaP = lambda;
            lambda = L + (1 - C) * f * sinAlpha *
                    (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        } while (Math.abs(lambda - lambdaP) > 1e-12 && --iterLimit > 0);

        if (iterLimit == 0) {
            return Double.NaN;  // formula failed to converge
        }

        // uSq is cos²α scaled by (a² − b²)/b²; A and B are truncated series coefficients for the
        // ellipsoidal arc length.
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) -
                B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        double gcDistance = b * A * (sigma - deltaSigma);

        // Rounds half-up to three decimals, i.e. to the millimetre: 1234.56789 becomes 1234.568.
        return new BigDecimal(gcDistance).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns {lat, lon} in degrees at fraction phps along the great circle; phps 0 gives A = 1
     * and B = 0, so the start point, 1 gives the end point and 0.5 the midpoint.
     */
    public static double[] getPointOnGc(double lat1, double lon1, double lat2, double lon2, double phps) {
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);

        // Angular distance by the haversine formula; when the endpoints coincide it is 0 and A and
        // B divide by zero.
        double numerator = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2) +
                Math.cos(lat1) * Math.cos(lat2) *
                        Math.pow(Math.sin((lon1 - lon2) / 2), 2))
        );

        double A = Math.sin((1 - phps) * numerator) / Math.sin(numerator);
        double B = Math.sin(phps * numerator) / Math.sin(numerator);
        // Interpolates on the unit sphere in Cartesian coordinates, then converts back with atan2.
        double x = A * Math.cos(lat1) * Math.cos(lon1) + B * Math.cos(lat2) * Math.cos(lon2);
        double y = A * Math.cos(lat1) * Math.sin(lon1) + B * Math.cos(lat2) * Math.sin(lon2);
        double z = A * Math.sin(lat1) + B * Math.sin(lat2);

        double latPoint = Math.atan2(z, Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
        double lonPoint = Math.atan2(y, x);

        return new double[]{Math.toDegrees(latPoint), Math.toDegrees(lonPoint)};
    }


    /**
     * Returns the bearing in degrees in atan2's range of -180 to 180, not 0 to 360: from (0, 0) to
     * (0, 10), y is positive and x is 0, giving 90, while due west gives -90.
     */
    public static double getInitialBearing(double lat1, double lon1, double lat2, double lon2) {
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);

        double y = Math.sin(lon2 - lon1) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) -
                Math.sin(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1);
        double bearing = Math.atan2(y, x);

        return Math.toDegrees(bearing);
    }
}
