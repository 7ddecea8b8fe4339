package com.melrivel.space;

import com.melrivel.config.Config;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.utils.Constants;

import java.math.BigDecimal;

/**
 * This class works with scalar representation of points/vectors.
 */
public class ScalarMath {

    public static boolean isZero(Value v) {
        return isZero(v.getVal());
    }

    public static boolean isZero(double d) {
        // Boxed so the NaN and infinity checks of the Double overload apply.
        return isZero(new Double(d));
    }

    /**
     * @param d
     * @return true if the argument d is very small; works like JUnit version
     * with a delta of 1E-8
     */
    public static boolean isZero(Double d) {
        // NaN and infinities are never zero. The strict comparison makes exactly 1E-8 nonzero.
        if (d.isNaN()) {
            return false;
        }
        if (d.isInfinite()) {
            return false;
        }
        return Math.abs(d) < 1E-8;
    }

    public static boolean isZero(double d, double tolerance) {
        return isZero(new Double(d), tolerance);
    }

    /**
     * @param d
     * @return true if the argument d is very small; works like JUnit version
     * with a delta of tolerance
     */
    public static boolean isZero(Double d, double tolerance) {
        if (d.isNaN()) {
            return false;
        }
        if (d.isInfinite()) {
            return false;
        }
        return Math.abs(d) < tolerance;
    }

    /**
     * @param d
     * @return true if the argument d is exactly zero
     */
    public static boolean isExactlyZero(double d) {
        return (d == 0);
    }

    public static boolean equal(double x1, double x2) {
        return equal(new Double(x1), new Double(x2));
    }

    public static boolean equal(Double x1, Double x2) {
        // Double.equals treats two NaNs as equal, unlike ==, and two infinities match only with
        // the same sign. A NaN or infinity paired with a finite value falls through and fails
        // isZero.
        if ((x1.isNaN() && x2.isNaN())
                || (x1.isInfinite() && x2.isInfinite())) //infinite is equal only if both infinite and of same sign
        {
            return (x1.equals(x2));
        }
        // The 1E-8 tolerance is absolute, not relative, so 1E12 and 1E12 + 1E-3 differ.
        return isZero(x1 - x2);
    }

    /**
     * The mixed forms (a computed Double against a plain number) pick the Double comparison, which
     * otherwise both overloads would claim.
     */
    public static boolean equal(Double x1, double x2) {
        return equal(x1, Double.valueOf(x2));
    }

    public static boolean equal(double x1, Double x2) {
        return equal(Double.valueOf(x1), x2);
    }

    public static boolean equal(Double x1, double x2, double tolerance) {
        return equal(x1, Double.valueOf(x2), tolerance);
    }

    public static boolean equal(double x1, Double x2, double tolerance) {
        return equal(Double.valueOf(x1), x2, tolerance);
    }

    public static boolean equal(double x1, double x2, double tolerance) {
        return equal(new Double(x1), new Double(x2), tolerance);
    }

    public static boolean equal(Double x1, Double x2, double tolerance) {
        if ((x1.isNaN() && x2.isNaN())
                || (x1.isInfinite() && x2.isInfinite())) //infinite is equal only if both infinite and of same sign
        {
            return (x1.equals(x2));
        }
        return isZero(x1 - x2, tolerance);
    }

    public static boolean equalMod2Pi(double theta1, double theta2) {
        return equalMod2Pi(theta1, theta2, 1E-8);
    }

    public static boolean equalMod2Pi(double theta1, double theta2, double tolerance) {
        theta1 = Conversions.mod2Pi(theta1, true);
        theta2 = Conversions.mod2Pi(theta2, true);
        return equal(theta1, theta2, tolerance);
    }

    public static boolean equalMod360(double theta1, double theta2) {
        return equalMod360(theta1, theta2, 1E-8);
    }

    public static boolean equalMod360(double theta1, double theta2, double tolerance) {
        // Both angles go through mod360 first, so angles whole turns apart can compare equal.
        theta1 = Conversions.mod360(theta1, true);
        theta2 = Conversions.mod360(theta2, true);
        return equal(theta1, theta2, tolerance);
    }

    public static boolean equalMod180(double theta1, double theta2, double tolerance) {
        theta1 = Conversions.mod180(theta1, true);
        theta2 = Conversions.mod180(theta2, true);
        return equal(theta1, theta2, tolerance);
    }

    /**
     * Use this when you can accept > 1E-10 precision (mod is not quite there)
     *
     * @param a
     * @param b
     * @return
     */
    public static double remainder(double a, double b) {

        // valueOf goes through the decimal string, so 0.3 remainder 0.1 gives 0.0 where 0.3 % 0.1
        // gives 0.09999999999999998. The sign follows a, so -7 remainder 3 is -1. b = 0 throws
        // ArithmeticException, and NaN or infinite input throws NumberFormatException.
        BigDecimal x = BigDecimal.valueOf(a), y = BigDecimal.valueOf(b);

        return x.remainder(y).doubleValue();
    }

