/*
 * Removes, from every Face reached by a 3D visit, all 2D flat items of one path type. For each
 * Face it runs a nested collector over the face's flats that records matching items while
 * following every attachment, then removes them only after that visit has finished, so the flat
 * tree does not change during its own traversal. Every 3D connection is followed.
 */
package com.melrivel.things;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

class PathTypePruner implements Thing3DVisitorStrategy
{

    private Thing2D.PATH_TYPE pathType;

    public PathTypePruner(Thing2D.PATH_TYPE pathType)
    {
        this.pathType = pathType;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth)
    {
        if (thing3DToVisit instanceof Face)
        {
            FaceFlats flats = ((Face) thing3DToVisit).getFlats();

            // Passes false for onlyExisting, so the collector descends into every attachment.
            Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(pathType, false);
            Thing2DVisitor.visit(collector, flats);

            for (Thing2D t : collector.getThing2Ds())
            {
                t.removeFromParent();
            }

        }
    }

    class Thing2DByPathTypeCollector implements Thing2DVisitorStrategy
    {

        private boolean onlyExisting;
        private Thing2D.PATH_TYPE pathType;
        private List<Thing2D> thing2Ds;

        public Thing2DByPathTypeCollector(Thing2D.PATH_TYPE pathType, boolean onlyExisting)
        {
            this.pathType = pathType;
            this.onlyExisting = onlyExisting;
            this.thing2Ds = new ArrayList<Thing2D>();
        }

        @Override
        public void actOn(Thing2D thing2DToVisit)
        {
            // An item with no type never matches.
            if (thing2DToVisit.getType() != null && thing2DToVisit.getType() == pathType)
            {
                this.thing2Ds.add(thing2DToVisit);
            }
        }

        @Override
        public boolean followThisAttachment(Attachment2D attachment2D)
        {
            // With onlyExisting set, descends only into attachments whose child reports isExist.
            if (onlyExisting)
            {
                return attachment2D.getChild().isExist();
            } else
            {
                return true;
            }
        }

        public List<Thing2D> getThing2Ds()
        {
            return thing2Ds;
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection)
    {
        //follows all connections
        return true;
    }
}
