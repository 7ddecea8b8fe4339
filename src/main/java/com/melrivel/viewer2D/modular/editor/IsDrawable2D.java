/*
 * Declares what 2D drawing needs from an editor: the drawing size, layer options, display
 * strategy, selection manager, the face and 2D thing to draw, whether the bottom is shown, and SVG
 * export offsets.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

public interface IsDrawable2D {

    int getWidth();

    int getHeight();

    LayerDrawOptions getDrawOptions();

    DisplayStrategy getDisplayStrategy();

    boolean showingBottom();

    Face getFace();

    SelectionManager getSelectionManager();

    Thing2D getThing2DToDraw();

    /**
     * Calculates the offsets and flips that should be applied to exported SVGs.
     */
    double[] calculateSVGExportOffsetsAndFlips();
}
