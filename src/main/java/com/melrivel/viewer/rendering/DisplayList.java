/*
 * Holds one OpenGL display list number and compiles a solid's surfaces into it.
 * MakeDispListsVisitor calls init for a number, opens it with glNewList, calls drawSolid, closes
 * it, and then doneDraw clears the redraw flag; redraw() sets the flag again so the next init
 * generates a fresh number. Deleting does not free the list at once but queues the number with
 * GLGraphicsManager. All instances share one tessellator for polygon surfaces.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.tessellator.TessellatorForDisplayLists;
import com.sun.opengl.util.texture.Texture;

import java.awt.Color;

import javax.media.opengl.GL;

public class DisplayList implements Cloneable {

    /**
     * GL list number; 0 means none has been generated yet or it was cleared.
     */
    private int listNum;
    /**
     * Starts true so the first init always generates a list.
     */
    private boolean redraw = true;
    /**
     * Shared by every DisplayList and bound to the GL passed on first use; later calls only change
     * its boundary setting.
     */
    private static TessellatorForDisplayLists tessellator = null;
    private final boolean dynamic;

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRedraw() {
        return redraw;
    }

    public void redraw() {
        redraw = true;
    }

    public void doneDraw() {
        redraw = false;
    }

    /**
     * Generates a new number when none exists or a redraw is pending, otherwise keeps the current
     * one, so two calls while redraw is still true allocate two lists.
     */
    public void init(GL gl) {
        if (listNum == 0 || redraw) {
            listNum = gl.glGenLists(1);
        }
    }

    public int getListNum() {
        return listNum;
    }

    public void clear() {
        listNum = 0;
    }

    /**
     * Queues the current number for destruction and then zeroes it, so the next init generates a
     * new one.
     */
    public void delete() {
        deleteQuietly();
        clear();
    }

    /**
     * Queues the number for GLGraphicsManager to destroy but leaves listNum unchanged; a reused
     * object relies on init to replace it.
     */
    public void deleteQuietly() {
        GLGraphicsManager.getInstance().addDispListToDestroy(listNum);
    }

    /**
     * Creates the shared tessellator with this GL on first use; after that the gl argument is
     * ignored and only the boundary-only flag is updated.
     */
    private static TessellatorForDisplayLists getTessellator(GL gl, boolean tessellateBoundaryOnly) {
        if (tessellator == null) {
            tessellator = new TessellatorForDisplayLists(gl, tessellateBoundaryOnly);
        } else {
            tessellator.setTessBoundaryProperties(tessellateBoundaryOnly);
        }
        return tessellator;
    }

    /**
     * Drops the shared tessellator so the next getTessellator call builds a new one with the GL
     * then passed.
     */
    public static void clearTessellator() {
        tessellator = null;
    }

    /**
     * Emits GL commands for each surface of an existing solid in the current draw state and is
     * meant to run between glNewList and glEndList; null or non-existing solids produce nothing.
     */
    public void drawSolid(GL gl, Solid solid, GLDrawOptions gLPropertyModel) {

        if (solid != null && solid.isExist()) {
            GLDrawOptions.GL_DRAW_STATE gLDrawState = gLPropertyModel.getGLDrawState();
            for (GLSurface surf : solid.getGLSurfaces(gLDrawState)) {
                if (surf.isDynamic()) {
                    // dynamic ones are skipped here unless drawn as wireframe or on extruded parts
                    if (!gLDrawState.isWireframeState() &&
                            !solid.getPartnumber().contains("Extruded"))
                        continue;
                }

                // retrieve the surface appearance
                Solid.EDGE_TYPE edgeType = surf.getEdgeType();
                Face.SIDE_SEARCH_FLAG sideSearchFlag = edgeType.getSearchType();
                // Textures are used only when texture drawing is on and the solid has textures on
                // the side this edge type searches.
                boolean hasTextures = gLPropertyModel.isDrawTextures() && solid.hasTextures(sideSearchFlag);

                Color color = surf.getColor();
                if (color == null) {
                    color = Color.CYAN;
                }

                // With a texture bound the color is set to white so the surface color does not
                // tint it; TOP and BOTTOM are the only edge types that bind a texture.
                if (hasTextures) {
                    // textures
                    switch (edgeType) {
                        case BOTTOM:
                            Texture texture = solid.getBottomTexture();
                            if (texture != null) {
                                texture.enable();
                                texture.bind();
                            }
                            break;
                        case TOP:
                            texture = solid.getTopTexture();
                            if (texture != null) {
                                texture.enable();
                                texture.bind();
                            }
                            break;
                        default:
                            Logger.getInstance().addEntry("error", "Should not have silks if not on the top or the bottom!");
                            break;
                    }
                    gl.glColor3f(1.0f, 1.0f, 1.0f);
                } else {
                    float c[] = color.getRGBColorComponents(null);
                    gl.glColor3fv(c, 0);
                }
                // now draw that surface
                GLSurface.PolyType surfType = surf.getType();
                // Non-polygon surfaces are sent directly; each vertex array holds the position at
                // indices 0 to 2 and the normal at 3 to 5, e.g. {x, y, z, nx, ny, nz}.
                if (surfType != GLSurface.PolyType.POLYGON) {

                    gl.glBegin(surfType.getGLType());
                    for (double[] vert : surf.getOuterVerts()
                            ) {
                        gl.glNormal3dv(vert, 3);
                        gl.glVertex3dv(vert, 0);

                    }
                    gl.glEnd();

                } else {

                    // Polygon surfaces are handed to the shared tessellator instead of glBegin.
                    boolean tessBoundaryOnly = gLPropertyModel.isTessellateBoundaryOnly();
                    if (!gLPropertyModel.isDrawTextures()) {
                        getTessellator(gl, tessBoundaryOnly).tessellate(surf);
                    } else {
                        getTessellator(gl, tessBoundaryOnly).tessellateWithTextures(solid, surf, hasTextures);
                        // The texture enabled earlier for this surface is disabled once
                        // tessellation has emitted it.
                        if (hasTextures) {
                            if (edgeType.equals(Solid.EDGE_TYPE.BOTTOM)) {
                                Texture texture = solid.getBottomTexture();
                                if (texture != null) {
                                    texture.disable();
                                }
                            } else {
                                Texture texture = solid.getTopTexture();
                                if (texture != null) {
                                    texture.disable();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public DisplayList() {
        this.dynamic = false;
    }

    public DisplayList(boolean dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * When the object is collected its list number is queued for destruction through delete.
     */
    @Override
    public void finalize() throws Throwable {
        delete();
        super.finalize();
    }

}
