/*
 * Sends tessellator output straight to immediate-mode GL. begin and end become glBegin and glEnd,
 * and each vertex array is read as a position at 0 to 2, a normal at 3 to 5 and optional texture
 * coordinates at 6 and 7. combine builds the vertices GLU needs at edge crossings by blending the
 * sources' normals and texture coordinates with GLU's weights. Nothing is collected, so initialize
 * and getLastTessellatedSurface throw.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import com.melrivel.logger.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Tessellation callbacks that issue the resulting primitives, normals and
 * texture coordinates directly to GL, e.g. while compiling a display list.
 */

public class TessellatorCallbackForDisplayLists implements TessellatorCallBack {
   
    
    
    private final GL gl;
    private final GLU glu;
    
    public TessellatorCallbackForDisplayLists(GL gl, GLU glu) {
        this.gl=gl;
        this.glu=glu;
    }
    
    
    @Override
    public void initialize() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<List<double[]>, Integer> getLastTessellatedSurface() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    public void begin(int type) {
        gl.glBegin(type);
    }
    
    public void end() {
        gl.glEnd();
    }
    
    public void beginData(int type, Object polygonData) {
        //do nothing
    }
    
    public void endData(Object polygonData) {
        //do nothing
    }

    public void vertexData(Object vertexData, Object polygonData) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public void vertex(Object data) {
        // Vertex data of any other type is silently skipped.
        if (data instanceof double[]){
            double[] d = (double[]) data;
            if (d.length==8) {
                gl.glTexCoord2d(d[6], d[7]);  //this must precede the rest of the vertex!
            }
            // GL attaches the current normal and texture coordinate to a vertex when glVertex is
            // issued, so both are set first.
            gl.glNormal3dv(d, 3);
            gl.glVertex3dv(d, 0);
        }
    }


    @Override
    public void edgeFlag(boolean bln) {
        //do nothing
    }
    
    @Override
    public void edgeFlagData(boolean bln, Object polygonData) {
        //do nothing
    }

    /**
     * The new vertex takes GLU's 3 coordinates, padded with zeros to data[0]'s length, so data[0]
     * must be non-null. Null slots after it are skipped. For example, with weights 0.5 and 0.5 on
     * normals (0,0,1) and (0,1,0), the blended normal is (0,0.5,0.5), and it is not renormalised.
     */
    public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
        double[] vertex = Arrays.copyOf(coords, ((double[]) data[0]).length);
        double[] v = ((double[]) data[0]);
        vertex[3] = v[3] * weight[0];
        vertex[4] = v[4] * weight[0];
        vertex[5] = v[5] * weight[0];
        for(int idx=1; idx < data.length; idx++) {
            if(data[idx] != null) {
                v = ((double[]) data[idx]);
                vertex[3] += v[3] * weight[idx];
                vertex[4] += v[4] * weight[idx];
                vertex[5] += v[5] * weight[idx];
            }
        }
        // Whether texture coordinates are blended depends on the length of v, the last non-null
        // source the normal loop read.
        if (v.length == 8) {
            vertex[6] = v[6] * weight[0];
            vertex[7] = v[7] * weight[0];
            for(int idx=1; idx < data.length; idx++) {
                if ( data[idx] != null) {
                    v = ((double[]) data[idx]);
                    vertex[6] += v[6] * weight[idx];
                    vertex[7] += v[7] * weight[idx];
                }
            }
        }
        outData[0]=vertex;
    }
    
    @Override
    public void combineData(double[] doubles, Object[] objects, float[] floats, Object[] os, Object o){
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Logs the GLU error code with its text under the debug category.
     */
    public void error(int errnum) {
        String estring = glu.gluErrorString(errnum);
        Logger.getInstance().addEntry("debug", "TessCallback", "error", "OpenGL Error "+Integer.toString(errnum)+": "+estring);
    }
    
    public void errorData(int errnum, Object polygonData) {
        //do nothing
    }
}
