/*
 * Zooms the canvas out around the point where the mouse is released, using the mouse wheel zoom,
 * then clears any drawn object and repaints.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.mouse.managers.MouseWheelManager;

public class ZoomOutSketchMode extends EditorSketchMode {
    public ZoomOutSketchMode(Editor editor) {
        super(editor);
    }

    public ZoomOutSketchMode(Editor editor, Thing2D drawObj) {
        super(editor, drawObj);
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        Canvas canvas = editor.getCanvas();
        // The loop runs for i = 0 and 2, so the wheel zoom gets 0 and then 2 times zoomSpeed, the
        // opposite sign of the zoom-in tool, centred on the release position.
        for( int i = 0; i < 4; i += 2 ){
            MouseWheelManager.zoomOnMouseWheel( canvas, i*Constants.zoomSpeed, mousePosInches );
        }
            
        drawObj = null;
        editor.repaint();
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Zoom Out Tool</b><font size=2>"
                + "<br>click anywhere on the canvas to zoom out with that point as the center"
                + "</font></html>";
    }

    @Override
    public String getModeName() {
        return "Zoom Out";
    }
}
