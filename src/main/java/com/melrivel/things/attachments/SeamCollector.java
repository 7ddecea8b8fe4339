/*
 * Gathers the Seam connections found while walking Thing3Ds with the inherited visitThing3Ds,
 * which starts at a given Thing3D and is bounded by the reference Thing handed to the superclass.
 * Each visited Thing3D whose parent connection is a Seam adds that Seam to a list in visit order,
 * and the static helper runs one walk and returns the list.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.AbstractBottomUpThing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public class SeamCollector extends AbstractBottomUpThing3DVisitor
{

    private final List<Seam> seams = new ArrayList<>();

    public List<Seam> getSeams()
    {
        // Returns the live list, so callers see any later additions.
        return seams;
    }
    
    public SeamCollector(Thing reference)
    {
        super(reference);
    }  

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit)
    {
        // Thing3Ds with no parent connection fail instanceof and are skipped, as are Thing3Ds
        // whose connection is some other Connectable.
        if(thing3DToVisit.getParentConnection() instanceof  Seam)
        {
            seams.add((Seam) thing3DToVisit.getParentConnection());
        }
    }
    
    /**
     * @param bottomLevelThing3D : Find seams of this thing and below
     * @param reference : up level reference (inclusive)
     * @return List(seams)
     * @throws ObjectNotFoundException
     */
    public static List<Seam> getSeamsBetween(Thing3D bottomLevelThing3D, Thing reference) throws ObjectNotFoundException
    {
        SeamCollector collector = new SeamCollector(reference);
        // Any ObjectNotFoundException from the walk passes straight to the caller, and no list is
        // returned.
        collector.visitThing3Ds(bottomLevelThing3D);
        return collector.getSeams();        
    }    
}
