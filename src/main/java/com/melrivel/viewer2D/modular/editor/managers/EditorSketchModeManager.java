package com.melrivel.viewer2D.modular.editor.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.EditorInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of data associated with current Sketch mode
 */
public class EditorSketchModeManager implements HoverObjectChangedListener{
    
    /**
     * Stays null until setMode is first called; the null checks below cover that state.
     */
    private EditorSketchMode mode = null;
    private LayerDrawOptions drawOptions;
    private DisplayResolutionManager resolutionManager;
    private SelectionManager selectionManager;
    private EditorRootThing rootThing2D = null;
    private Selectable2D hoverObj;
    private Thing2D.PATH_TYPE drawType;
    private transient double lineThickness;
    private transient String silkColor;
    private transient boolean filled;
    private transient boolean draw;
    
    private final List<SketchModeChangedListener> sketchModeChangedListeners;
    
    /**
     * Instantiates Mode Manager
     */
    public EditorSketchModeManager() {
        // Defaults are every layer, the CUTOUT draw type, thickness 1, the default silk color,
        // unfilled and drawing on.
        drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        resolutionManager = null;
        selectionManager = null;
        hoverObj = null;
        drawType = Thing2D.PATH_TYPE.CUTOUT;
        lineThickness = 1;
        silkColor = Constants.silkColorDefault;
        filled = false;
        draw = true;
        
        sketchModeChangedListeners = new ArrayList<>();
    }
    
    /**
     * Returns the current sketch mode
     * @return Sketch Mode
     */
    public EditorSketchMode getMode() {
        return mode;
    }
    
    /**
     * Cleans up after old mode and sets new mode up
     * @param currentMode Sketch Mode
     */
    public void setMode( EditorSketchMode currentMode ) {
        
        // The new mode is registered before the old one exits. If the current mode is passed
        // again, it is registered and then its exit runs and its mouse route listeners are
        // cleared. A null mode throws at registerMouseListeners.
        EditorSketchMode oldMode = mode; 
        mode = currentMode;
        mode.registerMouseListeners();
        mode.addHoverObjectChangedListener(this);
       
        if ( oldMode != null ) {
            oldMode.onExitMode();
            oldMode.clearMouseRouteListeners();
        }
        
        // Listeners are told only after the old mode has been cleaned up.
        fireSketchModeChangedListeners( oldMode );

    }

    public boolean isModeFillable() {
        // Only GRAPHIC, CONSTRUCT, OUTLINE and VIEW_THING3D can be filled. Any other type,
        // including the default CUTOUT, gives false whatever the mode says.
        if ( !drawType.equals( Thing2D.PATH_TYPE.GRAPHIC )&& !drawType.equals( Thing2D.PATH_TYPE.CONSTRUCT ) 
                && !drawType.equals( Thing2D.PATH_TYPE.OUTLINE ) && !drawType.equals( Thing2D.PATH_TYPE.VIEW_THING3D )) {
            return false;
        } else {
            if ( mode == null ) {
                return false;
            }
            return mode.isPotentiallyFillable();
        }
    }
    
    public boolean isModeLineSizeable() {
        // With no mode set, nothing is line-sizable.
        if ( mode == null )
            return false;
        return mode.isLineSizable();
    }
    /**
     * Fires sketch mode changed event
     * @param oldMode Old Sketch Mode
     */
    public void fireSketchModeChangedListeners(EditorSketchMode oldMode) {
        // Listeners are called in the order they were added, each with the old mode and the mode
        // now current.
        for(SketchModeChangedListener listener : sketchModeChangedListeners)   {
             listener.onModeChanged(oldMode, mode);
        }
    }
    
    /**
     * Adds component that should be tracking the sketch mode
     * @param listener Class to change based on status of sketch mode
     */
    public void addSketchModeChangedListener(SketchModeChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener fires once per mode change.
        if ( null != listener && !sketchModeChangedListeners.contains(listener) ) {
            sketchModeChangedListeners.add(listener);
        }
    }
    
    public void clearSketchModeChangedListeners() {
        sketchModeChangedListeners.clear();
    }
    
    /**
     * Removes component from listening based on sketch mode
     * @param listener Class that is no longer tracking sketch mode
     */
    public void removeSketchModeChangedListener(SketchModeChangedListener listener) {
        sketchModeChangedListeners.remove(listener);
    }

    /**
     * Returns the root Thing2D currently being edited
     * @return EditorRootThing2D
     */
    public EditorRootThing getRootThing2D() {
        return rootThing2D;
    }

