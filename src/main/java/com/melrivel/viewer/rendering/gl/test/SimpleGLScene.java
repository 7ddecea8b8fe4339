/*
 * Draws a coloured immediate-mode triangle whose corners follow the base class's sine and cosine,
 * advancing the angle on every animator frame and announcing each new context from init.
 */
package com.melrivel.viewer.rendering.gl.test;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

public class SimpleGLScene extends GLScene {

    @Override
    public void display( GLAutoDrawable drawable ) {
        if (printContext) {
            printContext = false;
        }
        update();
        render( drawable );
    }

    @Override
    public void init( GLAutoDrawable drawable ) {
        printContext = false;
        fireGLContextCreationListeners(drawable.getContext());
    }

    @Override
    protected void render( GLAutoDrawable drawable ) {
        GL gl = drawable.getGL();
        gl.glClear( GL.GL_COLOR_BUFFER_BIT );
        // draw a triangle
        gl.glBegin( GL.GL_TRIANGLES );
        gl.glColor3f( 1, 0, 0 );
        // Near angle zero, c is 1 and s is 0, giving corners (-1,-1), (0,1) and (0,0).
        gl.glVertex2d( -c, -c );
        gl.glColor3f( 0, 1, 0 );
        gl.glVertex2d( 0, c );
        gl.glColor3f( 0, 0, 1 );
        gl.glVertex2d( s, -s );
        gl.glEnd();
    }
}
