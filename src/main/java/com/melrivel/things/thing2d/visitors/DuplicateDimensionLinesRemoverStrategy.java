/*
 * Thing3D visitor strategy that, on each face it reaches, removes duplicate dimension lines among
 * that face's flats. It follows only connections that exist and are not virtual, and it ignores
 * the depth.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

class DuplicateDimensionLinesRemoverStrategy implements Thing3DVisitorStrategy 
{    

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException
    {
        if (thing3DToVisit instanceof Face)
        {
            DuplicateDimensionLinesRemover.removeDuplicationIn( ((Face)thing3DToVisit).getFlats() );
        }
    }
    
    @Override
    public boolean followThisConnection( Connectable connection )
    {
        return connection != null && connection.isExist() && !connection.isVirtual();
    }
}
