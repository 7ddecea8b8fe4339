/*
 * Static helpers for angle conversion and wrapping, length and point unit conversion, rounding and
 * locale-aware number text. Each wrapper adds or subtracts one full period per loop pass until the
 * value lies in its range, either a non-negative range or one centred on zero. The plain wrappers
 * exclude the upper bound, while the Inclusive variants keep it.
 */
package com.melrivel.formula;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public final class Conversions {

    public static double deg2rad(double theta) {
        return ((theta * Math.PI) / 180);
    }

    public static double rad2deg(double theta) {
        return ((theta * 180) / Math.PI);
    }

    public static String rad2deg(String theta) {
        return Double.toString((Double.parseDouble(theta) * 180) / Math.PI);
    }

    public static double mod360(double theta) {
        return mod360(theta, true);
    }

    /**
     * Range is [0,360) or, when positiveOnly is false, [-180,180); 370 gives 10, 360 gives 0 and
     * -190 in the signed range gives 170. Each pass moves only one period, so huge inputs take
     * many iterations.
     */
    public static double mod360(double theta, boolean positiveOnly) {

        double upperBound = 360;
        double lowerBound = 0;

        if (!positiveOnly) {
            lowerBound = -180;
            upperBound = 180;
        }

        while (theta < lowerBound) {
            theta += 360;
        }
        while (theta >= upperBound) {
            theta -= 360;
        }
        return theta;
    }

    /**
     * Same as mod360 but keeps the upper bound: 360 stays 360, and 180 stays 180 in the signed
     * range.
     */
    public static double mod360Inclusive(double theta, boolean positiveOnly) {

        double upperBound = 360;
        double lowerBound = 0;

        if (!positiveOnly) {
            lowerBound = -180;
            upperBound = 180;
        }

        while (theta < lowerBound) {
            theta += 360;
        }
        while (theta > upperBound) {
            theta -= 360;
        }
        return theta;
    }
    
    /**
     * Range is [0,180) or [-90,90); 200 gives 20 and -100 in the signed range gives 80. Unlike the
     * other wrappers, the bound tests go through ScalarMath with Constants.eps tolerance.
     */
    public static double mod180(double theta, boolean positiveOnly) {
        
        double upperBound = 180;
        double lowerBound = 0;

        if (!positiveOnly) {
            lowerBound = -90;
            upperBound = 90;
        }

        while (ScalarMath.lessThan(theta,lowerBound,Constants.eps)) {
            theta += 180;
        }
        while (ScalarMath.greaterThanEqual(theta,upperBound,Constants.eps)) {
            theta -= 180;
        }
        return theta;

    }

    /**
     * Exact comparisons with the upper bound kept, so 180 stays 180 and 190 becomes 10.
     */
    public static double mod180Inclusive(double theta, boolean positiveOnly) {

        double upperBound = 180;
        double lowerBound = 0;

        if (!positiveOnly) {
            lowerBound = -90;
            upperBound = 90;
        }

        while (theta < lowerBound) {
            theta += 180;
        }
        while (theta > upperBound) {
            theta -= 180;
        }
        return theta;
    }

    public static double mod2Pi(double theta) {
        return mod2Pi(theta, true);
    }

    /**
     * Range is [0,2π) or [-π,π); 3π gives π in the positive range and -π in the signed one.
     */
    public static double mod2Pi(double theta, boolean positiveOnly) {

        double upperBound = 2 * Math.PI;
        double lowerBound = 0;

        if (!positiveOnly) {
            upperBound = Math.PI;
            lowerBound = -Math.PI;
        }

        while (theta < lowerBound) {
            theta += 2 * Math.PI;
        }
        while (theta >= upperBound) {
            theta -= 2 * Math.PI;
        }

        return theta;
    }

    /**
     * Range is [0,π) or [-π/2,π/2), wrapping by π per pass.
     */
    public static double modPi(double theta, boolean positiveOnly) {

        double upperBound = Math.PI;
        double lowerBound = 0;

        if (!positiveOnly) {
            upperBound = Math.PI / 2;
            lowerBound = -Math.PI / 2;
        }

        while (theta < lowerBound) {
            theta += Math.PI;
        }
        while (theta >= upperBound) {
            theta -= Math.PI;
        }

        return theta;
    }

    public static String cmToInches(String cm) {
        return Double.toString(Double.parseDouble(cm) / 2.54);
    }

    public static double cmToInches(double cm) {
        return (cm / 2.54);
    }

    public static double inchesToCM(double inches) {
        return (inches * 2.54);
    }

    /**
     * Rounds to the nearest whole count; 8.89 cm gives 2.
     */
    public static int cmToU(double cm) {
        return (int) Math.round(cm / 4.445);
    }

    /**
     * Scales by 10^places, rounds and scales back: round(1.2345, 2) gives 123.45, which rounds to
     * 123, giving 1.23. A negative places rounds left of the point, so round(1234.5, -2) gives
     * 1200.
     */
    public static double round(double d, int places) {
        if ((places > 18) || (places < -18)) {
            throw new IllegalArgumentException("Argument is out of range.");
        }
        double n = Math.pow(10, places);
        return Double.valueOf(Math.round(d * n) / n);
    }

    public static double inchesToPixels(double inches) {
        return (inches * Constants.ScreenResolution);
    }

    /**
     * NumberFormat.parse reads the leading number and ignores trailing text; it throws
     * ParseException only when the string does not begin with a number.
     */
    public static double localizedStrToDouble(String str) throws ParseException {
        return LOCALIZEDNUMBERFORMAT.parse(str).doubleValue();
    }

    /**
     * No locale is given to String.format, so the default format locale picks the decimal
     * separator; 1.5 gives "1.500" where that separator is a period.
     */
    public static String doubleToLocalizedStr(Double d) {
        return String.format("%.3f", d);    
    }

    public static double inchesToPts(double inches) {
        return inches * 72;
    }

    public static double ptsToInches(double pts) {
        return pts/72;
    }

    /**
     * Dividing by 72.0 avoids integer division, so 36 points gives 0.5 rather than 0.
     */
    public static double ptsToInches(int pts) {
        return pts/72.0;
    }

    /**
     * Built once when the class loads, using the default locale at that time; later changes to the
     * default locale do not affect it.
     */
    public static NumberFormat LOCALIZEDNUMBERFORMAT = NumberFormat.getInstance(Locale.getDefault());
}
