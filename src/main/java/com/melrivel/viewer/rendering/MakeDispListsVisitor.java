/*
 * Compiles OpenGL display lists for a thing tree using the GL and draw options of a GLInstance.
 * Starting below the given thing, each followed connection gets a list of its transforms, then its
 * child's subtree is handled, then the child itself: solids are compiled through
 * DisplayList.drawSolid and, in admin mode with axes shown, parts get an axis list. Only things
 * flagged for redraw in the current draw state are recompiled, and their flags are cleared
 * afterwards. Nothing happens when the instance has no GL.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.config.Config;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;
import java.util.List;

import javax.media.opengl.GL;

public class MakeDispListsVisitor extends AbstractTopDownThing3DVisitor {

    private final GLInstance gLInstance;

    private MakeDispListsVisitor(GLInstance gLInstance) {
        super(true);   // force just visible copies
        this.gLInstance = gLInstance;

    }

    /**
     * The top-level thing itself is not compiled, only things reached through its child
     * connections; the walk is depth first, so a child's descendants are compiled before
     * visitOneThing3D handles the child.
     */
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        if (topLevelThing3D.isExist()) {

            List<Connectable> childConnections = existsOnly ? topLevelThing3D.getChildConnections() : topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                visitChildConnectable(childConnectable);
                visitOneThing3D(childConnectable.getChild());
            }
        }

    }

    /**
     * A followed connection whose child is null is removed from its parent instead of compiled;
     * the caller then passes null to visitOneThing3D, which matches neither type and does nothing.
     */
    private void visitChildConnectable(Connectable c) {
        if (followThisConnection(c)) {
            if (c.getChild() == null) {
                c.getParent().removeConnection(c);
            } else {
                makeConnectableDispList(c);
            }
        }
    }

    private void makeConnectableDispList(Connectable c) {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        if (!c.isVirtual()) {   // virtuals do not have displists
            GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();
            List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            // Connections with no transforms or not flagged for redraw keep their existing list.
            if (!transform3Ds.isEmpty() && c.isRedraw(gLDrawState)) {
                    
                // An existing list is deleted before a new one is initialized, so regenerating
                // does not keep the old number.
                if (c.getListNum(gLDrawState) != 0) {
                    c.deleteDispList(gLDrawState);
                }

                c.initDispList(gl, gLDrawState); // init a new list

                // Transforms are compiled only when the parent is also flagged for redraw;
                // otherwise the fresh list number stays empty.
                if (c.getParent() != null && c.getParent().isRedraw(gLDrawState)) {
                    gl.glNewList(c.getListNum(gLDrawState), GL.GL_COMPILE);
                    // Transforms are applied in list order, so playing the list repeats the same
                    // sequence of GL calls.
                    for (Transform3D transform3D : transform3Ds) {
                        transform3D.applyToGL(gl);
                    }
                    gl.glEndList();
                }

            }
            // The flag is cleared even when nothing was compiled, and the child subtree is visited
            // whatever its redraw state.
            c.doneMakeDisplayList(gLDrawState);
            visitThing3Ds(c.getChild()); // now do the children connectables and solids

        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Part) {
            makePartDisplayList((Part) thing3DToVisit);
        } else if (thing3DToVisit instanceof Solid) {
            makeSolidDispList((Solid) thing3DToVisit);
        }
    }

    private void makeSolidDispList(Solid solid) {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState(); // once in the beginning

        // Surfaces are regenerated before compiling so drawSolid works from current geometry.
        if (solid.isRedraw(gLDrawState)) {  // if it needs to regen displist
            solid.regenerateGLSurfaces(gLInstance, true);

            int dispList = solid.getDispListNum(gLDrawState);
            if (dispList != 0) {
                solid.deleteDispList(gLDrawState);
            }
            solid.initDispList(gl, gLDrawState); // init a new list
            dispList = solid.getDispListNum(gLDrawState);
            // A zero number or one GL does not recognize as a list is skipped without compiling.
            if (dispList == 0) {
            } else if (!gl.glIsList(dispList)) {
            } else {
                // The texturer is synced with the current draw options before textures are built,
                // so drawSolid can bind them.
                if (solid.hasTexturer() && gLDrawOptions.isDrawTextures()) {
                    solid.getTexturer().syncDrawOptionsWith(gLDrawOptions.getDrawOptions());
                    solid.makeTextures();
                }
                makeNewDispList(solid);
            }
            // The flag is cleared even if compiling was skipped, so a bad list is not retried
            // until something flags the solid again.
            solid.doneDraw(gLDrawState);
        }
    }

    /**
     * Records the solid's surfaces into its current list with GL_COMPILE, which stores the
     * commands without executing them.
     */
    private void makeNewDispList(Solid solid) {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState(); // once in the beginning
        gl.glNewList(solid.getDispListNum(gLDrawState), GL.GL_COMPILE);
        solid.getDispList(gLDrawState).drawSolid(gl, solid, gLDrawOptions);
        gl.glEndList();
    }

    private void makePartDisplayList(Part part) {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState(); // once in the beginning

        // Axis lists are made only in admin mode with axes shown; otherwise parts produce no list
        // here.
        if (Config.Instance().isProgramAdmin()) {    // if admin mode
            if (part.isRedraw(gLDrawState)) {

                if (gLDrawOptions.isShowAxis()) {    // and if they want to see it

                    int dispList = part.getAxisListNum(gLDrawState);
                    if (dispList != 0) {
                        // The old number is only queued for destruction; init then replaces it
                        // when it is zero or flagged for redraw.
                        part.getAxisDispList(gLDrawState).deleteQuietly();
                    }
                    part.getAxisDispList(gLDrawState).init(gl); // init a new list
                    dispList = part.getAxisListNum(gLDrawState);
                    if (dispList == 0) {
                    } else if (!gl.glIsList(dispList)) {
                    } else {
                        gl.glNewList(dispList, GL.GL_COMPILE);
                        GLRenderFactory.makeAxis(gl, new Color(0, 128, 128), 0.1f);
                        gl.glEndList();
                    }
                }
            }
        }
    }

    /**
     * With no GL available nothing is compiled and all redraw flags stay set.
     */
    public static void performOn(Thing3D thing3D, GLInstance gLInstance) {
        GL gl = gLInstance.getGL();
        if (gl != null) {
            MakeDispListsVisitor visitor = new MakeDispListsVisitor(gLInstance);
            visitor.visitThing3Ds(thing3D);
        }
    }
}