    /**
     * Sets the root Thing2D being edited
     * @param rootThing2D EditorRootThing2D
     */
    public void setEditorRootThing2D(EditorRootThing rootThing2D) {
        this.rootThing2D = rootThing2D;
    }

    /**
     * Returns LayerDrawOptions of Current Editor Root.
     * @return the drawOptions
     */
    public LayerDrawOptions getDrawOptions() {
        return drawOptions;
    }

    /**
     * Sets Layer Draw options for Editor Root.
     * @param drawOptions the drawOptions to set
     */
    public void setDrawOptions(LayerDrawOptions drawOptions) {
        this.drawOptions = drawOptions;
    }

    /**
     * Returns Resolution Manager for Current Canvas.
     * @return the resolutionManager
     */
    public DisplayResolutionManager getResolutionManager() {
        return resolutionManager;
    }

    /**
     * Sets Resolution Manager for Current Canvas.
     * @param resolutionManager the resolutionManager to set
     */
    public void setResolutionManager(DisplayResolutionManager resolutionManager) {
        this.resolutionManager = resolutionManager;
    }

    /**
     * Returns Selection Manager 
     * @return the selectionManager
     */
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Sets Selection Manager
     * @param selectionManager the selectionManager to set
     */
    public void setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    /**
     * Returns current object being hovered over.
     * @return the hoverObj
     */
    public Selectable2D getHoverObj() {
        return hoverObj;
    }

    /**
     * Sets current object that is being hovered over.
     * @param hoverObj the hoverObj to set
     */
    public void setHoverObj(Selectable2D hoverObj) {
        this.hoverObj = hoverObj;
    }
    
    @Override
    public void onHoverObjChanged() {
        // rootThing2D must be set before any hover event arrives, or this throws. With nothing to
        // draw, the hover object is left unchanged.
        if(rootThing2D.getThing2DToDraw() == null) {
            return;
        }
        Thing2D root = rootThing2D.getThing2DToDraw();
        if ( root != null ) {
            // Only direct children are cleared and unhighlighted before the new hover target is
            // found.
            for(Thing2D t : root.getChildren()) {
                t.clearDraggables();
                t.unHighlight();
            }

            double[] mousePos = getMousePos();

            // Find what the topmost object we're hovering over is
            hoverObj = EditorInterrogator.getTopSelectableContainingPt(
                    root,
                    drawOptions, 
                    resolutionManager,
                    selectionManager,
                    mousePos[0], 
                    mousePos[1]);

            if( hoverObj != null ) {
                hoverObj.highlight();
            }
        }
    }
    
    /**
     * Returns current position of the mouse cursor.
     * @return Point with current position.
     */
    public double[] getMousePos() {
        // Without a mode, a debug entry is logged and NaN is returned for both coordinates, so
        // callers must accept NaN.
        if(mode != null) {
            return mode.getUncorrectedMousePos();
        } else {
            Logger.getInstance().addEntry("debug", "No mode set yet!");
            return new double[]{Double.NaN, Double.NaN};
        }
    }

    /**
     * @return the drawType
     */
    public Thing2D.PATH_TYPE getDrawType() {
        return drawType;
    }

    /**
     * @param drawType the drawType to set
     */
    public void setDrawType(Thing2D.PATH_TYPE drawType) {
        this.drawType = drawType;
    }

    /**
     * @return the lineThickness
     */
    public double getLineThickness() {
        return lineThickness;
    }

    /**
     * @param lineThickness the lineThickness to set
     */
    public void setLineThickness(double lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * @return the draw
     */
    public boolean isDraw() {
        return draw;
    }

    /**
     * @param draw the draw to set
     */
    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    /**
     * @return the isFilled
     */
    public boolean isFilled() {
        return filled;
    }

    /**
     * @param isFilled the isFilled to set
     */
    public void setFilled(boolean isFilled) {
        this.filled = isFilled;
    }

    /**
     * @return the silkColor
     */
    public String getSilkColor() {
        return silkColor;
    }

    /**
     * @param silkColor the silkColor to set
     */
    public void setSilkColor(String silkColor) {
        this.silkColor = silkColor;
    }

    public void refreshPoints() {
        // Only a measure mode has points to refresh; in any other mode this does nothing.
        if(mode instanceof MeasureSketchMode) {
            ((MeasureSketchMode)mode).refreshImportantPoints();
        }
    }
}
