/*
 * Render state in which each renderGL call runs MakeDispListsVisitor and then
 * RenderDispListsVisitor on the thing to render, so a wireframe frame runs both visitors three
 * times.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.viewer.rendering.MakeDispListsVisitor;
import com.melrivel.viewer.rendering.RenderDispListsVisitor;
import com.melrivel.viewer.rendering.Renderer3D;

public class GLRenderDisplayListsState extends GLRenderState {

    public GLRenderDisplayListsState(Renderer3D renderer) {
        super(renderer);
    }

    @Override
    protected void renderGL() {
        MakeDispListsVisitor.performOn(this.thingToRender, this.gLInstance);
        RenderDispListsVisitor.performOnAndDraw(this.thingToRender, gLInstance);
    }

}
