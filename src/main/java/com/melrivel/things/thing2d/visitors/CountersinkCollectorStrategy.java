/*
 * Tallies the countersinks met while a 2D visitor walks the flats of a 3D thing or of a single
 * part. Countersinks are keyed by the countersink itself and counted on repeats. Each visited
 * circle that is a cutout with a countersink adds its own countersink, and each countersunk screw
 * adds one built from the screw. The static helpers create a fresh strategy per call and run it
 * through Thing2DOnThing3DVisitorStrategy. They then return either the map or the sum of its
 * counts.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.HashMap;
import java.util.Map;

public class CountersinkCollectorStrategy  implements Thing2DVisitorStrategy
{               
    /**
     * Count per countersink. Two countersinks share a key when Countersink's equals and hashCode
     * treat them as equal, so identical countersinks from several holes add up under one entry.
     */
    private final Map<Countersink,Integer> countersinks = new HashMap<Countersink,Integer>();
    
    public CountersinkCollectorStrategy()
    {
    }
    
    @Override
    public void actOn(Thing2D thing2DToVisit)
    {
        if (thing2DToVisit instanceof Circle)
        {
            Circle circle = (Circle) thing2DToVisit;
            // Only cutout circles count, so a countersink on a circle of any other type is
            // ignored.
            if (circle.getType().equals(Thing2D.PATH_TYPE.CUTOUT) && circle.hasCountersink())
            {
                Countersink countersink = circle.getCountersink();
                addCountersinkToMap(countersink);
            }
        }
        else if (thing2DToVisit instanceof Screw)
        {
            Screw screw = (Screw) thing2DToVisit;
            if (screw.isCountersunk())
            {
                try
                {
                    // Construction can throw BadFormulaException. In that case the screw is logged
                    // at debug level and skipped, and the visit carries on with that screw missing
                    // from the map.
                    Countersink countersink = new Countersink(screw);
                    addCountersinkToMap(countersink);
                }
                catch (BadFormulaException ex)
                {
                    Logger.getInstance().addEntry("debug","error making countersink for screw "+screw.toString());
                }
            }
        }
    }
    
    private void addCountersinkToMap(Countersink countersink)
    {
        // The first sighting stores 1 and each later equal countersink adds one, so three equal
        // holes give a value of 3.
        if (countersinks.containsKey(countersink))
        {
            Integer num = countersinks.get(countersink);
            num++;
            countersinks.put(countersink, num);
        }
        else
        {
            countersinks.put(countersink,1);
        }
    }
    
    @Override
    public boolean followThisAttachment(Attachment2D attachment2D)
    {
        // Nothing attached below a screw is walked, so only the screw itself is counted. Children
        // that do not exist are skipped as well.
        return attachment2D.getChild().isExist() && !(attachment2D.getParent() instanceof Screw);
    }

    public Map<Countersink,Integer> getCountersinks()
    {
        // Returns the live map, so later visits or a clear on this instance change what the caller
        // holds.
        return countersinks;
    }
    
    public void clearConutersinks()
    {
        // Empties the tally so the same instance can be reused for another visit.
        countersinks.clear();
    }
    
        
    public static Map<Countersink,Integer> getCountersinksInThing3D( Thing3D thing3D )
    {
        
        CountersinkCollectorStrategy countersinkStrategy = new CountersinkCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D( thing3D, countersinkStrategy, true );
        return countersinkStrategy.getCountersinks();
    }
    
    public static Map<Countersink,Integer> getCountersinksPartOnly( Part part )
    {
        
        CountersinkCollectorStrategy countersinkStrategy = new CountersinkCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly( part, countersinkStrategy, true );
        return countersinkStrategy.getCountersinks();
    }

    
    /**
     * Adds up the counts rather than the distinct keys: entries A=2 and B=1 give 3.
     */
    public static Integer getNumCountersinksInThing3D( Thing3D thing3D )
    {
        
        CountersinkCollectorStrategy countersinkStrategy = new CountersinkCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D( thing3D, countersinkStrategy, true );
        Integer numCountersinks = 0;
        for ( Map.Entry<Countersink, Integer> entry : countersinkStrategy.getCountersinks().entrySet() )
        {
            numCountersinks += entry.getValue();
        }
        return numCountersinks;
    }
    
    public static Integer getNumCountersinksPartOnly( Part part )
    {
        
        CountersinkCollectorStrategy countersinkStrategy = new CountersinkCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly( part, countersinkStrategy, true );
        Integer numCountersinks = 0;
        for ( Map.Entry<Countersink, Integer> entry : countersinkStrategy.getCountersinks().entrySet() )
        {
            numCountersinks += entry.getValue();
        }
        return numCountersinks;
    }
}
