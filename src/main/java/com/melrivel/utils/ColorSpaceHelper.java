/*
 * Converts 0..255 RGB triples to integer CIE Lab values against a D50 white and uses the
 * straight-line distance between two Lab triples to decide whether colours contrast strongly. Both
 * rgb2lab overloads run the same pipeline: scale to 0..1, linearize, multiply by an RGB-to-XYZ
 * matrix, divide by the white point, then apply the Lab curve. Lightness comes out stretched to
 * 0..255, while a and b stay on their usual signed scale.
 */
package com.melrivel.utils;

import com.melrivel.space.VecMath;

import java.awt.Color;

public class ColorSpaceHelper {

    /**
     * Stateless: white (255,255,255) maps to {255,0,0} and black (0,0,0) to {0,0,0}.
     */
    public static int[] rgb2lab(int R, int G, int B)
    {
        // CIE constants: below eps the cube-root curve is replaced by the straight line
        // (k*t+16)/116, which keeps the slope finite near zero.
        float eps = 216.f/24389.f;
        float k = 24389.f/27.f;

        float Xr = 0.964221f;  // reference white D50
        float Yr = 1.0f;
        float Zr = 0.825211f;

        // RGB to XYZ
        float r = R/255.f; //R 0..1
        float g = G/255.f; //G 0..1
        float b = B/255.f; //B 0..1

        //Linear RGB
        if (r <= 0.04045)
            r = r/12;
        else
            r = (float)Math.pow((r+0.055)/1.055,2.4);

        if (g <= 0.04045)
            g = g/12;
        else
            g = (float)Math.pow((g+0.055)/1.055,2.4);

        if (b <= 0.04045)
            b = b/12;
        else
            b = (float)Math.pow((b+0.055)/1.055,2.4);

        // Each row sums to the matching white-point component, so r=g=b=1 gives X≈0.9642, Y=1,
        // Z≈0.8252 and every ratio below becomes 1.
        float X =  0.436052025f*r	+ 0.385081593f*g + 0.143087414f *b;
        float Y =  0.222491598f*r	+ 0.716886060f*g + 0.060621486f *b;
        float Z =  0.013929122f*r	+ 0.097097002f*g + 0.714185470f *b;

        // XYZ to Lab
        float xr = X/Xr;
        float yr = Y/Yr;
        float zr = Z/Zr;

        float fx, fy, fz;
        if ( xr > eps )
            fx =  (float)Math.pow(xr, 1/3.);
        else
            fx =  (float)((k * xr + 16.) / 116.);

        if ( yr > eps )
            fy =  (float)Math.pow(yr, 1/3.);
        else
            fy =  (float)((k * yr + 16.) / 116.);

        if ( zr > eps )
            fz =  (float)Math.pow(zr, 1/3.);
        else
            fz =  (float)((k * zr + 16.) / 116);

        float Ls, as, bs;
        Ls = ( 116 * fy ) - 16;
        as = 500*(fx-fy);
        bs = 200*(fy-fz);

        int[] lab = {0,0,0};
        // L in 0..100 is stretched to 0..255; adding .5 before the int cast rounds halves upward
        // for non-negative values.
        lab[0] = (int) (2.55*Ls + .5);
        lab[1] = (int) (as + .5);
        lab[2] = (int) (bs + .5);
        return lab;
    }

    /**
     * Same conversion as the three-argument overload, taking channels from the first three
     * entries; the array must hold at least three, and a new array is returned while the input is
     * not modified.
     */
    public static int[] rgb2lab(int[] RGB)
    {
        float eps = 216.f/24389.f;
        float k = 24389.f/27.f;

        float Xr = 0.964221f;  // reference white D50
        float Yr = 1.0f;
        float Zr = 0.825211f;
        int R = RGB[0];
        int G = RGB[1];
        int B = RGB[2];

        // RGB to XYZ
        float r = R/255.f; //R 0..1
        float g = G/255.f; //G 0..1
        float b = B/255.f; //B 0..1

        //Linear RGB
        if (r <= 0.04045)
            r = r/12;
        else
            r = (float)Math.pow((r+0.055)/1.055,2.4);

        if (g <= 0.04045)
            g = g/12;
        else
            g = (float)Math.pow((g+0.055)/1.055,2.4);

        if (b <= 0.04045)
            b = b/12;
        else
            b = (float)Math.pow((b+0.055)/1.055,2.4);

        float X =  0.436052025f*r	+ 0.385081593f*g + 0.143087414f *b;
        float Y =  0.222491598f*r	+ 0.716886060f*g + 0.060621486f *b;
        float Z =  0.013929122f*r	+ 0.097097002f*g + 0.714185470f *b;

        // XYZ to Lab
        float xr = X/Xr;
        float yr = Y/Yr;
        float zr = Z/Zr;

        float fx, fy, fz;
        if ( xr > eps )
            fx =  (float)Math.pow(xr, 1/3.);
        else
            fx =  (float)((k * xr + 16.) / 116.);

        if ( yr > eps )
            fy =  (float)Math.pow(yr, 1/3.);
        else
            fy =  (float)((k * yr + 16.) / 116.);

        if ( zr > eps )
            fz =  (float)Math.pow(zr, 1/3.);
        else
            fz =  (float)((k * zr + 16.) / 116);

        float Ls, as, bs;
        Ls = ( 116 * fy ) - 16;
        as = 500*(fx-fy);
        bs = 200*(fy-fz);

        int[] lab = {0,0,0};
        lab[0] = (int) (2.55*Ls + .5);
        lab[1] = (int) (as + .5);
        lab[2] = (int) (bs + .5);
        return lab;
    }


    /**
     * Scales each channel from 0..255 to a 0..1 float.
     */
    public static float[] convertPixelToFloat(int[] pixel)
    {
       return new float[] {((float)pixel[0])/255f, ((float)pixel[1])/255f, ((float)pixel[2])/255f};
    }

     /**
      * Same 0..1 scaling as convertPixelToFloat, but in doubles.
      */
     public static double[] convertPixelToDoubleXYZ(int[] pixel)
    {
       return new double[] {((double)pixel[0])/255d, ((double)pixel[1])/255d, ((double)pixel[2])/255d};
    }

     /**
      * Widens to double without scaling, so Lab values keep their integer ranges for the distance
      * calculation.
      */
     public static double[] convertPixelToDouble(int[] pixel)
    {
       return new double[] {pixel[0], pixel[1], pixel[2]};
    }

     public static boolean isColorDifferentEnough(Color c1, Color c2)
     {
        // Only the RGB channels are read; the int[] overload performs the Lab conversion itself.
        int[] i1 = {c1.getRed(), c1.getGreen(), c1.getBlue()};
        int[] i2 = {c2.getRed(), c2.getGreen(), c2.getBlue()};

        rgb2lab(i1);
        rgb2lab(i2);
        return isColorDifferentEnough(i1, i2);
     }
    
     /**
      * Converts both triples to Lab and compares their straight-line distance with 80. Because L
      * is stretched to 0..255, lightness counts 2.55 times as much as a or b: black against white
      * gives 255 and passes, while two greys 20 L units apart give about 51 and do not.
      */
     public static boolean isColorDifferentEnough(int[] c1, int[] c2)
    {
        c1 = rgb2lab(c1);
        c2 = rgb2lab(c2);

        double deltaE = VecMath.magnitude(VecMath.subtract(convertPixelToDouble(c1), convertPixelToDouble(c2)));
       
        return (deltaE >= 80) ? true : false;

    }
}
