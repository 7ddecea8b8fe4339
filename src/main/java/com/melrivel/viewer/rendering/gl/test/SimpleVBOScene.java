/*
 * Draws a fixed three-vertex triangle from a vertex buffer object. The vertex data is built once
 * into a direct float buffer. Every init generates a buffer name in the new context, uploads the
 * data and then tells listeners about the context. Rendering binds the buffer, points the
 * position, normal and colour arrays at interleaved offsets and draws; display never calls update,
 * so the picture stays still.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.melrivel.viewer.rendering.gl.GLBuffers;
import com.sun.opengl.util.BufferUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

public class SimpleVBOScene extends GLScene {
    
    protected GLBuffers gLBuffers;
    /**
     * Buffer name used by bindBufferData and render; init replaces it each time it runs.
     */
    protected int currentVBO;
    /**
     * Number of vertices, taken from the size of getVBOVerts.
     */
    protected int nbo;

    protected FloatBuffer buffer;

    @Override
    public void display( GLAutoDrawable drawable ) {
        if (printContext) {
            printContext = false;
        }
        render( drawable );
    }

    @Override
    public void init( GLAutoDrawable drawable ) {
        printContext = false;
        GL gl = drawable.getGL();
        // The buffer helper and the vertex data are made only on the first init; later inits reuse
        // them with the new context's GL.
        if (gLBuffers == null) {
            makeVBO(gl);
        }
        // A fresh name is taken on every init because buffer names belong to a context, and a
        // re-created context may not know the old one.
        currentVBO = gLBuffers.genBuffers(gl)[0];
        bindBufferData(gl);
        fireGLContextCreationListeners(drawable.getContext());
    }
    
    private void makeVBO(GL gl) {
        gLBuffers = new GLBuffers(gl);
        createBufferData();
    }

    protected void bindBufferData(GL gl) {
        gl.glBindBuffer( GL.GL_ARRAY_BUFFER, currentVBO );
        // The size is in bytes: 3 vertices times 9 floats times 4 bytes gives 108.
        gl.glBufferData( GL.GL_ARRAY_BUFFER, nbo * getStride() * Float.SIZE / 8, buffer, GL.GL_STATIC_DRAW );
    }

    protected void createBufferData() {
        List<VBOVert> vboVerts = getVBOVerts();
        nbo = vboVerts.size();
        buffer = BufferUtil.newFloatBuffer( nbo * getStride() );
        for (VBOVert vboVert : vboVerts) {
            // Six doubles are narrowed to float, position then normal, followed by three colour
            // floats; that makes nine per vertex, matching render's offsets.
            buffer.put((new Float(vboVert.getVert()[0])).floatValue());
            buffer.put((new Float(vboVert.getVert()[1])).floatValue());
            buffer.put((new Float(vboVert.getVert()[2])).floatValue());
            buffer.put((new Float(vboVert.getVert()[3])).floatValue());
            buffer.put((new Float(vboVert.getVert()[4])).floatValue());
            buffer.put((new Float(vboVert.getVert()[5])).floatValue());
            buffer.put(vboVert.getRGBColor()[0]);
            buffer.put(vboVert.getRGBColor()[1]);
            buffer.put(vboVert.getRGBColor()[2]);
        }
        // Rewinding moves the position back to 0 so glBufferData reads from the first float.
        buffer.rewind();
    }

    @Override
    protected void render( GLAutoDrawable drawable ) {
        GL gl = drawable.getGL();
        gl.glEnableClientState( GL.GL_VERTEX_ARRAY );
        gl.glEnableClientState( GL.GL_NORMAL_ARRAY );
        gl.glEnableClientState( GL.GL_COLOR_ARRAY );
        gl.glClear( GL.GL_COLOR_BUFFER_BIT );
        
        gl.glBindBuffer( GL.GL_ARRAY_BUFFER, currentVBO );
        // With a 36-byte stride, position starts at byte 0, normal at 12 and colour at 24.
        gl.glVertexPointer( 3, GL.GL_FLOAT, getStride() * Float.SIZE / 8, 0L );
        gl.glColorPointer( 3, GL.GL_FLOAT, getStride() * Float.SIZE / 8, 6 * Float.SIZE / 8 );
        gl.glNormalPointer( GL.GL_FLOAT, getStride() * Float.SIZE / 8, 3 * Float.SIZE / 8);

        gl.glDrawArrays( GL.GL_TRIANGLES, 0, nbo );
        
        // Disabling the arrays again keeps them from affecting later drawing that does not set
        // them.
        gl.glDisableClientState( GL.GL_VERTEX_ARRAY );
        gl.glDisableClientState( GL.GL_NORMAL_ARRAY );
        gl.glDisableClientState( GL.GL_COLOR_ARRAY );
    }

    protected List<VBOVert> getVBOVerts(){
        List<VBOVert> verts = new ArrayList<VBOVert>();
        verts.add(new VBOVert(new double[] { -1, -1, 0, 0, 0, 1 }, new float[] { 1, 0, 0 }));
        verts.add(new VBOVert(new double[] { 0,  1, 0, 0, 0, 1 }, new float[] { 0, 1, 0 }));
        verts.add(new VBOVert(new double[] { 0,  0, 0, 0, 0, 1 }, new float[] { 0, 0, 1 }));
        return verts;
    }

    public int getStride() {
        return strideNoTexture;
    }
}
