package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * handles modifying and getting surfaces of a generic Thing
 * handles the manageing of the surfaces within the solid
 */
public class GLSurfaceManager {

    /**
     * Returns the static surface for a specified draw_state
     * @param glDrawState <- define the state you are interested in
     * @return the stored list, or a new empty list if none is stored
     */
    public List<GLStaticSurface> getStaticGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState){
        // For a missing state the new list is not stored in the map, so adding to it changes
        // nothing here.
        if(staticGLSurfaces.containsKey(glDrawState)){
            return staticGLSurfaces.get(glDrawState);
        }else{
            return new ArrayList<GLStaticSurface>();
        }
    }


    /**
     * iterates through the fill surfaces to find the selectable surfaces
     * @return <- list of ONLY selectable surfaces
     */
    public List<GLSelectableSurface> getSelectableGLSurfaces(){
        List<GLSelectableSurface> selectableSurface = new ArrayList<GLSelectableSurface>();
        // Only surfaces stored under FILL are searched for selectable ones.
        for(GLStaticSurface staticSurface : this.getStaticGLSurfaces(GLDrawOptions.GL_DRAW_STATE.FILL)){
            if(staticSurface instanceof GLSelectableSurface){
                selectableSurface.add((GLSelectableSurface)staticSurface);
            }
        }
        return selectableSurface;
    }


    /**
     * Returns the dynamic surface for a specified draw_state
     * @param glDrawState <- define the state you are interested in
     * @return the stored list, or a new empty list if none is stored
     */
    public List<GLDynamicSurface> getDynamicGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState){
        // For a missing state the new list is not stored in the map, so adding to it changes
        // nothing here.
        if(dynamicGLSurfaces.containsKey(glDrawState)){
            return dynamicGLSurfaces.get(glDrawState);
        }else{
            return new ArrayList<GLDynamicSurface>();
        }
    }




    /**
     * this returns both types of surfaces as a single list
     * if you want just the static use getStaticGLSurfaces()
     * or if you want just the dynamic use getDynamicGLSurfaces()
     * EVERYTHING returns the surfaces of all draw states
     * @return
     */
    public List<GLSurface> getGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState){
        // EVERYTHING skips the per-state lookup and returns every stored surface.
        if(glDrawState == GLDrawOptions.GL_DRAW_STATE.EVERYTHING){
            return this.getGLSurfaces();
        }else{
            // The result is a new list with static surfaces first, then dynamic ones. Changing it
            // leaves the stored lists untouched.
            List<GLSurface> gLSurfaces = new ArrayList<GLSurface>();
            if(staticGLSurfaces.containsKey(glDrawState)){
                for(GLSurface staticSurf: staticGLSurfaces.get(glDrawState)){
                    gLSurfaces.add(staticSurf);
                }
            }
            if(dynamicGLSurfaces.containsKey(glDrawState)){
                for(GLSurface dynamicSurf: dynamicGLSurfaces.get(glDrawState)){
                    gLSurfaces.add(dynamicSurf);
                }
            }
            return gLSurfaces;
        }
    }

    /**
     * returns all surfaces that the solid has
     * @return
     */
    public List<GLSurface> getGLSurfaces(){
        // Order follows the enum order of draw states, with all static surfaces before all dynamic
        // ones. A surface added under several states appears once per state.
        List<GLSurface> gLSurfaces = new ArrayList<GLSurface>();
        for(Map.Entry<GLDrawOptions.GL_DRAW_STATE, List<GLStaticSurface>> entry: staticGLSurfaces.entrySet()){
            for(GLSurface staticSurf: entry.getValue()){
                gLSurfaces.add(staticSurf);
            }
        }
        for(Map.Entry<GLDrawOptions.GL_DRAW_STATE, List<GLDynamicSurface>> entry: dynamicGLSurfaces.entrySet()){
            for(GLSurface dynamicSurf: entry.getValue()){
                gLSurfaces.add(dynamicSurf);
            }
        }
        return gLSurfaces;
    }


    /**
     * A surface is filed by its class, not by isDynamic. A surface of neither class is dropped
     * without notice, null is ignored, and adding the same surface twice stores it twice.
     */
    public void addGLSurface(GLSurface surface, GLDrawOptions.GL_DRAW_STATE glDrawState){
        if(surface != null){
            if(surface instanceof GLStaticSurface){
                if(staticGLSurfaces.containsKey(glDrawState)){
                    staticGLSurfaces.get(glDrawState).add((GLStaticSurface)surface);
                }else{
                    List<GLStaticSurface> staticSurf = new ArrayList<GLStaticSurface>();
                    staticSurf.add((GLStaticSurface)surface);
                    staticGLSurfaces.put(glDrawState, staticSurf);
                }
            }
            if(surface instanceof GLDynamicSurface){
                if(dynamicGLSurfaces.containsKey(glDrawState)){
                    dynamicGLSurfaces.get(glDrawState).add((GLDynamicSurface)surface);
                }else{
                    List<GLDynamicSurface> dynamicSurf = new ArrayList<GLDynamicSurface>();
                    dynamicSurf.add((GLDynamicSurface)surface);
                    dynamicGLSurfaces.put(glDrawState, dynamicSurf);
                }
            }

        }
    }

    /**
     * Null elements are skipped by addGLSurface; a null list throws.
     */
    public void addGLSurfaces(List<? extends GLSurface> surfaces, GLDrawOptions.GL_DRAW_STATE glDrawState){
        for(GLSurface surface : surfaces){
            this.addGLSurface(surface, glDrawState);
        }
    }

    /**
     * removes all GLSurface objects of the given draw state from the solid
     */
    public void clearGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState){
        // The lists are emptied but their keys stay in the maps.
        this.clearStaticGLSurfaces(glDrawState);
        this.clearDynamicGLSurfaces(glDrawState);
    }


    public void clearStaticGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState){
        if(staticGLSurfaces.containsKey(glDrawState)){
            this.staticGLSurfaces.get(glDrawState).clear();
        }
    }

    public void clearDynamicGLSurfaces(GLDrawOptions.GL_DRAW_STATE glDrawState){
        if(dynamicGLSurfaces.containsKey(glDrawState)){
            this.dynamicGLSurfaces.get(glDrawState).clear();
        }
    }

    //search helper methods
    public GLSurface getGLSurfaceByEdgeType(Solid.EDGE_TYPE edgeType){
        //here we search ALL edges at once instead of separating fill from lines from hidden
        for(GLSurface surface : getGLSurfaces()){
            if(surface.getEdgeType() == edgeType){
                //means we found it!
                return surface;
            }
        }
        //no surface with this edge type
        return null;
    }


    /*=============================================
     *
     * vars
     * 
     */

    //list of gl surfaces that can be drawn
    private final Map<GLDrawOptions.GL_DRAW_STATE, List<GLStaticSurface>> staticGLSurfaces  = new EnumMap<GLDrawOptions.GL_DRAW_STATE, List<GLStaticSurface>> (GLDrawOptions.GL_DRAW_STATE.class);
    /**
     * EnumMap iterates draw states in declaration order, which fixes the order getGLSurfaces
     * returns.
     */
    private final Map<GLDrawOptions.GL_DRAW_STATE, List<GLDynamicSurface>> dynamicGLSurfaces = new EnumMap<GLDrawOptions.GL_DRAW_STATE, List<GLDynamicSurface>> (GLDrawOptions.GL_DRAW_STATE.class); 

}
