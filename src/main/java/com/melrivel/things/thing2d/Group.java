package com.melrivel.things.thing2d;

import com.melrivel.formula.Parser;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.Face;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds static helpers that build a plain Thing2D group.
 */
public class Group extends Thing2D
{

    /**
     * Creates a group of subthings from a list of thing2Ds.
     */
    public static Thing2D groupThing2Ds(List<Thing2D> thing2Ds, Thing2D root, boolean isShowingBottom)
    {
        Face f = root.getContainingFace();
        // With no containing face, a default-constructed transform is used.
        FaceToViewCoordinateTransform transform = (f == null ? new FaceToViewCoordinateTransform() : f.getFaceTrans());
        List<Thing2D> fundamentalThing2Ds = new ArrayList<Thing2D>();
        List<Thing2D> standardViewThing2Ds = new ArrayList<Thing2D>();

        /// get the fundamental thing2Ds from the drawable thing2Ds so they are not rotated
        String layer = thing2Ds.get(0).getFundamentalThing2D().getLayerName();
        for (Thing2D selectedThing2D : thing2Ds)
        {
            Thing2D fundamentalThing2D = selectedThing2D.getFundamentalThing2D();
            if (!fundamentalThing2Ds.contains(fundamentalThing2D))
            {
                fundamentalThing2Ds.add(fundamentalThing2D);
                Thing2D standardViewThing2D = fundamentalThing2D.copyWithAttach2D();
                standardViewThing2D.setID(fundamentalThing2D.getID());
                transform.convertAttachmentFromFaceToStandardView(standardViewThing2D.getAttach2D());
                standardViewThing2Ds.add(standardViewThing2D);
            }
        }

        Parser parser = root.getParser();
        Thing2D group = new Thing2D("new group", parser);

        group.setLayerName(layer);

        // The first thing is removed from both lists so it sets the group location and the offset.
        // The rest are added in reverse order.
        Thing2D fundamentalThing2D = fundamentalThing2Ds.remove(0);
        Thing2D standardViewThing2D = standardViewThing2Ds.remove(0);

        // set the new group's location at the position of the first thing2D
        Attachment2D assemblyAttachment = new Attachment2D(fundamentalThing2D.getAttach2D().getDLocation(), 0, parser);

        // build the group's transform and scalefactor
        assemblyAttachment.getScaleFactor().getX().setValStr(1.0);
        assemblyAttachment.getScaleFactor().getY().setValStr(1.0);

        // set the group to be attached to the root with the transform
        assemblyAttachment.setOnSameSide(isShowingBottom);
        group.setAttach2D(assemblyAttachment);

        // so the first one does not get moved
        double[] offset = standardViewThing2D.getAttach2D().getDLocation();

        addChildAttachment(group, standardViewThing2D, fundamentalThing2D, offset, isShowingBottom);

        int idx = fundamentalThing2Ds.size();
        while (--idx >= 0)
        {
            fundamentalThing2D = fundamentalThing2Ds.get(idx);
            standardViewThing2D = standardViewThing2Ds.get(idx);

            addChildAttachment(group, standardViewThing2D, fundamentalThing2D, offset, isShowingBottom);
        }

        // Bounds are read only after every child is attached.
        Rectangle2D.Double bounds = group.getRect();
        group.setX(new Value(bounds.getMinX(), parser));
        group.setY(new Value(bounds.getMinY(), parser));
        group.setWidth(new Value(bounds.getWidth(), parser));
        group.setHeight(new Value(bounds.getHeight(), parser));

        root.addAttach2D(group.getAttach2D());

        group.adjustOrientationForFaceToViewWithParserSync(f);
        group.onPlacementInFace();

        return group;
    }

    /**
     * The child's location becomes relative to offset. On the top side its x and x-scale are
     * mirrored. With a null oldChild, the side flag is not set.
     */
    public static void addChildAttachment(Thing2D group, Thing2D newChild, Thing2D oldChild, double[] offset, boolean isShowingBottom)
    {
        newChild.getAttach2D().getLocation().subtract(offset);

        if (!isShowingBottom)
        {
            newChild.getAttach2D().getLocation().getX().scale(-1.0);
            newChild.getAttach2D().getScaleFactor().getX().scale(-1.0);
        }

        // if we have access to the old child, remove it from its parent, unregister it from the parser, and set the side relationship of the copy
        if (oldChild != null)
        {
            oldChild.onRemovalFromFace();
            oldChild.removeFromParent();
            newChild.getAttach2D().setOnSameSide(oldChild.isOnBottom() == isShowingBottom);
        }

        // register the object with the group and its parser (parent/child relationship)
        group.addAttach2D(newChild.getAttach2D());
    }
}
