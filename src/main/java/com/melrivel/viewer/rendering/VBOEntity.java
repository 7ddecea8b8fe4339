package com.melrivel.viewer.rendering;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer.rendering.gl.AbstractTessellatorForVBOs;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLStackItem;
import com.melrivel.viewer.rendering.gl.TessellatorForVBOsBoundaryOnly;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.tessellator.TessellatorForVBOs;
import com.sun.opengl.util.BufferUtil;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;

/**
 * Holds the vertex data for one renderable group of surfaces, keyed by surface VBO id, plus
 * per-GLInstance flags for whether its VBO and buffer are already bound.
 */
public class VBOEntity implements Cloneable {

    /**
     * redraw the VBO (because of a texture change, color change, etc)
     */
    private boolean redraw = true;
    /**
     * VBO should be generated each frame
     */
    private final boolean dynamic;
    /**
     * The relevant surface normal for VBO's with lighting
     */
    private double[] surfaceNormal;
    /**
     * whether or not the VBO is already bound to the GLContext
     */
    private Map<Integer, Boolean> vboBoundMap;
    /**
     * whether or not the buffer is already bound to the GLContext
     */
    private Map<Integer, Boolean> bufferBoundMap;
    
    /**
     * Keyed by the surface VBO id. The LinkedHashMap keeps insertion order, so render draws the
     * lists in the order they were built. It is final and set by both constructors, so it is never
     * null here.
     */
    private final Map<Integer, VBOData> vboDataMap;

    /**
     * return the surface normal for this entity
     *
     * @return the surfaceNormal
     */
    public double[] getSurfaceNormal() {
        return surfaceNormal;
    }

    /**
     * set the surface normal for this entity
     *
     * @param surfaceNormal the surfaceNormal to set
     */
    public void setSurfaceNormal(double[] surfaceNormal) {
        this.surfaceNormal = surfaceNormal;
    }

    public boolean isRedraw() {
        return redraw;
    }

    public void redraw() {
        this.redraw = true;
    }

