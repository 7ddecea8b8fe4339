/*
 * Lets the user drag a rectangle to zoom the canvas onto it, or click to zoom in around a point. A
 * press records the start point and builds a rectangle anchored there, and drags resize it from
 * the corrected mouse position. While drawObj is set, draw shows the rectangle. On release the
 * viewport is fitted to the rectangle or, when the rectangle has no size, wheel zoom is applied at
 * the click. A press must come before drag and release, because drag writes into zoomRect and
 * release clears drawObj.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.mouse.managers.MouseWheelManager;

import java.awt.Graphics2D;

public class ZoomInSketchMode extends EditorSketchMode {

    // this is the editor pixels original location
    private int posBefore[] = {0, 0};

    private Rectangle zoomRect = null;

    public ZoomInSketchMode( Editor editor ){
        this( editor, null);
    }

    public ZoomInSketchMode( Editor editor, Thing2D drawObj ) {
        super( editor, drawObj );
        // The origin starts at zero so the field holds an array before the first press replaces
        // it.
        origLoc = new double[]{0.0, 0.0};
    }

    @Override
    public void mouseDragged(double[] mousePosInches){
        editor.repaint();

        if( drawObj != null){
            // Width and height are signed offsets from the press point. Pressing at (1, 1) and
            // dragging to (3, 2.5) gives width 2 and height 1.5, and dragging up or left gives
            // negative values.
            zoomRect.getWidth().setValStr(correctedMousePos[0]-origLoc[0]);
            zoomRect.getHeight().setValStr(correctedMousePos[1]-origLoc[1]);
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches){
        origLoc = correctedMousePos;

        posBefore = new int[2];
        double[] mousePosPixels = CanvasCoordinateManager.fromInchToPixelCoords(editor.getCanvas(), mousePosInches);
        posBefore[0] = (int)mousePosPixels[0];
        posBefore[1] = (int)mousePosPixels[1];

        // The rectangle starts with zero size and is placed at the press point by the attachment
        // below.
        zoomRect = new Rectangle(0,0,editor.getParser());
        zoomRect.setType(Thing2D.PATH_TYPE.DRAW_OBJ);
        drawObj = zoomRect;
        drawObj.setAttach2D(new Attachment2D(origLoc[0], origLoc[1], 0.0, editor.getParser()));
    }

    @Override
    public void mouseReleased(double[] mousePosInches){
        if( drawObj != null){
            Canvas canvas = editor.getCanvas();
            double zoomRectWidth = zoomRect.getWidth().getVal();
            double zoomRectHeight = zoomRect.getHeight().getVal();
            
            // When both sides are within Constants.eps of zero, the gesture was a click, not a
            // drag.
            if(ScalarMath.isZero( zoomRectWidth, Constants.eps ) && ScalarMath.isZero( zoomRectHeight, Constants.eps )){
                // The loop runs for i = 0 and 2, so the wheel zoom gets 0 and then -2 times
                // zoomSpeed at the release point.
                for(int i = 0; i < 4; i += 2){
                    MouseWheelManager.zoomOnMouseWheel( canvas, -i*com.melrivel.util.Constants.zoomSpeed, mousePosInches );
                }
            }
            else{
                canvas.makeViewport(zoomRect.getFromLocalRect());
            }
            
            // Clearing drawObj stops draw from showing the rectangle, and a later release without
            // a press does nothing.
            drawObj = null;
        }
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy){
        super.draw(g2, layerDrawOptions, displayStrategy);
        if( drawObj != null && zoomRect != null){
            LayerDrawOptions ldo = new LayerDrawOptions( LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawObj.getAttach2D().draw(g2, ldo, displayStrategy);
        }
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
        return "<html><b>Zoom Tool</b><font size=2><ul><li>drag a rectangle to zoom in on that area</li>You can also use the mouse wheel</ul></font></html>";
    }

    @Override
    public String getModeName() {
        return "Zoom In";
    }
}
