/*
 * Gathers every Footprint among the 2D things under a 3D or 2D thing, visiting top-down. The
 * constructor is private, which forces use of the static methods. Each of them builds a fresh
 * collector, so results never carry over between calls.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class FootprintCollector extends AbstractTopDownThing2DVisitor
{

    /**
     * A list rather than a set, so duplicates are not filtered, and the quantity methods report
     * the list size as it stands.
     */
    private final List<Footprint> footprints = new ArrayList<Footprint>();

    public List<Footprint> getFootprints()
    {
        return footprints;
    }

    private FootprintCollector()
    {
        super( true, false );
    }

    @Override
    protected void visitOneThing2D( Thing2D thing2DToVisit )
    {
        if ( thing2DToVisit instanceof Footprint )
        {
            footprints.add( ( Footprint ) thing2DToVisit );
        }
    }

    public static List<Footprint> getFootprintsInThing3D( Thing3D thing3DToVisit )
    {
        FootprintCollector counter = new FootprintCollector();
        counter.visitThing3Ds( thing3DToVisit );
        return counter.getFootprints();
    }

    public static int getQuantityInThing3D( Thing3D thing3DToVisit )
    {
        // Builds the full list just to take its size.
        return getFootprintsInThing3D( thing3DToVisit ).size();
    }

    public static List<Footprint> getFootprintsInThing2D( Thing2D thing2DToVisit )
    {
        FootprintCollector counter = new FootprintCollector();
        counter.visitThing2Ds( thing2DToVisit );
        return counter.getFootprints();
    }

    public static int getQuantityInThing2D( Thing2D thing2DToVisit )
    {
        return getFootprintsInThing2D( thing2DToVisit ).size();
    }
}
