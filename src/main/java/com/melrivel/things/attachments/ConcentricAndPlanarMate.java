/*
 * Mates a child solid to a parent solid so that their circular features share an axis, then slides
 * the child along that axis onto the plane of a named reference face. Building the mate with both
 * things registers it on each of them through addConnection. getTransform3Ds builds the transform
 * list that Connectable's coordinate and Attachment2D helpers walk: first the concentric
 * translation and rotation, then the step to the plane. The plane constraint gives the reference
 * face name, and the parent Thing2D gives the top-level assembly where that face is looked up.
 */
package com.melrivel.things.attachments;

import com.melrivel.geom.Plane;
import com.melrivel.geom.PlaneFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing3DRetriever;

import java.util.ArrayList;
import java.util.List;

public class ConcentricAndPlanarMate extends Connectable {

    private ConcentricConstraint concentric;
    private PlanarConstraint plane;
    private Thing2D parentThing2D;
    private Footprint childFootprint;

    public ConcentricAndPlanarMate() {

    }

    /**
     * Registration happens only in this constructor; the no-argument constructor leaves parent and
     * child unset and registers nothing.
     */
    public ConcentricAndPlanarMate(Thing3D parent, Thing3D child, PlanarConstraint plane, Thing2D parentThing2D, Footprint childFootprint) {
        this.parent = parent;
        this.child = child;
        this.plane = plane;
        this.parentThing2D = parentThing2D;
        this.childFootprint = childFootprint;
        initConnections();
    }

    /**
     * Each non-null end gets this mate added to its connections, so a mate with one end missing is
     * still registered on the end that exists.
     */
    private void initConnections() {
        if (parent != null) {
            parent.addConnection(this);
        }
        if (child != null) {
            child.addConnection(this);
        }
    }

    @Override
    public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type) {
        List<Transform3D> transform3Ds = new ArrayList<>();
        if ((child != null) && (parent != null)) {
            if (plane == null) {
                Logger.getInstance().addEntry("debug", "plane was null");
            } else if ((this.parent instanceof Solid) && (this.child instanceof Solid)) {
                Solid parentPart = (Solid) parent;
                Solid childPart = (Solid) child;
                // parentThing2D must be set on this path, because its parent assembly is both the
                // root searched for the reference face and the frame that the origin and plane are
                // expressed in.
                Assembly topLevelAssembly = this.parentThing2D.getParentAssembly();
                Face face = Thing3DRetriever.findFaceByNameIn(topLevelAssembly, this.plane.getRefFaceName());
                ConcentricConstraint parentConcentric = parentPart.getOutgoingCircularConstraint();
                ConcentricConstraint childConcentric = childPart.getIncomingCircularConstraint();
                // The concentric steps are added first, so the translation to the plane is always
                // the last entry in the returned list.
                transform3Ds.addAll(childConcentric.getTransforms(parentConcentric));

                ValuePoint3D axis = parentConcentric.getAxis();
                ValuePoint3D origin = parentConcentric.getPoint();
                double[] originInAssemCoords = CoordinateChangeFactory.ascendToAssemblyView(origin.getDPoint(), parentPart, topLevelAssembly, CONNECTION_TYPE.AS_IS);
                Plane facePlane = PlaneFactory.getRelativePlaneForThing3D(face, topLevelAssembly, true, true);
                final double distanceFromPlaneToPoint = facePlane.getMinimumDistanceToPoint(originInAssemCoords);

                // For example, an axis of (0, 0, 1) and a distance of 2.5 give a translation of
                // (0, 0, 2.5); the step runs along the parent axis, so it moves the child only
                // along the shared axis.
                Translation3D translationToPlane = new Translation3D(VecMath.scale(axis.getDPoint(), distanceFromPlaneToPoint));
                transform3Ds.add(translationToPlane);
            }
        } else {
            Logger.getInstance().addEntry("debug", "cannot get transform3Ds, child or parent is null");
        }
        return transform3Ds;
    }

    @Override
    public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type) {
        return null;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isDerived() {
        return false;
    }

    @Override
    public boolean moveTo(Thing3D parent, Thing3D child) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Connectable copy() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Connectable copyTo(Thing3D parent, Thing3D child) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void exportPD(List<Object> parentList) {
    }

    public Thing2D getParentThing2D() {
        return parentThing2D;
    }

    public void setParentThing2D(Thing2D parentThing2D) {
        this.parentThing2D = parentThing2D;
    }
}
