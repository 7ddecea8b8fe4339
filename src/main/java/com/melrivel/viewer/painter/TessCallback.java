/*
 * Turns GLU tessellator output into immediate-mode GL calls on the GL it was built with. Vertex
 * data are double arrays with the position at 0..2, the normal at 3..5 and, optionally, face width
 * and height at 6..7 for texture coordinates. combine builds the new vertices needed where
 * contours cross, and error logs the problem and throws.
 */
package com.melrivel.viewer.painter;

import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;

import java.util.Arrays;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellatorCallbackAdapter;

public class TessCallback extends GLUtessellatorCallbackAdapter {

    private GL gl;
    private GLU glu;

    public TessCallback(GL gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    @Override
    public void begin(int type) {
        gl.glBegin(type);
    }

    @Override
    public void end() {
        gl.glEnd();
    }

    /**
     * Data that is not a double[] is ignored. Texture coordinate and normal are set before
     * glVertex because a vertex takes the current ones. For example, (30, 20) on a 60×40 face
     * gives (0.5, 0.5).
     */
    @Override
    public void vertex(Object data) {
        double[] d;
        if (data instanceof double[]) {
            d = (double[]) data;
            // 8-element vertices carry the face width and height for texture coordinates
            if (d.length == 8) {
                gl.glTexCoord2d(d[0] / d[6], d[1] / d[7]);
            }
            gl.glNormal3dv(d, 3);

            gl.glVertex3dv(d, 0);
        }
    }

    public void error(int errnum) {
        String estring;

        estring = glu.gluErrorString(errnum);
        Logger.getInstance().addEntry( "debug", "TessCallback", "error", "Tessellation Error: " + estring);
        System.out.println("Tessellation Error: " + estring);
        // The exception propagates out of the tessellator call that reported the error.
        throw new RuntimeException();
    }

    /**
     * The new vertex takes the crossing coordinates and the length of the first source, plus that
     * source's width and height. Normals are summed by weight and then normalized. For example,
     * weights 0.5 and 0.5 on normals (0,0,1) and (1,0,0) give (0.5,0,0.5), with magnitude ≈0.707,
     * which becomes ≈(0.707,0,0.707). A zero sum is left unscaled.
     */
    public void combine(double[] coords, Object[] data,
            float[] weight, Object[] outData) {
        double[] vertex = Arrays.copyOf(coords, ((double[]) data[0]).length);
        // face width and height come from the first source vertex
        if (vertex.length == 8) {
            System.arraycopy((double[]) data[0], 6, vertex, 6, 2);
        }

        // blend the normals of the source vertices by their weights
        vertex[3] = ((double[]) data[0])[3] * weight[0];
        vertex[4] = ((double[]) data[0])[4] * weight[0];
        vertex[5] = ((double[]) data[0])[5] * weight[0];

        for (int idx = 1; idx < data.length; idx++) {
            // GLU supplies up to four sources and leaves unused slots null.
            if (data[idx] != null) {

                vertex[3] += ((double[]) data[idx])[3] * weight[idx];
                vertex[4] += ((double[]) data[idx])[4] * weight[idx];
                vertex[5] += ((double[]) data[idx])[5] * weight[idx];
                }
        }

        double[] normal = new double[3];
        System.arraycopy(vertex, 3, normal, 0, 3);
        double mag = VecMath.magnitude(normal);
        if (mag != 0) {
            vertex[3] /= mag;
            vertex[4] /= mag;
            vertex[5] /= mag;
        }

        outData[0] = vertex;
    }
}
