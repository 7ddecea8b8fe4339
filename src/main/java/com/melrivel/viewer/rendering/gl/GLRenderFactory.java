/*
 * Static helpers that issue fixed-function OpenGL calls through JOGL for a 3D viewer. They cover
 * one-time lighting, material and texture setup, per-frame clearing and camera application, and
 * immediate-mode shapes such as lines, tubes, arrows, an axis triad and point spheres. Solids are
 * drawn from VBO entities supplied by VBOManager in bottom, top and side passes. Each pass may
 * bind a face texture and, when picking conditions hold, push a GL name that indexes
 * GLGraphicsManager's side-name list, popping it after the draw. Culled paths first register a
 * boundary shape with SolidBoundaryManager, then test it against the camera frustum.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.config.Config;
import com.melrivel.space.GLMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.VBOEntity;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.decorations.GLSnapPointDecoration;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.sun.opengl.util.j2d.TextRenderer;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GLException;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUquadric;

/**
 * Holds no state of its own; everything shared lives in the GL context, the GLInstance passed in,
 * and the singletons it calls.
 */
public class GLRenderFactory {

    /**
     * Needs a current GL context, because it also queries GL_MAX_TEXTURE_SIZE and writes the
     * result into Config. Both lights get the same dim colours; their positions are not set here.
     */
    public static void initLighting(GL gl) {
        gl.glEnable(GL.GL_COLOR_MATERIAL);
        float[] lightAmbient = {0.2f, 0.2f, 0.2f, 1.0f};
        float[] lightDiffuse = {0.2f, 0.2f, 0.2f, 1.0f};
        float[] lightSpecular = {0.05f, 0.05f, 0.05f, 1.0f};

        // With GL_COLOR_MATERIAL enabled, every glColor call made by the drawing methods below
        // replaces the front ambient and diffuse colour. That is how per-shape colours reach the
        // lit surfaces.
        gl.glColorMaterial(GL.GL_FRONT, GL.GL_AMBIENT_AND_DIFFUSE);
        gl.glEnable(GL.GL_MAP1_VERTEX_3);
        gl.glHint(GL.GL_POLYGON_SMOOTH_HINT, GL.GL_NICEST);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL.GL_LIGHT0, GL.GL_SPECULAR, lightSpecular, 0);
        // Counter-clockwise winding marks front faces, which decides which side receives the
        // GL_FRONT material set below.
        gl.glFrontFace(GL.GL_CCW);
        gl.glEnable(GL.GL_LIGHT0);

        gl.glLightfv(GL.GL_LIGHT1, GL.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_SPECULAR, lightSpecular, 0);
        gl.glEnable(GL.GL_LIGHT1);

        // Material properties for the front faces.
        gl.glEnable(GL.GL_LIGHTING);
        gl.glMaterialfv(GL.GL_FRONT, GL.GL_AMBIENT_AND_DIFFUSE, new float[]{0.3f, 0.3f, 0.3f, 1.0f}, 0);
        gl.glMaterialfv(GL.GL_FRONT, GL.GL_SPECULAR, new float[]{0.3f, 0.3f, 0.3f, 1.0f}, 0);
        gl.glMaterialfv(GL.GL_FRONT, GL.GL_EMISSION, new float[]{0.0f, 0.0f, 0.0f, 1.0f}, 0);
        gl.glMaterialfv(GL.GL_FRONT, GL.GL_SHININESS, new float[]{30.0f}, 0);
        gl.glMaterialfv(GL.GL_FRONT, GL.GL_COLOR_INDEXES, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 0);

