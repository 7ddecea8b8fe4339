/*
 * Draws a small red XYZ axis marker: a sphere at the origin, three shaft cylinders with
 * arrowheads, and text labels. The constructor builds all seven solids once from the size and
 * colour fields. makeDecorationVBOs builds GL buffers for those solids, and renderDecoration draws
 * them through GLRenderFactory.renderSolidVBOsDirectly. Each render draws the marker near the
 * lower-left corner of the window at scale 1. When the draw options ask for it, the marker is also
 * drawn at the model origin, scaled by camera distance.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.GLMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;
import com.sun.opengl.util.j2d.TextRenderer;

import java.awt.Color;

import javax.media.opengl.GL;

public class GLOriginAxisDecoration extends GLDecoration {

    /**
     * Length of each arrowhead along its axis, in the same units as length.
     */
    private double arrowSize;
    /**
     * Shaft length; renders also use it to move the arrowhead to the shaft's tip and to place the
     * labels.
     */
    private double length;
    private double pointDiam;
    private double axisDiam;
    private Sphere originSphere;
    private Cylinder xAxisCylinder;
    private Cylinder yAxisCylinder;
    private Cylinder zAxisCylinder;
    private Cylinder xAxisArrow;
    private Cylinder yAxisArrow;
    private Cylinder zAxisArrow;
    private Color xAxisColor;
    private Color yAxisColor;
    private Color zAxisColor;
    private Color originColor;
    TextRenderer tRenderer;

    /**
     * Sizes and colours must be set before createOriginAxisSolids, because that method reads both
     * when it builds the solids.
     */
    public GLOriginAxisDecoration() {
        super();
        initGeometryParams();
        initColors();
        createOriginAxisSolids();
    }

    private void initGeometryParams() {
        // These are tiny model-space sizes; the camera-distance scale in renderDecoration enlarges
        // the marker drawn at the origin.
        arrowSize = 0.005;
        length = 0.0075;
        pointDiam = 0.005;
        axisDiam = 0.002;
    }

    private void initColors() {
        // All axes are red and differ only in shade: z is the darkest, y is mid, and x and the
        // origin sphere are full red.
        zAxisColor = Color.RED.darker().darker().darker().darker();
        yAxisColor = Color.RED.darker().darker();
        xAxisColor = Color.RED;
        originColor = Color.RED;
    }

    /**
     * If any Value or Cylinder throws BadFormulaException, the catch ends the method silently, and
     * the solids not yet assigned stay null.
     */
    void createOriginAxisSolids() {
       try {
        originSphere = new Sphere(new Value(pointDiam, new Parser()));
        xAxisCylinder = new Cylinder("X-AXIS-ORIGIN", length, axisDiam, axisDiam, 0, false, new Parser());
        yAxisCylinder = new Cylinder("Y-AXIS-ORIGIN", length, axisDiam, axisDiam, 0, false, new Parser());
        zAxisCylinder = new Cylinder("Z-AXIS-ORIGIN", length, axisDiam, axisDiam, 0, false, new Parser());
        // Arrowheads use arrowSize as length and pointDiam as first diameter, passing 0 where the
        // shafts repeat axisDiam.
        xAxisArrow    = new Cylinder("X-AXIS-ARROW-ORIGIN", arrowSize, pointDiam, 0, 0, false, new Parser());
        yAxisArrow    = new Cylinder("Y-AXIS-ARROW-ORIGIN", arrowSize, pointDiam, 0, 0, false, new Parser());
        zAxisArrow    = new Cylinder("Z-AXIS-ARROW-ORIGIN", arrowSize, pointDiam, 0, 0, false, new Parser());
        //set color overrides
        xAxisCylinder.setColorOverride(xAxisColor);
        xAxisArrow.setColorOverride(xAxisColor);
        yAxisCylinder.setColorOverride(yAxisColor);
        yAxisArrow.setColorOverride(yAxisColor);
        zAxisCylinder.setColorOverride(zAxisColor);
        zAxisArrow.setColorOverride(zAxisColor);
        originSphere.setColorOverride(originColor);
        //set vbo ids
        xAxisCylinder.setSolidsVBOID("xAxisCylinderOrigin");
        xAxisArrow.setSolidsVBOID("xAxisArrowOrigin");
        yAxisCylinder.setSolidsVBOID("yAxisCylinderOrigin");
        yAxisArrow.setSolidsVBOID("yAxisArrowOrigin");
        zAxisCylinder.setSolidsVBOID("zAxisCylinderOrigin");
        zAxisArrow.setSolidsVBOID("zAxisArrowOrigin");
        originSphere.setSolidsVBOID("originSphereOrigin");
        xAxisCylinder.setDisplayName("xAxisCylinderOrigin");
        xAxisArrow.setDisplayName("xAxisArrowOrigin");
        yAxisCylinder.setDisplayName("yAxisCylinderOrigin");
        yAxisArrow.setDisplayName("yAxisArrowOrigin");
        zAxisCylinder.setDisplayName("zAxisCylinderOrigin");
        zAxisArrow.setDisplayName("zAxisArrowOrigin");
        originSphere.setDisplayName("originSphere");
        //set gldrawoption overrides
        xAxisCylinder.setGLDrawOptionsDepended(false);
        xAxisArrow.setGLDrawOptionsDepended(false);
        yAxisCylinder.setGLDrawOptionsDepended(false);
        yAxisArrow.setGLDrawOptionsDepended(false);
        zAxisCylinder.setGLDrawOptionsDepended(false);
        zAxisArrow.setGLDrawOptionsDepended(false);
        originSphere.setGLDrawOptionsDepended(false);
        //set pickabilities
        xAxisCylinder.setPickable(false);
        xAxisArrow.setPickable(false);
        yAxisCylinder.setPickable(false);
        yAxisArrow.setPickable(false);
        zAxisCylinder.setPickable(false);
        zAxisArrow.setPickable(false);
        originSphere.setPickable(false);
        //set offsets
        xAxisCylinder.setOffsetDistance(new Value(0.0,new Parser()));
        xAxisArrow.setOffsetDistance(new Value(0.0,new Parser()));
        yAxisCylinder.setOffsetDistance(new Value(0.0,new Parser()));
        yAxisArrow.setOffsetDistance(new Value(0.0,new Parser()));
        zAxisCylinder.setOffsetDistance(new Value(0.0,new Parser()));
        zAxisArrow.setOffsetDistance(new Value(0.0,new Parser()));
       } catch (BadFormulaException bfe) {}
    }

    @Override
    void renderDecoration(GLInstance glInstance, boolean forSelection) {

        GL gl = glInstance.getGL();
        Camera camera = glInstance.getCamera();

        gl.glPushMatrix();
        if (glInstance.getGlDrawOptions().isShowThingToRenderAxis()) {
            //  the issue to manage is scale. This 'sort of' faux-orthographic scaling
            // will keep the origin axes relatively the same displayed size to the eye.
            // as you zoom in and out.

            gl.glPushMatrix();

            //get the current depth value
            float distanceToCamera = 2.0f*camera.getLookDis();

            //scale both x,y,z to that (we're thinking uniform scale throughout)
            gl.glScalef(distanceToCamera, distanceToCamera, distanceToCamera);

            renderOrigin(glInstance);
            renderZAxis(glInstance, new float[]{0.0f,0.0f,0.0f}, distanceToCamera);
            renderYAxis(glInstance, new float[]{0.0f,0.0f,0.0f}, distanceToCamera);
            renderXAxis(glInstance, new float[]{0.0f,0.0f,0.0f}, distanceToCamera);
            gl.glPopMatrix();
        }

        //render 3D origin axis with scale 1.0
        float[] offset = pushGlToLowerLeft(glInstance);

        renderOrigin(glInstance);
        renderZAxis(glInstance, offset, 1.0f);
        renderYAxis(glInstance, offset, 1.0f);
        renderXAxis(glInstance, offset, 1.0f);

        gl.glPopMatrix();
    }

    private void renderOrigin(GLInstance renderInstance) {
        GLRenderFactory.renderSolidVBOsDirectly(originSphere, renderInstance, false);
    }

    /**
     * Rotating 180 degrees about (1,1,0) maps local -z onto world +z, so the -length translation
     * puts the arrowhead at the shaft's far end.
     */
    private void renderZAxis(GLInstance renderInstance, float offset[], float zScale) {
        GL gl = renderInstance.getGL();
        gl.glPushMatrix();
        gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(zAxisCylinder, renderInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(zAxisArrow, renderInstance, false);
        //render name of axis.
        float[] textPos = VecMath.add(offset, new float[]{0.0f, 0.0f, (float)length*zScale});
        textPos = VecMath.add(textPos, new float[]{0.0f, 0.0f, (float)length*zScale});
        // All three labels use xAxisColor.
        GLRenderFactory.renderText("Z", xAxisColor, textPos, renderInstance);

        gl.glPopMatrix();
    }

    private void renderYAxis(GLInstance renderInstance, float offset[], float yScale) {
        GL gl = renderInstance.getGL();
        gl.glPushMatrix();
        // A 90-degree turn about x maps local -z onto world +y, the direction the arrowhead is
        // moved toward.
        gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(yAxisCylinder, renderInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(yAxisArrow, renderInstance, false);
        float[] textPos = VecMath.add(offset, new float[]{0.0f,(float)length*yScale,0.0f});
        textPos = VecMath.add(textPos, new float[]{0.0f, (float)arrowSize*yScale, 0.0f});
        GLRenderFactory.renderText("Y", xAxisColor, textPos, renderInstance);

        gl.glPopMatrix();
    }

    private void renderXAxis(GLInstance renderInstance, float offsets[], float xScale) {
        GL gl = renderInstance.getGL();
        gl.glPushMatrix();
        // A 90-degree turn about -y maps local -z onto world +x.
        gl.glRotatef(90.0f, 0.0f, -1.0f, 0.0f);
        GLRenderFactory.renderSolidVBOsDirectly(xAxisCylinder, renderInstance, false);
        gl.glTranslatef(0.0f, 0.0f, -(float) length);
        GLRenderFactory.renderSolidVBOsDirectly(xAxisArrow, renderInstance, false);
        //render name of axis.
        float[] textPos = VecMath.add(offsets, new float[]{(float)length*xScale,0.0f,0.0f});
        textPos = VecMath.add(textPos, new float[]{(float)arrowSize*xScale, 0.0f, 0.0f});
        GLRenderFactory.renderText("X", xAxisColor, textPos, renderInstance);

        gl.glPopMatrix();
    }

    //translates to a point near the lower-left corner of the screen and returns that point
    private float[] pushGlToLowerLeft(GLInstance renderInstance) {
        GL gl = renderInstance.getGL();
        Camera camera = renderInstance.getCamera();
        float[] wsCoordinates;
        int canvasHeight = camera.getCanvasHeight();
        // The y entry is flipped back by the subtraction below, so both window coordinates come
        // out as 60. With a 600-pixel canvas, the entry is 540 and winY is 600 - 540 = 60.
        int[] lowLeftCorner = {60, canvasHeight-60};
        // A small window depth places the point close to the near end of the depth range.
        float winZ = 0.02f;
        float winX = lowLeftCorner[0];
        float winY =  camera.getCanvasHeight() - lowLeftCorner[1];
        wsCoordinates = GLMath.fromWindowCoords(new float[]{winX, winY, winZ}, renderInstance.getGL());

        // The translation stays on the matrix stack until renderDecoration's final glPopMatrix.
        gl.glTranslatef(wsCoordinates[0], wsCoordinates[1], wsCoordinates[2]);

        return wsCoordinates;
    }

    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        GLVBOFactory.makeVBOsFor(xAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(xAxisCylinder, glInstance);
        GLVBOFactory.makeVBOsFor(yAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(yAxisCylinder, glInstance);
        GLVBOFactory.makeVBOsFor(zAxisArrow, glInstance);
        GLVBOFactory.makeVBOsFor(zAxisCylinder, glInstance);
        GLVBOFactory.makeVBOsFor(originSphere, glInstance);
    }

    public double getArrowSize() {
        return arrowSize;
    }

    /**
     * Changing this after construction only moves the labels; the arrowhead solids keep the size
     * they were built with.
     */
    public void setArrowSize(double arrowSize) {
        this.arrowSize = arrowSize;
    }

    public double getLength() {
        return length;
    }

    /**
     * Changing this after construction moves the arrowheads and labels, but the shaft solids keep
     * the length they were built with.
     */
    public void setLength(double length) {
        this.length = length;
    }

    public double getPointDiam() {
        return pointDiam;
    }

    /**
     * pointDiam is read only in createOriginAxisSolids, so a new value shows only if that method
     * runs again and the VBOs are remade.
     */
    public void setPointDiam(double pointDiam) {
        this.pointDiam = pointDiam;
    }
    
}
