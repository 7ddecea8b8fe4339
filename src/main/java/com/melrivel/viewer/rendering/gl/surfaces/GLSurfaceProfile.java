package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.things.Thing;

import java.util.List;

/**
 * little wrapper so we don't have to keep doing the outerprofile and innerprofile garbage everywhere
 */
public class GLSurfaceProfile {
    private final GLSurfaceSolidProfile solidProfile;
    private final GLSurfaceCutoutProfiles cutoutProfiles;

    //getters
    public GLSurfaceSolidProfile getSolidProfile(){
        return this.solidProfile;
    }

    public List<double[]> getSolidVerts(){
        return this.solidProfile.getDynamicProfile();
    }

    public List<float[]> getSolidVertsF(){
        return this.solidProfile.getDynamicProfileF();
    }

    public GLSurfaceCutoutProfiles getCutoutProfiles(){
        return this.cutoutProfiles;
    }

    public List<List<double[]>> getCutoutVerts(){
        return this.cutoutProfiles.getDynamicProfiles();
    }

    //constructor
    public GLSurfaceProfile(Thing parent, List<double[]> solidProfile){
        // The solid and cutout profiles share the same parent, whose descension matrix both use on
        // update.
        this.solidProfile = new GLSurfaceSolidProfile(parent, solidProfile);
        this.cutoutProfiles = new GLSurfaceCutoutProfiles(parent);
    }

    /**
     * @param CCW is this a request for a ccw order of normals
     * @param polyType is this a quad or regular polygon
     */
    public void ensureOrderOfPoints(boolean CCW, GLSurface.PolyType polyType){
        //surface
        this.solidProfile.ensureOrderOfPoints(CCW, polyType);
        //cutouts
        this.cutoutProfiles.ensureOrderOfPoints(CCW, polyType);
    }


    
    public void updateSurfaceProfiles(Matrix M){
        // The solid profile is updated first, then the cutouts. Each reads the parent's descension
        // matrix for itself.
        this.solidProfile.updateSurfaceProfile(M);
        this.cutoutProfiles.updateSurfaceProfile(M);
    }


    


}
