package com.melrivel.viewer.rendering;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Some Notes on the usage of this VBOManager:
 * 
 * 
 * Structure of the data:
 * 
 * The top level structure of the data is a Map of Solid hash codes (see Solid.vboHashCode) to
 * SolidVBOHandlers (the solidVBOHandlers, these SolidVBOHandlers keep track of which VBOs the
 * Solid has). Each handler keeps track of the possible DrawState configurations, and then within
 * that it has several VBOEntitys, which relate to the top bottom or list of sides of the solid
 * 
 * 
 * getSolidVBOHandlerFor will give you the SolidVBOHandler for a Solid.  The VBOHandler 
 * provides access to the VBOEntities, which contain the side, top, or bottom surfaces, 
 * for a Solid.  This is the data that will be used to render Solids.
 * 
 * 
 * 
 */
public class VBOManager {
    /**
     * Lazily created singleton. Only getInstance is synchronized; the handler map itself takes no
     * lock.
     */
    private static VBOManager instance;
    
    /**
     * Keyed by solid.vboHashCode(drawOptions), so the key depends on both the solid and the draw
     * options.
     */
    private final HashMap<Integer, SolidVBOHandler> solidVBOHandlers = new HashMap<Integer, SolidVBOHandler>();
    
    public static synchronized VBOManager getInstance() {
        if (instance == null) {
            instance = new VBOManager();
        }
        return instance;
    }
    
    private VBOManager() {
    }
    
    /**
     * Returns null and logs an error when the solid has no handler, so callers must check the
     * result. The top lookup below behaves the same way.
     */
    public VBOEntity getBottomVBOEntity(Solid solid, GLDrawOptions gLDrawOptions) {
        SolidVBOHandler sv = getSolidVBOHandlerFor(solid, gLDrawOptions);
        if (null != sv) {
            return sv.getBottomVBOEntity(gLDrawOptions.getGLDrawState());
        }
        Logger.getInstance().addEntry("error", "You cannot get bottomVBOEntity from a null SolidVBOHandler");
        return null;
    }
    
    public VBOEntity getTopVBOEntity(Solid solid, GLDrawOptions gLDrawOptions) {
        SolidVBOHandler sv = getSolidVBOHandlerFor(solid, gLDrawOptions);
        if (null != sv) {
            return sv.getTopVBOEntity(gLDrawOptions.getGLDrawState());
        }
        Logger.getInstance().addEntry("error", "You cannot add a topVBO to a null SolidVBOHandler");
        return null;
    }
    
    /**
     * Unlike the top and bottom lookups, this never returns null; a missing handler gives an empty
     * list.
     */
    public List<VBOEntity> getSideVBOs(Solid solid, GLDrawOptions gLDrawOptions) {
        SolidVBOHandler sv = getSolidVBOHandlerFor(solid, gLDrawOptions);
        if (null != sv) {
            return sv.getSideVBOEntities(gLDrawOptions.getGLDrawState());
        }
        Logger.getInstance().addEntry("error", "You cannot add a sideVBO to a null SolidVBOHandler");
        return new ArrayList<VBOEntity>();
    }
    
    public void addSideVBO(Solid solid, VBOEntity sideVBO, GLDrawOptions gLDrawOptions) {
        SolidVBOHandler sv = getSolidVBOHandlerFor(solid, gLDrawOptions);
        if (null != sv) {
            sv.addSideVBOEntity(sideVBO, gLDrawOptions.getGLDrawState());
        } else {
            Logger.getInstance().addEntry("error", "You cannot add a sideVBO to a null SolidVBOHandler");
        }
    }
    
    /**
     * Creates the handler on first use. Surfaces are regenerated before the handler's initVBOs,
     * and only when the current draw state has no entities yet.
     */
    public void initVBOs(Solid solid, GLInstance gLInstance) {
        final GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE glDrawState = gLDrawOptions.getGLDrawState();
        SolidVBOHandler sv = getSolidVBOHandlerFor(solid, gLDrawOptions);
        if (null == sv) {
            sv = new SolidVBOHandler();
            solidVBOHandlers.put(solid.vboHashCode(gLDrawOptions), sv);
        }
        if (sv.isEmpty(glDrawState)) {
            solid.regenerateGLSurfaces(gLInstance, true);
            sv.initVBOs(glDrawState);
        }
    }
    
    /**
     * Deletes all of the VBOs for every draw state and removes the handler.
     * @param solid the solid to destroy VBOs for.
     * @param drawOptions the GLContext's draw options
     */
    public void deleteAllVBOsFor(Solid solid, GLDrawOptions drawOptions) {
        // Drops the handler even if it still held data, so the next initVBOs starts from a new
        // one.
        SolidVBOHandler svh = getSolidVBOHandlerFor(solid, drawOptions);
        if (null != svh) {
            svh.deleteAllVBOs();
            removeSolidVBOHandlerFor(solid, drawOptions);
        }
    }
    
