/*
 * Collects tessellator output instead of drawing it. begin records the primitive type and starts a
 * new vertex list, vertex appends 6-value arrays, and end stores the list with its type in a map.
 * initialize must run before each tessellation to empty that map. getLastTessellatedSurface
 * returns the map itself, so a later initialize also empties what a caller holds.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.opengl.glu.GLU;

/**
 * Tessellation callbacks that collect each emitted primitive as a list of
 * vertices (position and normal) mapped to its GL primitive type.
 */

public class TessellatorCallbackForVBOs implements TessellatorCallBack {
   
    
    
    private final GLU glu;
    /**
     * A HashMap, so iterating it does not follow the order in which primitives were emitted.
     */
    private final Map<List<double[]>,Integer> curvesToType;
    private Integer currentType;
    private List<double[]> currentCurve;
    
    
    
    
    @Override
    public void initialize() {
        currentType=null;
        currentCurve = new ArrayList<double[]>();
        curvesToType.clear();

    }

    @Override
    public Map<List<double[]>, Integer> getLastTessellatedSurface() {
        return curvesToType;

    }

    public TessellatorCallbackForVBOs(GLU glu) {
        this.glu=glu;
        this.curvesToType = new HashMap<List<double[]>,Integer>();
        this.currentCurve = new ArrayList<double[]>();
    }

    public void begin(int type) {
        currentType = type;
        // A fresh list per primitive keeps lists already stored by end from being changed later.
        currentCurve = new ArrayList<double[]>();
    }

    public void end() {
        curvesToType.put(currentCurve, currentType);
    }


    public void vertex(Object vertexData) {
        if (vertexData instanceof double[]) {
            final double[] pointer = (double[])vertexData;
            // Only 6-value arrays are kept, so 8-value textured vertices are dropped.
            if (pointer.length == 6) {
                this.currentCurve.add(pointer);
            }
        }
    }
    
    public void vertexData(Object vertexData, Object polygonData) {
    
    }



    /**
     * Blends normals as the display-list callback does but ignores entries 6 and 7. The output
     * keeps data[0]'s length, so any texture slots stay zero.
     */
    public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
        double[] vertex = Arrays.copyOf(coords, ((double[]) data[0]).length);
        vertex[3] = ((double[]) data[0])[3] * weight[0];
        vertex[4] = ((double[]) data[0])[4] * weight[0];
        vertex[5] = ((double[]) data[0])[5] * weight[0];
        for(int idx=1; idx < data.length; idx++) {
            if(data[idx] != null) {
                vertex[3] += ((double[]) data[idx])[3] * weight[idx];
                vertex[4] += ((double[]) data[idx])[4] * weight[idx];
                vertex[5] += ((double[]) data[idx])[5] * weight[idx];
            }
        }
        outData[0]=vertex;
    }
    
    public void combineData(double[] doubles, Object[] objects, float[] floats, Object[] os, Object o){
        
    }
    
    /**
     * Logs the GLU error text under the error category.
     */
    public void error(int errnum) {
        String estring = glu.gluErrorString(errnum);
        Logger.getInstance().addEntry("error", "Tesellation error: "+estring);
    }

    public void errorData(int errnum, Object polygonData) {
        //do nothing
    }
    
    @Override
    public void beginData(int type, Object polygonData) {
        //do nothing
    }

    @Override
    public void endData(Object polygonData) {
        //do nothing
    }

    @Override
    public void edgeFlag(boolean bln) {
        //do nothing
    }
    
    @Override
    public void edgeFlagData(boolean bln, Object polygonData) {
        //do nothing
    }
    
}
