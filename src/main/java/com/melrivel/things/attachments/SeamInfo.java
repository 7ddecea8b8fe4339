/*
 * Reads three values from a Seam between two Faces: the parent edge index, where that edge starts,
 * and where the child face's first edge ends. Both points are converted from face coordinates into
 * the coordinates of the initial face of each face's own part. The constructor uses the caller's
 * connection type, while recalcSeamInfo always recomputes with FLAT.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

/**
 * Convenience class to translate info from a Seam.
 */
public class SeamInfo
{
    private Integer parentSide; // what edge of the parent face?
    private double[] parentSideStart; // at what corner of that edge?
    private double[] childSideEnd; // at what corner of the BB edge on the child face? (not the corner on the child part)

    public double[] getChildSideEnd()
    {
        return childSideEnd;
    }

    public void setChildSideEnd(double[] _childSideEnd)
    {
        childSideEnd = _childSideEnd;
    }

    public Integer getParentSide()
    {
        return parentSide;
    }

    public void setParentSide(Integer _parentSide)
    {
        parentSide = _parentSide;
    }

    public double[] getParentSideStart()
    {
        return parentSideStart;
    }

    public void setParentSideStart(double[] _parentSideStart)
    {
        parentSideStart = _parentSideStart;
    }

    public SeamInfo(Seam seam, Connectable.CONNECTION_TYPE type) throws ObjectNotFoundException
    {
        // Both casts throw ClassCastException if the seam's parent or child is not a Face.
        Face parent = (Face) seam.getParent();
        Face child = (Face) seam.getChild();
        // This must run before the helper call, because the helper reads the parentSide field
        // rather than taking it as an argument.
        parentSide = seam.getParentSide();
        setParentStartAndChildEnd(parent, child, type);
    }

    private void setParentStartAndChildEnd(Face parent, Face child, Connectable.CONNECTION_TYPE type) throws ObjectNotFoundException
    {
        // A distance of 0.0 along the parent edge gives that edge's starting corner.
        double[] loc = parent.getLocOnEdge(parentSide, 0.0, true, type);
        Face initialFace = parent.getParentPart().getInitialFace();

        parentSideStart = CoordinateChangeFactory.ascend(loc, parent, initialFace, type);

        // get(0) throws if the child yields no segments; the first segment's pathLength is used
        // below as the distance along edge 0, giving that edge's end point.
        PathSegmentAbsolute childSideEdge = child.makeSegmentsInFaceCoords(type).get(0);
        loc = child.getLocOnEdge(0, childSideEdge.pathLength(),true, type);
        initialFace = child.getParentPart().getInitialFace();

        childSideEnd = CoordinateChangeFactory.ascend(loc, child, initialFace, type);
    }

    public void recalcSeamInfo(Seam seam) throws ObjectNotFoundException
    {
        Face parent = (Face) seam.getParent();
        Face child = (Face) seam.getChild();
        // The type given at construction is not kept, so recalculation is always done in FLAT
        // coordinates.
        Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT;
        parentSide = seam.getParentSide();
        setParentStartAndChildEnd(parent, child, type);
    }
}
