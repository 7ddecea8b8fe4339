package com.melrivel.geom;

import Jama.Matrix;

import com.melrivel.exceptions.PointNotOnConicException;
import com.melrivel.space.ScalarMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for a conic section, the zero locus of
 * \[Ax^2+Bxy+Cy^2+Dx+Ey+F\]
 * with support for calculating the intersection set of two conic sections.
 */
public abstract class Conic {

    /**
     * Coefficients of the zero set of Ax^2+Bxy+Cy^2+Dx+Ey+F.
     */
    private double A;
    private double B;
    private double C;
    private double D;
    private double E;
    private double F;

    /**
     * @return the A coefficient
     */
    public double getA() {
        return A;
    }

    /**
     * @param A the A coefficient to set
     */
    public void setA(double A) {
        this.A = A;
        // abs(x) == 0.0 is true for both 0.0 and -0.0, so -0.0 is stored as 0.0. hashCode uses
        // Double.doubleToLongBits, which gives different bits for the two zeros. The other setters
        // do the same.
        if(Math.abs(this.A) == 0.0) {
            this.A = 0.0;
        }
    }

    /**
     * @return the B coefficient
     */
    public double getB() {
        return B;
    }

    /**
     * @param B the B coefficient to set
     */
    public void setB(double B) {
        this.B = B;
        if(Math.abs(this.B) == 0.0) {
            this.B = 0.0;
        }
    }

    /**
     * @return the C coefficient
     */
    public double getC() {
        return C;
    }

    /**
     * @param C the C coefficient to set
     */
    public void setC(double C) {
        this.C = C;
        if(Math.abs(this.C) == 0.0) {
            this.C = 0.0;
        }
    }

    /**
     * Wrapper for D
     * @return the D value
     */
    public double getD() {
        return D;
    }

    /**
     * Wrapper for D
     * @param D the new value of D
     */
    public void setD(double D) {
        this.D = D;
        if(Math.abs(this.D) == 0.0) {
            this.D = 0.0;
        }
    }

    /**
     * Wrapper for E
     * @return the E value
     */
    public double getE() {
        return E;
    }

    /**
     * Wrapper for E
     * @param E the new value of E
     */
    public void setE(double E) {
        this.E = E;
        if(Math.abs(this.E) == 0.0) {
            this.E = 0.0;
        }
    }

    /**
     * Wrapper for F
     * @return the F value
     */
    public double getF() {
        return F;
    }

    /**
     * Wrapper for F
     * @param F the new value of F
     */
    public void setF(double F) {
        this.F = F;
        if(Math.abs(this.F) == 0.0) {
            this.F = 0.0;
        }
    }

    /**
     * Return all coefficients of this conic as a list
     * @return the coefficients of this conic
     */
    public List<Double> getCoefficients() {
        List<Double> coefficients = new ArrayList<Double>();
        coefficients.add(A);
        coefficients.add(B);
        coefficients.add(C);
        coefficients.add(D);
        coefficients.add(E);
        coefficients.add(F);
        return coefficients;
    }

    /**
     * Construct this conic based on a set of coefficients.
     * @param A the quadratic coefficient of x^2
     * @param B the quadratic coefficient of x*y
     * @param C the quadratic coefficient of y^2
     * @param D the linear coefficient of x
     * @param E the linear coefficient of y
     * @param F the constant term
     */
    public Conic(double A, double B, double C, double D, double E, double F) {
        this.A = A;
        this.B = B;
        this.C = C;
        this.D = D;
        this.E = E;
        this.F = F;
        // Values passed in directly get the same negative-zero cleanup as the setters.
        correctCoefficients();
    }

    /**
     * Construct this conic based on new points. This conic will contain these points.
     * <p>\[Ax^2+Bxy+Cy^2+Dx+Ey+F\]</p>
     * @param P0 a point on this conic
     * @param P1 a point on this conic
     * @param P2 a point on this conic
     * @param P3 a point on this conic
     * @param P4 a point on this conic
     */
    public Conic(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        //Compute the coefficients
        computeCoefficientsFromPoints(P0, P1, P2, P3, P4);
        //Replace negative zeros
        correctCoefficients();
    }
    
