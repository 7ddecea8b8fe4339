/*
 * Builds a Callout3D for a PEM or a hole circle and ties it to the solid it marks.
 * createCallout3DAttachItFor picks a builder by the runtime type of the thing. A circle goes on to
 * the countersink or tapped-hole builder. Each builder sizes the marker, colours it, and makes one
 * SolidMatePt on the marker and one on the host solid or face. A RelativePlace then joins the two
 * points. Any failure is logged and gives null, or the marker as far as it was built.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.paths.Circle;

import java.awt.Color;

public class Callout3DFactory {

    /**
     * PEM is tested before Circle, so a thing that is both is handled as a PEM; any other type is
     * logged and gives null.
     */
    public Callout3D createCallout3DAttachItFor(Thing thingToCallout) {
        Callout3D callout3D = null;
        if (thingToCallout instanceof PEM) {
            callout3D = createCallout3DAndAttachItFor((PEM) thingToCallout);
        } else if (thingToCallout instanceof Circle) {
            callout3D = createCallout3DAndAttachItFor((Circle) thingToCallout);
        } else {
            Logger.getInstance().addEntry("debug", "Cannot make a Callout3D for." + thingToCallout.getClass().getSimpleName());
        }
        if (callout3D != null) {
            // Applied only when a marker was actually built.
            callout3D.setGLDrawOptionsDepended(false);
        }
        return callout3D;
    }

    /**
     * @return a callout3D for the PEM passed in.
     */
    private Callout3D createCallout3DAndAttachItFor(PEM pem) {
        Parser p = pem.getParser();
        // Looks for a cylinder whose name contains "body" in the PEM's assembly; without it there
        // is nothing to attach to.
        Cylinder body = Callout3DHelpers.getPemBody(pem);
        Callout3D callout3D = null;
        if (body == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find body of pem " + pem.getName() + " id: " + pem.getID());
            return null;
        }
        try {
            float arrrowHeight = 0.25f;
            double[] normal = body.getNormalVector(Solid.EDGE_TYPE.TOP);
            // Moves the marker back along the body's top normal by the body height plus the arrow
            // height plus 0.1; for a body height of 0.5 that is a scale of -(0.5 + 0.25 + 0.1) =
            // -0.85.
            double[] pushAmount = com.melrivel.space.VecMath.scale(normal, -1 * Math.abs(body.height) - arrrowHeight - .1);
            // The marker's diameter matches the PEM diameter so it covers the fastener.
            callout3D = new Callout3D(pem, "Pem " + pem.getPartnumber() + " Callout3D ", arrrowHeight, pem.getDiam().getVal(), p);
            callout3D.setOffsetDistance(new Value(0.0, p));
            // Green only when the PEM is on the bottom and its parent part has the green-bottom
            // flag set; every other case is red.
            Color color = (pem.isOnBottom() && pem.getParentPart().isGreenBottom()) ? Color.GREEN : Color.red;
            callout3D.setColorOverride(color);
            callout3D.setDisplayName("Callout3D PEM " + pem.getPartnumber());
            // The VBO ID combines colour and part number, so markers that match in both get the
            // same ID.
            callout3D.setSolidsVBOID("Callout3D PEM " + color + " " + pem.getPartnumber());
            ValuePoint3D arrowLocation = new ValuePoint3D(
                    pushAmount[0], // x
                    pushAmount[1], // y
                    pushAmount[2], // z
                    p);
            // The body end of the mate sits at the body's own origin, while the marker end carries
            // the offset.
            ValuePoint3D bodyLocation = new ValuePoint3D(0.0, 0.0, 0.0, p);
            Value rotationX = new Value(0.0, p);
            Value rotationY = new Value(0.0, p);
            Value rotationZ = new Value(0.0, p);
            SolidMatePt arrowHightLightPt = new SolidMatePt(callout3D, true, arrowLocation, "Callout3Dbody Pt " + pem.getID(), rotationX, rotationY, rotationZ);
            callout3D.addAttachPt(arrowHightLightPt);
            SolidMatePt bodyPt = new SolidMatePt(body, true, bodyLocation, "bodyCallout3D Pt " + pem.getID(), rotationX, rotationY, rotationZ);
            body.addAttachPt(bodyPt);
            // The RelativePlace is not kept here; building it is what links bodyPt to the marker's
            // point.
            new RelativePlace(bodyPt, arrowHightLightPt, body, callout3D, new Value(0.0, p), null);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }

    private Callout3D createCallout3DAndAttachItFor(Circle circle) {
        Callout3D callout3D = null;
        // A countersink takes precedence; a circle with both features gets only the countersink
        // marker.
        if (circle.hasCountersink()) {
            callout3D = createCallout3DAndAttachItFor(circle.getCountersink(), circle);
        } else if (circle.hasTappedHole()) {
            callout3D = createCallout3DAndAttachItFor(circle.getTappedHole(), circle);
        } else {
            Logger.getInstance().addEntry("debug", "Cannot make a Callout3D for." + circle.getClass().getSimpleName());
        }
        return callout3D;
    }

    private Callout3D createCallout3DAndAttachItFor(Countersink cSK, Circle parentCircle) {
        Parser p = parentCircle.getParser();
        Face parentFace = parentCircle.get2DRoot().getParentFace();
        Callout3D callout3D = null;
        if (parentFace == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent face of circle " + parentCircle.getName() + " id: " + parentCircle.getID());
            return null;
        }
        try {
            float arrrowHeight = 0.25f;
            boolean arrowOnBottom = parentCircle.isOnBottom();
            // The face normal is taken from the side the circle is on, and that same side flag is
            // passed to both mate points.
            double[] normal = parentFace.getNormalVector(arrowOnBottom);
            double pushAmount = arrrowHeight + .1;
            // The offset is 0.25 + 0.1 = 0.35, kept positive for a bottom circle and negated for a
            // top circle.
            pushAmount *= parentCircle.isOnBottom() ? 1.0 : -1.0;
            double[] pushVector = com.melrivel.space.VecMath.scale(normal, pushAmount);
            double[] circleCenterInFace = parentCircle.getCenterInRootCoords();
            // Keeps the circle centre's x and y in root coordinates but sets z to the metal
            // thickness of the face.
            circleCenterInFace = new double[]{
                circleCenterInFace[0],
                circleCenterInFace[1],
                parentFace.getMetal().getThickness()
            };
            // Sized to the countersink's top diameter so the marker spans the full countersink
            // opening.
            callout3D = new Callout3D(parentCircle, "Countersink " + parentCircle.getPartNumberForCallouts() + " Callout3D ", arrrowHeight, cSK.getTopDiameter().getVal(), p);
            callout3D.setOffsetDistance(new Value(0.0, p));
            Countersink.TOOL_COLORS tool_colors = cSK.getColorCode();
            // The marker colour comes from the countersink's tool colour code.
            Color color = tool_colors.getColorFromEnum(tool_colors);
            callout3D.setColorOverride(color);
            callout3D.setDisplayName("Callout3D CSK " + parentCircle.getPartNumberForCallouts());
            callout3D.setSolidsVBOID("Callout3D CSK " + color + " " + parentCircle.getPartNumberForCallouts());
            ValuePoint3D arrowLocation = new ValuePoint3D(
                    pushVector[0], // x
                    pushVector[1], // y
                    pushVector[2], // z
                    p);
            ValuePoint3D faceLocation = new ValuePoint3D(
                    circleCenterInFace[0], // x
                    circleCenterInFace[1], // y
                    circleCenterInFace[2], // z
                    p);
            // The X rotation is 0 for a bottom circle and 90 for a top one; the same rotation
            // objects are shared by both mate points.
            Value rotationX = new Value(parentCircle.isOnBottom() ? 0.0 : 90.0, p);
            Value rotationY = new Value(0.0, p);
            Value rotationZ = new Value(0.0, p);
            SolidMatePt calloutPt = new SolidMatePt(callout3D, arrowOnBottom, arrowLocation, "Callout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            callout3D.addAttachPt(calloutPt);
            SolidMatePt parentFacePt = new SolidMatePt(parentFace, arrowOnBottom, faceLocation, "PartToCallout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            parentFace.addAttachPt(parentFacePt);
            // Joins the face point at the circle centre to the marker point carrying the offset.
            new RelativePlace(parentFacePt, calloutPt, parentFace, callout3D, new Value(0.0, p), null);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }

    private Callout3D createCallout3DAndAttachItFor(TappedHole tapHole, Circle parentCircle) {
        Parser p = parentCircle.getParser();
        Face parentFace = parentCircle.get2DRoot().getParentFace();
        Callout3D callout3D = null;
        if (parentFace == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent Face of circle " + parentCircle.getName() + " id: " + parentCircle.getID());
            return null;
        }
        try {
            // Unlike the countersink case, the side is fixed to bottom whichever side the circle
            // is on.
            boolean arrowOnBottom = true;
            float arrrowHeight = 0.25f;
            double[] normal = parentFace.getNormalVector(arrowOnBottom);
            // The offset is always +0.35 along the bottom normal, with no sign flip for top
            // circles.
            double[] pushAmount = com.melrivel.space.VecMath.scale(normal, arrrowHeight + .1);
            double[] circleCenterInFace = parentCircle.getCenterInRootCoords();
            circleCenterInFace = new double[]{
                circleCenterInFace[0],
                circleCenterInFace[1],
                parentFace.getMetal().getThickness()
            };
            // Sized to the tapped hole's major diameter.
            callout3D = new Callout3D(parentCircle, "TabbedHole " + parentCircle.getPartnumber() + " Callout3D ", arrrowHeight, tapHole.getMajorDiameter(), p);
            callout3D.setOffsetDistance(new Value(0.0, p));
            // Tapped-hole markers are always yellow, and yellow is also part of the VBO ID.
            callout3D.setColorOverride(Color.yellow);
            callout3D.setDisplayName("Callout3D Tapped " + parentCircle.getPartNumberForCallouts());
            callout3D.setSolidsVBOID("Callout3D Tapped " + Color.yellow + " " + parentCircle.getPartNumberForCallouts());
            ValuePoint3D arrowLocation = new ValuePoint3D(
                    pushAmount[0], // x
                    pushAmount[1], // y
                    pushAmount[2], // z
                    p);
            ValuePoint3D faceLocation = new ValuePoint3D(
                    circleCenterInFace[0], // x
                    circleCenterInFace[1], // y
                    circleCenterInFace[2], // z
                    p);
            // The rotation still depends on the circle's real side, even though the mate points
            // use the fixed bottom flag.
            Value rotationX = new Value(parentCircle.isOnBottom() ? 0.0 : 90.0, p);
            Value rotationY = new Value(0.0, p);
            Value rotationZ = new Value(0.0, p);
            SolidMatePt calloutPt = new SolidMatePt(callout3D, arrowOnBottom, arrowLocation, "Callout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            callout3D.addAttachPt(calloutPt);
            SolidMatePt parentFacePt = new SolidMatePt(parentFace, arrowOnBottom, faceLocation, "PartToCallout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            parentFace.addAttachPt(parentFacePt);
            new RelativePlace(parentFacePt, calloutPt, parentFace, callout3D, new Value(0.0, p), null);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }
}
