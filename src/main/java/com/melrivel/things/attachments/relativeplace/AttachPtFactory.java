package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.InvalidCreationException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SheetMetalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.Thing3DRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttachPtFactory {

    /**
     * Every attachPt in the inducing Part is detached, not only SolidMatePts. If makePartMatePt
     * throws, that point stays on its old parent, and the failure is logged while the loop
     * continues.
     */
    public static List<PartMatePt> convertSolidMatePtsToPartMatePtsIn(SheetMetalSolid sheetSolid) {
        List<PartMatePt> partMatePts = new ArrayList<PartMatePt>();
        Part part = sheetSolid.getInducingPart();
        SheetMetalPart sheetPart = sheetSolid.getParent();
        // The list is gathered before the loop, so removing points from their parents does not
        // disturb this iteration.
        for (AttachPt attachPt : AttachPtCollector.getAttachPtsInThing3D(part)) {
            try {
                if (attachPt instanceof SolidMatePt) {
                    partMatePts.add(makePartMatePt((SolidMatePt) attachPt, sheetPart));
                }
                // remove the attachPt from the original Part/Solid
                attachPt.removeFromParent();
            } catch (InvalidCreationException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
        return partMatePts;
    }

    /**
     * Keeps the name, the UUID and a null onBottom. The new point is parented to the same-named
     * Solid in sheetPart, or to sheetPart itself when the old parent is not a Solid.
     */
    public static PartMatePt makePartMatePt(SolidMatePt solidMatePt, SheetMetalPart sheetPart)
            throws InvalidCreationException {
        if (solidMatePt != null) {
            // get the name of the solidMatePt
            String name = solidMatePt.getName();
            // null when the solidMatePt has no top or bottom
            Boolean onBottom = solidMatePt.noTopOrBottom() ? null : solidMatePt.isOnBottom();
            // Transforms to this PartMatePt within the parent SheetMetalPart
            List<Transform3D> transformsToPartMatePt = getTransformsToSolidMatePt(solidMatePt, sheetPart);
            // through transforms of the SolidMatePt
            List<Transform3D> throughTransforms = solidMatePt.getThroughTransforms();
            Thing3D parent = getPartMatePtParent(solidMatePt, sheetPart);
            // make the new one
            PartMatePt partMatePt = new PartMatePt(parent, name, onBottom, transformsToPartMatePt, throughTransforms);
            // use the same UUID (it should be unique)
            partMatePt.setUUID(solidMatePt.getUUID());
            return partMatePt;
        } else {
            throw new InvalidCreationException("Can't make a PartMatePt from a SolidMatePt that has no solid parent");
        }
    }

    private static List<Transform3D> getTransformsToSolidMatePt(SolidMatePt solidMatePt, SheetMetalPart sheetPart)
            throws InvalidCreationException {
        List<Transform3D> transforms = new ArrayList<Transform3D>();
        // get the previous parent part
        Part part = AttachPtFactory.getParentPartIn(solidMatePt);
        // get the previous parent Thing3D via its AttachPt
        Thing3D solidMatePtParent = solidMatePt.getParent();
        // get the new parent Thing3D via PartMatePt's new parent
        Thing3D partMatePtParent = getPartMatePtParent(solidMatePt, sheetPart);
        // x axis of the old parent within the old part
        double[] oldSolidOrientation_MM = CoordinateChangeFactory.ascendOrientation(
                new double[]{1.0, 0.0, 0.0}, solidMatePtParent, part, Connectable.CONNECTION_TYPE.FLAT);
        // x axis of the new parent within the sheet metal part
        double[] newSolidOrientation_MM = CoordinateChangeFactory.ascendOrientation(
                new double[]{1.0, 0.0, 0.0}, partMatePtParent, sheetPart, Connectable.CONNECTION_TYPE.FLAT);
        // get the angle between the two orientations
        double rotationAngle = VecMath.angle2DDegrees(Arrays.copyOf(newSolidOrientation_MM, 2),
                Arrays.copyOf(oldSolidOrientation_MM, 2));
        double[] origin = new double[]{0.0, 0.0, 0.0};
        // get the old solid origin location
        double[] oldSolidOriginLocation_MM = CoordinateChangeFactory.ascend(
                origin, solidMatePtParent, part, Connectable.CONNECTION_TYPE.FLAT);
        // get the new PartMatePt location
        double[] newSolidOriginLocation_MM = CoordinateChangeFactory.ascend(
                origin, partMatePtParent, sheetPart, Connectable.CONNECTION_TYPE.FLAT);
        // find the translation
        double[] vector_MM = VecMath.subtract(oldSolidOriginLocation_MM, newSolidOriginLocation_MM);
        rotationAngle = Conversions.mod360(rotationAngle, false);
        // make a rotation, if needed
        Rotation3D rotation3D = new Rotation3D(rotationAngle, new double[]{0.0, 0.0, 1.0});
        // Near-zero rotations and translations are left out, so the list may be empty; the
        // rotation always precedes the translation.
        if (!rotation3D.isIdentity(1e-07)) {
            transforms.add(rotation3D);
        }
        // make a translation, if needed
        Translation3D translation3D = new Translation3D(vector_MM);
        if (!translation3D.isIdentity(1e-09)) {
            transforms.add(translation3D);
        }
        return transforms;
    }

    /**
     * @param solidMatePt - cannot be null
     * @throws InvalidCreationException if the solidMatePt has no parent solid
     */
    public static Part getParentPartIn(final SolidMatePt solidMatePt) throws InvalidCreationException {
        Solid solid = solidMatePt.getParent();
        if (solid != null) {
            return solid.getParentPart();
        } else {
            throw new InvalidCreationException("No parent part for " + solidMatePt);
        }
    }

    private static Thing3D getPartMatePtParent(SolidMatePt solidMatePt, SheetMetalPart sheetPart) {
        Thing3D parent = null;
        if (solidMatePt.getParent() instanceof Solid) {
            // TODO: BUG: if there are multiple solids with the same name then this may not return
            // the correct parent
            parent = Thing3DRetriever.findThing3DByClassAndNameIn(sheetPart, Solid.class, solidMatePt.getParent().getName());
        } else {
            parent = sheetPart;
        }
        return parent;
    }
}
