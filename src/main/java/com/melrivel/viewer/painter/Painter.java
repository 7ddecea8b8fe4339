/*
 * Renders 3D faces and the thing tree they belong to through the fixed-function OpenGL pipeline,
 * and keeps a list of names to leave out. The constructor takes the GL from the drawable and
 * builds one GLU tessellator wired to a TessCallback, so that polygons fed to it in drawFace come
 * out as glBegin/glVertex calls. drawThing walks a thing and its child connections recursively,
 * calling prebuilt display lists and pushing pick names for pickable faces. drawFlatThings places
 * the 2D attachments of a face and draws PEMs through drawFace. The dndList is state shared with
 * callers: drawThing skips any thing whose name is in it, along with that thing's subtree.
 */
package com.melrivel.viewer.painter;

import com.melrivel.space.GLSurface;
import com.melrivel.things.thing2d.legacy.Footprint_v6;
import com.melrivel.things.thing2d.legacy.PEM_v6;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.sun.opengl.util.texture.Texture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellator;

public class Painter {

    /**
     * GL captured at construction; drawFace draws with it, while drawThing and drawFlatThings use
     * the GL their caller passes in.
     */
    private GL gl;
    private GLU glu;
    /**
     * One tessellator is reused by every drawFace call; its callbacks and winding rule are set
     * once in the constructor.
     */
    private GLUtessellator tobj;
    /**
     * Names of things drawThing must skip; it starts empty and setDndList replaces it wholesale.
     */
    private ArrayList<String> dndList;

    public ArrayList<String> getDndList() {
        return dndList;
    }

    public void setDndList(ArrayList<String> dndList) {
        this.dndList = dndList;
    }
    
    /**
     * Adds a name only when it is absent, so names added through this method never repeat.
     */
    public void addDndList( String faceName ) {
        if( ! dndList.contains( faceName ) ) dndList.add( faceName );
    }
    
    /**
     * Removes one occurrence of the name; an absent name leaves the list unchanged.
     */
    public void removeDndList( String faceName ) {
        if( dndList.contains( faceName ) ) dndList.remove( faceName );
    }
    
    public void clearDndList() {
        dndList.clear();
    }
    
    /**
     * GL state calls are issued right away, so the drawable's context has to be current while this
     * runs.
     */
    public Painter( GLAutoDrawable drawable ) {
        dndList = new ArrayList<String>();
        gl = drawable.getGL();
        glu = new GLU();

        tobj = glu.gluNewTess();

        // A single callback object handles all five tessellator events and emits into the same gl.
        TessCallback tessCallback = new TessCallback(gl, glu);

        glu.gluTessCallback(tobj, GLU.GLU_TESS_BEGIN, tessCallback);
        glu.gluTessCallback(tobj, GLU.GLU_TESS_VERTEX, tessCallback);
        glu.gluTessCallback(tobj, GLU.GLU_TESS_COMBINE, tessCallback);
        glu.gluTessCallback(tobj, GLU.GLU_TESS_END, tessCallback);
        glu.gluTessCallback(tobj, GLU.GLU_TESS_ERROR, tessCallback);
        // With the positive rule, a cutout contour wound opposite to the outer one brings the
        // winding count inside it back to zero, which leaves a hole there.
        glu.gluTessProperty(tobj, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_POSITIVE);

        //setup for rendering
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glDisable(GL.GL_BLEND);

        // GL_REPLACE lets texels replace the fragment color, so a textured surface shows the
        // texture regardless of the color set for it.
        gl.glTexEnvi(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);
    }

