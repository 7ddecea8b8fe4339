/*
 * A static surface that also carries a normal, read from its first outer vertex at construction,
 * so GLSelectableVisitor can group selectable surfaces by direction.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class GLSelectableSurface extends GLStaticSurface{

    private double[] normal;


    public GLSelectableSurface(List<double[]> outerVerts,  Solid parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type) {
        super(outerVerts, parent, edgeType, color, type);
        this.initNormal();
    }

    private void initNormal(){
        //failure constant...
        normal = new double[] {0, 0, -1};
        List<double[]> outerVerts = this.getOuterVerts();
        if(!outerVerts.isEmpty()){
            double[] outerVert = outerVerts.get(0);
            // A six-value vertex holds the position and then the normal, so elements 3 to 5 become
            // the normal. Otherwise {0, 0, -1} stays.
            if(outerVert.length == 6){
                normal = Arrays.copyOfRange(outerVert, 3, 6);
            }
        }
    }


    public double[] getNormal(){
        return normal;
    }


    public void setNormal(double[] normal){
        this.normal = normal;
    }




}
