/*
 * Collects the faces whose linked flats have the same ID as a target LinkedFlats. setLinkedFlats
 * swaps the target and clearFaces empties the results, so one instance can be reused for several
 * targets in turn. Only non-virtual connections are followed.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.LinkedFlats;

import java.util.ArrayList;
import java.util.List;

public class LinkedFacesCollectorStrategy
    implements Thing3DVisitorStrategy
{
    /**
     * keep a list of the faces that match the linked flats
     */
    private List<Face> faces = new ArrayList<Face>();
    
    /**
     * holds a particular linked flats to build the list above
     */
    private LinkedFlats linkedFlats;
    
    public LinkedFacesCollectorStrategy()
    {
        // The no-argument form leaves the target null, so setLinkedFlats must be called before a
        // visit reaches a face with linked flats, because actOn reads the target's ID.
        this(null);
    }
    public LinkedFacesCollectorStrategy(LinkedFlats linkedFlats)
    {
        this.linkedFlats = linkedFlats;
    }
    
    @Override
    public void actOn(Thing3D thing3DToVisit, int depth)
    {
        if( thing3DToVisit instanceof Face )
        {
            Face face = (Face)thing3DToVisit;
            // Faces without linked flats are skipped. Matching is by ID rather than identity, so
            // distinct LinkedFlats objects with equal IDs both match.
            if(face.getLinkedFlats() != null && face.getLinkedFlats().getID().equals(linkedFlats.getID()))
                faces.add(face);
        }
    }
    
    @Override
    public boolean followThisConnection(Connectable connection)
    {
        return (!connection.isVirtual());
    }

    public void setLinkedFlats(LinkedFlats linkedFlats)
    {
        this.linkedFlats = linkedFlats;
    }
    
    public List<Face> getFaces()
    {
        return faces;
    }
    
    /**
     * Without this call, faces from earlier visits stay in the list.
     */
    public void clearFaces()
    {
        faces.clear();
    }
}
