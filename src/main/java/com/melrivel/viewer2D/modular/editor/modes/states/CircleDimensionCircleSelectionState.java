/*
 * First step of a circle dimension. On mouse release it takes the hovered object, gives the circle
 * dimension being drawn that object's 2D root as a temporary root, and moves the mode to placing
 * the dimension text. All other input is ignored, and this state draws nothing.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

public class CircleDimensionCircleSelectionState extends DimensionSketchModeState {

    public CircleDimensionCircleSelectionState(DimensionSketchMode dimensionSketchMode) {
        super(dimensionSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {

    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        // Expects the hover object to be a Thing2D and the draw object a CircleDimensionLine; the
        // casts throw otherwise.
        getDrawObj().setTempRootThing2D(((Thing2D) dimensionSketchMode.getHoverObj()).get2DRoot());
        dimensionSketchMode.setState(DimensionSketchMode.STATE.PLACING_TEXT_CIRCLE);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {

    }

    @Override
    public void mouseDragged(double[] mousePosinches) {
        // do nothing...
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // do nothing...
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // do nothing...
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // do nothing...
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
    }

    @Override
    protected CircleDimensionLine getDrawObj() {
        return (CircleDimensionLine) dimensionSketchMode.getDrawObj();
    }
}
