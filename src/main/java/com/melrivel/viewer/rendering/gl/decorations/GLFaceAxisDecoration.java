/*
 * Draws a small axis marker on each face: a sphere at the origin plus three shafts with arrow
 * heads, in three shades of green. The seven shapes are static and built once in the static
 * initializer, so every instance shares them and keeps only its face's ID. makeDecorationVBOs
 * prepares their buffers. renderDecoration then looks the face up under the current top thing,
 * pushes the face's transform in pushToFace, draws each axis inside its own push/pop, and pops the
 * face matrix at the end.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;

import java.awt.Color;
import java.util.List;

import javax.media.opengl.GL;

public class GLFaceAxisDecoration extends GLDecoration {

    /**
     * Only the ID is kept; the Face object is looked up again from the render root on every draw.
     */
    private final String faceID;
    private static final double arrowSize;
    private static final double length;
    private static final double pointDiam;
    private static final double arrowDiam;
    private static final double axisDiam;
    /**
     * Uniform factor applied after the face transform in pushToFace, so it scales every size and
     * offset below together.
     */
    private static final double scale;
    private static final Color xAxisColor;
    private static final Color yAxisColor;
    private static final Color zAxisColor;
    private static final Color partColor;
    /**
     * The shapes are shared by all instances and assigned only in the static block.
     */
    private static Sphere faceSphere;
    private static Cylinder xAxisCylinder;
    private static Cylinder yAxisCylinder;
    private static Cylinder zAxisCylinder;
    private static Cylinder xAxisArrow;
    private static Cylinder yAxisArrow;
    private static Cylinder zAxisArrow;

    static {
        scale = 1.0;
        arrowSize = 0.125;
        length = 0.25;
        pointDiam = 0.028;
        axisDiam = 0.025;
        arrowDiam = 0.1;

        // Each darker() call darkens further, so Z is the darkest shade, Y the middle one, and X
        // and the origin sphere use plain green.
        zAxisColor = Color.GREEN.darker().darker().darker().darker();
        yAxisColor = Color.GREEN.darker().darker();
        xAxisColor = Color.GREEN;
        partColor = Color.GREEN;

        try {
            faceSphere = new Sphere(new Value(pointDiam, new Parser()));
            xAxisCylinder = new Cylinder("X-AXIS-FACE", length, axisDiam, axisDiam, 0, false, new Parser());
            yAxisCylinder = new Cylinder("Y-AXIS-FACE", length, axisDiam, axisDiam, 0, false, new Parser());
            zAxisCylinder = new Cylinder("Z-AXIS-FACE", length, axisDiam, axisDiam, 0, false, new Parser());

            // Arrow heads reuse Cylinder with arrowSize as the length, arrowDiam as the first
            // diameter and 0 as the second, where the shafts pass axisDiam for both.
            xAxisArrow = new Cylinder("X-AXIS-ARROW-FACE", arrowSize, arrowDiam, 0, 0, false, new Parser());
            yAxisArrow = new Cylinder("Y-AXIS-ARROW-FACE", arrowSize, arrowDiam, 0, 0, false, new Parser());
            zAxisArrow = new Cylinder("Z-AXIS-ARROW-FACE", arrowSize, arrowDiam, 0, 0, false, new Parser());

            xAxisCylinder.setColorOverride(xAxisColor);
            xAxisArrow.setColorOverride(xAxisColor);

            yAxisCylinder.setColorOverride(yAxisColor);
            yAxisArrow.setColorOverride(yAxisColor);

            zAxisCylinder.setColorOverride(zAxisColor);
            zAxisArrow.setColorOverride(zAxisColor);

            faceSphere.setColorOverride(partColor);

            xAxisCylinder.setSolidsVBOID("xAxisCylinderFace");
            xAxisArrow.setSolidsVBOID("xAxisArrowFace");

            yAxisCylinder.setSolidsVBOID("yAxisCylinderFace");
            yAxisArrow.setSolidsVBOID("yAxisArrowFace");

            zAxisCylinder.setSolidsVBOID("zAxisCylinderFace");
            zAxisArrow.setSolidsVBOID("zAxisArrowFace");

            faceSphere.setSolidsVBOID("partSphereFace");

            xAxisCylinder.setDisplayName("xAxisCylinderFacet");
            xAxisArrow.setDisplayName("xAxisArrowFace");

            yAxisCylinder.setDisplayName("yAxisCylinderFace");
            yAxisArrow.setDisplayName("yAxisArrowFace");

            zAxisCylinder.setDisplayName("zAxisCylinderFace");
            zAxisArrow.setDisplayName("zAxisArrowFace");

            faceSphere.setDisplayName("partSphereFace");


            xAxisCylinder.setGLDrawOptionsDepended(false);
            xAxisArrow.setGLDrawOptionsDepended(false);

            yAxisCylinder.setGLDrawOptionsDepended(false);
            yAxisArrow.setGLDrawOptionsDepended(false);

            zAxisCylinder.setGLDrawOptionsDepended(false);
            zAxisArrow.setGLDrawOptionsDepended(false);

            faceSphere.setGLDrawOptionsDepended(false);


            xAxisCylinder.setPickable(false);
            xAxisArrow.setPickable(false);

            yAxisCylinder.setPickable(false);
            yAxisArrow.setPickable(false);

            zAxisCylinder.setPickable(false);
            zAxisArrow.setPickable(false);

            faceSphere.setPickable(false);

            // Only the shafts and arrow heads get a zero offset distance; the sphere keeps
            // whatever Sphere sets by default.
            xAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
            xAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));

            yAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
            yAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));

            zAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
            zAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));

        } catch (BadFormulaException ex) {
        }
    }

    /**
     * Instances differ only in faceID; all geometry comes from the static shapes above.
     */
    public GLFaceAxisDecoration(Face face) {
        this.faceID = face.getID();
    }

    @Override
    void renderDecoration(GLInstance glInstance, boolean selectionRender) {

        // The face is fetched by ID under the current top thing on each call, so the marker
        // follows the face's current place in the tree; the cast expects the ID to name a Face.
        Face face = (Face) ThingByIDRetriever.getThingByID(glInstance.getTopThingToRender(), faceID);
        // Selection passes draw nothing, and faces that isVisibleBasedOnDnd rejects are skipped.
        if (!selectionRender && GLGraphicsManager.getInstance().isVisibleBasedOnDnd(face)) {

            GL gl = glInstance.getGL();
            // pushToFace leaves one matrix pushed; the glPopMatrix below balances it after all
            // four shapes are drawn in face space.
            pushToFace(glInstance, face);
            renderOrigin(glInstance);
            // Each axis method pushes and pops its own matrix, so its rotation does not carry into
            // the next axis.
            renderZAxis(glInstance);
            renderYAxis(glInstance);
            renderXAxis(glInstance);
            gl.glPopMatrix();
        }
    }

    private void renderOrigin(GLInstance glInstance) {
        GLRenderFactory.renderSolidVBOsDirectly(faceSphere, glInstance, false);
    }

    private void renderZAxis(GLInstance glInstance) {

        GL gl = glInstance.getGL();

        gl.glPushMatrix();
        // A 180-degree turn about the (1,1,0) axis sends local +Z to -Z and swaps X with Y.
        gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(zAxisCylinder, glInstance, false);
        // Because local +Z now points along -Z, this -length step moves the arrow head toward +Z,
        // one shaft length from the origin.
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(zAxisArrow, glInstance, false);
        gl.glPopMatrix();
    }

    private void renderYAxis(GLInstance glInstance) {
        GL gl = glInstance.getGL();

        gl.glPushMatrix();
        // A 90-degree turn about X sends local +Z to -Y, so the -length step below moves the arrow
        // head toward +Y.
        gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(yAxisCylinder, glInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(yAxisArrow, glInstance, false);
        gl.glPopMatrix();
    }

    private void renderXAxis(GLInstance glInstance) {
        GL gl = glInstance.getGL();

        gl.glPushMatrix();
        // A 90-degree turn about -Y sends local +Z to -X; as with the other axes, the -length step
        // then moves the head toward +X.
        gl.glRotatef(90, 0, -1, 0);
        GLRenderFactory.renderSolidVBOsDirectly(xAxisCylinder, glInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(xAxisArrow, glInstance, false);
        gl.glPopMatrix();
    }

    // Pushes a matrix placing the origin on the face; renderDecoration pops it.
    private void pushToFace(GLInstance glInstance, Face face) {
        try {
            GL gl = glInstance.getGL();
            Thing root = glInstance.getTopThingToRender();

            // Transforms linking the root to the face, using the AS_IS connection type; each is
            // multiplied onto the current matrix in list order.
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(root, face, Connectable.CONNECTION_TYPE.AS_IS, true);
            gl.glPushMatrix();
            for (Transform3D tran : transforms) {

                tran.applyToGL(gl);
            }

            // At the current scale of 1.0 this changes nothing; a larger value enlarges the
            // sphere, the shafts and the length offsets alike.
            gl.glScaled(scale, scale, scale);


        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("silly", "Couldn't find object.");
        }
    }

    /**
     * The shapes are static, so every instance requests VBOs for the same seven objects.
     */
    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        GLVBOFactory.makeVBOsFor(xAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(xAxisCylinder, glInstance);

        GLVBOFactory.makeVBOsFor(yAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(yAxisCylinder, glInstance);

        GLVBOFactory.makeVBOsFor(zAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(zAxisCylinder, glInstance);

        GLVBOFactory.makeVBOsFor(faceSphere, glInstance);
    }
}
