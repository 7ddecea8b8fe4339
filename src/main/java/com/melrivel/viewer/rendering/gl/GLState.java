/*
 * Abstract base for one render pass of a Renderer3D. It holds the renderer, the thing to render
 * and the GL instance, and the last two are given through setters before run is called. Each state
 * builds its own render and make visitors for its renderer. Subclasses supply the pass itself, its
 * state name and what happens when the pass ends.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.MakeVBOsVisitor;
import com.melrivel.viewer.rendering.RenderVBOsVisitor;
import com.melrivel.viewer.rendering.Renderer3D;

public abstract class GLState {

    protected Renderer3D renderer;
    protected Thing3D thingToRender;
    protected GLInstance gLInstance;
    protected final RenderVBOsVisitor renderVBOsVisitor;
    protected final MakeVBOsVisitor makeVBOsVisitor;

    public GLState(Renderer3D renderer) {
        this.renderer = renderer;
        renderVBOsVisitor = new RenderVBOsVisitor(renderer);
        makeVBOsVisitor = new MakeVBOsVisitor(renderer);
    }

    public Thing3D getThingToRender() {
        return thingToRender;
    }

    public void setThingToRender(Thing3D thingToRender) {
        this.thingToRender = thingToRender;
    }

    public GLInstance getGlInstance() {
        return gLInstance;
    }

    public void setGLInstance(GLInstance gLInstance) {
        this.gLInstance = gLInstance;
    }

    /**
     * True only once setThingToRender has been given a non-null thing, so a subclass can skip a
     * pass that has nothing to draw.
     */
    protected boolean canRun() {
        return thingToRender != null;
    }
    
    /**
     * Executes the state.
     */
    public abstract void run();
    public abstract Renderer3D.GL_STATE getStateName();

    /**
     * Decided by the runtime class, so any subclass of GLSelectionState also counts as a selection
     * render.
     */
    public boolean isSelectionRender() {
        return this instanceof GLSelectionState;
    }

    public RenderVBOsVisitor getRenderVBOsVisitor() {
        return renderVBOsVisitor;
    }

    public MakeVBOsVisitor getMakeVBOsVisitor() {
        return makeVBOsVisitor;
    }

    /**
     * GLSelectionState uses this to switch the renderer back to the RENDER state after its pass.
     */
    public abstract void finishState();

}