    /**
     * Draws every GLSurface of the face for the given metal and does nothing for a null face. A
     * surface whose isOnBottom is null goes straight to glBegin with its stored primitive type.
     * Any other surface is tessellated, with its cutouts as extra contours. When a surface has
     * silkscreens, each vertex is padded to 8 doubles that carry the face width and height, so
     * that TessCallback can derive texture coordinates.
     */
    public void drawFace( Face_v6 f, MetalInfo metal ) {

        if (f != null) {

            //get the openGL version of the surface
            List<GLSurface> surfs = f.getGLSurfaces( metal );

            // Holds the texture bound for the current surface so it can be disabled after
            // tessellation.
            Texture t = null;

            //draw each surface in the list
            boolean hasSilks = false;
            // The face size goes into vertex slots 6 and 7. For example, x = 25 on a face 100 wide
            // later yields s = 25 / 100 = 0.25.
            double w = f.getWidth();
            double h = f.getHeight();
            // hasSilks is reset for each surface, so the choice between texture and color is made
            // surface by surface.
            for (GLSurface surf : surfs) {
                //check if we have silks
                hasSilks = surf.hasSilkscreens();

                //if we have silks, setup the texture
                if (hasSilks) {
                    t = surf.getTexture();
                    t.enable();
                    t.bind();

                    t.getWidth();
                    gl.glColor3f(1.0f, 1.0f, 1.0f);
                } //if we don't have silks, set the color for all primitives
                else {
                    // Passing null makes AWT allocate and return a new array of the RGB
                    // components.
                    float[] c = surf.getColor().getRGBColorComponents(null);
                    gl.glColor3fv(c, 0);
                }

                //set lighting properties
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, new float[]{0.5f, 0.5f, 0.5f, 1f}, 0);//outer
                // Base material for every surface; surfaces whose isOnBottom is false override it
                // below with ambient/diffuse 0.4 and shininess 20.
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, new float[]{0.05f, 0.05f, 0.05f, 1.0f}, 0);//outer
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, new float[]{0.01f, 0.01f, 0.01f, 1.0f}, 0);//outer
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, new float[]{30.0f}, 0);//outer
                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_COLOR_INDEXES, new float[]{1f, 0.0f, 0.0f, 1.0f}, 0);//outer

                //surfaces with no top or bottom side are drawn directly as primitives
                if (surf.isOnBottom() == null) {
                    // The stored primitive type picks the GL mode; any other type falls back to
                    // GL_POLYGON.
                    if (surf.getType() == GLSurface.PolyType.QUADSTRIP) {
                        gl.glBegin(GL.GL_QUAD_STRIP);
                    } else if (surf.getType() == GLSurface.PolyType.TRISTRIP) {
                        gl.glBegin(GL.GL_TRIANGLE_STRIP);
                    } else if (surf.getType() == GLSurface.PolyType.TRIFAN) {
                        gl.glBegin(GL.GL_TRIANGLE_FAN);
                    } else {
                        gl.glBegin(GL.GL_POLYGON);
                    }
                    // Each vertex array holds the position at 0..2 and the normal at 3..5, read
                    // here by offset.
                    for (double[] vert : surf.getOuterVerts()) {
                        gl.glNormal3dv(vert, 3);

                        gl.glVertex3dv(vert, 0);

                    } //end for
                    gl.glEnd();

                    //otherwise it is on top or bottom, tessellate it
                } else {

                    //if it is not on bottom, snap to matte
                    if (!surf.isOnBottom()) {
                        //lighting properties
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, new float[]{0.4f, 0.4f, 0.4f, 1f}, 0);//outer
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, new float[]{0.05f, 0.05f, 0.05f, 1.0f}, 0);//outer
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, new float[]{0.01f, 0.01f, 0.01f, 1.0f}, 0);//outer
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, new float[]{20.0f}, 0);//outer
                        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_COLOR_INDEXES, new float[]{1f, 0.0f, 0.0f, 1.0f}, 0);//outer
                    }

                    // Tessellated path: one polygon made of the outer contour followed by one
                    // contour per cutout.
                    glu.gluTessBeginPolygon(tobj, null);
                    glu.gluTessBeginContour(tobj);

                    double[] tmpV;
                    for (double[] vert : surf.getOuterVerts()) {
                        if (hasSilks) {
                            // A new padded copy is made for every vertex, so the surface's own
                            // arrays keep their length and each array handed to GLU stays distinct
                            // until the polygon ends.
                            tmpV = Arrays.copyOf(vert, 8);
                            tmpV[6] = w;
                            tmpV[7] = h;
                            // The same array is passed as coordinates and as vertex data, so
                            // TessCallback.vertex gets the whole array back, normal and size
                            // included.
                            glu.gluTessVertex(tobj, tmpV, 0, tmpV);
                        } //otherwise we are drawing primitives, leave texture parameters off
                        else {
                            glu.gluTessVertex(tobj, vert, 0, vert);
                        }
                    } //end for

                    glu.gluTessEndContour(tobj);

                    // Each cutout becomes its own contour within the same polygon, which lets the
                    // winding rule subtract it from the outer area.
                    for (List<double[]> verts : surf.getCutoutVerts()) {
                        glu.gluTessBeginContour(tobj);
                        for (double[] vert : verts) {
                            if (hasSilks) {
                                tmpV = Arrays.copyOf(vert, 8);
                                tmpV[6] = w;
                                tmpV[7] = h;
                                glu.gluTessVertex(tobj, tmpV, 0, tmpV);
                            } //otherwise we are drawing primitives, leave texture parameters off
                            else {
                                glu.gluTessVertex(tobj, vert, 0, vert);
                            }
                        } //end for
                        glu.gluTessEndContour(tobj);
                    }

                    // GLU runs the tessellation here, so all begin, vertex, combine and end
                    // callbacks fire before this call returns.
                    glu.gluTessEndPolygon(tobj);

                    if (hasSilks) {
                        t.disable();
                    }

                } //end if isOnBottom != null

            } //end for surfs
        } //end if f != null
    }

    /**
     * Draws nothing, children included, when the thing's name is in dndList or isExist is false. A
     * face is drawn from its display list and then its flats' footprints. A footprint draws only
     * its own list. Each child connection is drawn inside a matrix push/pop after the connection's
     * display list, so whatever that list changes on the matrix stack is undone before the next
     * sibling. An Assembly child passes its own metal downward; other children inherit the
     * caller's metal.
     */
    public void drawThing(GL gl, Thing_v6 t, List<Face_v6> glNameList, MetalInfo metal) {
        if( ! dndList.contains( t.name ) && t.isExist() ) {
            if (t instanceof Face_v6) {
                Face_v6 f = (Face_v6) t;
                // The pushed name equals the index the face is about to take in glNameList, so a
                // pick hit's name maps back through glNameList.get. A null list turns picking off.
                if (glNameList != null && f.isPickable()) {
                    gl.glPushName(glNameList.size());
                    glNameList.add(f);
                }
                gl.glCallList(f.getListNum());
                if (f.getFlats() != null) {
                    // Footprints go through drawThing, so dndList and isExist filter them too.
                    for (Footprint_v6 foot : f.getFlats().getFeet()) {
                        drawThing(gl, foot, glNameList, metal);
                    }
                }

                // Same condition as the push, which keeps the name stack balanced.
                if (glNameList != null && f.isPickable()) {
                    gl.glPopName();
                }
            } else if (t instanceof Footprint_v6) {
                Thing2D_v6 t2 = (Thing2D_v6) t;
                gl.glCallList(t2.getListNum());
            }

            for (Connectable_v6 connection : t.getChildConnections()) {
                if (connection.getChild() != null) {
                    gl.glPushMatrix();

                    gl.glCallList(connection.getListNum());
                    if (connection.getChild() instanceof Assembly_v6) {
                        // An assembly switches the metal for its whole subtree.
                        drawThing(gl, connection.getChild(), glNameList, ((Assembly_v6) connection.getChild()).getMetal());
                    } else {
                        drawThing(gl, connection.getChild(), glNameList, metal);
                    }
                    gl.glPopMatrix();
                }
            }
        }
    } //end drawThing
    
    /**
     * For a Face_v6, reads its shift and X/Y inversion; any other t keeps shift 0 and scale 1.
     * Each attachment with a child is moved to its location after mapping: location (10, 4) on a
     * face with invertX and shift (50, 0) lands at (-10 + 50, 4) = (40, 4). A PEM on the bottom is
     * turned 180° about Y; any other PEM is raised by the metal thickness. Then the attachment's
     * CCW rotation about Z is applied.
     */
    public void drawFlatThings(GL gl, List<Face_v6> glNameList, Thing2D_v6 flats, Thing_v6 t, MetalInfo metal) {
        double xShift = 0;
        double yShift = 0;
        double xScale = 1;
        double yScale = 1;
        if (t instanceof Face_v6) {
            xShift = ((Face_v6) t).getShiftXDouble();
            yShift = ((Face_v6) t).getShiftYDouble();
            if (((Face_v6) t).isInvertX()) {
                xScale = -1;
            } else {
                xScale = 1;
            }
            if (((Face_v6) t).isInvertY()) {
                yScale = -1;
            } else {
                yScale = 1;
            }
        }
        if (flats.getAttach2Ds() != null) {
            for (Attachment2D_v6 a : flats.getAttach2Ds()) {
                if (a.getChild() != null) {
                    gl.glPushMatrix();

                    //move to the 2D location
                    double[] tmp = a.getLocation().getDPoint();
                    tmp[0] = tmp[0] * xScale + xShift;
                    tmp[1] = tmp[1] * yScale + yShift;
                    
                    gl.glTranslated(tmp[0], tmp[1], 0);

                    //if it is a pem and on the bottom, rotate 180 degrees around y; otherwise lift it onto the metal
                    if (a.getChild() instanceof PEM_v6) {
                        if (a.getChild().isOnBottom()) {
                            // A 180° turn about Y negates X and Z, so the part points down from
                            // the bottom side.
                            gl.glRotated(180, 0, 1, 0);
                        } else {
                            // Top-side PEMs are raised by the metal thickness so they start at the
                            // upper surface.
                            gl.glTranslated( 0, 0, metal.getThickness());
                        }
                    }

                    //rotate the 2d object
                    if (a.getDRotCCW() != 0.0) {
                        // glRotated takes degrees; a positive angle turns counterclockwise about
                        // +Z.
                        gl.glRotated(a.getDRotCCW(), 0, 0, 1);
                    }

                    //if this is a pem, use the pem3D face to draw the 3D version
                    if (a.getChild() instanceof PEM_v6) {
                        // A PEM ends the recursion here: only its pem3D face is drawn, and its own
                        // attachments are not visited.
                        drawFace(((PEM_v6) a.getChild()).pem3D, metal);
                    } //otherwise recurse into its attachments
                    else {
                        // The same t is passed down, so the face's inversion applies at every
                        // depth; the shift is undone here so it is applied only once.
                        gl.glTranslated(-xShift, -yShift, 0);
                        drawFlatThings(gl, glNameList, a.getChild(), t, metal);
                    }
                    // Restores the parent frame so that the next sibling starts from the same
                    // origin.
                    gl.glPopMatrix();
                }
            }
        }
    }
}
