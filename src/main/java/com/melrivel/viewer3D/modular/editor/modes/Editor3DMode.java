/*
 * Base class for the editor's interaction modes: it receives mouse, focus, hover and key events
 * and supplies the default camera controls, which subclasses extend by calling super. Mouse moves
 * pick the solid under the cursor through the GL selection manager and hand it to the editor.
 * Press and release record the active button, which dragging then uses to choose between rotating
 * and panning. Key press and release track Shift, which subclasses read to tell picking clicks
 * from camera drags. Subclasses decide which context tools and decorators show and what closing
 * the mode does.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public abstract class Editor3DMode implements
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
        KeyListener
{

    /**
     * Starts at 0 and becomes -1 after a release; neither value matches a button, so drags then
     * neither rotate nor pan unless panOnly is set.
     */
    protected int mouseButtonPressed; // stores the current mouse button pressed
    protected boolean shiftDown;
    /**
     * When true, every drag pans, whatever button is held.
     */
    protected boolean panOnly;
    protected Editor3D editor3D;        
    protected Editor3DModeManager.MODE modeType;  
    
    public Editor3DMode(Editor3D editor) {
        this.editor3D = editor;
        this.panOnly = false;
    }

    public void draw3D(GLInstance gLInstance) {
        // this is a hook method for subclasses to draw their stuff on the 3D rendering loop
    }
    
    /**
     * Coordinates are truncated to whole pixels, so 10.8 becomes 10, before the renderer is
     * switched into its selection state and asked for the solid under that spot.
     */
    private void updateHoverThing3D(double[] mousePos) {    
        Renderer3D renderer3D = editor3D.getCanvasRenderer3D();
        GLSelectionManager gLSelectionManager = renderer3D.getGLSelectionManager();
        gLSelectionManager.setMouseX((int)mousePos[0]);
        gLSelectionManager.setMouseY((int)mousePos[1]);
        renderer3D.setCurrentGLState(Renderer3D.GL_STATE.SELECTION);
        SelectedSolid hoverThing3D = gLSelectionManager.getHoverSolid();
        editor3D.setHoverThing3D(hoverThing3D);                
    }
    
    @Override
    public void onHoverObjChanged(SelectedSolid newHoverObj) {
    }

    @Override
    public void onMouseMoved(double[] mousePos, boolean quietly) {
        updateHoverThing3D(mousePos);
        // Requested on every move so the canvas regains keyboard focus as soon as the pointer
        // moves over it.
        editor3D.getCanvas().requestFocusInWindow();
    }
    
    @Override
    public void onMousePressed(MouseEvent evt) {
        mouseButtonPressed = evt.getButton();
    }

    @Override
    public void onMouseReleased(MouseEvent evt) {
        mouseButtonPressed = -1;
    }

    @Override
    public void onMouseWheelMoved(int wheelRotation, double[] mousePosInches) {
        // Zooms by the wheel count; the pointer position is not used.
        editor3D.getCanvasRenderer3D().zoom(wheelRotation);
        editor3D.getCanvas().repaint();
    }

    @Override
    public void onMouseDragged(double[] mouseDiff) {
        // Left drag rotates only without Shift and outside pan-only mode; right drag, or any drag
        // with panOnly set, pans. A Shift left drag changes nothing but still repaints. Deltas are
        // cut to int, so 2.7 moves by 2.
        if (mouseButtonPressed == MouseEvent.BUTTON1 && !shiftDown && !panOnly) {
            editor3D.getCanvasRenderer3D().rotate((int) mouseDiff[0], (int) mouseDiff[1]);
        } else if (mouseButtonPressed == MouseEvent.BUTTON3 || panOnly) {
            editor3D.getCanvasRenderer3D().pan((int) mouseDiff[0], (int) mouseDiff[1]);
        }
        editor3D.getCanvas().repaint();
    }

    @Override
    public void onMouseEntered(double[] mousePosInches) {
    }
   
    @Override
    public void onMouseExited(double[] mousePosInches) {
    }

    @Override
    public void onFocusGained() {
    }

    @Override
    public void onFocusLost() {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = true;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = false;
        }
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
    }           
    
    public abstract boolean shouldHaveTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE toolType);
    
    public Editor3DModeManager.MODE getModeType() {
        return modeType;
    }
    
    public boolean isMode(Editor3DModeManager.MODE modeType) {
        return this.modeType == modeType;
    }    
    
    public abstract void closeMode();

    public boolean isPanOnly() {
        return panOnly;
    }

    public void setPanOnly(boolean panOnly) {
        this.panOnly = panOnly;
    }    
    
    @Override
    public abstract String toString();    
    
    public abstract boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType);
}
