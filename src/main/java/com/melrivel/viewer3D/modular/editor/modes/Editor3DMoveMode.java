/*
 * Plain navigation mode: the constructor resets the canvas cursor to the default, and every input
 * override only calls the base class. As a result dragging rotates or pans, the wheel zooms, and
 * moving the mouse updates the hovered solid. It shows only the show/hide and reset-view tools and
 * the three axis decorators, and has nothing to clean up on close.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class Editor3DMoveMode extends Editor3DMode {
         
    public Editor3DMoveMode(Editor3D editor) {
        super(editor);                                        
        modeType = Editor3DModeManager.MODE.MOVE;        
        // Other modes such as measure set a crosshair while a solid is hovered, so the cursor is
        // reset when this mode is created.
        editor.getCanvas().setCursor(Cursor.getDefaultCursor());
    }
 
    @Override
    public void onMouseDragged(double[] mouseDiff) {
        super.onMouseDragged(mouseDiff);                
    }

    @Override
    public void onMouseWheelMoved(int wheelRotation, double[] mousePosInches) {
        super.onMouseWheelMoved(wheelRotation, mousePosInches);        
    }
    
    @Override
    public void onMouseReleased(MouseEvent evt) {
        super.onMouseReleased(evt);
    }
    
    @Override
    public void onMousePressed(MouseEvent evt) {
        super.onMousePressed(evt);
    }    

    @Override
    public void onMouseMoved(double[] mousePos, boolean quietly) {
        super.onMouseMoved(mousePos, quietly);
    }

    @Override
    public String toString() {
        return "Move Mode";
    }
    
    @Override
    public boolean shouldHaveTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE toolType) {
        return toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SHOW_HIDE_CONTEXT
                || toolType == Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT;
    }

    @Override
    public void closeMode() {
        ;
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        return (decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS 
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS);
    }
}
