/*
 * Visits solids and builds textures for each one that has a texturer; faces get their silkscreens
 * generated first. Only non-null, existing, non-virtual connections are followed.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

/**
 * Strategy that generates silkscreens and textures for solids that have a texturer
 */
class MakeTexturesVisitorStrategy implements Thing3DVisitorStrategy
{
    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException
    {
        if(thing3DToVisit instanceof Solid)
        {
            Solid solid = (Solid)thing3DToVisit;
            if(solid.hasTexturer())
            {
                // For faces, silkscreens are generated before textures in the same step. Solids
                // without a texturer get neither.
                if(solid instanceof Face)
                {
                    ((Face)solid).generateSilkscreens();
                }
                solid.makeTextures();
            }
        }
    }
    
    @Override
    public boolean followThisConnection(Connectable connection)
    {
        return (connection != null && connection.isExist() && !connection.isVirtual());
    }

}
