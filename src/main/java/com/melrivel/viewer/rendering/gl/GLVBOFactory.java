/*
 * Builds or refreshes the vertex buffer objects of a Solid for a GL instance's current draw state,
 * then rebinds them for drawing. The VBOManager singleton keeps the VBOs per solid and draw
 * options. A redraw or a missing handler leads to a texture sync, VBO initialisation and, when the
 * handler is still empty, a full build in makeNewVBOs. Otherwise, in a wireframe state, only the
 * dynamic side VBOs are rebuilt.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.VBOEntity;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

public class GLVBOFactory {

    public static void makeVBOsFor(Solid solid, GLInstance glInstance) {

        VBOManager vboManager = VBOManager.getInstance();
        // first check if we need the vbos or not; then make them or not

        GLDrawOptions glPM = glInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE glds = glPM.getGLDrawState();

        // Rebuild when the solid flags a redraw for this draw state, or when no handler exists yet
        // for these draw options.
        if(solid.isRedraw(glds) || null == vboManager.getSolidVBOHandlerFor(solid, glPM)) {
            // The draw options are synced before makeTextures below, so the textures are built
            // with the current options.
            if(solid.hasTexturer() && glPM.isDrawTextures()) {
                solid.getTexturer().syncDrawOptionsWith(glPM.getDrawOptions());
            }

            if(solid.hasTexturer() && glPM.isDrawTextures()) {
                solid.makeTextures();
            }

            // initVBOs runs before the handler lookup on the next line, which relies on a handler
            // for these options existing by then.
            vboManager.initVBOs(solid, glInstance);
            
            if(vboManager.getSolidVBOHandlerFor(solid, glPM).isEmpty(glds)) {
                makeNewVBOs(solid, glInstance);
            }

        } else {
            // we have one and we don't need a redraw
            if (glds.isWireframeState()) {
                // With no redraw needed, only dynamic surfaces are rebuilt, and only in wireframe.
                // In any other state the existing buffers are just rebound.
                regenerateDynamicVBOs(solid, glInstance);
            }
        }
        // now get it from the buffers
        GLGraphicsManager.getInstance().rebindVBOsAndBuffers(glInstance, solid);
    }

    /**
     * Walks each GL surface for the current draw state. Side surfaces each get a new VBOEntity
     * added to the manager, while top and bottom surfaces fill the entity the manager already
     * holds.
     */
    private static List<VBOEntity> makeNewVBOs(Solid solid, GLInstance glInstance) {
        VBOManager vboManager = VBOManager.getInstance();
        
        List<VBOEntity> vbos = new ArrayList<VBOEntity>();
        GLDrawOptions glPM = glInstance.getGlDrawOptions();

        // Width and height stay 0 unless the solid is a Face. They are passed only to the top and
        // bottom VBOs.
        double w = 0;
        double h = 0;
        if(solid instanceof Face) {
            w = ((Face)solid).getWidth();
            h = ((Face)solid).getHeight();
        }

        GLDrawOptions.GL_DRAW_STATE gds = glPM.getGLDrawState();
        
        for(GLSurface surf : solid.getGLSurfaces(gds)) {
            if(surf.getEdgeType() == Solid.EDGE_TYPE.SIDE) {
                // do side faces
                boolean isDynamic = surf.isDynamic();
                // Non-dynamic side surfaces always get a VBO. Dynamic ones get one only in a
                // wireframe state or when the part number contains "Extruded", so a dynamic side
                // of a non-extruded part in a textured state is skipped.
                if (!isDynamic || (isDynamic && (gds.isWireframeState() || solid.getPartnumber().contains("Extruded")))) {
                    // don't do it for drawing texture, but do it for wireframe
                    VBOEntity sideVBOE = new VBOEntity(isDynamic);
                    sideVBOE.makeNewVBO(glInstance, surf, false, 0.0, 0.0);
                    vboManager.addSideVBO(solid, sideVBOE, glPM);
                }
            } else {
                // Any search flag other than BOTTOM goes to the top entity.
                Face.SIDE_SEARCH_FLAG sideFlag = surf.getEdgeType().getSearchType();
                boolean isBottom = sideFlag == Face.SIDE_SEARCH_FLAG.BOTTOM;
                VBOEntity vBOEntity = isBottom ? vboManager.getBottomVBOEntity(solid, glPM) : vboManager.getTopVBOEntity(solid, glPM);
                // Texture only when the draw options allow textures and the solid has textures on
                // that side.
                boolean drawTexture = glPM.isDrawTextures() && solid.hasTextures(sideFlag);
                if(null != vBOEntity) {
                    vBOEntity.makeNewVBO(glInstance, surf, drawTexture, w, h);
                } else {
                    // A missing entity is logged and its surface skipped rather than thrown.
                    Logger.getInstance().addEntry("error", "What went wrong! There's no VBOEntity here!");
                }
            }
        }

        return vbos;
    }

    /**
     * Clears the solid's dynamic IDs, regenerates its dynamic surfaces and deletes the old dynamic
     * VBOs before adding one new side VBO per dynamic surface. Deleting first keeps old and new
     * dynamic VBOs from sitting side by side in the manager.
     */
    private static void regenerateDynamicVBOs(Solid solid, GLInstance glInstance) {
				VBOManager vboManager = VBOManager.getInstance();

        GLDrawOptions glPM = glInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE glds = glPM.getGLDrawState();
        solid.clearDynamicVBOIDs(glds);
        // ensure the dynamic surfaces of this solid are working with the latest draw properties
        solid.regenerateDynamicGLSurfaces(glInstance);
        // remove old dynamic VBOs from solid's list
        vboManager.deleteDynamicVBOs(solid, glPM);

        // now regenerate the surfaces needed as VBOs
        List<GLDynamicSurface> surfaces = solid.getDynamicGLSurfaces(glds);

        for (GLSurface surf : surfaces) {
            VBOEntity sideVBOE = new VBOEntity(surf.isDynamic());
            sideVBOE.makeNewVBO(glInstance, surf, false, 0.0, 0.0);
            vboManager.addSideVBO(solid, sideVBOE, glPM);
        }
    }

}
