package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.logger.Logger;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;
import java.util.List;

/**
 * contains the outer vertices profile of the surface and cutout profiles associated with the surface
 * (has a concept of having a dynamic and static profile for the surface)
 */
public abstract class GLSurface {
    private final GLSurfaceProfile surfaceProfile;
    private Color color;
    private Solid.EDGE_TYPE edgeType;

    //reference to the parent solid that contains this surface
    private final Solid parent;

    private final PolyType type;

    /**
     * Null means no buffer id has been generated yet, or that clearVBOID has run since.
     */
    private Integer vboID;

    public enum PolyType{
        POLYGON,
        QUADSTRIP,
        TRISTRIP,
        TRIFAN,
        LINE;

        /**
         * Maps each value to the LWJGL GL11 primitive constant. The default branch is not reached
         * by the five current values.
         */
        public Integer getGLType(){
            switch(this){
                case POLYGON:
                    return org.lwjgl.opengl.GL11.GL_POLYGON;
                case QUADSTRIP:
                    return org.lwjgl.opengl.GL11.GL_QUAD_STRIP;
                case TRISTRIP:
                    return org.lwjgl.opengl.GL11.GL_TRIANGLE_STRIP;
                case TRIFAN:
                    return org.lwjgl.opengl.GL11.GL_TRIANGLE_FAN;
                case LINE:
                    return org.lwjgl.opengl.GL11.GL_LINE_STRIP;
                default:
                    //if we get here it is a triangle
                    return org.lwjgl.opengl.GL11.GL_TRIANGLES;
            }
        }
    }



    //type getters setters
    public Solid.EDGE_TYPE getEdgeType(){
        return this.edgeType;
    }

    public void setEdgeType(Solid.EDGE_TYPE edgeType){
        this.edgeType = edgeType;
    }


    public Color getColor(){
        return color;
    }

    public void setColor(Color color){
        this.color = color;
    }


    //VBO helper methods
    public Integer getVBOID(){
        return vboID;
    }

    public void createVBOID(GLInstance gLInstance){
        // Keeps only the first id from genBuffers for the given GL instance.
        vboID = GLGraphicsManager.getInstance().genBuffers(gLInstance)[0];
    }

    public void clearVBOID(){
        // Only forgets the id; no GL call is made here.
        vboID = null;
    }


    /*==========================================
     *
     * SURFACE PROFILE METHODS
     *
     **/

    //getters for the profiles
    public List<List<double[]>> getCutoutVerts(){
        return this.surfaceProfile.getCutoutVerts();
    }


    public void addCutoutVerts(List<double[]> cutoutVerts){
        // Cutouts are added to the dynamic cutout profiles. Null or empty lists are dropped there.
        this.surfaceProfile.getCutoutProfiles().addDynamicProfile(cutoutVerts);
    }

    

    public List<double[]> getOuterVerts(){
        // Outer verts are the solid profile's dynamic vertices, the ones updateSurfaceProfiles
        // rewrites.
        return this.surfaceProfile.getSolidVerts();
    }

    public List<float[]> getOuterVertsF(){
        return this.surfaceProfile.getSolidVertsF();
    }


    //other getters
    public Solid getParent(){
        return parent;
    }

    public PolyType getType(){
        return this.type;
    }


    /**
     * Constuctor
     * @param outerVerts
     * @param parent
     */
    public GLSurface(List<double[]> outerVerts, Solid parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type){
        // The profile is built before the parent is checked, so a null parent is passed on to both
        // profiles.
        this.surfaceProfile = new GLSurfaceProfile(parent, outerVerts);
        this.color = color;
        this.edgeType = edgeType;

        //init of parent
        this.parent = parent;

        //type
        this.type = type;

        //null VBO ID
        this.vboID = null;

        //init the descension matrix of the parent
        this.initDescensionMatrix();
    }


    /**
     * initializes the descension matrix of the parent
     */
    private void initDescensionMatrix(){
        // A null parent is only logged; the surface is still built. Later cutout updates with that
        // parent log and do nothing.
        if(this.parent != null){
            this.parent.updateDescensionMatrix(Connectable.CONNECTION_TYPE.AS_IS);
        }else{
            Logger.getInstance().addEntry("debug", "Parent of a GLSurface should never be null!");
        }
    }



    /**
     * ensures that the order of points creates has the correct right-hand normalization
     * @param CCW define 0 points as counterclockwise (false = clockwise)
     */
    public void ensureOrderOfPoints(boolean CCW){
        this.surfaceProfile.ensureOrderOfPoints(CCW, this.type);
    }


    /**
     * updates both the solid and cutout profiles
     * @param M
     */
    public void updateSurfaceProfiles(Matrix M){
        // Both the solid and the cutout profiles are rewritten from the same matrix M.
        this.surfaceProfile.updateSurfaceProfiles(M);
    }



    /**
     * Static and decoration surfaces return false, dynamic ones true. GLSurfaceManager sorts
     * surfaces by class, not by this value.
     */
    public abstract boolean isDynamic();
    
}
