/*
 * Walks the renderer's thing tree, asks GLVBOFactory to build or update vertex buffers for each
 * visited solid, and clears the redraw flag of every visited thing for the current draw state.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;

public class MakeVBOsVisitor extends AbstractTopDownThing3DVisitor {

    private final Renderer3D renderer;

    public MakeVBOsVisitor(Renderer3D renderer) {
        super(true);   // force just visible copies
        this.renderer = renderer;
    }


    
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        final GLDrawOptions gLDrawOptions = renderer.getGLInstance().getGlDrawOptions();

        if (thing3DToVisit instanceof Solid) {     // check if we need to update any VBOs 
            GLVBOFactory.makeVBOsFor((Solid) thing3DToVisit, renderer.getGLInstance());

        } 
        // Non-solids have their flag cleared too, so a later pass treats them as up to date.
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();
        if (thing3DToVisit.isRedraw(gLDrawState)) {
            thing3DToVisit.doneDraw(gLDrawState);
        }
    }

    public void performOn() {
        visitThing3Ds(renderer.getThingToRender());
    }

}
