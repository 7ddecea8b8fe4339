/*
 * Pairs a GLContext with an integer ID and wraps releasing, destroying and making current so that
 * a GLException is logged rather than thrown. A null context turns every operation into a no-op.
 * destroy calls release first, so a context current on the calling thread is released before it is
 * destroyed.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.logger.Logger;

import javax.media.opengl.GLContext;
import javax.media.opengl.GLException;

public class GLContextItem {

    private final GLContext context;
    private final int contextID;

    public GLContextItem(GLContext context, int contextID) {
        this.context = context;
        this.contextID = contextID;
    }

    public GLContext getContext() {
        return context;
    }

    public int getContextID() {
        return contextID;
    }

    /**
     * GLContext.getCurrent reports the context current on the calling thread, so a context current
     * on another thread is left alone.
     */
    public void release() {
        if (context != null) {
            try {
                final GLContext currentContext = GLContext.getCurrent();
                if (context.equals(currentContext)) {
                    context.release();
                }
            } catch (GLException ex) {
                Logger.getInstance().addEntry("error", "Error when releasing context with ID: " + contextID);
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    public void destroy() {
        if (context != null) {
            try {
                release();
                context.destroy();
            } catch (GLException ex) {
                Logger.getInstance().addEntry("error", "Error when destroying context with ID: " + contextID);
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    public void makeCurrent() {
        if (context != null) {
            try {
                context.makeCurrent();
            } catch (GLException ex) {
                Logger.getInstance().addEntry("error", "Error when making context current, ID: " + contextID);
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }
}
