/*
 * Paints the canvas grid as a decoration, in view coordinates rather than the drawn thing's, and
 * only when the grid manager holds a grid and its show flag is on.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.grid.ModularGrid;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class GridDecorator implements CanvasDecorator {

    /**
     * Draws the grid in view coordinates when a grid exists and is shown.
     */
    public void decorate(Canvas canvas, Graphics2D g2) {
        GridManager gridManager = canvas.getGridManager();

        ModularGrid grid = gridManager.getGrid();

        if ((grid != null) && gridManager.isShowGrid()) {

            AffineTransform oldT = canvas.transformContextToView(g2);
            g2.getColor();
            grid.draw(g2);
            // Puts back the caller's transform so later decorators are not drawn in view space.
            g2.setTransform(oldT);
        }
    }
}
