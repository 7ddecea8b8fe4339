/*
 * Keeps a surface's outline vertices in two frames: the dynamic list, which is the caller's own
 * list, and a static copy built on first use by ascending each vertex from the parent Thing to its
 * root. updateSurfaceProfile maps the static copy back through the inverse of M times the parent's
 * descension matrix and writes only positions into the dynamic vertices, so their other entries
 * survive. The static cache is not refreshed by itself, so clearStaticProfile must be called
 * before the next update whenever the outline's root-frame shape should change.
 */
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

public class GLSurfaceSolidProfile {

    
    private final Thing parent;
    /**
     * Stored by reference: the constructor keeps the given list itself, so additions and
     * reordering here are seen by whoever passed it.
     */
    private final List<double[]> dynamicProfile;
    private List<double[]> staticProfile;
    
    public Thing getParent() {
        return parent;
    }

    public List<double[]> getDynamicProfile() {
        return dynamicProfile;
    }

    /**
     * Builds a new list on each call holding only the first three entries of each vertex, narrowed
     * to float.
     */
    public List<float[]> getDynamicProfileF() {
        List<float[]> dynamicProfileF = new ArrayList<float[]>();
        for (double[] prof : dynamicProfile) {
            dynamicProfileF.add(new float[]{(float) prof[0], (float) prof[1], (float) prof[2]});
        }
        return dynamicProfileF;
    }
    
    public void addDynamicVert(double[] vert) {
        if (vert != null)
            dynamicProfile.add(vert);
    }
    
    /**
     * A 6-value vert replaces the stored array. Any other length only overwrites entries 0 to 2 of
     * the existing array in place, so entries 3 to 5 are kept. For example, a 3-value position
     * from updateSurfaceProfile leaves the normal intact. A vert shorter than 3 values fails on
     * the copy.
     */
    public void modifyDynamicVertAt(int idx, double[] vert) {
        if(vert != null) {
            if (vert.length == 6) {
                dynamicProfile.set(idx, vert);
            } else {
                double[] currentVert = dynamicProfile.get(idx);
                currentVert[0] = vert[0];
                currentVert[1] = vert[1];
                currentVert[2] = vert[2];   
            }
        }
    }
    
    public List<double[]> getStaticProfile() {
        if (staticProfile ==  null) {
            staticProfile = new ArrayList<double[]>();
            // Built once from whatever the dynamic list holds now, and reused until
            // clearStaticProfile drops it.
            for (double[] profileVert : dynamicProfile) {
                staticProfile.add(CoordinateChangeFactory.ascend(profileVert, parent, parent.getRoot(), Connectable.CONNECTION_TYPE.AS_IS));
            }
        }
        return staticProfile;
    }
       
    /**
     * Drops the cached list, so getStaticProfile rebuilds it on its next call.
     */
    public void clearStaticProfile() {
        staticProfile = null;
    }
    
    public GLSurfaceSolidProfile(Thing parent, List<double[]> profile) {
        this.parent = parent;
        this.dynamicProfile = profile;
        this.staticProfile = null;
    }  
    
    public void ensureOrderOfPoints(boolean CCW, GLSurface.PolyType polyType) {
        if (this.dynamicProfile == null) {
            Logger.getInstance().addEntry("minor", "Tried to order non-existent boundary");
            return;
        }
        // Strips are left alone because reversing them would change how GL pairs their vertices
        // into triangles.
        if (polyType.equals(GLSurface.PolyType.QUADSTRIP) || polyType.equals(GLSurface.PolyType.TRISTRIP)) {
            return;
        }
        try {
            if (CCW != VecMath.isCCW(dynamicProfile)) {
                // Reverses in place by moving each element, from the last down to the first, to
                // the end. For example, [A,B,C] gives [A,B,C], then [A,C,B], then [C,B,A].
                for (int i = dynamicProfile.size(); --i >=0;) {
                    dynamicProfile.add(dynamicProfile.remove(i));
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("minor", "Trying to order a set of 2 or less points");
        }
    }
    
    /**
     * Transforms the static profile vertices by the inverse of M combined with the
     * parent's descension matrix and stores the results as the dynamic vertices.
     * @param M 
     */
    public void updateSurfaceProfile(Matrix M) {
        if(parent != null) {
            Matrix Q = M.times(parent.getDescensionMatrix(Connectable.CONNECTION_TYPE.AS_IS)).inverse();
            List<double[]> staticVerts = getStaticProfile();
            // Index i matches between the two lists only because the static list was built in the
            // dynamic list's order and its length has not changed since.
            for (int i = 0; i < staticVerts.size(); i++) {
                double[] staticVert = staticVerts.get(i);
                // w = 1 makes Q's translation part apply. The 4-value result is cut to 3 values,
                // so modifyDynamicVertAt copies the position alone.
                double[] v = {staticVert[0], staticVert[1], staticVert[2], 1};
                v = Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v), 3);
                modifyDynamicVertAt(i, v);
            }
        } else {
            Logger.getInstance().addEntry("debug", "Parent is null here!");
        }
    }
}
