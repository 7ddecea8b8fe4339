package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds each cutout outline twice. The dynamic profiles are in the parent's frame. The static
 * profiles are a lazily built copy in the root frame and serve as the source for updates.
 */
public class GLSurfaceCutoutProfiles{
    //the parent is global to all objects... make sure it gets set
    private final Thing parent;
    private final List<List<double[]>> dynamicProfiles;
    //the static profiles are generated once, on first use, in absolute coordinates
    private List<List<double[]>> staticProfiles;

    //getters
    public Thing getParent(){
        return parent;
    }

    public List<List<double[]>> getDynamicProfiles(){
        return dynamicProfiles;
    }

    public void addDynamicProfile(List<double[]> cutoutProfile){
        if(cutoutProfile != null && !cutoutProfile.isEmpty()){
            this.dynamicProfiles.add(cutoutProfile);
        }
    }

    /**
     * A six-value vert replaces the entry. Any other non-null vert overwrites only x, y and z of
     * the existing entry in place, keeping its other values, so it needs at least three values. A
     * null vert is ignored.
     */
    public void modifyDynamicVertAt(int outerIdx, int innerIdx, double[] vert){
        if(vert != null){
            if(vert.length == 6){
                //this is used for creating a new vert
                this.dynamicProfiles.get(outerIdx).set(innerIdx, vert);
            }else{
                //this is used in update surface: only the position is overwritten
                double[] currentVert = this.dynamicProfiles.get(outerIdx).get(innerIdx);
                currentVert[0] = vert[0];
                currentVert[1] = vert[1];
                currentVert[2] = vert[2];
            }
        }
    }


    //static profile is just a cached value
    public List<List<double[]>> getStaticProfiles(){
        // Built once from the dynamic profiles as they are at that moment. Later edits to the
        // dynamic profiles are not reflected in the cache.
        if(staticProfiles == null){
            //means that it has not been initialized yet
            staticProfiles = new ArrayList<List<double[]>>();
            List<double[]> absoluteProfile;
            for(List<double[]> cutoutProfile : dynamicProfiles){
                absoluteProfile = new ArrayList<double[]>();
                for(double[] cutoutVert : cutoutProfile){
                    // ascend carries each vertex from the parent's frame up to the root's frame.
                    absoluteProfile.add(CoordinateChangeFactory.ascend(cutoutVert, this.parent, parent.getRoot(), Connectable.CONNECTION_TYPE.AS_IS));
                }
                staticProfiles.add(absoluteProfile);
            }
        }
        return staticProfiles;
    }

    
    public void clearStaticProfile(){
        this.staticProfiles = null;
    }


    
    public GLSurfaceCutoutProfiles(Thing parent){
        this.parent = parent;
        //init empty
        this.dynamicProfiles = new ArrayList<List<double[]>> ();
        this.staticProfiles = null;
    }

    
    /**
     * ensures that the order of points creates has the correct right-hand normalization
     * @param CCW define 0 points as counterclockwise (false = clockwise)
     */
    public void ensureOrderOfPoints(boolean CCW, GLSurface.PolyType polyType){
        for(int outerIdx = this.dynamicProfiles.size(); --outerIdx >= 0; ){
            List<double[]> cutoutProfile = this.dynamicProfiles.get(outerIdx);
            // The catch treats an IndexOutOfBoundsException from isCCW as a cutout with two or
            // fewer points and leaves it unchanged.
            try{
                // A cutout is reversed when its winding already matches CCW, so cutouts end up
                // wound against the requested direction.
                if(CCW == VecMath.isCCW(cutoutProfile)){
                    for(int innerIdx = cutoutProfile.size(); --innerIdx >= 0; ){
                        // Reverses in place by removing from the back and appending. For example,
                        // [a,b,c] becomes [a,b,c], then [a,c,b], then [c,b,a].
                        cutoutProfile.add(cutoutProfile.remove(innerIdx));
                    }
                }
            }catch(IndexOutOfBoundsException e){
                Logger.getInstance().addEntry("silly", "found a cutout with 2 or less points, ignoring");
            }
            
        }
    }


    public void updateSurfaceProfile(Matrix M){
        //verify that this actually holds something aka is not null
        if(this.parent != null){
            // Q is the inverse of M times the parent's descension matrix. A singular product makes
            // the Jama inverse throw.
            Matrix Q = M.times(this.parent.getDescensionMatrix(Connectable.CONNECTION_TYPE.AS_IS)).inverse();
            //update all of the verts in the dynamic profile
            List<List<double[]>> listOfStaticVerts = getStaticProfiles();
            for(int i = 0; i < listOfStaticVerts.size(); i++){
                List<double[]> staticVerts = listOfStaticVerts.get(i);
                for(int j = 0; j < staticVerts.size(); j++){
                    double[] staticVert = staticVerts.get(j);
                    // A homogeneous point with w = 1 lets the translation apply. Only x, y and z
                    // are kept, which takes the position-only overwrite path.
                    double[] v = new double[] {staticVert[0], staticVert[1], staticVert[2], 1};
                    v = Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v), 3);
                    // The indices i and j line up only because the static profiles were built
                    // one-to-one from the dynamic profiles.
                    this.modifyDynamicVertAt(i, j, v);
                }
            }
        }else{
            Logger.getInstance().addEntry("debug", "Parent is null here!");
        }
    }
    
}
