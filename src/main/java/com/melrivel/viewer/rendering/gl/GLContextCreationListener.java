/*
 * Callback interface notified with each newly created GLContext.
 */
package com.melrivel.viewer.rendering.gl;

import javax.media.opengl.GLContext;

public interface GLContextCreationListener {

    void onContextCreated(GLContext newContext);
}
