/*
 * Gathers the masking 2D things of a single part: a fresh MaskingCollectorStrategy is run through
 * Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly, and whatever it collected is read back.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

/**
 * Finds the masking on the faces of one part.
 */
public class MaskingCollector
{
    public static List<Thing2D> getMaskingInPartOnly( Part part )
    {
        MaskingCollectorStrategy strategy = new MaskingCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly( part, strategy, true );
        // The strategy fills up during the call above, so its list is read only after that call
        // returns.
        return strategy.getMasking();
    }

    public static boolean hasMaskingInPartOnly( Part part )
    {
        // True when at least one masking thing was found; each call repeats the whole collection.
        return !getMaskingInPartOnly( part ).isEmpty();
    }
}