    //works like this when it sees negatives: -3.22 mod 360.0(=) 356.78
    public static double nonNegativeRemainder(double a, double b) {
        BigDecimal x = BigDecimal.valueOf(a), y = BigDecimal.valueOf(b);
        double remainder = x.remainder(y).doubleValue();
        // Results within 1E-8 of zero also get b added, so the range is (0, b] and 720 by 360
        // gives 360, not 0. b must be positive or the loop never ends.
        while (isNonPositive(remainder)) {
            remainder += b;
        }
        return remainder;
    }

    public static boolean equalSlopes(Double m1, Double m2) {
        // Infinite slopes (vertical lines) match only each other, whatever their sign.
        if (m1.isInfinite())
        {
            return m2.isInfinite();
        }
        return (equal(m1, m2, 1E-4));
    }

    //is x in the interval [k,K]?:
    public static boolean isBetween(double x, double k, double K) {
        return isBetween(x, k, K, 1E-8);
    }
    

    public static boolean isBetween(double x, double k, double K, double tolerance) {
        // A zero-width interval reduces to matching its single point within tolerance. Otherwise
        // the bounds may come in either order.
        if (equal(k, K, 1E-14)) {
            return equal(x, k,tolerance);
        }
        boolean kxK = x >= k-tolerance && x <= K+tolerance;
        boolean Kxk = x >= K-tolerance && x <= k+tolerance;
        return (kxK || Kxk);
    }

    public static boolean isStrictlyBetween(double x, double k, double K, double tolerance) {
        if (equal(k, K, 1E-14)) {
            return false;
        }
        // Endpoints within tolerance are excluded, and the bounds may come in either order.
        if (equal(x, k,tolerance) || equal(x, K,tolerance)) {
            return false;
        }
        boolean kxK = x > k-tolerance && x < K+tolerance;
        boolean Kxk = x > K-tolerance && x < k+tolerance;
        return (kxK || Kxk);
    }

    public static boolean liesInOpenInterval(double x, double k, double K) {
        if (equal(k, K, 1E-14)) {
            return false;
        }
        // Requires k < K, so reversed bounds always give false.
        return (x > k && x < K);
    }

    public static boolean liesInClosedInterval(double x, double k, double K, double tolerance) {
        if (equal(k, K, 1E-14)) {
            return ScalarMath.equal(x, k,tolerance);
        }
        // Also expects k <= K, with each end widened by tolerance.
        return (x > k-tolerance && x < K+tolerance);
    }

    /**
     *
     * @param x
     * @param y
     * @param threshold
     * @return true if x is within threshold of y
     */
    public static boolean isWithin(int x, int y, int threshold) {
        // The test is strict, so isWithin(3, 5, 2) is false.
        return (Math.abs(y - x) < threshold);
    }

    public static boolean lessThan(double x, double y) {
        // There is no tolerance, so equal values give false.
        return isPositive(y - x);
    }

    public static boolean lessThan(double x, double y, double tolerance) {
        return isPositive(y - x,tolerance);
    }

    public static boolean lessThanEqual(double x, double y, double tolerance) {
        return (equal(x,y,tolerance) || lessThan(x, y, tolerance));
    }

    public static boolean greaterThan(double x, double y) {
        return isPositive(x - y);
    }

    public static boolean greaterThan(double x, double y, double tolerance) {
        return isPositive(x - y,tolerance);
    }

    public static boolean greaterThanEqual(double x, double y, double tolerance) {
        return (equal(x,y,tolerance) || greaterThan(x, y, tolerance));
    }

