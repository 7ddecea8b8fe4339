/*
 * Second step of a circle dimension: the dimension text follows the mouse until a release finishes
 * the line. The first move creates an attachment at the uncorrected mouse position, later moves
 * only update the location, and each move repaints. The release calls finishOffDimensionLine and
 * returns the mode to automatic type picking.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

public class CircleDimensionTextPlacingState extends DimensionSketchModeState {

    public CircleDimensionTextPlacingState(DimensionSketchMode dimensionSketchMode) {
        super(dimensionSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {

    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        finishOffDimensionLine();
        setState(DimensionSketchMode.STATE.AUTO_PICK_TYPE);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        Thing2D drawObj = getDrawObj();

        // An attachment is created only once; after that, the existing one is moved, so its side
        // setting is kept.
        if (drawObj.getAttach2D() != null) {
            drawObj.updateLocation(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1]);
        } else {
            Attachment2D a = new Attachment2D(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1], 0, getEditor().getParser());
            // The attachment is marked as on the same side when the editor is showing the bottom.
            a.setOnSameSide(getEditor().showingBottom());
            drawObj.setAttach2D(a);
        }

        getEditor().repaint();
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
        // Nothing is drawn before the first mouse move has created the attachment.
        if (getDrawObj() != null && getDrawObj().getAttach2D() != null) {
            getDrawObj().getAttach2D().draw(g2, drawOptions, displayStrategy);
        }
    }

    @Override
    protected CircleDimensionLine getDrawObj() {
        return (CircleDimensionLine) super.getDrawObj();
    }
}
