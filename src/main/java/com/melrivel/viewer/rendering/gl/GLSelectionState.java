package com.melrivel.viewer.rendering.gl;

import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;

/**
 * GLSelectionState is a rendering state where the
 *  current frame will have a selection made from OpenGL.
 *
 */
public class GLSelectionState extends GLState {

    /**
     * The manager is the one the renderer returns, so the mouse coordinates set through this state
     * are stored on the renderer's manager.
     */
    private final GLSelectionManager gLSelectionManager;

    /**
     * Returns this render state's identifier.
     *
     * @return This render state's identifier.
     */
    public Renderer3D.GL_STATE getStateName() {
        return Renderer3D.GL_STATE.SELECTION;
    }

    /**
     * Instantiates a new GLSelectionState.
     *
     * @param renderer The Renderer3D that this render state belongs to.
     */
    public GLSelectionState(Renderer3D renderer) {

        super(renderer);
        gLSelectionManager = renderer.getGLSelectionManager();

    }

    /**
     * Instantiates a new GLSelectionState with initial mouse
     * coordinates.
     *
     * @param renderer The Renderer3D that this render state belongs to.
     * @param mouseX SelectionX value.
     * @param mouseY SelectionY value.
     */
    public GLSelectionState(Renderer3D renderer, int mouseX, int mouseY) {

        super(renderer);
        gLSelectionManager = renderer.getGLSelectionManager();
        // The coordinates are kept on the manager, not on this state, so they outlast this state.
        gLSelectionManager.setMouseY(mouseY);
        gLSelectionManager.setMouseX(mouseX);

    }

    /**
     * Render the current Thing to a selection buffer.
     */
    public void run() {
        // A selection is made only when an Editor3D is found, either the parent itself or the one
        // it exposes. With no parent or no editor, the frame makes no selection.
        RendererParent rp = renderer.getRendererParent();
        if (null != rp) {
            Editor3D editor3D = null;
            if (rp instanceof Editor3D) {
                editor3D = (Editor3D)rp;
            } else if (null != rp.getEditor3D()) {
                editor3D = rp.getEditor3D();
            }

            if (null != editor3D) {
                // Decorations come from the editor's current mode, so they take part in picking
                // too.
                GLDecorations decorations = editor3D.getModeManager().getGLDecorations();
                gLSelectionManager.makeSelection(thingToRender, gLInstance, decorations, renderVBOsVisitor);
            }

        }

    }

    /**
     * Gets the current GLSelectionManager
     * @return current GLSelectionManager.
     */
    public GLSelectionManager getGLSelectionManager() {

        return gLSelectionManager;

    }
    /**
     * Sets the mouse X coordinate for the Selection Manager.
     * @param x mouse X coordinate.
     */
    public void setMouseX(int x) {
        gLSelectionManager.setMouseX(x);
    }

    /**
     * Sets the mouse Y coordinate for the Selection Manager.
     * @param y mouse Y coordinate.
     */
    public void setMouseY(int y) {
        gLSelectionManager.setMouseY(y);
    }

    @Override
    public void finishState() {
        // After one selection frame the renderer goes back to the normal RENDER state.
        renderer.setCurrentGLState(Renderer3D.GL_STATE.RENDER);
    }
}
