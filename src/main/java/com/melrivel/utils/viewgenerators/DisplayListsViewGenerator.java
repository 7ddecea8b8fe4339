/*
 * Compiles OpenGL display lists for a Thing3D tree. Each connectable's transform list goes into
 * its own list, and each solid's geometry goes into another. Children are compiled before their
 * parent. The GLInstance's current draw state picks which list each object uses, and the redraw
 * flags decide whether a list is rebuilt. Those flags are cleared through doneMakeDisplayList and
 * doneDraw. When generateFor is given a Part, it first rebuilds the transform lists along the
 * chain of ancestor connections, root first. Only then does it visit the part's own subtree.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

/**
 * Builds the OpenGL display lists for solids and for the transforms of their connectables.
 */
public class DisplayListsViewGenerator extends AbstractTopDownThing3DVisitor {

    /**
     * Supplies both the GL context and the draw options; the draw state is read again at each
     * step.
     */
    private final GLInstance gLInstance;

    /**
     * Only the static entry points create instances. Passing true limits traversal to existing
     * connections.
     */
    private DisplayListsViewGenerator(GLInstance gLInstance) {
        super(true); // use existsOnly
        this.gLInstance = gLInstance;
    }

    /**
     * A null or non-existing thing is skipped. Children are visited before the thing itself.
     */
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        if (topLevelThing3D != null && topLevelThing3D.isExist()) {
            List<Connectable> childConnections = (existsOnly) ? topLevelThing3D.getChildConnections() :
                    topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                visitChildConnectable(childConnectable);
            }
            // visit ordering matters for display lists - must visit children before yourself
            visitOneThing3D(topLevelThing3D);
        }
    }

    /**
     * A connectable the base class chooses to follow is either removed from its parent, when it
     * has no child, or compiled and then descended into.
     */
    private void visitChildConnectable(Connectable c) {
        if (followThisConnection(c)) {
            if (c.getChild() == null) {
                // a connectable without a child is stale -- remove it from its parent
                c.getParent().removeConnection(c);
            } else {
                makeConnectableDispList(c);
            }
        }
    }

    /**
     * A virtual connectable gets no list, and its child subtree is not visited from here either,
     * because the recursion sits inside this check.
     */
    private void makeConnectableDispList(Connectable c) {
        // DON'T DO ANYTHING IF VIRTUAL CONNECTABLE
        if (!c.isVirtual()) {
            GL gl = gLInstance.getGL();
            GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
            GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();

            List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);

            // Rebuilding happens only when there are transforms and the connectable is flagged for
            // this draw state. GL never uses list name 0, so only a nonzero number is deleted.
            if (!transform3Ds.isEmpty() && c.isRedraw(gLDrawState) ) {
                if (c.getListNum(gLDrawState) != 0) {
                    c.deleteDispList(gLDrawState);
                }
                c.initDispList(gl, gLDrawState);

                // FRAGILITY THE FOLLOWING LINE MEANS THAT TO REDRAW CHILD IT MUST BE A CHILD OF
                // A PARENT THING3D THAT IS REDRAW

                if (c.getParent() != null && c.getParent().isRedraw(gLDrawState)) {
                    // The transforms are compiled only when the parent is also flagged for redraw.
                    // Otherwise the list obtained from initDispList is left without compiled
                    // contents.
                    gl.glNewList(c.getListNum(gLDrawState), GL.GL_COMPILE);
                    for (Transform3D transform3D : transform3Ds) {
                        transform3D.applyToGL(gl);
                    }
                    gl.glEndList();
                }
            }
            // Runs on every visit of a non-virtual connectable, so its redraw flag is cleared even
            // when nothing was compiled.
            c.doneMakeDisplayList(gLDrawState); // <-- NEED TO DO THIS REGARDLESS OF WHETHER WE REALLY REDREW

            //then do the child
            visitThing3Ds(c.getChild());  // RECURSE BACK
        }
    }

    /**
     * Only solids get geometry lists. A flagged solid has its GL surfaces regenerated and gets a
     * new list number. It is compiled only if that number is nonzero and GL reports it as a list.
     * Its redraw flag is cleared either way.
     */
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Solid) {
            GL gl = gLInstance.getGL();
            GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
            Solid solid = (Solid) thing3DToVisit;
            GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();

            if (solid.isRedraw(gLDrawState)) {
                solid.regenerateGLSurfaces(gLInstance, true);

                int dispList = solid.getDispListNum(gLDrawState);
                if (dispList != 0) {
                    solid.deleteDispList(gLDrawState);
                }
                solid.initDispList(gl, gLDrawState);

                dispList = solid.getDispListNum(gLDrawState);
                if (dispList != 0 && gl.glIsList(dispList)) {

                    // textures are only generated when they will be drawn
                    if (solid.hasTexturer() && drawOptions.isDrawTextures()) {
                        solid.getTexturer().syncDrawOptionsWith(drawOptions.getDrawOptions());
                        solid.makeTextures();
                    }
                    makeNewDispList(solid);
                }
                solid.doneDraw(gLDrawState);
            }
        }
    }

    /**
     * Records the solid's drawSolid output into the solid's list number for the current draw
     * state, using GL_COMPILE so nothing is drawn yet.
     */
    private void makeNewDispList(Solid solid) {
        GL gl = gLInstance.getGL();
        GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();

        gl.glNewList(solid.getDispListNum(gLDrawState), GL.GL_COMPILE);
        solid.getDispList(gLDrawState).drawSolid(gl, solid, drawOptions);
        gl.glEndList();
    }

    /**
     * For a Part, this walks up the parent connections, inserting each at index 0 so the list ends
     * up root first. The walk stops at a null, non-existing or virtual connection, or at a
     * connection with no parent. For example, part P joined to A by c1, and A joined to R by c2
     * where R has no parent connection, gives [c2, c1]. Each connection is compiled as in
     * makeConnectableDispList, but without descending into children. The part's own subtree is
     * then visited.
     */
    public static void generateFor(Thing3D topLevelThing3D, GLInstance gLInstance) {
        GL gl = gLInstance.getGL();
        GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();

        DisplayListsViewGenerator generator = new DisplayListsViewGenerator(gLInstance);
        if (topLevelThing3D instanceof Part) {
            List<Connectable> connections = new ArrayList<Connectable>();
            Connectable c = topLevelThing3D.getParentConnection();
            while (c != null && c.isExist() && !c.isVirtual()) {
                connections.add(0, c);
                if (c.getParent() == null) {
                    break;
                } else {
                    c = c.getParent().getParentConnection();
                }
            }
            GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();
            for (Connectable connection : connections) {
                List<Transform3D> transform3Ds = connection.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);

                if (!transform3Ds.isEmpty() && connection.isRedraw(gLDrawState)) {
                    if (connection.getListNum(gLDrawState) != 0) {
                        connection.deleteDispList(gLDrawState);
                    }
                    connection.initDispList(gl, gLDrawState);
                    if (connection.getParent() != null && connection.getParent().isRedraw(gLDrawState)) {
                        gl.glNewList(connection.getListNum(gLDrawState), GL.GL_COMPILE);
                        for (Transform3D transform3D : transform3Ds) {
                            transform3D.applyToGL(gl);
                        }
                        gl.glEndList();
                    }
                }
                connection.doneMakeDisplayList(gLDrawState);
            }
        }
        generator.visitThing3Ds(topLevelThing3D);
    }

    /**
     * Produces the same result as generateFor for the part.
     */
    public static void generateForPartInViewCoords(Part part, GLInstance gLInstance) {
        generateFor(part, gLInstance);
    }

    /**
     * Skips the ancestor connection chain and compiles only the part's own subtree.
     */
    public static void generateForPart(Part part, GLInstance gLInstance) {
        DisplayListsViewGenerator generator = new DisplayListsViewGenerator(gLInstance);
        generator.visitThing3Ds(part);
    }
}