    /**
     * Deletes only the current draw state's VBOs; the handler is removed once no state holds any.
     */
    public void deleteVBOsFor(Solid solid, GLDrawOptions drawOptions) {
        SolidVBOHandler svh = getSolidVBOHandlerFor(solid, drawOptions);
        if (null != svh) {
            svh.deleteVBOs(drawOptions.getGLDrawState());
            //  clean up the VBO handler if it's empty
            if (svh.isEmpty()) {
                removeSolidVBOHandlerFor(solid, drawOptions);
            }
        }
    }
    
    /**
     * delete any dynamic VBOs (VBOs that rebuild every time the screen draws because
     * of selection criteria)
     * @param solid the solid whose dynamic VBOs are deleted
     * @param drawOptions the GLContext's draw options
     */
    public void deleteDynamicVBOs(Solid solid, GLDrawOptions drawOptions) {
        SolidVBOHandler svh = getSolidVBOHandlerFor(solid, drawOptions);
        if (null != svh) {
            svh.deleteDynamicVBOs(drawOptions.getGLDrawState());
            //  clean up the VBO handler if it's empty
            if (svh.isEmpty()) {
                removeSolidVBOHandlerFor(solid, drawOptions);
            }
        }
    }
    
    /**
     * Unlike deleteDynamicVBOs, this leaves the handler in place even when it becomes empty.
     */
    public void removeDynamicVBOs(Solid solid, GLDrawOptions drawOptions) {
        SolidVBOHandler svh = getSolidVBOHandlerFor(solid, drawOptions);
        if (null != svh) {
            svh.removeDynamicVBOs(drawOptions.getGLDrawState());
        }
    }
    
    /**
     * Covers only the current draw state, in the order bottom, top, then sides.
     */
    public List<VBOEntity> getAllVBOsForDrawOptions(Solid solid, GLDrawOptions drawOptions) {
        List<VBOEntity> vbos = new ArrayList<VBOEntity>();
        VBOEntity bottomEntity = getBottomVBOEntity(solid, drawOptions);
        if (null != bottomEntity) {
            vbos.add(bottomEntity);
        }
        VBOEntity topEntity = getTopVBOEntity(solid, drawOptions);
        if (null != topEntity) {
            vbos.add(topEntity);
        }
        vbos.addAll(getSideVBOs(solid, drawOptions));
        
        return vbos;
    }
    
    /**
     * Covers every draw state stored in the handler, not just the current one.
     */
    public List<VBOEntity> getAllVBOs(Solid solid, GLDrawOptions drawOptions) {
        List<VBOEntity> vbos = new ArrayList<VBOEntity>();
        SolidVBOHandler svh = getSolidVBOHandlerFor(solid, drawOptions);
        if (null != svh) {
            //  use all of the stored entitys, not just ones based on current drawOptions
            List<VBOEntity> bottomEntities = svh.getAllBottomVBOEntities();
            if (null != bottomEntities) {
                vbos.addAll(bottomEntities);
            }
            List<VBOEntity> topEntities = svh.getAllTopVBOEntities();
            if (null != topEntities) {
                vbos.addAll(topEntities);
            }
            // This gets all of the side vbos for every GL state stored in the handler
            List<List<VBOEntity>> sideEntities = svh.getAllSideVBOEntityLists();
            for (List<VBOEntity> subSideEntities : sideEntities) {
                vbos.addAll(subSideEntities);
            }
        }
        
        return vbos;
    }
    
    /**
     * get the SolidVBOHandler for a given solid / draw options combination
     * this will give you access to the current top/bottom/sideVBO's that might
     * exist for this solid & draw state
     * @param solid the solid to use as a key
     * @param drawOptions the GLContext's draw options
     * @return the SolidVBOHandler for that (or null)
     */
    public SolidVBOHandler getSolidVBOHandlerFor(Solid solid, GLDrawOptions drawOptions) {
        return solidVBOHandlers.get(solid.vboHashCode(drawOptions));
    }
    
    public void removeSolidVBOHandlerFor(Solid solid, GLDrawOptions drawOptions) {
        solidVBOHandlers.remove(solid.vboHashCode(drawOptions));
        
    }
    
    /**
     * Returns a copy, so changing the list leaves the handler map untouched.
     */
    public List<SolidVBOHandler> getSolidVBOHandlers() {
        return new ArrayList<SolidVBOHandler>(solidVBOHandlers.values());
    }
    
    /**
     * Each handler deletes its VBOs before the map is cleared.
     */
    public void deleteAllHandlers() {
        for (SolidVBOHandler svh : solidVBOHandlers.values()) {
            svh.deleteAllVBOs();
        }
        solidVBOHandlers.clear();
    }
    
    public boolean hasSolidVBOHandler(Solid solid, GLDrawOptions drawOptions) {
        return null != getSolidVBOHandlerFor(solid, drawOptions);
    }
}
