/*
 * Walks a 3D thing top-down and records a readable label for each placeholder 2D thing it meets.
 * The label joins the name, part number and ID wherever each is non-null, and uses a fixed message
 * when none is set. It then appends the containing face's name when there is a face. Labels go
 * into a set, so two placeholders whose text is identical are reported once.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

import java.util.HashSet;
import java.util.Set;

public class CutoutsNotLoadedCollector extends AbstractTopDownThing2DVisitor
{
    private final Set<String> missingCutouts = new HashSet<String>();

    public Set<String> getMissingCutouts()
    {
        return missingCutouts;
    }

    public CutoutsNotLoadedCollector()
    {
        super( true, false );
    }

    @Override
    protected void visitOneThing2D( Thing2D thing2DToVisit )
    {
        if ( thing2DToVisit.isPlaceholder() )
        {
            boolean foundSomething = false;
            // Example: name "A", no part number, ID "7" and face "Top" give "Name: A ID: 7  in
            // face: Top". The double space comes from the trailing space after each field followed
            // by " in face: ".
            StringBuilder sb = new StringBuilder();
            if ( thing2DToVisit.getName() != null )
            {
                sb.append( "Name: " );
                sb.append( thing2DToVisit.getName() );
                sb.append( " " );
                foundSomething = true;
            }
            if ( thing2DToVisit.getPartnumber() != null )
            {
                sb.append( "Part Number: " );
                sb.append( thing2DToVisit.getPartnumber() );
                sb.append( " " );
                foundSomething = true;
            }
            if ( thing2DToVisit.getID() != null )
            {
                sb.append( "ID: " );
                sb.append( thing2DToVisit.getID() );
                sb.append( " " );
                foundSomething = true;
            }
            if ( ! foundSomething )
            {
                // Still followed by the face name when a face exists, so the entry stays
                // distinguishable per face.
                sb.append( "Could not find anything about missing item, notify Morgan" );
            }
            Face f = thing2DToVisit.getContainingFace();
            if ( f != null )
            {
                sb.append( " in face: " );
                sb.append( f.getName() );
            }
            // Only placeholders reach this line, so ordinary things add nothing.
            missingCutouts.add( sb.toString() );
        }
    }

    public static Set<String> getCutoutsNotLoadedIn( Thing3D topLevelThing3D )
    {
        CutoutsNotLoadedCollector collector = new CutoutsNotLoadedCollector();
        collector.visitThing3Ds( topLevelThing3D );
        return collector.getMissingCutouts();
    }
}