    /**
     * Compute the coefficients of this conic from a set of five points assumed to be on the conic.
     * @param P0 a point on this conic
     * @param P1 a point on this conic
     * @param P2 a point on this conic
     * @param P3 a point on this conic
     * @param P4 a point on this conic
     */
    private void computeCoefficientsFromPoints(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        // Each coefficient is the determinant of the 5x5 matrix built from the five points, with
        // that coefficient's own column left out of the row x^2, xy, y^2, x, y, 1, negated for
        // B, D and F to give the cofactor sign. If two points
        // are equal, two rows match and every determinant, so every coefficient, is 0.
        double x0 = P0[0], y0 = P0[1];
        double x1 = P1[0], y1 = P1[1];
        double x2 = P2[0], y2 = P2[1];
        double x3 = P3[0], y3 = P3[1];
        double x4 = P4[0], y4 = P4[1];
        double[][] coeffArray = {
            {x0*y0,y0*y0,x0,y0,1},
            {x1*y1,y1*y1,x1,y1,1},
            {x2*y2,y2*y2,x2,y2,1},
            {x3*y3,y3*y3,x3,y3,1},
            {x4*y4,y4*y4,x4,y4,1}
        };
        Matrix M = new Matrix(coeffArray);
        // A belongs to x^2, so this matrix has no x^2 column.
        A = M.det();
        coeffArray = new double [][] {
            {x0*x0,y0*y0,x0,y0,1},
            {x1*x1,y1*y1,x1,y1,1},
            {x2*x2,y2*y2,x2,y2,1},
            {x3*x3,y3*y3,x3,y3,1},
            {x4*x4,y4*y4,x4,y4,1}
        };
        M = new Matrix(coeffArray);
        // B belongs to xy, so this matrix has no xy column.
        B = -M.det();
        
        coeffArray = new double [][] {
            {x0*x0,x0*y0,x0,y0,1},
            {x1*x1,x1*y1,x1,y1,1},
            {x2*x2,x2*y2,x2,y2,1},
            {x3*x3,x3*y3,x3,y3,1},
            {x4*x4,x4*y4,x4,y4,1}
        };
        M = new Matrix(coeffArray);
        C = M.det();
        
        coeffArray = new double [][] {
            {x0*x0,x0*y0,y0*y0,y0,1},
            {x1*x1,x1*y1,y1*y1,y1,1},
            {x2*x2,x2*y2,y2*y2,y2,1},
            {x3*x3,x3*y3,y3*y3,y3,1},
            {x4*x4,x4*y4,y4*y4,y4,1}
        };
        M = new Matrix(coeffArray);
        D = -M.det();
        
        coeffArray = new double [][] {
            {x0*x0,x0*y0,y0*y0,x0,1},
            {x1*x1,x1*y1,y1*y1,x1,1},
            {x2*x2,x2*y2,y2*y2,x2,1},
            {x3*x3,x3*y3,y3*y3,x3,1},
            {x4*x4,x4*y4,y4*y4,x4,1}
        };
        M = new Matrix(coeffArray);
        E = M.det();
        
        coeffArray = new double [][] {
            {x0*x0,x0*y0,y0*y0,x0,y0},
            {x1*x1,x1*y1,y1*y1,x1,y1},
            {x2*x2,x2*y2,y2*y2,x2,y2},
            {x3*x3,x3*y3,y3*y3,x3,y3},
            {x4*x4,x4*y4,y4*y4,x4,y4},
        };
        M = new Matrix(coeffArray);
        // F is the constant term, so this matrix has no column of ones.
        F = -M.det();
    }

    /**
     * Replace negative zero coefficients with positive zero.
     */
    private void correctCoefficients() {
        if (Math.abs(A) == 0.0){
            A = 0.0;
        }
        if (Math.abs(B) == 0.0){
            B = 0.0;
        }
        if (Math.abs(C) == 0.0){
            C = 0.0;
        }
        if (Math.abs(D) == 0.0){
            D = 0.0;
        }
        if (Math.abs(E) == 0.0){
            E = 0.0;
        }
        if (Math.abs(F) == 0.0){
            F = 0.0;
        }
    }

    /**
     * Get the intersection information for this conic and another.
     * @param that the other conic section
     * @return information about the intersection set between these conic sections
     */
    public IntersectionInfo findIntersections(Conic that) {
        // Any conic that is not a DegenerateConic is cast to NondegenerateConic. Another subclass
        // throws ClassCastException. A null argument goes to the NondegenerateConic overload.
        if(that instanceof DegenerateConic) {
            return findIntersections((DegenerateConic) that);
        } else {
            return findIntersections((NondegenerateConic) that);
        }
    }

    /**
     * Determine the intersection for this conic and the other conic.
     * @param that the other conic section
     * @return information about the intersection set between these conic sections
     */
    public abstract IntersectionInfo findIntersections(NondegenerateConic that);

