/*
 * Collects part operations from a part's 3D structure by walking it top-down as a visitor. Bends
 * contribute their bend lines, and path faces have their 2D flats visited one by one. Each
 * collected 2D item is moved into part coordinates for the chosen connection type and stored in a
 * PartOperationsManager, keyed by that connection type. In flatpattern mode, fasteners contribute
 * their hole circle instead of themselves. The static entry points each build a fresh generator,
 * run visitThing3Ds on a part and return the manager's map.
 */
package com.melrivel.things.partoperations;

import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsFastener;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.utils.GroupManager;
import com.melrivel.things.thing2d.visitors.AbstractTopDownThing2DVisitor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PartOperationGenerator extends AbstractTopDownThing2DVisitor {
    private final PartOperationsManager partOpsManager = new PartOperationsManager();
    private final Connectable.CONNECTION_TYPE connectionType;
    /**
     * When true, fasteners are replaced by their hole circle; only the three-argument constructor
     * sets it.
     */
    private final boolean forFlatpatternGeneration;

    public PartOperationGenerator(Connectable.CONNECTION_TYPE connectionType) {
        // Defaults to following only existing connections, outside flatpattern mode.
        this(connectionType, true);
    }

    public PartOperationGenerator(Connectable.CONNECTION_TYPE connectionType, boolean existsOnly) {
        super(existsOnly, true);
        this.connectionType = connectionType;
        this.forFlatpatternGeneration = false;
    }

    public PartOperationGenerator(Connectable.CONNECTION_TYPE connectionType, boolean existsOnly, boolean forFlatpatternGeneration) {
        super(existsOnly, true);
        this.connectionType = connectionType;
        this.forFlatpatternGeneration = forFlatpatternGeneration;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof PathBend) {
            addBendLinePartOps((PathBend) thing3DToVisit);
        }
        if (thing3DToVisit instanceof PathFace) {
            try {
                Face f = (Face) thing3DToVisit;
                // Ungrouping works on a clone, not on the object returned by getFlats, and the
                // ungrouped items are then visited one by one.
                FaceFlats flats = f.getFlats().clone();
                GroupManager.ungroupFlats(flats);
                visitThing2Ds(flats);
            }
            catch (CloneNotSupportedException ex) {
                // If cloning fails, the face's 2D content is skipped; the error is logged and the
                // walk carries on.
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if (forFlatpatternGeneration) {
            if (thing2DToVisit instanceof IsFastener) {
                try {
                    // The hole is cloned with its attachment, then the fastener's attachment is
                    // composed in as its parent, so the hole carries the fastener's placement
                    // rather than only its local one.
                    Circle hole = (Circle) ((IsFastener)thing2DToVisit).getHole().cloneWithAttach2D();
                    hole.getAttach2D().composeWithParentAttachment(thing2DToVisit.getAttach2D());
                    addPartOp(hole);
                }
                catch (CloneNotSupportedException ex) {
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
                catch (NullPointerException ex) {
                    // Any failure while reading or placing the hole is logged, and that fastener
                    // adds no operation.
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
            }
            else if (thing2DToVisit.isFundamentalThing2D()) {
                addPartOp(thing2DToVisit);
            }
        }
        else {
            // Outside flatpattern mode a fastener is treated like any other item: it is added only
            // if it is fundamental.
            if (thing2DToVisit.isFundamentalThing2D()) {
                addPartOp(thing2DToVisit);
            }
        }
    }

    private void addPartOp(Thing2D t) {
        // Bend lines become BendLinePartOps added without a position; every other item becomes an
        // Attachment2DPartOp passed to the manager at position 0.
        if (t instanceof BendLine) {
            addBendLinePartOp((BendLine) t);
        }
        else {
            addAttachment2DPartOpToFront(t);
        }
    }

    private void addAttachment2DPartOpToFront(Thing2D t) {
        // Null items and DXF export roots yield no operation.
        if (t != null && !(t instanceof IsRootThing2DForDXFExport)) {
            t = CoordinateChangeFactory.putThing2DInPartCoords(t, connectionType);
            partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
        }
    }

    private void addBendLinePartOps(PathBend bend) {
        if (bend != null) {
            BendLine bendLine = bend.getBendLine();
            addBendLinePartOp(bendLine);
        }
    }

    private void addBendLinePartOp(BendLine bendLine) {
        // Bend lines from PathBends and from flats both pass through here, so both get the same
        // coordinate change.
        bendLine = CoordinateChangeFactory.putBendLineInPartCoords(bendLine, connectionType);
        partOpsManager.add(connectionType, new BendLinePartOp(bendLine, connectionType));
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // A connection is followed only when it is not virtual and its child is non-null and
        // exists; if existsOnly is set, the connection itself must exist too, so with existsOnly
        // false a non-existing connection to an existing child is still walked.
        return ((!existsOnly || connection.isExist()) && !connection.isVirtual() && connection.getChild() != null && connection.getChild().isExist());
    }

    public Map<CONNECTION_TYPE, List<PartOperation>> getPartOps() {
        return partOpsManager.getPartOperations();
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> performOn(Part part, Connectable.CONNECTION_TYPE  connectionType) {
        return performOn(part, connectionType, true);
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> generateForFlatpatternBuilder(Part part, Connectable.CONNECTION_TYPE  connectionType) {
        // Same walk as performOn with existOnly true, but in flatpattern mode.
        PartOperationGenerator generator = new PartOperationGenerator(connectionType, true, true);
        generator.visitThing3Ds(part);
        return generator.getPartOps();
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> performOn(Part part, Connectable.CONNECTION_TYPE  connectionType, boolean existOnly) {
        PartOperationGenerator generator = new PartOperationGenerator(connectionType, existOnly);
        generator.visitThing3Ds(part);
        return generator.getPartOps();
    }

    public static Map<CONNECTION_TYPE, List<PartOperation>> performOn(Solid solid, Connectable.CONNECTION_TYPE connectionType) {
        Part part = solid.getParentPart();
        if (part != null) {
            return performOn(part, connectionType);
        }
        // A solid with no parent part yields an empty map rather than null.
        return new EnumMap<CONNECTION_TYPE, List<PartOperation>>(CONNECTION_TYPE.class);
    }
}