    public void doneDraw() {
        this.redraw = false;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * Like the two getters below, this throws NullPointerException for an id that has no entry in
     * vboDataMap.
     */
    public Integer getType(Integer listNum) {
        return this.vboDataMap.get(listNum).getVBOType();
    }

    public Integer getNumVerts(Integer listNum) {
        return this.vboDataMap.get(listNum).getNumVerts();
    }
    
    public int getStride(Integer listNum) {
        return this.vboDataMap.get(listNum).getStride();
    }

    /**
     * return true if this entity has no data
     *
     * @return true if this entity has no data
     */
    public boolean isEmpty() {
        return vboDataMap == null || vboDataMap.isEmpty();
    }

    public Enumeration<Integer> getVBOEnumeration() {
        return Collections.enumeration(this.vboDataMap.keySet());
    }

    public List<Integer> getVBOs() {
        return ListHelpers.asArrayList(this.vboDataMap.keySet());
    }

    public VBOEntity() {
        this.dynamic = false;
        this.vboDataMap = new LinkedHashMap<Integer, VBOData>();
        this.vboBoundMap = new HashMap<Integer, Boolean>();
        this.bufferBoundMap = new HashMap<Integer, Boolean>();
    }

    public VBOEntity(boolean dynamic) {
        this.dynamic = dynamic;
        this.vboDataMap = new LinkedHashMap<Integer, VBOData>();
        this.vboBoundMap = new HashMap<Integer, Boolean>();
        this.bufferBoundMap = new HashMap<Integer, Boolean>();
    }

    /**
     * delete all of the VBO's associated with this object
     */
    public void deleteVBOs() {
        // Only drops the data held in vboDataMap; the bound flags in vboBoundMap and
        // bufferBoundMap keep their values.
        this.vboDataMap.clear();
    }

    /**
     * Create VBO data for a surface IF the surface does not have a VBO
     * associated with it
     *
     * @param surf the surface to use for VBO creation
     */
    public void makeNewVBO(GLInstance gLInstance, GLSurface surf, boolean hasTexture, double width, double height) {
        // Data is built only when the surface has no VBO id yet; otherwise nothing is added and a
        // debug entry is logged.
        if (surf.getVBOID() == null) {
            float[] c = getVBOColor(surf, hasTexture);
            try {
                // Side-edge surfaces and non-polygon surfaces skip tessellation; their outer and
                // cutout vertex lists are stored directly with the surface's own GL type.
                if (surf.getEdgeType() != Solid.EDGE_TYPE.SIDE
                        && surf.getType() == GLSurface.PolyType.POLYGON) {
                    boolean tessBoundaryOnly = gLInstance.getGlDrawOptions().isTessellateBoundaryOnly();
                    makeTessellatedVBO(gLInstance, surf, c, hasTexture, width, height, tessBoundaryOnly);
                } else {
                    makeNonTessellatedVBO(gLInstance, surf, c);
                }
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "Got a null pointer exception ");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("debug", "not implemented");
        }
    }

    /**
     * Return whether or not the VBO for this Entity is already bound to the
     * GLContext (Intended to prevent multiple bind calls in the same frame
     *
     * @param gLInstance the instance specific info for this VBO
     * @return true if the VBO has been bound to this GLContext
     */
    public boolean isVBOBound(GLInstance gLInstance) {
        // Flags are keyed by the instance's hashCode. An instance not seen before is recorded as
        // unbound on its first query.
        Integer gLInstanceHash = gLInstance.hashCode();
        if (this.vboBoundMap.containsKey(gLInstanceHash)) {
            return this.vboBoundMap.get(gLInstanceHash);
        } else {
            this.vboBoundMap.put(gLInstanceHash, false);
            return false;
        }
    }

    public void setVBOBound(GLInstance gLInstance, boolean bufferBound) {
        this.vboBoundMap.put(gLInstance.hashCode(), bufferBound);
    }

    /**
     * Return whether or not the buffer for this Entity is already bound to the
     * GLContext (Intended to prevent multiple bind calls in the same frame
     *
     * @param gLInstance the instance specific info for this buffer
     * @return true if the buffer has been bound to this GLContext
     */
    public boolean isBufferBound(GLInstance gLInstance) {
        Integer gLInstanceHash = gLInstance.hashCode();
        if (this.bufferBoundMap.containsKey(gLInstanceHash)) {
            return this.bufferBoundMap.get(gLInstanceHash);
        } else {
            this.bufferBoundMap.put(gLInstanceHash, false);
            return false;
        }
    }

    public void setBufferBound(GLInstance gLInstance, boolean bufferBound) {
        this.bufferBoundMap.put(gLInstance.hashCode(), bufferBound);
    }

    /**
     * Get the color for the VBO that is being created
     *
     * @param surf the surface to get the color for
     * @param hasTexture whether or not this surface has a texture applied
     * @return the VBO color
     */
    private float[] getVBOColor(GLSurface surf, boolean hasTexture) {
        Color color = surf.getColor();
        // check to make sure that we aren't using a null color.
        // if we're null make the color cyan to make errors easy to spot.
        if (color == null) {
            color = Color.CYAN;
        }
        // A textured surface always gets white, whatever its own color.
        float[] c = color.getRGBColorComponents(null);
        if (hasTexture) {
            c = new float[]{1, 1, 1};
        }
        return c;
    }

    /**
     * get the Tessellator for the VBO (dependent upon whether only the
     * boundary is tessellated)
     *
     * @param tessellateBoundaryOnly use only the boundary to create the VBO data
     * @return the AbstractTessellatorForVBOs to be used
     */
    private AbstractTessellatorForVBOs getTessellator(boolean tessellateBoundaryOnly) {
        if (tessellateBoundaryOnly) {
            return TessellatorForVBOsBoundaryOnly.getInstance();
        } else {
            return TessellatorForVBOs.getInstance();
        }
    }

    /**
     * create the VBO data for the given surface
     *
     * @param surf the surface to use as a reference
     * @param rgbColor the color of the VBO
     * @param hasTexture whether it has a texture applied (and needs texture
     * coordinates)
     * @param tessellateBoundaryOnly use only the boundary to create the VBO
     * data
     */
    private void makeTessellatedVBO(GLInstance gLInstance, GLSurface surf, float[] rgbColor,
            boolean hasTexture, double width, double height, boolean tessellateBoundaryOnly) {
        // if we are applying textures we need to subtract the llcorner of the parent if it is a Solid
        double[] llcorner = {0, 0, 0};
        // For a parent that is not a Solid, the corner stays at the origin, so texture coordinates
        // are measured from there.
        if (surf.getParent() instanceof Solid) {
            llcorner = surf.getParent().getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        }
        // use the tessellator for VBO's
        Map<List<double[]>, Integer> vbosForSurface = getTessellator(tessellateBoundaryOnly).tessellate(surf);
        // Each key is one vertex list and its value is the GL primitive type to draw it with. A
        // VBO id is requested from the surface once per list.
        for (List<double[]> verts : vbosForSurface.keySet()) {
            surf.createVBOID(gLInstance);
            // Stride is floats per vertex: 3 position, 3 normal and 3 color make 9, and 2 texture
            // coordinates bring it to 11.
            int numVerts = verts.size();
            // create the VBO data
            int stride = hasTexture ? 11 : 9;
            VBOData vboData = new VBOData();
            vboData.setVBOType(vbosForSurface.get(verts));
            vboData.setNumVerts(numVerts);
            vboData.setStride(stride);
            vboData.setBufferData(createPointsForBuffer(hasTexture, numVerts, verts, rgbColor, llcorner, width, height, stride));
            this.vboDataMap.put(surf.getVBOID(), vboData);
        }
    }
    
    /**
     * Writes per vertex x, y, z, nx, ny, nz, r, g, b, then u, v when textured. Each vertex array
     * must hold at least 6 values. The buffer holds nbo * stride floats, e.g. 4 textured vertices
     * take 44, so nbo must match verts.size() for the puts to fill it exactly.
     */
    private FloatBuffer createPointsForBuffer(boolean hasTexture, int nbo, List<double[]> verts, float[] rgbColor, double[] llcorner, double width, double height, int stride) {
            // put them into the bufferData
            FloatBuffer bufferData = BufferUtil.newFloatBuffer(nbo * stride);
            for (double[] v : verts) {
                // put in vertices
                bufferData.put(new Float(v[0]).floatValue());
                bufferData.put(new Float(v[1]).floatValue());
                bufferData.put(new Float(v[2]).floatValue());
                // put in normals
                bufferData.put(new Float(v[3]).floatValue());
                bufferData.put(new Float(v[4]).floatValue());
                bufferData.put(new Float(v[5]).floatValue());
                // put in color
                bufferData.put(rgbColor[0]);
                bufferData.put(rgbColor[1]);
                bufferData.put(rgbColor[2]);
                // put in texture coordinates if we have a texture
                if (hasTexture) {
                    // Texture coordinates are the offset from the parent's lower-left corner
                    // divided by the texture size. For example, x = 15, corner x = 5 and width =
                    // 20 give u = 0.5.
                    bufferData.put(new Float((v[0] - llcorner[0]) / width).floatValue());
                    bufferData.put(new Float((v[1] - llcorner[1]) / height).floatValue());
                }
            }
            // reset the buffer so we can use its contents right away
            bufferData.rewind();
            return bufferData;
    }

    /**
     * NOTE: this is assumed to only be used for NOT tessellated (i.e. TRIANGLES
     * ) surfaces
     *
     * @param gLInstance the GLInstance for this VBO data
     * @param surf the surface to use as reference
     * @param rgbColor the color of the raw vbo data
     */
    private void makeNonTessellatedVBO(GLInstance gLInstance, GLSurface surf, float[] rgbColor) {
        // The outer boundary and each cutout become separate VBOs, each under a freshly created
        // surface VBO id.
        applyBufferData(gLInstance, surf, rgbColor, surf.getOuterVerts());
        for (List<double[]> cutoutVerts : surf.getCutoutVerts()) {
            applyBufferData(gLInstance, surf, rgbColor, cutoutVerts);
        }
    }

    /**
     * Set the buffer data for non-tessellated VBO's (i.e. Triangles) From a set
     * of vertices
     *
     * @param gLInstance the GLInstance for this VBO data
     * @param surf the surface
     * @param rgbColor the color to apply (in the form of the data)
     * @param verts the vertices
     */
    private void applyBufferData(GLInstance gLInstance, GLSurface surf, float[] rgbColor, List<double[]> verts) {
        surf.createVBOID(gLInstance);
        Integer vboID = surf.getVBOID();
        GLSurface.PolyType surfType = surf.getType();
        // non-textured stride of 9
        int stride = 9;
        // create the VBO data
        VBOData vboData = new VBOData();
        // Non-tessellated data never carries texture coordinates, so the stride is fixed at 9.
        vboData.setVBOType(surfType.getGLType());
        vboData.setNumVerts(verts.size());
        vboData.setStride(stride);
        vboData.setBufferData(getBufferData(rgbColor, verts, stride));
        // store the VBO data under its id
        this.vboDataMap.put(vboID, vboData);
    }

    /**
     * create the actual buffer data
     *
     * @param rgbColor the color to apply (in the form of the data)
     * @param verts the vertices
     * @param stride the stride of the data
     * @return the buffer holding the vertex, normal and color data
     */
    private FloatBuffer getBufferData(float[] rgbColor, List<double[]> verts, int stride) {
        int nbo = verts.size();
        // Passing a null corner and zero size is only valid because hasTexture is false, so they
        // are never read.
        return createPointsForBuffer(false, nbo, verts, rgbColor, null, 0, 0, stride);
    }

    /**
     * Render the VBO contained in this buffer
     */
    public void render(GLInstance gLInstance) {
        if (!this.isEmpty()) {
            GL gl = gLInstance.getGL();
            //use VBO/DrawArrays to render the data found in this VBO
            Enumeration<Integer> lists = getVBOEnumeration();
            while (lists.hasMoreElements()) {
                // The buffer must be bound before the pointer calls, since their last argument is
                // a byte offset into whichever buffer is bound at that moment.
                Integer listNum = lists.nextElement();
                // get the stride for this vbo
                int stride = getStride(listNum);
                // be sure to bind buffers
                GLGraphicsManager.getInstance().bindBuffer(gLInstance, listNum);
                // now render the data using vertex arrays
                gl.glVertexPointer(3, GL.GL_FLOAT, stride * 4, 0);
                // Offsets are in bytes at 4 per float: position at 0, normal at 12, color at 24,
                // texture coordinates at 36. A 9-float vertex spans 36 bytes and an 11-float one
                // spans 44.
                gl.glColorPointer(3, GL.GL_FLOAT, stride * 4, 6 * 4);
                gl.glNormalPointer(GL.GL_FLOAT, stride * 4, 3 * 4);
                // check for textures
                if (stride == 11) {
                    // A stride of 11 is the only sign that texture coordinates are present.
                    gl.glTexCoordPointer(2, GL.GL_FLOAT, stride * 4, 9 * 4);
                }
                try {
                    // This MUST be used with vertex arrays
                    gl.glDrawArrays(getType(listNum), 0, getNumVerts(listNum));
                } catch (Exception ex) {
                    // A failed draw is logged and the loop goes on with the next list.
                    Logger.getInstance().addEntry("silly", "VBO not in valid location");
                    Logger.getInstance().addEntry("silly", ex.getMessage());
                }
            }
        }

    }

    /**
     * Used during the render sequence when rendering every solid requires it's
     * own unique transforms for each of it's surfaces
     *
     * @param gLInstance the instance specific data
     * @param solidsToTrans a map of the solids to the transforms for rendering
     * this VBO
     * @param edgeType the type of edge
     */
    public void render(GLInstance gLInstance, Map<Solid, List<Transform3D>> solidsToTrans, Solid.EDGE_TYPE edgeType) {
        if (!this.isEmpty()) {
            GL gl = gLInstance.getGL();
            //use VBO/DrawArrays to render the data found in this VBO
            List<Integer> vboIds = getVBOs();
            // Each buffer is bound once and then drawn once per solid, with that solid's
            // transforms.
            for (Integer vboID : vboIds) {
                // get the stride for this vbo
                int stride = getStride(vboID);
                // be sure to bind buffers
                GLGraphicsManager.getInstance().bindBuffer(gLInstance, vboID);
                // Every single surface needs to be transformed and given a unique name
                for (Map.Entry<Solid, List<Transform3D>> transform3DSolid : solidsToTrans.entrySet()) {
                    // Pushes a selection name for the solid when it can be picked, so GL_SELECT
                    // hits map back to it.
                    boolean namePushed = addToSideNameList(transform3DSolid.getKey(), gLInstance, Solid.EDGE_TYPE.SIDE);
                    // The matrix is pushed before the solid's transforms and popped after the
                    // draw, so each solid starts from the same matrix.
                    gl.glPushMatrix();
                    for (Transform3D transform3D : transform3DSolid.getValue()) {
                        transform3D.applyToGL(gl);
                    }
                    // now render the data using vertex arrays
                    gl.glVertexPointer(3, GL.GL_FLOAT, stride * 4, 0);
                    // Same byte layout as in render(GLInstance): position at 0, normal at 12,
                    // color at 24, texture coordinates at 36.
                    gl.glColorPointer(3, GL.GL_FLOAT, stride * 4, 6 * 4);
                    gl.glNormalPointer(GL.GL_FLOAT, stride * 4, 3 * 4);
                    // check for textures
                    if (stride == 11) {
                        gl.glTexCoordPointer(2, GL.GL_FLOAT, stride * 4, 9 * 4);
                    }
                    try {
                        // This MUST be used with vertex arrays
                        gl.glDrawArrays(getType(vboID), 0, getNumVerts(vboID));
                    } catch (Exception ex) {
                        Logger.getInstance().addEntry("silly", "VBO not in valid location");
                        Logger.getInstance().addEntry("silly", ex.getMessage());
                    }
                    gl.glPopMatrix();
                    if (namePushed) {
                        gl.glPopName();
                    }
                }
            }
        }
    }
    
    /**
     * Throws NullPointerException for an id with no entry.
     */
    public FloatBuffer getBufferData(int vboID) {
        return this.vboDataMap.get(vboID).getBufferData();
    }

    /**
     * get an string representation of the entity
     *
     * @return a string representation of the entity
     */
    @Override
    public String toString() {
        String str = "\t\t";
        str += "VertexBufferObjects: " + this.vboDataMap.toString() + '\n';
        String dynamicStr = this.dynamic ? "dynamic" : "not dynamic";
        String redrawStr = this.redraw ? "redraw" : "not redraw";
        str += "\t\t" + dynamicStr + ", " + redrawStr;
        return str;
    }

    /**
     * add the name of this Solid to the nameList (prepares method for GL_SELECT
     * use)
     *
     * @param solid the original solid
     * @param gLInstance the instance data for OGL/Swing integration
     * @param edgeType the type of edge (side, top or bottom)
     * @return true if a name was pushed, so the caller must pop it
     */
    private static boolean addToSideNameList(Solid solid, GLInstance gLInstance, Solid.EDGE_TYPE edgeType) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GL gl = gLInstance.getGL();
        // Names are pushed only for selectable solids, or for any solid when running as program
        // admin, and only in fill or decorate state.
        if (solid.isSelectable() || Config.Instance().isProgramAdmin()) {
            if (gLDrawOptions.isFillState() || gLDrawOptions.isDecorateState()) {
                // The name is the list size before the add, so names run 0, 1, 2, … and each one
                // equals its GLStackItem's position in the side name list.
                int idx = GLGraphicsManager.getInstance().getSideNameList().size();
                gl.glPushName(idx);
                GLGraphicsManager.getInstance().addSideName(new GLStackItem(idx, solid, edgeType));
                return true;
            }
        }
        return false;
    }

    /**
     * Only clears the data held in this object's map.
     */
    @Override
    public void finalize() throws Throwable {
        // need to delete the vbos that are contained in this entity
        deleteVBOs();
        super.finalize();
    }
}
