/*
 * Draws a Thing3D tree each frame through vertex buffer objects, using the renderer's current
 * thing as the root. performOn turns on the vertex, normal and color client arrays once, walks the
 * tree and turns them off again. Each existing thing that is not being dragged gets its own pushed
 * matrix and its parent connection transforms. It then renders itself if it is a solid and
 * recurses into its followed children. The selectionRender flag is stored on the visitor and
 * passed to every solid render call.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.util.List;

import javax.media.opengl.GL;

/**
 * Render a Thing3D and all its children.
 */
public class RenderVBOsVisitor extends AbstractTopDownThing3DVisitor {
    
    private final Renderer3D renderer;
    private boolean selectionRender;

    public RenderVBOsVisitor(Renderer3D renderer) {
        super(true);
        this.renderer = renderer;
    }

    @Override
    protected boolean followThisConnection(Connectable connectable) {
        // Connections that do not exist or are virtual are not followed, so their children are
        // never drawn.
        return connectable.isExist() && !connectable.isVirtual();
    }

    @Override
    public void visitThing3Ds(Thing3D thingToVisit) {
        if (thingToVisit.isExist() && notInDndList(thingToVisit)) {
            final GL gl = renderer.getGLInstance().getGL();
            Connectable connection = thingToVisit.getParentConnection();
            // Because the pop comes after the children, each child's transforms stack on its
            // parent's transforms, and siblings start from the same matrix.
            gl.glPushMatrix();
            Thing3D topThing3DToRender = renderer.getThingToRender();
            // The top-level thing keeps its own placement unless it is an assembly.
            if ((topThing3DToRender != thingToVisit || topThing3DToRender instanceof Assembly) && null != connection) {
                // The transforms are applied in list order, each multiplying the current matrix.
                List<Transform3D> transform3Ds = connection.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
                for (Transform3D transform3D : transform3Ds) {
                    transform3D.applyToGL(gl);
                }
            }
            visitOneThing3D(thingToVisit);
            visitChildren(thingToVisit);
            gl.glPopMatrix();
        }
    }

    private boolean notInDndList(Thing3D thingToVisit) {
        return !GLGraphicsManager.getInstance().containsDndItem(thingToVisit.getID());
    }

    private void visitChildren(Thing3D thingToVisit) {
        // Each child is passed back to visitThing3Ds, which runs its own exists and drag-and-drop
        // checks.
        for (Connectable childConnection : getChildConnections(thingToVisit)) {
            if (followThisConnection(childConnection)) {
                visitThing3Ds(childConnection.getChild());
            }
        }
    }

    private List<Connectable> getChildConnections(Thing3D thingToVisit) {
        return this.existsOnly ? thingToVisit.getChildConnections() : thingToVisit.getAllChildConnections();        
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Solid) {
            final Solid solid = (Solid) thing3DToVisit;
            renderSolidVBOs(solid);
        }
    }

    private void renderSolidVBOs(Solid solid) {
        // The selection flag is passed on, so GLRenderFactory can draw the solid differently for a
        // selection pass.
        GLRenderFactory.renderSolidVBOs(solid, this.renderer.getGLInstance(), this.selectionRender);            
    }

    /**
     * Nothing is drawn and no client state is changed when the renderer has no thing to render.
     * The three arrays are disabled after the walk, so later drawing does not inherit them.
     */
    public void performOn(boolean selectionRender) {
        if (null != this.renderer.getThingToRender()) {
            final GL gl = this.renderer.getGLInstance().getGL();
            this.selectionRender = selectionRender;
            gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL.GL_COLOR_ARRAY);
            this.visitThing3Ds(this.renderer.getThingToRender());
            gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        }
    }

    /**
     * @return the selectionRender
     */
    public boolean isSelectionRender() {
        return selectionRender;
    }

    /**
     * @param selectionRender the selectionRender to set
     */
    public void setSelectionRender(boolean selectionRender) {
        this.selectionRender = selectionRender;
    }
   

}
