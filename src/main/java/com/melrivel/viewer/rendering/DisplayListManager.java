/*
 * Keeps one DisplayList for each draw state, made on the first getDispLists call for that state
 * and never removed from the map. Every method synchronizes on the manager, so two lists are never
 * made for one state, and no bulk loop runs while a list is being created.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one DisplayList per draw state for a thing, made when a state is first asked for. The
 * lists of states that add dynamic cutout surfaces are dynamic.
 */
public class DisplayListManager {

    private final Map<GLDrawOptions.GL_DRAW_STATE, DisplayList> dispLists =
            new EnumMap<GLDrawOptions.GL_DRAW_STATE, DisplayList>(GLDrawOptions.GL_DRAW_STATE.class);

    public synchronized DisplayList getDispLists(GLDrawOptions.GL_DRAW_STATE drawState) {
        DisplayList dispList = dispLists.get(drawState);
        if (dispList == null) {
            // The dynamic flag is read from the state once, when the list is made, and it never
            // changes for this entry.
            dispList = new DisplayList(drawState.addDynamicCutoutSurfaces());
            dispLists.put(drawState, dispList);
        }
        return dispList;
    }

    /**
     * Hands the list of this state to the graphics manager for destruction if it is dynamic, so
     * it is made again on the next draw.
     */
    public synchronized void deleteDynamicDispLists(GLDrawOptions.GL_DRAW_STATE drawState) {
        DisplayList dispList = dispLists.get(drawState);
        if (dispList != null && dispList.isDynamic()) {
            dispList.deleteQuietly();
            // The entry stays in the map after clear, so the next getDispLists call returns this
            // same object and does not make a new one.
            dispList.clear();
        }
    }

    public synchronized void redrawAll() {
        for (DisplayList dispList : dispLists.values()) {
            dispList.redraw();
        }
    }

    public synchronized void doneDrawAll() {
        for (DisplayList dispList : dispLists.values()) {
            dispList.doneDraw();
        }
    }

    /**
     * Hands every list number held to the graphics manager for destruction and forgets it.
     */
    public synchronized void deleteAllDispLists() {
        for (DisplayList dispList : dispLists.values()) {
            // A list whose number is 0 has nothing to hand over for destruction, but it is still
            // cleared.
            if (dispList.getListNum() != 0) {
                dispList.deleteQuietly();
            }
            dispList.clear();
        }
    }
}
