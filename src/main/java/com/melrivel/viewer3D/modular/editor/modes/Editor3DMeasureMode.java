/*
 * Measures the straight-line distance between two points picked on the model with Shift plus left
 * click, and draws it as an arrow labelled with its length. The first click fixes p1, mouse moves
 * keep moving p2 to the hovered spot, the second click freezes p2 by setting clearPoints, and a
 * third click starts over. The vector and magnitude are cached lazily by their getters, and every
 * point change drops that cache and refreshes the measure context tool. Escape discards both
 * points.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.media.opengl.GL;

public class Editor3DMeasureMode extends Editor3DMode {

    private float[] p1;
    /**
     * Follows the mouse until the second click, then stays fixed while clearPoints is true.
     */
    private float[] p2;
    private Float measuredMagnitude;
    private float[] measuredVector;
    /**
     * Set by the second click: it stops onMouseMoved from moving p2 and makes the next click start
     * a new measurement.
     */
    private boolean clearPoints;

    public Editor3DMeasureMode(Editor3D editor) {
        super(editor);
        modeType = Editor3DModeManager.MODE.MEASURE;
        clearPoints = false;
        p1 = null;
        p2 = null;
    }

    @Override
    public void draw3D(GLInstance gLInstance) {
        super.draw3D(gLInstance);
        if (null != gLInstance && null != p1 && null != p2) {
            GL gl = gLInstance.getGL();
            gl.glPushMatrix();

            // draw an arrow that points from p1 to p2, and says the magnitude somewhere.
            float[] dir = VecMath.subtract(p2, p1);
            // Length is taken before normalizing, because the unit direction no longer carries the
            // distance.
            float length = VecMath.magnitude(dir);
            dir = VecMath.normalize(dir);

            float width = 0.005f;
            Color color = gLInstance.getVisibleDecorationColor();
            // The arrow starts at p1 and spans the full length; the label below goes at its
            // midpoint, which is p1 plus half the length along the unit direction.
            GLRenderFactory.makeArrow(gLInstance, color, p1, dir, length, width);

            // draw the magnitude.
            float[] midPoint = VecMath.add(p1, VecMath.scale(dir, length / 2.0f));
            int numDecimals = Config.Instance().getDecimalDigitsForDisplay();
            // With 3 configured digits the pattern becomes "%.3f", so a magnitude of 5 prints as
            // 5.000.
            GLRenderFactory.renderText(String.format("%." + numDecimals + "f",
                    measuredMagnitude), gLInstance.getVisibleTextColor(), midPoint, gLInstance);
            gl.glPopMatrix();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        // clearPoints is left unchanged here; a null p1 already makes the next click start over.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            clearMeasuredValues();
            p1 = null;
            p2 = null;
            editor3D.getCanvas().repaint();
        }
    }

    @Override
    public void onMouseReleased(MouseEvent evt) {
        super.onMouseReleased(evt);

        // Needs Shift, which also stops the base drag handler from rotating the view on a left
        // drag.
        if (evt.getButton() == MouseEvent.BUTTON1
                && shiftDown) {
            // instead of calling getSelectedThing3D, just get
            // the thing that is currently hovered over.
            SelectedSolid hoverThing3D = editor3D.getHoverThing3D();

            if (null != hoverThing3D) {

                // if null p1 or clear points then we
                // get p1 and reset stuff
                if (null == p1 || clearPoints) {
                    // Runs on the first click, or on the click after a finished measurement: it
                    // discards the old points and takes p1 from the current hover location.
                    p1 = null;
                    p2 = null;
                    clearPoints = false;
                    setP1Location();
                    clearMeasuredValues();
                    updateMeasureContextTools();
                }

                // if have p1 and p2, display the values
                // and set the flag for the next click to go into start over mode
                if (null != p1 && null != p2) {
                    // Freezes the measurement once both points exist. This cannot happen on the
                    // same click as the block above, because that click leaves p2 null. A second
                    // click before any mouse move also finds p2 null and does nothing.
                    clearMeasuredValues();
                    updateMeasureContextTools();
                    clearPoints = true;
                }
            }
        }
    }

    @Override
    public void onMouseMoved(double[] mousePos, boolean quietly) {
        super.onMouseMoved(mousePos, quietly);
        // Before the second click, each move re-picks p2 and drops the cache so the getters
        // recompute from it.
        if (null != p1 && !clearPoints) {
            setP2Location();
            clearMeasuredValues();
            updateMeasureContextTools();
        }
    }

    @Override
    public void onHoverObjChanged(SelectedSolid newHoverObj) {
        super.onHoverObjChanged(newHoverObj);
        if (null != newHoverObj) {
            editor3D.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            editor3D.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    private void setP1Location() {
        // A snap point under the cursor wins over the selection manager's object position;
        // setP2Location follows the same rule.
        float[] snapLocation = editor3D.getSnapPointLocation();
        if (null != snapLocation) {
            p1 = snapLocation;
        } else {
            // no snap point, give the 
            // object position as the point
            p1 = editor3D.getSelectionManager().getObjectPosition();
        }
    }

    private void setP2Location() {
        float[] snapLocation = editor3D.getSnapPointLocation();
        if (null != snapLocation) {
            p2 = snapLocation;
        } else {
            // no snap point, give the 
            // object position as the point
            p2 = editor3D.getSelectionManager().getObjectPosition();
        }
    }

    private void clearMeasuredValues() {
        this.measuredMagnitude = null;
        this.measuredVector = null;
    }

    private void updateMeasureContextTools() {
        Editor3DTool measureModeTool = editor3D.getContextBar().
                getTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE.MEASURE_CONTEXT);
        measureModeTool.updateTool();
    }

    /**
     * Computes p2 minus p1 once and caches it; with a point missing it caches a zero vector, which
     * is kept until clearMeasuredValues runs.
     */
    public float[] getMeasuredVector() {
        if (null == measuredVector) {
            if (null != p1 && null != p2) {
                measuredVector = VecMath.subtract(p2, p1);
            } else {
                measuredVector = new float[]{0f, 0f, 0f};
            }
        }
        return measuredVector;
    }

    /**
     * Built on getMeasuredVector, so p1 (1,2,3) and p2 (4,6,3) give (3,4,0) and a magnitude of 5;
     * with a point missing it caches 0.
     */
    public float getMeasuredMagnitude() {
        if (null == measuredMagnitude) {
            if (null != p1 && null != p2) {
                measuredVector = this.getMeasuredVector();
                measuredMagnitude = VecMath.magnitude(measuredVector);
            } else {
                measuredMagnitude = 0f;
            }
        }
        return measuredMagnitude;
    }

    public float[] getP1() {
        return p1;
    }

    public float[] getP2() {
        return p2;
    }

    @Override
    public String toString() {
        return "Measure Mode";
    }

    @Override
    public boolean shouldHaveTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE toolType) {
        return toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.MEASURE_CONTEXT
                || toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT
                || toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SHOW_HIDE_CONTEXT
                || toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT;
    }

    @Override
    public void closeMode() {
        // Only the cached results are dropped; p1, p2 and clearPoints stay on this instance.
        this.clearMeasuredValues();
        editor3D.repaint();
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        return (decorationType == GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT
                || decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.ORIGIN_IDENTIFIER
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS);
    }
}
