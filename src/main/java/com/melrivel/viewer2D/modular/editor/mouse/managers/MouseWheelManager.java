package com.melrivel.viewer2D.modular.editor.mouse.managers;

import com.melrivel.space.VecMath;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CanvasViewport;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;

public class MouseWheelManager implements MouseWheelMovedListener {
    private final Canvas canvas;

    /**
     * Maps a wheel direction to the sign of onMouseWheelMoved's rotation: TOWARD is -1, AWAY is 1
     * and STATIONARY is 0.
     */
    public static enum WHEEL_DIRECTION {
        TOWARD, AWAY, STATIONARY;

        public int getWheelRotation() {
            switch (this) {
                case TOWARD:
                    return -1;
                case AWAY:
                    return 1;
            }
            return 0;
        }
    }

    ;

    public MouseWheelManager(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void onMouseWheelMoved(int wheelRotation, double[] oldMousePosInches) {
        // Each wheel notch changes the viewport by 10%. A rotation of 1 gives a growBy factor of
        // 1.1, -1 gives 0.9, and -10 gives 0.
        zoomOnMouseWheel(canvas, wheelRotation * Constants.zoomSpeed, oldMousePosInches);
    }

    /**
     * will zoom the canvas keeping the point under the mouse in the same place
     */
    public static void zoomOnMouseWheel(Canvas canvas, double zoomSpeed, double[] oldMousePosInches) {
        // get the location of the mouse in pixel space so we can reposition the mouse to that location if
        // the viewport is changed via zooming
        double[] oldMousePosPixels = CanvasCoordinateManager.fromInchToPixelCoords(canvas, oldMousePosInches);

        CanvasViewport oldViewport = canvas.getDesiredViewport();
        CanvasViewport newViewport = oldViewport.copy();
        newViewport.growBy(canvas.getThing2DToDraw().getRect(canvas.getDrawOptions()), 1 + zoomSpeed);

        // The new viewport must be set before the pan is computed, because the pixel-to-inch
        // conversion there has to see the zoomed view.
        canvas.setDesiredViewport(newViewport);
        calculatePanAfterZoom(canvas, oldMousePosInches, oldMousePosPixels);
    }


    /**
     * pans the viewport so the mouse stays over the same inch position after a zoom
     */
    public static void calculatePanAfterZoom(Canvas canvas, double[] oldMousePosInches, double[] oldMousePosPixels) {
        // where's the mouse pointer NOW after the zoom (which means right now, when this executes)?
        double[] newMousePosInches = CanvasCoordinateManager.fromPixelToInchCoords(canvas, oldMousePosPixels);
        // For example, if the pixel under the mouse first mapped to (2, 3) inches and now maps to
        // (2.5, 3.2), the pan is (0.5, 0.2).
        double[] pan = VecMath.subtract(newMousePosInches, oldMousePosInches);

        // pan to that location, so the mouse pointer stays in the same location
        canvas.getActualViewport().addPanX(pan[0]);
        canvas.getActualViewport().addPanY(pan[1]);

        // Cleared after panning so the next conversion does not reuse a transform from before the
        // pan.
        canvas.clearPixelToInchTransform();
    }
}
