/*
 * Draws a cyan axis marker at the position and orientation of one part. All instances share static
 * solids built once in the static initializer. Rendering is skipped for selection passes and for
 * parts that GLGraphicsManager.isVisibleBasedOnDnd reports as not visible. Otherwise pushToPart
 * multiplies in the transforms from the top rendered thing down to the part, and the sphere and
 * three axes are drawn in that frame.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;

import java.awt.Color;
import java.util.List;

import javax.media.opengl.GL;

public class GLPartAxisDecoration extends GLDecoration {

    private final Part part;
    /**
     * Applied with glScaled after the part transforms; at 1.0 it leaves sizes unchanged, and
     * changing it resizes every part marker together.
     */
    private static final double scale = 1.0;
    /**
     * Unlike the origin marker, these sizes are never scaled by camera distance, so the markers
     * grow and shrink on screen with zoom.
     */
    private static final double arrowSize = 0.25;
    private static final double length = 0.5;
    private static final double pointDiam = 0.028;
    /**
     * The arrowhead base, 0.1, is four times the 0.025 shaft diameter.
     */
    private static final double arrowDiam = 0.1;
    private static final double axisDiam = 0.025;
    // axes color principals
    private static final Color zAxisColor = Color.CYAN.darker().darker().darker().darker();
    private static final Color yAxisColor = Color.CYAN.darker().darker();
    private static final Color xAxisColor = Color.CYAN;
    private static final Color partColor = Color.CYAN;
    /**
     * These solids are shared by every instance. If the static initializer's BadFormulaException
     * is caught, the remaining ones stay null.
     */
    private static Sphere partSphere;
    private static Cylinder xAxisCylinder;
    private static Cylinder yAxisCylinder;
    private static Cylinder zAxisCylinder;
    private static Cylinder xAxisArrow;
    private static Cylinder yAxisArrow;
    private static Cylinder zAxisArrow;

    static {
        try {
            partSphere = new Sphere(new Value(pointDiam, new Parser()));
            xAxisCylinder = new Cylinder("X-AXIS-PART", length, axisDiam, axisDiam, 0, false, new Parser());
            yAxisCylinder = new Cylinder("Y-AXIS-PART", length, axisDiam, axisDiam, 0, false, new Parser());
            zAxisCylinder = new Cylinder("Z-AXIS-PART", length, axisDiam, axisDiam, 0, false, new Parser());
            xAxisArrow = new Cylinder("X-AXIS-ARROW-PART", arrowSize, arrowDiam, 0, 0, false, new Parser());
            yAxisArrow = new Cylinder("Y-AXIS-ARROW-PART", arrowSize, arrowDiam, 0, 0, false, new Parser());
            zAxisArrow = new Cylinder("Z-AXIS-ARROW-PART", arrowSize, arrowDiam, 0, 0, false, new Parser());
            xAxisCylinder.setColorOverride(xAxisColor);
            xAxisArrow.setColorOverride(xAxisColor);
            yAxisCylinder.setColorOverride(yAxisColor);
            yAxisArrow.setColorOverride(yAxisColor);
            zAxisCylinder.setColorOverride(zAxisColor);
            zAxisArrow.setColorOverride(zAxisColor);
            partSphere.setColorOverride(partColor);
            xAxisCylinder.setSolidsVBOID("xAxisCylinderPart");
            xAxisArrow.setSolidsVBOID("xAxisArrowPart");
            yAxisCylinder.setSolidsVBOID("yAxisCylinderPart");
            yAxisArrow.setSolidsVBOID("yAxisArrowPart");
            zAxisCylinder.setSolidsVBOID("zAxisCylinderPart");
            zAxisArrow.setSolidsVBOID("zAxisArrowPart");
            partSphere.setSolidsVBOID("partSpherePart");
            xAxisCylinder.setDisplayName("xAxisCylinderPart");
            xAxisArrow.setDisplayName("xAxisArrowPart");
            yAxisCylinder.setDisplayName("yAxisCylinderPart");
            yAxisArrow.setDisplayName("yAxisArrowPart");
            zAxisCylinder.setDisplayName("zAxisCylinderPart");
            zAxisArrow.setDisplayName("zAxisArrowPart");
            partSphere.setDisplayName("partSpherePart");
            xAxisCylinder.setGLDrawOptionsDepended(false);
            xAxisArrow.setGLDrawOptionsDepended(false);
            yAxisCylinder.setGLDrawOptionsDepended(false);
            yAxisArrow.setGLDrawOptionsDepended(false);
            zAxisCylinder.setGLDrawOptionsDepended(false);
            zAxisArrow.setGLDrawOptionsDepended(false);
            partSphere.setGLDrawOptionsDepended(false);
            xAxisCylinder.setPickable(false);
            xAxisArrow.setPickable(false);
            yAxisCylinder.setPickable(false);
            yAxisArrow.setPickable(false);
            zAxisCylinder.setPickable(false);
            zAxisArrow.setPickable(false);
            partSphere.setPickable(false);
            xAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
            xAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
            yAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
            yAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
            zAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
            zAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
        } catch (BadFormulaException bfe) {
        }
    }

    /**
     * Only stores the part; no GL work happens until makeDecorationVBOs and renderDecoration are
     * called.
     */
    public GLPartAxisDecoration(Part partPar) {
        part = partPar;
    }

    @Override
    void renderDecoration(GLInstance glInstance, boolean forSelection) {
        if (false == forSelection) {
            if(GLGraphicsManager.getInstance().isVisibleBasedOnDnd(part)) {
                GL gl = glInstance.getGL();

                // The push/pop pair undoes this part's transforms before the next part's
                // decoration is drawn.
                gl.glPushMatrix();

                pushToPart(glInstance);

                renderOrigin(glInstance);
                renderZAxis(glInstance);
                renderYAxis(glInstance);
                renderXAxis(glInstance);

                gl.glPopMatrix();
            }
        }
    }

    private void renderOrigin(GLInstance renderInstance) {
        GLRenderFactory.renderSolidVBOsDirectly(partSphere, renderInstance, false);
    }

    private void renderZAxis(GLInstance renderInstance) {
        // this renders the z axis, rotated 180 degrees about the (1,1,0) axis.
        GL gl = renderInstance.getGL();
        gl.glPushMatrix();
        // This rotation maps local -z onto world +z, so the -length translation puts the arrowhead
        // at (0, 0, 0.5).
        gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(zAxisCylinder, renderInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(zAxisArrow, renderInstance, false);
        gl.glPopMatrix();
    }

    private void renderYAxis(GLInstance renderInstance) {
        //this renders the y axis, rotated 90 degrees about the x axis.
        GL gl = renderInstance.getGL();
        gl.glPushMatrix();
        // Local -z maps onto world +y here, placing the arrowhead at (0, 0.5, 0).
        gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(yAxisCylinder, renderInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(yAxisArrow, renderInstance, false);
        gl.glPopMatrix();
    }

    private void renderXAxis(GLInstance renderInstance) {
        //this renders the x axis, rotated 90 degrees about the -y axis.
        GL gl = renderInstance.getGL();
        gl.glPushMatrix();
        // Local -z maps onto world +x here, placing the arrowhead at (0.5, 0, 0).
        gl.glRotatef(90.0f, 0.0f, -1.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(xAxisCylinder, renderInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(xAxisArrow, renderInstance, false);
        gl.glPopMatrix();
    }

    private void pushToPart(GLInstance renderInstance) {
        try {
            GL gl = renderInstance.getGL();
            Thing root = renderInstance.getTopThingToRender();
            // Transforms are applied in list order, each multiplied onto the current matrix, so
            // the list order decides the final frame.
            List<Transform3D> transforms = TransformCollector.getTransformsBetween(root, part, Connectable.CONNECTION_TYPE.AS_IS, true);

            for (Transform3D tran : transforms) {
                tran.applyToGL(gl);
            }
            gl.glScaled(scale, scale, scale);
        } catch (ObjectNotFoundException onfe) {}
    }

    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        // Because the solids are static, every instance rebuilds buffers for the same seven
        // solids.
        GLVBOFactory.makeVBOsFor(xAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(xAxisCylinder, glInstance);
        GLVBOFactory.makeVBOsFor(yAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(yAxisCylinder, glInstance);
        GLVBOFactory.makeVBOsFor(zAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(zAxisCylinder, glInstance);
        GLVBOFactory.makeVBOsFor(partSphere, glInstance);
    }
}
