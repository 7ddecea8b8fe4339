/*
 * Keeps the editor's active interaction mode and forwards every mouse, focus, key, hover and
 * display event to it, so each mode object decides how input behaves. setMode builds a fresh mode
 * object for the requested enum value and carries over the pan-only flag. It then closes the
 * previous mode, repaints the canvas, points the GL decorations at the new mode and notifies
 * mode-change listeners. currentMode starts null and gLDecorations starts unset, so
 * setGLDecorations and then setMode must be called before any event arrives or setPanOnly is used.
 */
package com.melrivel.viewer3D.modular.editor.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.editor.listeners.GLDisplayListener;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DFaceToFrontMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMeasureMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMoveMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DPickThingMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DSubAssemblyFaceSelectionMode;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;
import com.melrivel.viewer3D.modular.modebar.tools.ModeToggleActionListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class Editor3DModeManager implements
        HoverObjectChangedListener, 
        MouseMovedListener,
        MousePressedListener,
        MouseReleasedListener,
        MouseWheelMovedListener,
        MouseDraggedListener,
        MouseEnteredListener,
        MouseExitedListener,
        FocusGainedListener,
        FocusLostListener,
        ModeToggleActionListener,
        KeyListener,
        GLDisplayListener {
    
    /**
     * There is one value for each mode class that setMode can construct.
     */
    public static enum MODE {
        MOVE,
        PICK_THING,
        MEASURE,
        FACE_TO_FRONT,
        PICK_SUB_ASSEMBLY
    }
    
    private Editor3DMode currentMode;
    
    private final Editor3D editor;
    /**
     * Stored apart from the mode so that each newly built mode inherits it.
     */
    private boolean panOnly;
    
    private final List<ModeChangeListener> modeChangeListeners;
    
    private GLDecorations gLDecorations;
    
    public Editor3DModeManager( Editor3D editor ) {
        this.editor = editor;
        currentMode = null;
        panOnly = false;
        
        this.modeChangeListeners = new ArrayList<>();
    }
    
    public void setMode( MODE mode ) {
        final Editor3DMode oldMode = currentMode;
        // Every call creates a new mode instance, even when the requested mode matches the current
        // one.
        switch( mode ) {
            case MOVE:
                currentMode = new Editor3DMoveMode( editor );
                break;
            case PICK_THING:
                currentMode = new Editor3DPickThingMode( editor );
                break;
            case MEASURE:
                currentMode = new Editor3DMeasureMode( editor );
                break;
            case FACE_TO_FRONT:
                currentMode = new Editor3DFaceToFrontMode( editor );
                break;
            case PICK_SUB_ASSEMBLY:
                currentMode = new Editor3DSubAssemblyFaceSelectionMode( editor );
                break;
            // This branch is reached only if MODE gains a value without a matching case. The entry
            // is logged and an AssertionError ends the call after currentMode has been set to
            // null.
            default:
                currentMode = null;
                Logger.getInstance().addEntry("silly", "Programmer forgot a case.");
                throw new AssertionError( mode.name() );
        }
        
        // Applied before the switch is announced, so listeners and the next draw see the inherited
        // flag.
        currentMode.setPanOnly( panOnly );
        
        // Whether two mode instances count as equal depends on Editor3DMode.equals. When they
        // differ, the old mode is closed first (skipped on the first call, when it is null), then
        // the canvas is repainted and decorations and listeners are updated.
        if(!currentMode.equals( oldMode ) ) {
            if( null != oldMode ) oldMode.closeMode();
            editor.getCanvas().repaint();
            gLDecorations.setCurrentMode( currentMode );
            
            fireModeChangeListeners( currentMode );
        }
    }
    
    public Editor3DMode getCurrentMode() {
        return currentMode;
    }
    
    public Editor3D getEditor() {
        return editor;
    }

    @Override
    public void onDisplay(GLInstance gLInstance, boolean selectionRender) {
        // Decorations are applied before the mode draws its own 3D content for the same frame.
        gLDecorations.useDecorators( selectionRender );
        currentMode.draw3D( gLInstance );
    }
    
    @Override
    public void onModeToggleAction( DesignerToggleButton modeToggle, MODE mode ) {
        setMode( mode );
    }

    @Override
    public void onHoverObjChanged(SelectedSolid newHoverObj) {
        currentMode.onHoverObjChanged(newHoverObj);
    }

    /**
     * The position arrives in inches, and the quietly flag is passed through unchanged for the
     * mode to interpret.
     */
    @Override
    public void onMouseMoved(double[] mousePosInches, boolean quietly) {
        currentMode.onMouseMoved(mousePosInches, quietly);
    }

    @Override
    public void onMousePressed(MouseEvent evt) {
        currentMode.onMousePressed(evt);
    }

    @Override
    public void onMouseReleased(MouseEvent evt) {
        currentMode.onMouseReleased(evt);
    }

    @Override
    public void onMouseWheelMoved(int wheelRotation, double[] mousePosInches) {
        currentMode.onMouseWheelMoved(wheelRotation, mousePosInches);
    }

    @Override
    public void onMouseDragged( double[] mouseDiff ) {
        currentMode.onMouseDragged( mouseDiff );
    }
    
    @Override
    public void onMouseEntered(double[] mousePosInches) {
        currentMode.onMouseEntered(mousePosInches);
    }
    
    @Override
    public void onMouseExited(double[] mousePosInches) {
        currentMode.onMouseExited(mousePosInches);
    }
    
    @Override
    public void onFocusGained() {
        currentMode.onFocusGained();
    }
    
    @Override
    public void onFocusLost() {
        currentMode.onFocusLost();
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
        currentMode.keyTyped(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        currentMode.keyPressed(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        currentMode.keyReleased(e);
    }
    
    public boolean isPanOnly() {
        return panOnly;
    }
    /**
     * The flag is also pushed into the current mode at once; later modes pick it up in setMode.
     */
    public void setPanOnly( boolean panOnly ) {
        this.panOnly = panOnly;
        currentMode.setPanOnly( panOnly );
    }

    public void setGLDecorations(GLDecorations gLDecorations) {
        this.gLDecorations = gLDecorations;
    }
    public GLDecorations getGLDecorations() {
        return gLDecorations;
    }
    
    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * change.
     */
    public void addModeChangeListener( ModeChangeListener listener ) {
        if( null == listener ) return;
        if( modeChangeListeners.contains( listener )) return;
        
        modeChangeListeners.add( listener );
    }
    
    /**
     * Removes a mode-change listener; removing one that was never registered leaves the list
     * unchanged.
     */
    public void removeFocusLostListener( ModeChangeListener listener ) {
        modeChangeListeners.remove( listener );
    }
    
    public void clearModeChangeListeners() {
        modeChangeListeners.clear();
    }
    
    /**
     * Listeners are notified in registration order. A listener must not add or remove mode-change
     * listeners from inside onModeChange, since changing the ArrayList during this loop makes its
     * iterator throw ConcurrentModificationException.
     */
    public void fireModeChangeListeners( Editor3DMode newMode ) {
        for( ModeChangeListener listener : modeChangeListeners ) {
            listener.onModeChange( newMode );
        }
    }
}
