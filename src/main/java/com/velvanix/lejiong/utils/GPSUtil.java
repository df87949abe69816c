/*
 * Computes the ground distance in metres between two latitude/longitude points in degrees, using
 * Vincenty's inverse formula on the WGS-84 ellipsoid. The method iterates the longitude on the
 * auxiliary sphere until it changes by a relative 1e-12 or 20 passes have run. It then scales the
 * final arc by the semi-minor axis and series coefficient A.
 */
package com.velvanix.lejiong.utils;

public class GPSUtil {
	/**
	 * 两地间距离
	* @Title: computeDistance
	* @param lat_a 纬度
	* @param lng_a 经度
	* @param lat_b 纬度
	* @param lng_b 经度
	* @return 距离（米）
	 */
	public static double computeDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        final double a, b, f, L, U1, U2, sinU1, cosU1, sinU2, cosU2;
        double sinLambda, cosLambda, sinSigma, cosSigma, sigma;
        double cosSqAlpha2;
        double lambda, lambdaOrig;
        // Caps the loop. If the result has not converged after 20 passes, the values from the last
        // pass are used as they stand.
        final int MAXITERS = 20;

        double cos2SM2 = 0.0;
        // Equatorial radius a and polar radius b in metres. f is the flattening, about 1/298.26.
        a = 6378137.0;
        b = 6356752.3142;
        f = (a - b) / a;

        double aSqMinusBSqOverBSq = (a * a - b * b) / (b * b);

        // Multiplying by π/180 turns degrees into radians. L is the longitude difference, B minus
        // A.
        L = lng_b * 0.017453292519943295 - lng_a * 0.017453292519943295;
        double A = 0.0;
        // Reduced latitudes: tan U = (1 − f)·tan φ.
        U1 = Math.atan((1.0 - f) * Math.tan(lat_a * 0.017453292519943295));
        U2 = Math.atan((1.0 - f) * Math.tan(lat_b * 0.017453292519943295));

        cosU1 = Math.cos(U1);
        cosU2 = Math.cos(U2);
        sinU1 = Math.sin(U1);
        sinU2 = Math.sin(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;

        sigma = 0.0;
        double deltaSigma = 0.0;
        lambda = L;
        for (int iter = 0; iter < MAXITERS; iter++) {
            lambdaOrig = lambda;
            cosLambda = Math.cos(lambda);
            sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSqSigma = t1 * t1 + t2 * t2;
            sinSigma = Math.sqrt(sinSqSigma);
            cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha2;
            // Identical or antipodal-on-meridian points give sin σ = 0. Zeroing sin α here avoids
            // dividing by zero.
            sinAlpha2 = (sinSqSigma == 0) ? 0.0 :
                    cosU1cosU2 * sinLambda / sinSigma;
            cosSqAlpha2 = 1.0 - sinAlpha2 * sinAlpha2;

            // A geodesic along the equator has cos²α = 0. In that case the cos 2σm term is set to
            // 0 rather than divided by zero.
            cos2SM2 = (cosSqAlpha2 == 0) ? 0.0 :
                    cosSigma - 2.0 * sinU1sinU2 / cosSqAlpha2;

            double uSquared = cosSqAlpha2 * aSqMinusBSqOverBSq;
            A = 1 + (uSquared / 16384.0) *
                    (4096.0 + uSquared *
                            (-768 + uSquared * (320.0 - 175.0 * uSquared)));
            double B = (uSquared / 1024.0) * (256.0 +
                    uSquared * (-128.0 + uSquared * (74.0 - 47.0 * uSquared)));
            double C = (f / 16.0) *
                    cosSqAlpha2 *
                    (4.0 + f * (4.0 - 3.0 * cosSqAlpha2));
            double cos2SM2Sq = cos2SM2 * cos2SM2;
            deltaSigma =
                    B * sinSigma *
                            (cos2SM2 + (B / 4.0) *
                                    (cosSigma * (-1.0 + 2.0 * cos2SM2Sq) -
                                            (B / 6.0) * cos2SM2 *
                                                    (-3.0 + 4.0 * sinSigma * sinSigma) *
                                                    (-3.0 + 4.0 * cos2SM2Sq)));

            lambda = L + (1.0 - C) * f * sinAlpha2 *
                    (sigma + C * sinSigma *
                            (cos2SM2 + C * cosSigma *
                                    (-1.0 + 2.0 * cos2SM2 * cos2SM2)));

            // Relative change in lambda between passes is the stopping test.
            double delta = (lambda - lambdaOrig) / lambda;
            if (Math.abs(delta) < 1.0e-12) break;
        }
        
        // s = b·A·(σ − Δσ). For identical points σ and Δσ are both 0, so the result is 0.
        double distance = b * A * (sigma - deltaSigma);
		return distance;

	}

}