        gl.glDisable(GL.GL_BLEND);
        // Renormalises normals after the modelview transform, which matters for makeArrow because
        // its glScalef would otherwise change normal lengths and lighting.
        gl.glEnable(GL.GL_NORMALIZE);
        // make texture visible when tex is on
        gl.glEnable(gl.GL_TEXTURE_2D);
        // MODULATE multiplies the texel by the lit fragment colour, so shading still shows on
        // textured faces.
        gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
        gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP);
        gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP);
        // apply the specular highlight separately from the texture color
        gl.glLightModeli(GL.GL_LIGHT_MODEL_COLOR_CONTROL, GL.GL_SEPARATE_SPECULAR_COLOR);

        int maxTexSizeArray[] = new int[1];
        gl.glGetIntegerv(gl.GL_MAX_TEXTURE_SIZE, maxTexSizeArray, 0);
        // The stored value is never below 2048: a reported 1024 stores 2048, and a reported 8192
        // stores 8192.
        Config.Instance().setMaxSilkscreenResolution(Math.max(maxTexSizeArray[0], 2048));
    }

    /**
     * Runs at the start of a frame. The camera is applied before the clear; with a null camera no
     * camera setup happens and the current matrices stay as they are.
     */
    public static void setGLSpecifications(GLInstance gLInstance, Camera camera) {
        GL gl = gLInstance.getGL();
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glShadeModel(gl.GL_SMOOTH);
        gl.glEnable(gl.GL_DEPTH_TEST);
        // LEQUAL lets a fragment at the same depth as an earlier one pass, so geometry redrawn
        // over itself, for example decorations on faces, is not rejected.
        gl.glDepthFunc(gl.GL_LEQUAL);
        if (camera != null) {
            camera.applyCamera(gLInstance);
        }
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
    }

    private static Color getHiddenLineColor() {
        return Color.BLACK;
    }

    /**
     * The camera is applied first so toWindowCoords projects the 3D position with the current
     * matrices. Between beginRendering and endRendering the TextRenderer works in canvas pixel
     * coordinates sized from the camera. Text is drawn at z 0 and scale 1, with alpha fixed at 1.
     */
    public static void renderText(
            String text,
            Color color,
            float[] position,
            GLInstance gLInstance) {
        gLInstance.getCamera().applyCamera(gLInstance);
        float winCoords[] = GLMath.toWindowCoords(position, gLInstance.getGL());
        TextRenderer tRenderer = gLInstance.getTextRenderer();
        Camera camera = gLInstance.getCamera();
        tRenderer.beginRendering(camera.getCanvasWidth(), camera.getCanvasHeight());
        float[] colorF = color.getRGBColorComponents(null);
        tRenderer.setColor(colorF[0], colorF[1], colorF[2], 1f);
        tRenderer.draw3D(text, winCoords[0], winCoords[1], 0f, 1f);
        tRenderer.endRendering();
    }

    /**
     * The end point is startPt + dir*length, and dir is not normalised here: start (0,0,0), dir
     * (0,2,0) and length 3 give an end of (0,6,0). Push/pop restores only the matrix, so the
     * colour and the 10-pixel line width stay set after return.
     */
    public static void renderLine(
            GLInstance gLInstance,
            Color color,
            float[] startPt,
            float[] dir,
            float length) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            gl.glPushMatrix();
            gl.glColor3fv(color.getRGBColorComponents(null), 0);
            float[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));
            gl.glLineWidth(10f);
            gl.glBegin(gl.GL_LINES);
            gl.glVertex3f(startPt[0], startPt[1], startPt[2]);
            gl.glVertex3f(endPt[0], endPt[1], endPt[2]);
            gl.glEnd();
            gl.glPopMatrix();
        }
    }

    /**
     * Draws a capped cylinder of the given radius from startPt along dir*length. The cylinder is
     * built along local +z and rotated onto v.
     */
    public static void renderTubeLine(
            GLInstance gLInstance,
            Color color,
            float[] startPt,
            float[] dir,
            float length,
            float radius) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            gl.glPushMatrix();
            gl.glColor3fv(color.getRGBColorComponents(null), 0);
            GLU glu = new GLU();
            GLUquadric quad = glu.gluNewQuadric();
            glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
            glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            float[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));
            float[] v = VecMath.subtract(endPt, startPt);
            // A zero z component would make the rotation axis below (0,0,0). The nudge keeps it
            // non-zero. For v=(1,0,0), ax becomes about 90 degrees about +y, turning +z onto +x.
            if (v[2] == 0.0f) {
                v[2] = 0.0001f;
            }
            float vMag = VecMath.magnitude(v);
            // 57.29578 converts radians to degrees; ax is the angle between v and +z.
            float ax = 57.29578f * (float) Math.acos(v[2] / vMag);
            // The axis below carries a factor v[2], so it reverses when z is negative; negating
            // the angle compensates and keeps the rotation turning +z onto v.
            if (v[2] < 0.0) {
                ax = -ax;
            }
            // The axis is the cross product of +z with v, scaled by v[2]. glRotatef normalises the
            // axis, so only its direction and sign matter.
            float rx = -v[1] * v[2];
            float ry = v[0] * v[2];

            // Translate before rotate so the tube starts at startPt and its local z runs along v.
            gl.glTranslatef(startPt[0], startPt[1], startPt[2]);
            gl.glRotatef(ax, rx, ry, 0.0f);

            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            glu.gluCylinder(quad, radius, radius, vMag, 10, 1);
            // An inward-oriented disk at the base faces -z, closing the start end.
            glu.gluQuadricOrientation(quad, GLU.GLU_INSIDE);
            glu.gluDisk(quad, 0.0f, radius, 10, 1);

            // Move to the far end of the shaft and cap it with an outward-facing disk.
            gl.glTranslatef(0f, 0f, vMag);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            glu.gluDisk(quad, 0.0f, radius, 10, 1);
            gl.glPopMatrix();
            // A new GLU and quadric are made on every call and the quadric is freed here.
            glu.gluDeleteQuadric(quad);
        }
    }

    /**
     * Draws a shaft with a cone head whose on-screen size stays roughly constant. The length is
     * divided by lookDis and the geometry is then scaled by lookDis, so for a unit dir the total
     * world length stays length while the thickness grows with camera distance.
     */
    public static void makeArrow(
            GLInstance gLInstance,
            Color color,
            float[] startPt,
            float[] dir,
            float length,
            float radius) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            float lookDis = VecMath.magnitude(VecMath.subtract(gLInstance.getCamera().getCameraPointF(), startPt)) / 6f;
            float arrowLength = radius * 8f;
            float arrowWidth = radius * 3f;
            // Example: camera 30 units away gives lookDis 5; length 10 and radius 0.1 give
            // arrowLength 0.8, shaft 10/5-0.8=1.2. After the ×5 scale, shaft 6 plus head 4 make
            // 10.
            length = length / lookDis;
            length = length - arrowLength;
            gl.glPushMatrix();
            gl.glColor3fv(color.getRGBColorComponents(null), 0);
            GLU glu = new GLU();
            GLUquadric quad = glu.gluNewQuadric();
            glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
            glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            float[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));
            float[] v = VecMath.subtract(endPt, startPt);
            if (v[2] == 0.0f) {
                v[2] = 0.0001f;
            }
            float vMag = VecMath.magnitude(v);
            float ax = 57.29578f * (float) Math.acos(v[2] / vMag);
            if (v[2] < 0.0) {
                ax = -ax;
            }
            float rx = -v[1] * v[2];
            float ry = v[0] * v[2];

            gl.glTranslatef(startPt[0], startPt[1], startPt[2]);
            gl.glRotatef(ax, rx, ry, 0.0f);
            // The uniform scale is applied in the rotated local frame, so vMag and the radii below
            // are in unscaled units.
            gl.glScalef(lookDis, lookDis, lookDis);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            glu.gluCylinder(quad, radius, radius, vMag, 10, 1);
            glu.gluQuadricOrientation(quad, GLU.GLU_INSIDE);
            glu.gluDisk(quad, 0.0f, radius, 10, 1);

            gl.glTranslatef(0f, 0f, vMag);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            // The head is an open cone from arrowWidth down to a point over arrowLength; no disk
            // closes its base.
            glu.gluCylinder(quad, arrowWidth, 0.0f, arrowLength, 10, 1);
            gl.glPopMatrix();
            glu.gluDeleteQuadric(quad);
        }
    }

    /**
     * Draws an axis triad at the current origin: a small sphere, then three shafts with cone tips.
     * The shafts run along local z (colour darkened six times), along +y after -90 degrees about x
     * (darkened three times), and along +x after 90 degrees about y (brightened six times, longer
     * tip). All sizes are fixed.
     */
    public static void makeAxis(
            GL gl,
            Color color,
            float axisLength) {

        if (gl != null) {
            gl.glPushMatrix();
            gl.glColor3fv(color.getRGBColorComponents(null), 0);
            GLU glu = new GLU();
            GLUquadric quad = glu.gluNewQuadric();
            glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
            glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

            glu.gluSphere(quad, 0.1, 16, 16);

            Color c = color.darker().darker().darker().darker().darker().darker();
            gl.glColor3fv(c.getRGBColorComponents(null), 0);
            glu.gluCylinder(quad, 0.05, 0.05, axisLength, 16, 2);
            gl.glTranslatef(0, 0, axisLength);
            glu.gluCylinder(quad, 0.1, 0, 0.25, 16, 16);
            // Each translate is undone before the next rotation so every shaft starts at the
            // origin; the last one is left for glPopMatrix to restore.
            gl.glTranslatef(0, 0, -axisLength);
            c = color.darker().darker().darker();
            gl.glColor3fv(c.getRGBColorComponents(null), 0);
            gl.glRotatef(90, -1, 0, 0);
            glu.gluCylinder(quad, 0.05, 0.05, axisLength, 16, 2);
            gl.glTranslatef(0, 0, axisLength);
            glu.gluCylinder(quad, 0.1, 0, 0.25, 16, 16);
            gl.glTranslatef(0, 0, -axisLength);
            gl.glRotatef(-90, -1, 0, 0);
            c = color.brighter().brighter().brighter().brighter().brighter().brighter();
            gl.glColor3fv(c.getRGBColorComponents(null), 0);
            gl.glRotatef(90, 0, 1, 0);
            glu.gluCylinder(quad, 0.05, 0.05, axisLength, 16, 2);
            gl.glTranslatef(0, 0, axisLength);
            glu.gluCylinder(quad, 0.1, 0, 0.4, 16, 16);
            glu.gluDeleteQuadric(quad);
            gl.glPopMatrix();
        }

    }

    /**
     * Draws a 0.1-radius sphere at each snap point. It translates there and back instead of
     * pushing the matrix per point. The colour's alpha is passed on but only shows if blending is
     * enabled, which initLighting turns off.
     */
    public static void makeSnapPT3D(
            GL gl,
            Color color,
            List<SnapPoint3D> snapPT3Ds) {
        if (gl != null) {
            gl.glPushMatrix();
            float[] rgbf = color.getColorComponents(null);
            gl.glColor4fv(new float[]{rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255f}, 0);
            GLU glu = new GLU();
            for (SnapPoint3D snapPT3D : snapPT3Ds) {
                GLUquadric quad = glu.gluNewQuadric();
                glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
                glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
                glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
                gl.glTranslatef((float) snapPT3D.getX(), (float) snapPT3D.getY(), (float) snapPT3D.getZ());
                glu.gluSphere(quad, 0.1, 16, 16);
                gl.glTranslatef(-(float) snapPT3D.getX(), -(float) snapPT3D.getY(), -(float) snapPT3D.getZ());
                glu.gluDeleteQuadric(quad);
            }
            gl.glPopMatrix();
        }

    }

    /**
     * Each point is drawn by the three-argument renderPoint, which sets the same colour and saves
     * the matrix itself.
     */
    public static void renderPoints(
            GLInstance gLInstance,
            Color color,
            List<float[]> points) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            gl.glPushMatrix();
            float[] rgbf = color.getColorComponents(null);
            gl.glColor4fv(new float[]{rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255f}, 0);
            for (float[] point : points) {
                renderPoint(gLInstance, color, point);
            }
            gl.glPopMatrix();
        }
    }

    /**
     * Fixed sphere radius 0.05 at the given position.
     */
    public static void renderPoint(
            GLInstance gLInstance,
            Color color,
            float[] point) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            gl.glPushMatrix();
            float[] rgbf = color.getColorComponents(null);
            gl.glColor4fv(new float[]{rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255f}, 0);
            GLU glu = new GLU();
            GLUquadric quad = glu.gluNewQuadric();
            glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
            glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            gl.glTranslatef(point[0], point[1], point[2]);
            glu.gluSphere(quad, 0.05, 16, 16);
            glu.gluDeleteQuadric(quad);
            gl.glPopMatrix();
        }
    }

    /**
     * diam is passed to gluSphere as the radius, so diam 0.1 gives a sphere 0.2 across.
     */
    public static void renderPoint(
            GLInstance gLInstance,
            Color color,
            float[] point,
            float diam) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            gl.glPushMatrix();
            float[] rgbf = color.getColorComponents(null);
            gl.glColor4fv(new float[]{rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255f}, 0);
            GLU glu = new GLU();
            GLUquadric quad = glu.gluNewQuadric();
            glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
            glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
            glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
            gl.glTranslatef(point[0], point[1], point[2]);
            glu.gluSphere(quad, diam, 16, 16);
            glu.gluDeleteQuadric(quad);
            gl.glPopMatrix();
        }
    }

    /**
     * Acts only on Cylinder solids whose initial solid, cast to Cylinder, has a parent part name
     * containing "Pem" and a name containing "body" (case-sensitive). The cone is placed relative
     * to the current origin, not the cylinder's position.
     */
    public static void renderArrowAtHardwareParts(GL gl,
            Color color,
            Solid hardwareToHighLight) {
        if (gl != null && hardwareToHighLight instanceof Cylinder) {
            Cylinder cylinder = (Cylinder) hardwareToHighLight.getInitialSolid();
            if (cylinder.getParentPart().getName().contains("Pem") && cylinder.getName().contains("body")) {
                double[] normal = cylinder.getNormalVector(Solid.EDGE_TYPE.TOP);
                float arrrowHeight = 0.25f;
                // Offset along the top normal by -(|height| + 0.25 + 0.1); for height 0.5 that is
                // -0.85 times the normal. The cone itself is drawn along local z whatever the
                // normal's direction.
                double[] pushAmout = VecMath.scale(normal, -1.0 * Math.abs(cylinder.height) - arrrowHeight - .1);
                gl.glPushMatrix();
                gl.glColor3fv(color.getRGBColorComponents(null), 0);
                GLU glu = new GLU();
                GLUquadric quad = glu.gluNewQuadric();
                glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
                glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
                glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
                gl.glColor3fv(color.getRGBColorComponents(null), 0);

                gl.glTranslatef((float) pushAmout[0], (float) pushAmout[1], (float) pushAmout[2]);
                glu.gluCylinder(quad, 0.1, 0.0, arrrowHeight, 16, 16);
                glu.gluDeleteQuadric(quad);
                gl.glPopMatrix();
            }
        }
    }

    /**
     * The boundary box is added before it is looked up by solid and top thing, so the lookup finds
     * the entry just registered. Solids outside the frustum draw nothing. Passes run bottom, top,
     * side, then buffer id 0, which in GL means no buffer, is handed to bindBuffer.
     */
    public static void renderSolidVBOs(Solid solid, GLInstance gLInstance, boolean selectionRender) {
        Camera camera = gLInstance.getCamera();
        SolidBoundaryManager boundaryManager = SolidBoundaryManager.getInstance();
        Thing3D topThingToRender = gLInstance.getTopThingToRender();
        boundaryManager.addBoundaryBoxFor(solid, gLInstance.getTopThingToRender(), gLInstance);
        GLBoundaryShape glBoundary = boundaryManager.getGLBoundaryFor(solid, topThingToRender);
        if (!glBoundary.outOfFrustum(camera.getFrustum(), selectionRender)) {
            renderBottomVBO(solid, gLInstance);
            renderTopVBO(solid, gLInstance);
            renderSideVBOs(solid, gLInstance);
            GLGraphicsManager.getInstance().bindBuffer(gLInstance, 0);
        }

    }

    /**
     * Same three passes with no boundary registration and no frustum test.
     */
    public static void renderSolidVBOsDirectly(Solid solid, GLInstance gLInstance, boolean selectionRender) {
        renderBottomVBO(solid, gLInstance);
        renderTopVBO(solid, gLInstance);
        renderSideVBOs(solid, gLInstance);
        GLGraphicsManager.getInstance().bindBuffer(gLInstance, 0);
    }

    /**
     * The sphere's VBO is modelled at the origin; the translation inside push/pop places it at the
     * snap location. The boundary circle registered for culling uses that same location. Only side
     * VBOs are drawn for the sphere.
     */
    public static void renderSnapPtVBOs(GLSnapPointDecoration glSnapPt, GLInstance gLInstance, boolean selectionRender) {
        Camera camera = gLInstance.getCamera();
        Sphere sphere = glSnapPt.getSphere();
        float[] location = glSnapPt.getPt();
        SolidBoundaryManager boundaryManager = SolidBoundaryManager.getInstance();
        Thing3D topThingToRender = gLInstance.getTopThingToRender();
        boundaryManager.addBoundaryCircleFor(sphere, gLInstance.getTopThingToRender(), gLInstance, location);
        GLBoundaryShape glBoundary = boundaryManager.getGLBoundaryFor(sphere, topThingToRender);
        if (!glBoundary.outOfFrustum(camera.getFrustum(), selectionRender)) {
            gLInstance.getGL().glPushMatrix();
            gLInstance.getGL().glTranslated(location[0], location[1], location[2]);

            renderSideVBOs(sphere, gLInstance);
            gLInstance.getGL().glPopMatrix();
            GLGraphicsManager.getInstance().bindBuffer(gLInstance, 0);
        }
    }

    /**
     * Draws the sphere's side VBOs at the current origin, with no culling and no translation.
     */
    public static void renderOriginVBOs(Sphere sphere, GLInstance gLInstance, boolean selectionRender) {
        renderSideVBOs(sphere, gLInstance);
        GLGraphicsManager.getInstance().bindBuffer(gLInstance, 0);
    }

    /**
     * Batched path: every VBO is fetched for the first key of the map's key set, so all solids
     * share that geometry and VBOEntity.render receives the whole map with the transforms. An
     * empty map throws IndexOutOfBoundsException at solids.get(0). No selection names are pushed
     * on this path.
     */
    public static void renderSolidsVBOs(Map<Solid, List<Transform3D>> solidsToTrans, GLInstance gLInstance) {
        renderBottomVBO(solidsToTrans, gLInstance);
        renderTopVBO(solidsToTrans, gLInstance);
        renderSideVBOs(solidsToTrans, gLInstance);
        GLGraphicsManager.getInstance().bindBuffer(gLInstance, 0);
    }

    /**
     * A null or empty entity draws nothing and pushes no name. The name is pushed before the draw
     * so a picking hit records it, and popped only if it was pushed to keep the name stack
     * balanced.
     */
    public static void renderBottomVBO(Solid solid, GLInstance gLInstance) throws GLException {
        VBOManager vboManager = VBOManager.getInstance();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        VBOEntity bottomVBO = vboManager.getBottomVBOEntity(solid, gLDrawOptions);
        if (bottomVBO != null && !bottomVBO.isEmpty()) {
            boolean namePushed = addToSideNameList(solid, gLInstance, Solid.EDGE_TYPE.BOTTOM);
            Texture bottomTexture = solid.getBottomTexture();
            // A texture is used only when the bottom faces have textures, drawing options allow
            // textures, and the solid returns a bottom texture.
            boolean textureToDraw = solid.hasTextures(Face.SIDE_SEARCH_FLAG.BOTTOM)
                    && gLDrawOptions.isDrawTextures()
                    && bottomTexture != null;
            if (textureToDraw) {
                // The texture-coordinate array is enabled only around this draw and disabled
                // afterwards, so later untextured draws do not use it.
                gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
                bottomTexture.enable();
                bottomTexture.bind();
            }
            bottomVBO.render(gLInstance);
            if (textureToDraw) {
                bottomTexture.disable();
                gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
            }
            if (namePushed) {
                gl.glPopName();
            }
        }
    }

    /**
     * Same steps as renderBottomVBO, using the top entity, the top texture and the TOP flags.
     */
    private static void renderTopVBO(Solid solid, GLInstance gLInstance) throws GLException {
        VBOManager vboManager = VBOManager.getInstance();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        VBOEntity topVBO = vboManager.getTopVBOEntity(solid, gLDrawOptions);
        if (topVBO != null && !topVBO.isEmpty()) {
            boolean namePushed = addToSideNameList(solid, gLInstance, Solid.EDGE_TYPE.TOP);
            Texture topTexture = solid.getTopTexture();
            boolean textureToDraw = solid.hasTextures(Face.SIDE_SEARCH_FLAG.TOP)
                    && gLDrawOptions.isDrawTextures()
                    && topTexture != null;
            if (textureToDraw) {
                gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
                topTexture.enable();
                topTexture.bind();
            }
            topVBO.render(gLInstance);

            if (textureToDraw) {
                topTexture.disable();
                gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
            }
            if (namePushed) {
                gl.glPopName();
            }
        }
    }

    /**
     * Pushes a separate name for each non-empty side entity, so each gets its own side-name list
     * entry for the same solid with SIDE. Sides are never textured. A null list draws nothing.
     */
    private static void renderSideVBOs(Solid solid, GLInstance gLInstance) {
        VBOManager vboManager = VBOManager.getInstance();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        List<VBOEntity> sideVBOs = vboManager.getSideVBOs(solid, gLDrawOptions);
        if (sideVBOs != null) {
            for (VBOEntity sideVBO : sideVBOs) {
                if (!sideVBO.isEmpty()) {
                    boolean namePushed = addToSideNameList(solid, gLInstance, Solid.EDGE_TYPE.SIDE);
                    sideVBO.render(gLInstance);
                    if (namePushed) {
                        gl.glPopName();
                    }
                }
            }
        }
    }
    /**
     * Texture and VBO come from the first solid only, and no names are pushed.
     */
    public static void renderBottomVBO(Map<Solid, List<Transform3D>> solidsToTrans, GLInstance gLInstance) throws GLException {
        List<Solid> solids = new ArrayList<Solid>(solidsToTrans.keySet());
        VBOManager vboManager = VBOManager.getInstance();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        VBOEntity bottomVBO = vboManager.getBottomVBOEntity(solids.get(0), gLDrawOptions);
        if (bottomVBO != null && !bottomVBO.isEmpty()) {
            Texture bottomTexture = solids.get(0).getBottomTexture();
            boolean textureToDraw = solids.get(0).hasTextures(Face.SIDE_SEARCH_FLAG.BOTTOM)
                    && gLDrawOptions.isDrawTextures()
                    && bottomTexture != null;
            if (textureToDraw) {
                gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
                bottomTexture.enable();
                bottomTexture.bind();
            }
            bottomVBO.render(gLInstance, solidsToTrans, Solid.EDGE_TYPE.BOTTOM);
            if (textureToDraw) {
                bottomTexture.disable();
                gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
            }
        }
    }

    private static void renderTopVBO(Map<Solid, List<Transform3D>> solidsToTrans, GLInstance gLInstance) throws GLException {
        List<Solid> solids = new ArrayList<Solid>(solidsToTrans.keySet());
        VBOManager vboManager = VBOManager.getInstance();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        VBOEntity topVBO = vboManager.getTopVBOEntity(solids.get(0), gLDrawOptions);
        if (topVBO != null && !topVBO.isEmpty()) {
            Texture topTexture = solids.get(0).getTopTexture();
            boolean textureToDraw = solids.get(0).hasTextures(Face.SIDE_SEARCH_FLAG.TOP)
                    && gLDrawOptions.isDrawTextures()
                    && topTexture != null;
            if (textureToDraw) {
                gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
                topTexture.enable();
                topTexture.bind();
            }
            topVBO.render(gLInstance, solidsToTrans, Solid.EDGE_TYPE.TOP);
            if (textureToDraw) {
                topTexture.disable();
                gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
            }
        }
    }

    /**
     * Sides in the batched path get neither textures nor names; empty entities are skipped.
     */
    private static void renderSideVBOs(Map<Solid, List<Transform3D>> solidsToTrans, GLInstance gLInstance) {
        List<Solid> solids = new ArrayList<Solid>(solidsToTrans.keySet());
        VBOManager vboManager = VBOManager.getInstance();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        List<VBOEntity> sideVBOs = vboManager.getSideVBOs(solids.get(0), gLDrawOptions);
        if (sideVBOs != null) {
            for (VBOEntity sideVBO : sideVBOs) {
                if (!sideVBO.isEmpty()) {
                    sideVBO.render(gLInstance, solidsToTrans, Solid.EDGE_TYPE.SIDE);
                }
            }
        }
    }

    /**
     * A name is added only when the solid is selectable, or the program runs as admin, and the
     * options are in fill or decorate state. The pushed name equals the new item's index: with 3
     * items in the list, 3 is pushed and the item lands at index 3. A picking hit therefore maps
     * straight to a list position. It returns true so the caller pops the name.
     */
    private static boolean addToSideNameList(Solid solid, GLInstance gLInstance, Solid.EDGE_TYPE edgeType) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        if ((solid.isSelectable() || Config.Instance().isProgramAdmin())
                && (gLDrawOptions.isFillState() || gLDrawOptions.isDecorateState())) {
            int idx = GLGraphicsManager.getInstance().getSideNameList().size();
            // Following the GL specification, names take effect only in GL_SELECT render mode; in
            // normal rendering the push is ignored.
            gl.glPushName(idx);
            GLGraphicsManager.getInstance().addSideName(new GLStackItem(idx, solid, edgeType));
            return true;
        }
        return false;
    }
}
