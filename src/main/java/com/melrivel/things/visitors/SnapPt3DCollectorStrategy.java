/*
 * Gathers 3D snap points from a Thing3D tree into the coordinates of rootThing, with a visitor
 * driving the walk. Each visited Face or Part that is not a Bend adds an origin point, and each
 * Face also adds its own snap points and top snap points. Every point is moved up to the root's
 * frame before it goes into the manager. Only connections that exist and lead to an existing child
 * are followed. getSnapPts is read after the traversal.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.things.utils.ProgrammaticIDBuilder;

import java.util.List;

class SnapPt3DCollectorStrategy implements Thing3DVisitorStrategy {

    private final Thing3D rootThing;
    private final SnapPoint3DManager snapPoint3DManager;
    /**
     * Fixed to AS_IS and passed both to the face snap-point getters and to ascend, so points and
     * their transforms use the same connection state.
     */
    private final Connectable.CONNECTION_TYPE connectionType;

    public SnapPt3DCollectorStrategy(Thing3D rootThing) {
        this.rootThing = rootThing;
        this.snapPoint3DManager = new SnapPoint3DManager();
        this.connectionType = Connectable.CONNECTION_TYPE.AS_IS;
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // Short-circuit order matters: the connection is null-checked before its methods are
        // called, and the child is null-checked before isExist is called on it.
        return (connection != null && connection.isExist() && connection.getChild() != null && connection.getChild().isExist());
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException {
        // The Bend test only suppresses the origin point, and the Face test below is separate, so
        // a thing that is both still adds its face snap points.
        if (!(thing3DToVisit instanceof Bend)) {
            addOriginPt(thing3DToVisit);
        }
        if (thing3DToVisit instanceof Face) {
            addSnapPtsForFace((Face) thing3DToVisit);
        }
    }
    
    public List<SnapPoint3D> getSnapPts() {
        return this.snapPoint3DManager.getSnapPts();
    }

    private void addOriginPt(Thing3D thing3D) {
        // Anything that is neither a Face nor a Part returns early with no point, so these empty
        // defaults never reach a label.
        String id = "";
        String thingType = "";
        if (thing3D instanceof Face) {
            id = ProgrammaticIDBuilder.buildIDFor(thing3D);
            thingType = "Face";
        } else if (thing3D instanceof Part) {
            id = ProgrammaticIDBuilder.buildIDForPart((Part)thing3D);
            thingType = "Part";
        } else {
            return;
        }
        // The point starts at 0,0,0 in the thing's own frame, and its label is the id followed by
        // ", Origin Face" or ", Origin Part".
        SnapPoint3D snapPt = new SnapPoint3D(new double[]{0, 0, 0}, id + ", Origin " + thingType);
        // Only an Assembly whose parent connection is not derived takes the view-transform path,
        // and getParentConnection must be non-null for such an Assembly.
        if (thing3D instanceof Assembly && (thing3D.getParentConnection().isDerived() == false)) {
            addSnapPtInRootCoordsWithViewTransforms((Assembly)thing3D, snapPt);
        } else {
            addSnapPtInRootCoords(thing3D, snapPt);
        }
    }

    private void addSnapPtsForFace(Face f) {
        for (SnapPoint3D snapPt : f.getSnapPts(connectionType)) {
            addSnapPtInRootCoords(f, snapPt);
        }

        for (SnapPoint3D snapPt : f.getTopSnapPts(connectionType)) {
            addSnapPtInRootCoords(f, snapPt);
        }
    }
    
    private void addSnapPtInRootCoordsWithViewTransforms(Thing3D thing3D, SnapPoint3D snapPt) {
        // When the root is an Assembly the point stays in the visited assembly's local
        // coordinates. Otherwise it is ascended like any other point.
        if (rootThing instanceof Assembly) {
            // notice I am *NOT* adding a transform when the root of the tree is an assembly
        } else {
            snapPt.ascend(thing3D, rootThing, connectionType);
        }
        snapPoint3DManager.addSnapPt(snapPt);
    }
    
    /**
     * The point is ascended from thing3D up to rootThing, and only then stored.
     */
    private void addSnapPtInRootCoords(Thing3D thing3D, SnapPoint3D snapPt) {
        snapPt.ascend(thing3D, rootThing, connectionType);
        snapPoint3DManager.addSnapPt(snapPt);
    }
}
