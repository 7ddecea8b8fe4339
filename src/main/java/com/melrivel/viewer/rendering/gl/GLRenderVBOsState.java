/*
 * Render state in which each renderGL call runs makeVBOsVisitor, then renderVBOsVisitor with
 * false; picking passes true instead.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.viewer.rendering.Renderer3D;

public class GLRenderVBOsState extends GLRenderState {

    public GLRenderVBOsState(Renderer3D renderer) {
        super(renderer);
    }

    @Override
    protected void renderGL() {
        this.makeVBOsVisitor.performOn();
        this.renderVBOsVisitor.performOn(false);
    }

}
