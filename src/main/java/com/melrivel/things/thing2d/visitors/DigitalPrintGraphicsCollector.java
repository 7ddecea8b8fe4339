/*
 * Static queries for graphics printed directly in colour on their face, over a whole 3D thing or
 * over a single part. Each call builds a new DigitalPrintGraphicsCollectorStrategy and runs it
 * through Thing2DOnThing3DVisitorStrategy. It then returns the strategy's list, which the
 * has-methods test for emptiness.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class DigitalPrintGraphicsCollector
{
    public static List<Thing2D> getDigitalPrintGraphicsIn( Thing3D thing3D )
    {
        DigitalPrintGraphicsCollectorStrategy strategy = new DigitalPrintGraphicsCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D( thing3D, strategy, true );
        return strategy.getDigitalPrintGraphics();
    }

    public static List<Thing2D> getDigitalPrintGraphicsInPartOnly( Part part )
    {
        DigitalPrintGraphicsCollectorStrategy strategy = new DigitalPrintGraphicsCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly( part, strategy, true );
        return strategy.getDigitalPrintGraphics();
    }

    public static boolean hasDigitalPrintGraphicsIn( Thing3D thing3D )
    {
        // Runs a full collection and then discards the list, so it costs as much as the getter.
        return !getDigitalPrintGraphicsIn( thing3D ).isEmpty();
    }
    
    public static boolean hasDigitalPrintGraphicsInPartOnly( Part part)
    {
        return !getDigitalPrintGraphicsInPartOnly( part ).isEmpty();
    }
}