    /**
     * @param d
     * @return false if the argument is a NaN, zero or negative number
     */
    public static boolean isPositive(double d) {
        if (d > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * @assumes tolerance > 0
     * @param d
     * @return false if d <= tolerance
     */
    public static boolean isPositive(double d, double tolerance) {
        if (d > tolerance) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param d
     * @return false if the argument NaN
     */
    public static boolean isPositive(Double d) {
        if (d.isNaN()) {
            return false;
        }
        if (d.isInfinite()) {
            // +infinity counts as positive and -infinity does not.
            return (d == Double.POSITIVE_INFINITY);
        }
        return isPositive(d.doubleValue());
    }

    public static boolean isNonPositive(double d) {
        return isNonPositive(d,1E-8);
    }
    
    public static boolean isNonPositive(double d, double tolerance) {
        // Values within tolerance above zero count as non-positive, so 5E-9 does with the default.
        return isZero(d,tolerance) || d < 0;
    }
    
    /**
     * just to help a little with readability
     *
     * @param d
     * @return
     */
    public static boolean isNegative(double d) {
        return d < 0;
    }
    
    public static boolean isNegative(double d, double tolerance) {
        // Tiny negatives within tolerance are not negative.
        if(isZero(d,tolerance)) return false;
        return d < 0;
    }
    

    public static boolean isNonNegative(double d) {
        return isNonNegative(d,1E-8);
    }
    
    public static boolean isNonNegative(double d, double tolerance) {
        return ScalarMath.isZero(d,tolerance) || d > 0;
    }

    /**
     * @param d
     * @return true if the argument d is positive or negative infinity, false
     * for NaN
     */
    public static boolean isInfinite(double d) {
        return isInfinite(new Double(d));
    }

    public static boolean isInfinite(Double d) {
        return d.isInfinite();
    }

    /**
     * Sign of v as an int: -1, 0 or 1
     *
     * @param v
     * @return
     */
    public static int signum(double v) {
        // -0.0 gives 0. NaN fails both tests and gives 1.
        if (Math.abs(v) == 0) {
            return 0;
        } else if (v < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    public static int signumNonZero(double v) {
        // Zero and NaN give 1, so the result is always a usable sign factor.
        if (v < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    public static double round(double x) {

        // Halves round toward +infinity: 2.5 gives 3, and -2.5 gives -2 because its remainder -0.5
        // is shifted to 0.5. Whole numbers get remainder 1.0 from nonNegativeRemainder, and ceil
        // leaves them unchanged. A remainder within 1E-8 of 0.5 also rounds up.
        double remainder = nonNegativeRemainder(x, 1.0);
        if(greaterThan(remainder,0.5) || equal(remainder,0.5,1E-8)){
            return Math.ceil(x);
        } else {
            return Math.floor(x);
        }

    }
    
    
    
    /**
     * Given a measurement x (e.g. x = 1000.00025 mm) which (due to
     * double-precision issues) might be 1E-5 off (due to some number crunching
     * somewhere in Units or Value), round it to whatever it is close to (e.g.
     * 1000 mm) so that it shows nicely on screen (e.g. on the select tab, where
     * you might be wondering, shouldn't that number be 1000?). In other words,
     * this method rounds off the noise, not the signal (assuming that the error
     * is less than eps).
     *
     * @param x
     * @param dx the step to round to
     * @return
     */
    public static double roundIfNecessary(double x, double dx) {

        // Works on |x| and restores the sign with signumNonZero. For x = -2.9999999999 and dx = 1,
        // the remainder is 0.9999999999 and the gap 1E-10; if that gap is under Constants.eps the
        // result is -3.
        double remainder = ScalarMath.remainder(Math.abs(x), dx);
        if (remainder < Constants.eps) {
            return x - signumNonZero(x) * remainder;
        }
        remainder = Math.abs(dx - remainder);
        if (remainder < Constants.eps) {
            return x + signumNonZero(x) * remainder;
        }
        return x;
    }

    public static double pixelsToInches(int numPixels) {
        return (double) numPixels / Constants.ScreenResolution;
    }

    public static double inchesToPixels(double inches, int dpi) {
        return inches * dpi;
    }

    public static double centimetersToPixels(double centimeters, int dpi) {
        // 2.54 cm becomes 1 inch, which is 96 pixels at 96 dpi.
        centimeters = centimeters * 0.01 * 39.370078740157; //meters to inches
        return inchesToPixels(centimeters, dpi);
    }

    public static double millimetersToPixels(double millimeters, int dpi) {
        millimeters = millimeters * 0.1;
        return centimetersToPixels(millimeters,dpi);
    }
    
    /**
     * given a numeric value in current units, convert to pixels
     * @param val
     * @param dpi
     * @return 
     */
    public static double convertUserUnitsToPixels(double val, int dpi){
        // Each branch rereads the configured units. Any other unit logs and falls back to
        // millimetres.
        if (Config.Instance().getDisplayUnits() == Units.UNITS.INCHES) {
            return inchesToPixels(val, dpi);
        } else if (Config.Instance().getDisplayUnits() == Units.UNITS.CM) {
            return centimetersToPixels(val, dpi);
        } else if (Config.Instance().getDisplayUnits() == Units.UNITS.MM) {
            return millimetersToPixels(val, dpi);
        } else {//other units should not reach here
            Logger.getInstance().addEntry("debug", "programmer forgot a case");
            return millimetersToPixels(val, dpi);
        }
    }

    public static double modulo(double val, double modulus){
        // Adds whole moduli until val is non-negative, so the result lies in [0, modulus) and -30
        // modulo 90 gives 60. The modulus must be positive, and a large negative val takes one
        // pass per modulus.
        while(isNegative(val)){
            val += modulus;
        }
        return val % modulus;
    }
}
