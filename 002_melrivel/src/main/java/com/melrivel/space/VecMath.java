/*
 * Provides static vector and rotation helpers on plain double arrays, with Jama matrices used for
 * the rotations. Arithmetic helpers return new arrays and leave their inputs unmodified. rotate
 * builds a 3×3 rotation matrix, which the apply methods multiply against a column matrix built
 * from the vector before flattening the result back to an array. Length checks are Java
 * assertions, so they only take effect when assertions are enabled.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Conversions;

import java.util.Arrays;

public class VecMath {
    /**
     * Uses the component formula for the cross product. For example, (1,0,0)×(0,1,0): x = 0·0−0·1
     * = 0, y = −1·0+0·0 = 0 and z = 1·1−0·0 = 1, giving (0,0,1).
     */
    public static double[] cross(double[] v0, double[] v1)
    {
        assert(v0.length == 3) : "error with first argument length to cross product routine.  must be 3-vector";
        assert(v1.length == 3) : "error with second argument length to cross product routine.  must be 3-vector";
        
        double x = v0[1]*v1[2]-v0[2]*v1[1];
        double y = -v0[0]*v1[2]+v0[2]*v1[0];
        double z = v0[0]*v1[1]-v0[1]*v1[0];

        return new double[] {x, y, z};        
    }
    public static double innerProduct(double[] v0, double[] v1)
    {
        assert(v0.length == v1.length) : "mismatched vector length in inner product";
        
        int i = v0.length-1;
        double result = 0;
        while (i>=0)
        {
            // Java evaluates v0[i] before v1[i--], so both factors read the same index before i
            // drops. Empty arrays give 0.
            result += v0[i]*v1[i--];
        }
        return result;
    }
    public static double[] scale(double[] v, double fac)
    {
        int i = v.length-1;
        double[] v0 = Arrays.copyOf(v,v.length);
        while (i>=0)
        {
            // The left-hand index is fixed before the right side decrements i, so each element is
            // scaled in place within the copy.
            v0[i] = v0[i--]*fac;
        }
        return v0;
    }
    public static double[] add(double[] v0, double[] v1)
    {
        assert(v0.length == v1.length) : "mismatched vector length in vector add";
        double[] v = Arrays.copyOf(v0, v0.length);
        int i=v.length-1;
        while (i>=0) 
        {
            v[i] += v1[i--];
        }
        return v;
    }
    public static double[] subtract(double[] v0, double[] v1)
    {
        assert(v0.length == v1.length) : "mismatched vector length in vector subtract";
        double[] v = Arrays.copyOf(v0, v0.length);
        int i=v.length-1;
        while (i>=0) 
        {
            v[i] -= v1[i--];
        }
        return v;       
    }
    /**
     * Builds m[i][j] = v0[i]·v1[j], so the result is v0.length by v1.length. A null argument
     * prints a message and returns null.
     */
    public static double [][] outerProduct(double[] v0, double[] v1)
    {
        if ((v0 == null) || (v1 == null))
        {
            System.out.println("Bad Outer Product, null vector!");
            return (double[][])null;
        }
        int i = v0.length-1;
        double[][] m = new double[v0.length][v1.length];
        while (i>=0)
        {
            int j = v1.length-1;
            while (j>=0)
            {
                m[i][j] = v0[i]*v1[j--];
            }
            i--;
        }
        return m;
    }
    public static double magnitude(double[] v)
    {
        return Math.sqrt(innerProduct(v,v));
    }
    /**
     * Returns null for a zero-length vector instead of dividing by zero. For example, (3,4) has
     * magnitude 5 and becomes (0.6,0.8).
     */
    public static double[] normalize(double[] v)
    {
        double mag = magnitude(v);
        if (mag == 0)
            return null;
        else
            return scale(v,1/mag);
    }   
    /**
     * Returns degrees. For example, (1,0) and (0,1) give acos(0) = 90. A zero vector makes the
     * divisor 0, and the result is NaN.
     */
    public static double angle(double[] v0, double[] v1)
    {
        return Math.acos(innerProduct(v0,v1)/(magnitude(v0)*magnitude(v1)))*180.0/Math.PI;
    }
    /**
     * Returns radians from atan2, unlike angle, which returns degrees. For example, (0,1) gives
     * π/2.
     */
    public static double angle2D(double[] v)
    {
        assert(v.length == 2) : "angle2D only works with 2 dimensional vectors.";
        return Math.atan2(v[1], v[0]);
    }
    /**
     * Builds the axis-angle rotation matrix R = P + (I−P)cosθ + Q sinθ, where P = n nᵀ and Q is
     * the cross-product matrix of n. The result is a pure rotation only when normal has length 1,
     * and normal is not normalized here. For example, normal (0,0,1) at 90 sends (1,0,0) to
     * (0,1,0).
     */
    public static Matrix rotate(double[] normal, double angle)
    {
        assert(normal.length == 3) : "rotation in 3 dimensions only";
        assert(((normal[0] != 0)||(normal[1] != 0)||(normal[2]!=0))) : "cannot rotate around 0 vector";
        
        double theta = Conversions.deg2rad(angle);
        Matrix P = new Matrix(outerProduct(normal, normal));
        Matrix I = Matrix.identity(3, 3);
        Matrix Q = new Matrix(new double[][]{
            {                0,    -normal[2], normal[1]},
            { normal[2],                   0, -normal[0]},
            {-normal[1], normal[0],                    0}});
        Matrix R = P.plus((I.minus(P)).times(Math.cos(theta))).plus(Q.times(Math.sin(theta)));
        return R;
    }
    /**
     * Embeds v in the z = 0 plane, rotates it about the z axis and drops z.
     */
    public static double[] apply2DRotation(double angle, double[] v)
    {
        Matrix R = rotate(new double[] {0, 0, 1}, angle);
        double[][] x = new double[][] {{v[0]},{v[1]},{0}};
        x = (R.times(new Matrix(x))).getArray();
        return new double[] {x[0][0], x[1][0]};
    }
    public static double[] applyRotation(double angle, double[] normal, double[] v)
    {
        Matrix R = rotate(normal, angle);
        double[][] x = new double[][] {{v[0]},{v[1]},{v[2]}};
        x = (R.times(new Matrix(x))).getArray();
        return new double[] {x[0][0], x[1][0], x[2][0]};
    }
    /**
     * Same as applyRotation(angle, normal, v), with the axis and angle taken from r.
     */
    public static double[] applyRotation(Rotation r, double[] v)
    {
        Matrix R = rotate(r.getNormal(), r.getAngle());
        double[][] x = new double[][] {{v[0]},{v[1]},{v[2]}};
        x = (R.times(new Matrix(x))).getArray();
        return new double[] {x[0][0], x[1][0], x[2][0]};
    }
    /**
     * Reads only the first three entries of v and the first three rows of the result, so M must be
     * 3×3.
     */
    public static double[] MatrixMultiply(Matrix M, double[] v)
    {
        double[][] x = new double[][] {{v[0]},{v[1]},{v[2]}};
        x = (M.times(new Matrix(x))).getArray();
        return new double[] {x[0][0], x[1][0], x[2][0]};        
    }
    /**
     * Turns an array into an n×1 column matrix. getUnTranspose reads back the first column.
     */
    public static double[][] getTranspose(double[] v)
    {
        double[][] outV = new double[v.length][1];
        for (int idx = 0; idx < v.length; ++idx)
            outV[idx][0] = v[idx];
        return outV;
    }
    public static double[] getUnTranspose(double[][] v)
    {
        double[] outV = new double[v.length];
        for (int idx = 0; idx < v.length;++idx)
            outV[idx] = v[idx][0];
        return outV;
    }
    public static double[] concatArrays(double[] first, double[] second)
    {
        double[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
