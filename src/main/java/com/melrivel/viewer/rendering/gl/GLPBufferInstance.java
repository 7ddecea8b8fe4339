/*
 * Renders offscreen into a pbuffer of the given pixel size. The constructor creates the pbuffer
 * right after the base setup. initGL makes the pbuffer's GL context current, creating one if none
 * exists, before the shared base initialisation runs. destroyGLDrawable releases and destroys that
 * context before destroying the pbuffer itself.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.camera.Camera;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLException;
import javax.media.opengl.GLPbuffer;

public class GLPBufferInstance extends GLInstance {

    /**
     * Creates an offscreen instance backed by a pbuffer.
     *
     * @param camera a reference to the camera, not a copy.
     * @param width  the width in pixels
     * @param height the height in pixels
     */
    public GLPBufferInstance(Camera camera, int width, int height) {
        super(camera, width, height);
        createGLPBuffer(width, height);
    }

    @Override
    public void initDefaultDrawable() {
        // The drawable comes from createGLPBuffer in the constructor; this method always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void createGLPBuffer(int width, int height) {
        GLDrawableFactory factory = GLDrawableFactory.getFactory();

        // If pbuffers are unsupported, only an error is logged and drawable is not assigned here.
        if (factory.canCreateGLPbuffer()) {
            // Uses the capabilities prepared by the base class, with no capabilities chooser and
            // no context to share.
            drawable = factory.createGLPbuffer(capabilities, null, width, height, null);
            initGL(drawable.getGL());
        } else {
            Logger.getInstance().addEntry("error", "Cannot create pbuffer");
        }
    }

    @Override
    public void initGL(GL gl) {
        if (drawable != null) {
            try {
                GLContext context = drawable.getContext();
                if (context == null) {
                    context = drawable.createContext(null);
                }

                // A failure here is logged and not rethrown, so super.initGL still runs.
                context.makeCurrent();
            } catch (GLException ex) {
                Logger.getInstance().addEntry("error", "Cannot make context current");
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }

        super.initGL(gl);
    }

    @Override
    public GLPbuffer getGLDrawable() {
        return (GLPbuffer) drawable;
    }

    @Override
    protected void destroyGLDrawable() {
        if (drawable != null) {
            if (drawable.getContext() != null) {
                GLContext context = drawable.getContext();
                context.release();
                context.destroy();
            }
            getGLDrawable().destroy();
        }
    }
}
