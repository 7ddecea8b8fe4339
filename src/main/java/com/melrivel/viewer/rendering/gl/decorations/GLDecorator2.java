/*
 * Base for decorators managed by GLDecorations. Subclasses report a type, build and render their
 * VBOs on a GL instance, and clear them. The thing to draw on is kept in the protected field that
 * setThing3DToRender fills.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;

abstract public class GLDecorator2 {

    protected Thing3D thing3DToRenderer;

    abstract void renderDecorations(GLInstance gLInstance, boolean isSelectionRender);
    abstract void makeDecorationsVBOs(GLInstance gLInstance);
    abstract GLDecorations.GLDECORATOR_TYPE getGLDecoratorType();
    abstract void clearDecorations();

    public void setThing3DToRender(Thing3D thing3D) {
        this.thing3DToRenderer = thing3D;
    }


}
