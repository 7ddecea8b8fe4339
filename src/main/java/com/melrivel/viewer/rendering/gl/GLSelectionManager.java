package com.melrivel.viewer.rendering.gl;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.space.GLMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.HitRecord;
import com.melrivel.viewer.rendering.RenderDispListsVisitor;
import com.melrivel.viewer.rendering.RenderVBOsVisitor;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.sun.opengl.util.BufferUtil;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.media.opengl.GL;

/**
 * this class is responsible for interpreting mouse coordinates and detecting a selection.
 */
public class GLSelectionManager {

    public float[] getObjectPosition() {
        return objectPosition;
    }

    public SelectedSolid getHoverSolid() {
        return hoverSolid;
    }

    public List<SelectedSolid> getSelections() {
        return selections;
    }

    public void setMouseX(int mouseX) {
        this.mouseX = mouseX;
    }

    public void setMouseY(int mouseY) {
        this.mouseY = mouseY;
    }

    public void clearSelections() {
        this.selections.clear();
    }
    /** buffer size to hold the selection vectors */
    private static final int BUFSIZE = 128;
    /** where's the actual mouse cursor */
    private int mouseX, mouseY;
    /** the selections of the last drag */
    private List<SelectedSolid> selections;
    /** a solid that is under the hover*/
    private SelectedSolid hoverSolid;

    /** structure to hold the relative object position after a selection */
    private float[] objectPosition;
    /** a temporary reference to the gl handle */
    private GL currentGL;

    /**
     * create a selection manager
     * @param mouseX
     * @param mouseY
     */
    public GLSelectionManager(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.selections = null;
        this.selections = new ArrayList<SelectedSolid>();
    }

    /**
     * this routine uses gl render select to find the solid under the mouse.
     */
    public void makeSelection(Thing3D thingRendered, GLInstance gLInstance, GLDecorations decorations, RenderVBOsVisitor renderVBOsVisitor) {
        Logger.getInstance().addEntry("timing", "Renderer", "pick", String.format("Pick a face Started at %d millis", (new Date().getTime() - Config.Instance().startTime)));
        GL gl = gLInstance.getGL();
        gLInstance.getCamera().applyCamera(gLInstance);
        // The selection frustum is updated from the mouse position before picking.
        gLInstance.getCamera().getFrustum().updateSelectionFrustum(new int[]{mouseX, mouseY}, gLInstance);

        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();

        // temporary reference to the handle
        this.currentGL = gl;

        // structure to hold names snatched in the rectangle
        int selectBuf[] = new int[BUFSIZE];
        // This buffer must be registered with glSelectBuffer before GL_SELECT mode is entered. Hit
        // data lands in it when the render mode is switched back.
        IntBuffer selectBuffer = BufferUtil.newIntBuffer(BUFSIZE);
        // send this basket off to OpenGL
        gl.glSelectBuffer(BUFSIZE, selectBuffer);

        // enable selection mode
        gl.glRenderMode(GL.GL_SELECT);

        // set up the pick projection around the mouse
        gLInstance.getCamera().applyCameraPick(gLInstance, mouseX, mouseY);

        // reset name stack
        gl.glInitNames();
        // glLoadName replaces the top of the name stack, so one name is loaded here to make the
        // stack non-empty.
        gl.glLoadName(0);

        // render, so these polys get caught
        if (gLDrawOptions.isVBOSupported()) {
            renderVBOsVisitor.performOn(true);
            decorations.useDecorators(true);
        } else {
            RenderDispListsVisitor.performOn(thingRendered, gLInstance);
        }

        gl.glFlush(); // push any pending draws into the pipe.
        // Returns the number of hit records, or a negative count if they overflowed the 128-int
        // buffer. processHits treats a negative count as no hits.
        int hits = gl.glRenderMode(GL.GL_RENDER);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glPopMatrix();  //... Restore projection mode

        // Copies the hit data into the int array that processHits walks by offset.
        selectBuffer.get(selectBuf);
        this.processHits(hits, selectBuf, thingRendered);
        Logger.getInstance().addEntry("timing", "Renderer", "pick", String.format("Pick a face Started at %d millis", (new Date().getTime() - Config.Instance().startTime)));
    }

    /**
     * convert the unsigned 32 bit depth used by open gl to a float in the range 0..1.
     */
    private float getDepth(int depth) {
        // remove the sign from the int since it is a 32 bit unsigned value.
        return (depth & 0xFFFFFFFFL) / 4294967295f;
    }

    /**
     * compute the position of the object in real world coords and store it in objectPosition.
     * @param hit the pick hitrecord
     * @param object - the solid we hit
     */
    private void calcObjectPosition(HitRecord hit, Solid object) {
        // store the viewport as an integer buffer.
        IntBuffer viewPort = IntBuffer.allocate(16);
        currentGL.glGetIntegerv(GL.GL_VIEWPORT, viewPort);

        // translate the window mouse coord to 3d
        float winZ = getDepth(hit.getMinDepth());
        // winZ uses the hit's nearest depth. getDepth maps 0 to 0.0, and 0xFFFFFFFF (read as -1)
        // to 1.0.
        float winX = mouseX;
        // The fourth viewport value is its height. GL window y grows upward while mouse y grows
        // downward, so y is flipped.
        float winY = (float) viewPort.get(3) - mouseY;

        this.objectPosition = GLMath.fromWindowCoords(new float[]{winX, winY, winZ}, currentGL);

    }

    /**
     * Each record holds a name count, min depth, max depth, then the names. Only hoverSolid and
     * objectPosition are set here; selections is left unchanged.
     */
    private void processHits(int hits, int[] buffer, Thing3D thingToRender) {
        List<HitRecord> hitRecs = new ArrayList<HitRecord>();
        HitRecord aRec;
        // index into the select buffer
        Integer offset = 0;

        // process a single hit each time thru.
        while (hits > 0) {
            // records without names are skipped
            if (buffer[offset] != 0) {
                aRec = new HitRecord(buffer, offset);
                hitRecs.add(aRec);

                // move past the names and (count zmin zmax)
                offset += aRec.getNumNames() + 3;
            } else {
                // move past 0 zmin zmax
                offset += 3;
            }
            hits--;
        }

        // now sort the hits by depth
        Collections.sort(hitRecs, new SortHitRecordsByDepth());

        if (hitRecs.size() > 0) {
            List<GLStackItem> sideNameList = GLGraphicsManager.getInstance().getSideNameList();
            for (HitRecord hit : hitRecs) {
                // The first name is used as an index into the side name list, so loaded names must
                // match positions in that list.
                GLStackItem sideName = sideNameList.get(hit.getNames()[0]);
                this.hoverSolid = new SelectedSolid(sideName.getSolid(), sideName.getEdgeType());
                this.calcObjectPosition(hit, thingToRender.getInitialSolid());
                // only convert the front most object to a solid
                break;
            }
        } else {
            // objectPosition keeps its value from the last hit.
            this.hoverSolid = null;
        }

    } // processHits()
}
