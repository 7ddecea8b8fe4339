/*
 * Walks a Thing3D tree top-down and collects the LinkedFlats attached to the visited faces. It can
 * keep only those whose ID equals a given ID, and it can leave out one specific LinkedFlats. The
 * static find methods each build a retriever, run visitThing3Ds and return its set. Results go
 * into a HashSet, so a LinkedFlats shared by several faces appears once under its equals and
 * hashCode.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.LinkedFlats;

import java.util.HashSet;
import java.util.Set;

public class LinkedFlatsRetriever extends AbstractTopDownThing3DVisitor
{
    public Set<LinkedFlats> getLinkedFlats()
    {
        return linkedFlats;
    }

    /**
     * Null entries and any entry equal to badLinkedFlat are dropped first. With a null ID every
     * remaining entry is kept; otherwise only ID matches are kept. Example: with ID "x", a flats
     * whose ID is "y" is skipped.
     */
    public void addLinkedFlat(LinkedFlats linkedFlat)
    {
        if (linkedFlat != null && !linkedFlat.equals(badLinkedFlat))
            if(ID != null)
            {
                if (linkedFlat.getID().equals(ID))
                    linkedFlats.add(linkedFlat);
            }
            else
                linkedFlats.add(linkedFlat);
    }
    private final Set<LinkedFlats> linkedFlats;
    private final String ID;
    private final LinkedFlats badLinkedFlat;
    
    public LinkedFlatsRetriever()
    {
        super(false);
        ID = null;
        linkedFlats = new HashSet<LinkedFlats>();
        badLinkedFlat = null;
    }
    
    public LinkedFlatsRetriever(String ID)
    {
        super(false);
        this.ID = ID;
        linkedFlats = new HashSet<LinkedFlats>();
        badLinkedFlat = null;
    }

    /**
     * The excluded flats is compared with equals, so any LinkedFlats equal to it is skipped even
     * when its ID matches.
     */
    public LinkedFlatsRetriever(String ID, LinkedFlats badLinkedFlats)
    {
        super(false);
        this.ID = ID;
        linkedFlats = new HashSet<LinkedFlats>();
        badLinkedFlat = badLinkedFlats;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit)
    {
        if(thing3DToVisit instanceof Face)
        {
            addLinkedFlat(((Face)thing3DToVisit).getLinkedFlats());
        }
    }
    
    public static Set<LinkedFlats> findLinkedFlatsIn(Thing3D topLevelThing3D)
    {
        LinkedFlatsRetriever linkedFlatsRetriever = new LinkedFlatsRetriever();
        linkedFlatsRetriever.visitThing3Ds(topLevelThing3D);
        return linkedFlatsRetriever.getLinkedFlats();
    }
    
    public static Set<LinkedFlats> findLinkedFlatsByIDIn(Thing3D topLevelThing3D, String ID)
    {
        LinkedFlatsRetriever linkedFlatsRetriever = new LinkedFlatsRetriever(ID);
        linkedFlatsRetriever.visitThing3Ds(topLevelThing3D);
        return linkedFlatsRetriever.getLinkedFlats();
    }
    
    /**
     * Returns the other LinkedFlats that share the given one's ID and leaves the given one out of
     * the result. The argument must be non-null, since its ID is read first.
     */
    public static Set<LinkedFlats> findLinkedFlatsByIDIn(Thing3D topLevelThing3D, LinkedFlats linkedFlats)
    {
        LinkedFlatsRetriever linkedFlatsRetriever = new LinkedFlatsRetriever(linkedFlats.getID(), linkedFlats);
        linkedFlatsRetriever.visitThing3Ds(topLevelThing3D);
        return linkedFlatsRetriever.getLinkedFlats();
    }
}
