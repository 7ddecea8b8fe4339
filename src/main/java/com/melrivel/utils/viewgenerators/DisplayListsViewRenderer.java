package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;

import java.util.List;

import javax.media.opengl.GL;

/**
 * Renders previously generated display lists of solids and connectables.
 */
public class DisplayListsViewRenderer extends AbstractTopDownThing3DVisitor {

    private final GL gl;
    private final GLDrawOptions.GL_DRAW_STATE gLDrawState;

    private DisplayListsViewRenderer(GL gl, GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        super(true); // use existsOnly
        this.gl = gl;
        this.gLDrawState = gLDrawState;
    }

    /**
     * isExist is called without a null check, so callers must pass a non-null thing.
     */
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        if (topLevelThing3D.isExist()) {
            // IMPORTANT THAT WE VISIT BY OURSELVES FIRST, BEFORE THE CHILDREN
            visitOneThing3D(topLevelThing3D);

            // children are reached through their connectables; each one is drawn
            // inside its own push/pop matrix
            List<Connectable> childConnections = (existsOnly) ? topLevelThing3D.getChildConnections() :
                    topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                if (followThisConnection(childConnectable)) {
                    visitChildConnectable(childConnectable);
                }
            }
        }
    }

    /**
     * Follows only existing connectables with an existing child that is not currently
     * being dragged.
     *
     * @param c the connectable to check
     * @return boolean whether or not to follow this connectable
     */
    @Override
    protected boolean followThisConnection(Connectable c) {
        if (c != null && c.isExist()) {
            Thing3D child = c.getChild();
            if (child != null && child.isExist()) {
                return !GLGraphicsManager.getInstance().containsDndItem(child.getID());
            }
        }
        return false;
    }

    private void visitChildConnectable(Connectable c) {
        if (c.getChild() != null) {
            // Push and pop confine the connectable's transform to this child's subtree, so
            // siblings draw from the parent's matrix.
            gl.glPushMatrix();

            // apply the connectable's transform list, then draw the child under it
            gl.glCallList(c.getListNum(gLDrawState));
            visitThing3Ds(c.getChild());   // <-- RECURSE BACK TO PARENT WHICH IS BACK UP THE STACK
            gl.glPopMatrix();
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Solid) {
            gl.glCallList(thing3DToVisit.getDispListNum(gLDrawState));
        }
    }

    /**
     * Only the immediate parent connection's transforms are applied, directly rather than through
     * its list, so the top-level thing is placed within its parent.
     */
    private static void renderChildrenOf(Thing3D topLevelThing3D, GL gl, GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        Connectable c = topLevelThing3D.getParentConnection();

        // PUSH MATRIX
        // APPLY TRANSFORM3D
        // DRAW
        // POP
        if (c != null) {
            gl.glPushMatrix();
            List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            for (Transform3D transform3D : transform3Ds) {
                transform3D.applyToGL(gl);
            }
        }
        DisplayListsViewRenderer renderer = new DisplayListsViewRenderer(gl, gLDrawState);
        renderer.visitThing3Ds(topLevelThing3D);
        if (c != null) {
            gl.glPopMatrix();
        }
    }

    /**
     * Anything below the part should already be translated appropriately.
     * The parent connection's transforms are not applied to the top level part.
     *
     * @param part the part of interest
     * @param gl the GL drawing context
     * @param gLDrawState the drawstate for configuration
     */
    private static void renderChildrenForDimensionedViewOfPart(Part part, GL gl, GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        Connectable c = part.getParentConnection();
        if (c != null) {
            gl.glPushMatrix();
        }
        DisplayListsViewRenderer renderer = new DisplayListsViewRenderer(gl, gLDrawState);
        renderer.visitThing3Ds(part);
        if (c != null) {
            gl.glPopMatrix();
        }
    }

    /**
     * The whole tree is compiled into the top-level thing's own list. A glCallList issued during
     * GL_COMPILE records a call by number, so the solid and connectable lists must stay alive
     * while this list is used.
     */
    public static void render(Thing3D topLevelThing3D, GL gl, GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        if (gl != null) {

            // make your own list
            // use glNewList then call the private method then glEndList
            int dispList = topLevelThing3D.getDispListNum(gLDrawState);
            if (dispList != 0) {
                topLevelThing3D.getDispList(gLDrawState).deleteQuietly();
            }
            topLevelThing3D.initDispList(gl, gLDrawState);
            dispList = topLevelThing3D.getDispListNum(gLDrawState);
            if (dispList != 0 && gl.glIsList(dispList)) {
                gl.glNewList(dispList, GL.GL_COMPILE);
                renderChildrenOf(topLevelThing3D, gl, gLDrawState);
                gl.glEndList();
            }
        }
        topLevelThing3D.doneDraw(gLDrawState);
        // The list is executed once right away because compiling alone draws nothing.
        gl.glCallList(topLevelThing3D.getDispListNum(gLDrawState));
    }

    /**
     * Same as render, except that the parent connection's transforms are not applied.
     */
    public static void renderForDimensionedViewOfPart(Part part, GL gl, GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        if (gl != null) {

            // make your own list
            // use glNewList then call the private method then glEndList
            int dispList = part.getDispListNum(gLDrawState);
            if (dispList != 0) {
                part.getDispList(gLDrawState).deleteQuietly();
            }
            part.initDispList(gl, gLDrawState);
            dispList = part.getDispListNum(gLDrawState);
            if (dispList != 0 && gl.glIsList(dispList)) {
                gl.glNewList(dispList, GL.GL_COMPILE);
                renderChildrenForDimensionedViewOfPart(part, gl, gLDrawState);
                gl.glEndList();
            }
        }
        part.doneDraw(gLDrawState);
        gl.glCallList(part.getDispListNum(gLDrawState));
    }
}
