/*
 * Moves the new callout with the mouse until a click fixes its place. Each move refreshes snapping
 * and sets the callout's location to the uncorrected mouse position. The release clears the
 * selection, asks for keyboard focus on the canvas and switches to text entry. Drawing rebuilds
 * the text when flagged and draws the callout's attachment.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

public class CalloutPositionSelectionState extends CalloutSketchModeState {

    public CalloutPositionSelectionState(CalloutSketchMode calloutSketchMode) {
        super(calloutSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        calloutSketchMode.setSnapped(calloutSketchMode.SnapTo());
        calloutSketchMode.getEditor().getSelectionManager().clearSelectionQuietly();
        // Focus is requested for the canvas component so the key events of the text-entry state
        // reach it.
        calloutSketchMode.getEditor().getCanvas().getComponent().requestFocus(false);
        calloutSketchMode.getEditor().getCanvas().getComponent().requestFocusInWindow();
        calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ENTERING_SELECTION);
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        calloutSketchMode.setSnapped(calloutSketchMode.SnapTo());
        setCalloutPosition();
        calloutSketchMode.getEditor().repaint();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        if (isDrawAble()) {

            // The text flag raised when the callout was created is cleared here, on the first
            // draw, once the text has been rebuilt.
            if (calloutSketchMode.isUpdateText()) {
                calloutSketchMode.getDrawObj().remakeText2D(drawOptions);
                calloutSketchMode.setUpdateText(false);
            }
            calloutSketchMode.getDrawObj().getAttach2D().draw(g2, drawOptions, displayStrategy);
        }
    }
}
