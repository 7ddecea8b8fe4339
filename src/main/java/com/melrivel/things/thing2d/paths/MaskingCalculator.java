/*
 * Works out how many fixed-width masking strips are needed to cover the narrower side of a
 * masking-type shape's bounding box; shapes of any other type get zero.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;

public class MaskingCalculator {
    private static double widthMaskingStripInches = 2;

    public static int calcNumberStripsForThing2D(Thing2D thing2D){
        int numMaskingStrips = 0;
        if(thing2D.getType() == Thing2D.PATH_TYPE.MASKING){
            Rectangle2D r = thing2D.getRectBounds();
            double smallDimension = Math.min(r.getWidth(),r.getHeight());
            // Rounds up so a partial strip still counts as a whole one. Example: a 5 by 9 bounding
            // box gives ceil(5 / 2) = 3 strips.
            numMaskingStrips = (int)Math.ceil(smallDimension / widthMaskingStripInches);
        }
        return numMaskingStrips;
    }


}
