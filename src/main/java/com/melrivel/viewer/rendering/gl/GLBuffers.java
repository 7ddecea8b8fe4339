/*
 * Wraps the OpenGL vertex buffer calls so each one uses the core function when it is available and
 * enabled in Config, and the ARB extension form otherwise. The choice is made once per function in
 * the constructor and kept in final flags. The static checks report whether either full set of
 * four functions exists and log the answer.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;

import java.nio.FloatBuffer;

import javax.media.opengl.GL;

public class GLBuffers {

    /**
     * Each flag is true only when the core function exists and Config enables GL buffers; with
     * that setting off, the ARB function is called even if the core one exists.
     */
    private final boolean useGenBuffers;
    private final boolean useBindBuffer;
    private final boolean useBufferData;
    private final boolean useDeleteBuffers;

    public GLBuffers(GL gl) {
        useGenBuffers = gl.isFunctionAvailable("glGenBuffers") && Config.Instance().isUseGLBuffers();
        useBindBuffer = gl.isFunctionAvailable("glBindBuffer") && Config.Instance().isUseGLBuffers();
        useBufferData = gl.isFunctionAvailable("glBufferData") && Config.Instance().isUseGLBuffers();
        useDeleteBuffers = gl.isFunctionAvailable("glDeleteBuffers") && Config.Instance().isUseGLBuffers();
    }

    /**
     * Returns a one-element array whose index 0 holds the new buffer name.
     */
    public int[] genBuffers(GL gl) {
        final int[] vbosTmp = new int[1];
        if (useGenBuffers) {
            gl.glGenBuffers(1, vbosTmp, 0);
        } else {
            gl.glGenBuffersARB(1, vbosTmp, 0);
        }
        return vbosTmp;
    }

    /**
     * The target is always GL_ARRAY_BUFFER; listNum is unboxed, so a null value throws
     * NullPointerException.
     */
    public void bindBuffer(GL gl, Integer listNum) {
        if (useBindBuffer) {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, listNum);
        } else {
            gl.glBindBufferARB(GL.GL_ARRAY_BUFFER, listNum);
        }
    }

    /**
     * size is a byte count, so 12 floats need a size of 48. The GL_STATIC_DRAW hint marks the data
     * as written once and drawn many times.
     */
    public void bufferData(GL gl, int size, FloatBuffer data) {
        if (useBufferData) {
            gl.glBufferData(GL.GL_ARRAY_BUFFER, size, data, GL.GL_STATIC_DRAW);
        } else {
            gl.glBufferDataARB(GL.GL_ARRAY_BUFFER, size, data, GL.GL_STATIC_DRAW);
        }
    }

    public void deleteBuffers(GL gl, int n, int[] graphicsToDestroy, int offset) {
        if (useDeleteBuffers) {
            gl.glDeleteBuffers(n, graphicsToDestroy, offset);
        } else {
            gl.glDeleteBuffersARB(n, graphicsToDestroy, offset);
        }
    }

    /**
     * Short-circuits: the ARB check and its log entry run only when the core set is incomplete.
     */
    public static boolean areVBOsSupported(GL gl) {
        return areGLBuffersSupported(gl) || areGLBuffersARBSupported(gl);
    }

    public static boolean areGLBuffersSupported(GL gl) {
        final boolean supported = gl.isFunctionAvailable("glGenBuffers")
                                  && gl.isFunctionAvailable("glBindBuffer")
                                  && gl.isFunctionAvailable("glBufferData")
                                  && gl.isFunctionAvailable("glDeleteBuffers");
        Logger.getInstance().addEntry("silly", "GLBuffers supported: " + supported);
        return supported;
    }

    public static boolean areGLBuffersARBSupported(GL gl) {
        final boolean supported = gl.isFunctionAvailable("glGenBuffersARB")
                                  && gl.isFunctionAvailable("glBindBufferARB")
                                  && gl.isFunctionAvailable("glBufferDataARB")
                                  && gl.isFunctionAvailable("glDeleteBuffersARB");
        Logger.getInstance().addEntry("silly", "GLBuffersARB supported: " + supported);
        return supported;
    }
}
