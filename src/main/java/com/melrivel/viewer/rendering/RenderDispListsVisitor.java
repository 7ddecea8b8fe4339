/*
 * Compiles and draws a Thing3D tree as OpenGL display lists, with pick names for solid faces.
 * performOn applies the thing's parent connection transforms and starts the visitor. The visitor
 * draws each thing's own list, then, for each followed child connection, calls the connection's
 * list inside a pushed matrix and recurses. performOnAndDraw rebuilds the lists of a thing flagged
 * for redraw by running performOn between glNewList and glEndList, then draws the assembly and
 * axis lists. The GLGraphicsManager singleton is shared: its drag-and-drop set hides things, and
 * its side name list maps pick names back to solids and edge types.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.config.Config;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLStackItem;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

import javax.media.opengl.GL;

/**
 * Render a Thing3D and all its children. To enable the picking mechanism,
 * push any part onto the name stack.
 */
public class RenderDispListsVisitor extends AbstractTopDownThing3DVisitor {

    /**
     * Draw options are read once in the constructor, so one visitor always uses the same list
     * numbers for a single draw state.
     */
    private final GLInstance gLInstance;
    private final boolean showAxis;
    private final GLDrawOptions.GL_DRAW_STATE gLDrawState;

    private RenderDispListsVisitor(GLInstance gLInstance) {
        super(true);
        this.gLInstance = gLInstance;
        this.showAxis = gLInstance.getGlDrawOptions().isShowAxis();
        this.gLDrawState = gLInstance.getGlDrawOptions().getGLDrawState();
    }

    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        // A thing whose ID is in the drag-and-drop set is skipped together with its whole subtree.
        if (topLevelThing3D.isExist() && notInDndList(topLevelThing3D)) {
            visitOneThing3D(topLevelThing3D);
            // existsOnly chooses between the existing child connections and all of them.
            List<Connectable> childConnections = this.existsOnly ? topLevelThing3D.getChildConnections() : topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                visitChildConnectable(childConnectable);
            }
        }
    }

    private boolean notInDndList(Thing3D topLevelThing3D) {
        return !GLGraphicsManager.getInstance().containsDndItem(topLevelThing3D.getID());
    }

    private void visitChildConnectable(Connectable connection) {
        final GL gl = gLInstance.getGL();
        // The push and pop around the connection list and the recursion stop the matrix changes
        // for one child from leaking into its siblings.
        if (followThisConnection(connection) && null != connection.getChild()) {
            gl.glPushMatrix();
            // This is called before the recursion, so any matrix change in this list also applies
            // to the child and its descendants.
            gl.glCallList(connection.getListNum(gLDrawState));
            Thing3D child = connection.getChild();
            visitThing3Ds(child);
            // The axis list is drawn only for an admin with showAxis on, and only for Part
            // children; a list number of 0 means there is no list to call.
            if (Config.Instance().isProgramAdmin() && showAxis && child instanceof Part) {
                Part part = (Part) child;
                if (part.getAxisListNum(gLDrawState) != 0) {
                    gl.glCallList(part.getAxisListNum(gLDrawState));
                }
            }
            gl.glPopMatrix();
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        final GL gl = gLInstance.getGL();
        if (thing3DToVisit instanceof Solid) {
            Solid solid = (Solid) thing3DToVisit;
            // The names stay on the stack while the solid's list draws, then exactly delta are
            // popped so the name stack is balanced for the next thing.
            int delta = addSideNameList(solid);
            gl.glCallList(thing3DToVisit.getDispListNum(gLDrawState));
            while (delta-- > 0) {
                gl.glPopName();
            }
        }
    }

    /**
     * Each pushed name equals the index of the GLStackItem added for it, because names start at
     * the current list size. For example, with 5 items already listed and three non-SIDE surfaces,
     * names 5, 6 and 7 are pushed and 3 is returned. The result is 0 unless the solid is
     * selectable or the user is an admin, and the fill state is on.
     */
    private int addSideNameList(Solid solid) {
        final GL gl = gLInstance.getGL();
        // push the name
        // figure out what name you're on (take the current sidelist)
        int size = GLGraphicsManager.getInstance().getSideNameList().size();
        int newSize = size;
        if ((solid.isSelectable() || Config.Instance().isProgramAdmin()) && this.gLDrawState.isFillState()) {
            // For every face, push a name on
            for (GLSurface surf : solid.getGLSurfaces(gLDrawState)) {
                if (surf.getEdgeType() != Solid.EDGE_TYPE.SIDE) {
                    gl.glPushName(newSize);
                    GLGraphicsManager.getInstance().addSideName(new GLStackItem(newSize, solid, surf.getEdgeType())); // Adds the solid to the list, at index newSize
                    newSize++;
                }
            }
        }
        return newSize - size;
    }

    /**
     * The matrix is pushed only when a parent connection exists, so the pop below must use the
     * same test. This keeps the AS_IS transforms local to this call.
     */
    public static void performOn(Thing3D thingToRender, GLInstance gLInstance) {
        final GL gl = gLInstance.getGL();
        Connectable connection = thingToRender.getParentConnection();
        if (null != connection) {
            gl.glPushMatrix();
            List<Transform3D> transform3Ds = connection.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            for (Transform3D transform3D : transform3Ds) {
                transform3D.applyToGL(gl);
            }
        }
        RenderDispListsVisitor visitor = new RenderDispListsVisitor(gLInstance);
        visitor.visitThing3Ds(thingToRender);
        if (null != connection) {
            gl.glPopMatrix();
        }
    }
    
    /**
     * A thing flagged for redraw gets its old list deleted and a new one initialised. Only an
     * assembly then has its axis list and main list compiled and is drawn here.
     */
    public static void performOnAndDraw(Thing3D thingToRender, GLInstance gLInstance) {
        final GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        boolean showAxis = gLDrawOptions.isShowAxis();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();
        if (thingToRender.isRedraw(gLDrawState)) {
            int assemblyDispList = thingToRender.getDispListNum(gLDrawState);
            if (assemblyDispList != 0) {
                thingToRender.deleteDispList(gLDrawState);
            }
            thingToRender.initDispList(gl, gLDrawState);
            if (thingToRender instanceof Assembly) {
                Assembly assembly = (Assembly) thingToRender;
                if (showAxis) {
                    int axisDispList = assembly.getAxisListNum(gLDrawState);
                    if (axisDispList != 0) {
                        assembly.getAxisDispList(gLDrawState).deleteQuietly();
                    }
                    assembly.getAxisDispList(gLDrawState).init(gl);
                    axisDispList = assembly.getAxisListNum(gLDrawState);
                    // The glIsList check makes sure the number from init names a real list before
                    // anything is compiled into it.
                    if (axisDispList != 0 && gl != null && gl.glIsList(axisDispList)) {
                        gl.glNewList(axisDispList, GL.GL_COMPILE);
                        GLRenderFactory.makeAxis(gl, Config.Instance().getAxisColor(), 0.5f);
                        gl.glEndList();
                    }
                }
                assemblyDispList = assembly.getDispListNum(gLDrawState);
                if (assemblyDispList != 0) {
                    // An assembly that does not exist is not compiled, so its list stays as init
                    // left it.
                    if (gl != null && gl.glIsList(assemblyDispList) && assembly.isExist()) {
                        gl.glNewList(assemblyDispList, GL.GL_COMPILE);
                        // Under GL_COMPILE, every call performOn makes, including calls to child
                        // lists, is recorded into the assembly list rather than run.
                        RenderDispListsVisitor.performOn(assembly, gLInstance);
                        gl.glEndList();
                    }
                }
            }
        }
        if (thingToRender instanceof Assembly) {
            drawDispLists((Assembly)thingToRender, gl, gLDrawOptions);
        }
    }

    private static void drawDispLists(Assembly assembly, GL gl, GLDrawOptions gLProperties) {
        final GLDrawOptions.GL_DRAW_STATE gLDrawState = gLProperties.getGLDrawState();
        gl.glCallList(assembly.getDispListNum(gLDrawState));
        if (gLProperties.isShowAxis()) {
            int listNum = assembly.getAxisListNum(gLDrawState);
            // Only a positive axis list number is called.
            if (listNum > 0) {
                gl.glCallList(listNum);
            }
        }
    }
    
}
