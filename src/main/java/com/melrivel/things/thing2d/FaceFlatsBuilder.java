/*
 * Builds FaceFlats named "Test Flats" with a new Parser at a given position and size. The
 * two-argument form places them at the origin.
 */
package com.melrivel.things.thing2d;

import com.melrivel.formula.Parser;

public class FaceFlatsBuilder
{
    public static FaceFlats makeFlats(double w, double h)
    {
        return FaceFlatsBuilder.makeFlats(0.0,0.0,w,h);
    }

    public static FaceFlats makeFlats(double x, double y, double w, double h)
    {
        FaceFlats flats = new FaceFlats("Test Flats", new Parser());

        flats.setXVal(x);
        flats.setYVal(y);
        flats.setWidthVal(w);
        flats.setHeightVal(h);

        return flats;
    }

}
