/*
 * Counts each visited thing whose type is cutout, following only attachments whose child exists.
 * The count only grows and is never reset, so one instance serves one walk and is read through
 * getNumCutouts.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public class CutoutCounterStrategy implements Thing2DVisitorStrategy
{               
    private int numCutouts = 0;
    
    public CutoutCounterStrategy()
    {}
    
    @Override
    public void actOn(Thing2D thing2DToVisit)
    {
        if (thing2DToVisit.getType() == Thing2D.PATH_TYPE.CUTOUT)
        {
            numCutouts++;
        }
    }
    
    @Override
    public boolean followThisAttachment(Attachment2D attachment2D)
    {
        return attachment2D.getChild().isExist();
    }

    public int getNumCutouts()
    {
        return numCutouts;
    }
    
}
