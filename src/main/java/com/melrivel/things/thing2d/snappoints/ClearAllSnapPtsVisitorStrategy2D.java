/*
 * Acts as the 2D half of the clear traversal: each visited Thing2D has its snap point manager
 * cleared.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

class ClearAllSnapPtsVisitorStrategy2D implements Thing2DVisitorStrategy{

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        thing2DToVisit.clearSnapPointManager();        
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Only attachments with a non-null child that reports it exists are followed; the null
        // checks come first so getChild() and isExist() are never called on null.
        return (attachment2D != null) && (attachment2D.getChild() != null) && (attachment2D.getChild().isExist());
    }
    
}