    /**
     * Determine the intersection for this conic and the other conic.
     * @param that the other conic section
     * @return information about the intersection set between these conic sections
     */
    public abstract IntersectionInfo findIntersections(DegenerateConic that);

    /**
     * If x and y form a point on this conic, return true. 
     * <p>\[Ax^2+Bxy+Cy^2+Dx+Ey+F\]</p>
     * @param x x coordinate to check
     * @param y y coordinate to check
     * @return true if (x,y) is on this conic
     */
    public boolean isOnConic(double x, double y) {
        // Tests the raw residual against ScalarMath's default tolerance. Scaling all coefficients
        // scales the residual, so the same point may pass for one scale and fail for another.
        return ScalarMath.isZero(A*x*x+B*x*y+C*y*y+D*x+E*y+F);
    }

    /**
     * If pt is a point on this conic, return true. 
     * <p>\[Ax^2+Bxy+Cy^2+Dx+Ey+F\]</p>
     * @param pt point coordinate to check
     * @return true if (pt) is on this conic
     */
    public boolean isOnConic(double[] pt) {
        return isOnConic(pt[0], pt[1]);
    }

    /**
     * Two conics of the same class are equal if each of their coefficients are equal
     * according to ScalarMath.equal.
     * @param obj the other conic to check for equality
     * @return true if all coefficients of this conic equal those of obj
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Conic other = (Conic) obj;
        
        // Each coefficient is compared separately with tolerance. Multiples that describe the same
        // curve are not equal. Example: x^2+y^2-1 and 2x^2+2y^2-2.
        if (!ScalarMath.equal(this.A, other.A)) {
            return false;
        }
        if (!ScalarMath.equal(this.B, other.B)) {
            return false;
        }
        if (!ScalarMath.equal(this.C, other.C)) {
            return false;
        }
        if (!ScalarMath.equal(this.D, other.D)) {
            return false;
        }
        if (!ScalarMath.equal(this.E, other.E)) {
            return false;
        }
        if (!ScalarMath.equal(this.F, other.F)) {
            return false;
        }
        
        return true;
    }

    /**
     * Hash code built from the coefficients of this conic.
     * @return hash code for this conic
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // Folds the 64-bit pattern into an int, as Double.hashCode does. Exact bits are used here,
        // not the tolerance used in equals.
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.A) ^ (Double.doubleToLongBits(this.A) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.B) ^ (Double.doubleToLongBits(this.B) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.C) ^ (Double.doubleToLongBits(this.C) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.D) ^ (Double.doubleToLongBits(this.D) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.E) ^ (Double.doubleToLongBits(this.E) >>> 32));
        hash = 61 * hash + (int) (Double.doubleToLongBits(this.F) ^ (Double.doubleToLongBits(this.F) >>> 32));
        return hash;
    }

    /**
     * Calculate the gradient vector of this conic at (x0,y0). Return a double[] instance of length 2
     * with x and y components.
     * <p>\[Ax^2+Bxy+Cy^2+Dx+Ey+F\]</p>
     * @param x0 x coordinate to get the gradient vector at
     * @param y0 y coordinate to get the gradient vector at
     * @return the gradient vector of this conic at (x0,y0)
     * @throws PointNotOnConicException if (x0,y0) is not on this conic
     */
    public double[] getGradientVec(double x0, double y0) throws PointNotOnConicException {
        // The point must pass isOnConic's tolerance, otherwise this throws.
        if(!isOnConic(x0,y0)) {
            throw new PointNotOnConicException();
        }
        // Partial derivatives of the conic polynomial. The result is a normal vector and is not
        // normalized. Example: the unit circle (A=C=1, F=-1) at (1,0) gives (2,0).
        double f_x = 2d * A * x0 + B* y0 + D;
        double f_y = 2d * C * y0 + B* x0 + E;
        return new double[]{f_x,f_y};
    }

    /**
     * Calculate the gradient vector of this conic at pt. Return a double[] instance of length 2
     * with x and y components.
     * <p>\[Ax^2+Bxy+Cy^2+Dx+Ey+F\]</p>
     * @param pt point to get the gradient vector at
     * @return the gradient vector of this conic at pt
     * @throws PointNotOnConicException if pt is not on this conic
     */
    public double[] getGradientVec(double[] pt) throws PointNotOnConicException {
        return getGradientVec(pt[0],pt[1]);
    }
}
