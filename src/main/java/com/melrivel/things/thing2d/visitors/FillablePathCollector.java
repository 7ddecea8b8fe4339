/*
 * Collects the fillable 2D things whose type is graphic, construct, outline or view-3D, starting
 * from either a 3D or a 2D top-level thing. The constructor is private, so the static methods are
 * the only way in. Each of them creates a new collector, visits, and copies the set into a list.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.IsFillable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FillablePathCollector extends AbstractTopDownThing2DVisitor
{

    /**
     * A set, so a thing reached twice appears once. The list built from it has no set order
     * because HashSet is unordered.
     */
    private final Set<IsFillable> fillablePaths = new HashSet<IsFillable>();

    public Set<IsFillable> getFillablePaths()
    {
        return fillablePaths;
    }

    private FillablePathCollector()
    {
        super( true, false );
    }

    @Override
    protected void visitOneThing2D( Thing2D thing2DToVisit )
    {
        // Being IsFillable is not enough on its own: a fillable of any other type, such as a
        // cutout, is left out.
        if ( thing2DToVisit instanceof IsFillable && ( thing2DToVisit.isSameType( Thing2D.PATH_TYPE.GRAPHIC ) || thing2DToVisit.isSameType( Thing2D.PATH_TYPE.CONSTRUCT )
            || thing2DToVisit.isSameType( Thing2D.PATH_TYPE.OUTLINE ) || thing2DToVisit.isSameType( Thing2D.PATH_TYPE.VIEW_THING3D ) ) )
        {
            fillablePaths.add( ( IsFillable ) thing2DToVisit );
        }
    }

    public static List<IsFillable> getFillablePathsIn( Thing3D topLevelThing3D )
    {
        FillablePathCollector collector = new FillablePathCollector();
        collector.visitThing3Ds( topLevelThing3D );
        return new ArrayList<IsFillable>( collector.getFillablePaths() );
    }

    public static List<IsFillable> getFillablePathsIn( Thing2D topLevelThing2D )
    {
        FillablePathCollector collector = new FillablePathCollector();
        collector.visitThing2Ds( topLevelThing2D );
        return new ArrayList<IsFillable>( collector.getFillablePaths() );
    }
}
