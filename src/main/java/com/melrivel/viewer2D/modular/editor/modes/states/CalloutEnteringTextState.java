/*
 * Lets the user type the callout's text once its position is chosen. keyTyped appends characters
 * to the callout's Text2D and raises the mode's update flag, while keyPressed handles Enter and
 * deletion. draw rebuilds the text when that flag is up, then draws the attachment and a dashed
 * line above the text. A plain Enter finishes the callout through the base class, which returns
 * the mode to element selection. Mouse input is ignored here.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.Text2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class CalloutEnteringTextState extends CalloutSketchModeState {

    public CalloutEnteringTextState(CalloutSketchMode calloutSketchMode) {
        super(calloutSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // The null checks make typing do nothing when there is no callout or text, such as after
        // the callout has been finished and its draw object cleared.
        if (!e.isActionKey() && calloutSketchMode.getDrawObj() != null && calloutSketchMode.getDrawObj().getText2D() != null) {
            // Backspace and delete characters are skipped here because keyPressed already removes
            // text for those keys.
            if (e.getKeyChar() != '\b' && e.getKeyChar() != (char) 127) {
                String s = calloutSketchMode.getDrawObj().getText2D().getText();

                // A plain Enter adds nothing since keyPressed finishes the callout; Shift+Enter
                // appends the line break held in Constants.eol rather than the typed character.
                if (e.getKeyChar() == '\n') { //new line
                    if (e.isShiftDown()) {
                        s += Constants.eol;
                    }
                } else {
                    s += e.getKeyChar();
                }

                calloutSketchMode.getDrawObj().getText2D().setText(s);
                calloutSketchMode.setUpdateText(true);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        //handle the enter key
        if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()) {
            // Finishing clears the draw object and resets the state, and the event is consumed
            // right after.
            finishThisCallout();
            e.consume();

            //delete and backspace remove text from the callout
        } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
            e.consume();
            // Delete removes text through the same backspace call as Backspace.
            calloutSketchMode.getDrawObj().getText2D().backspace();
            calloutSketchMode.setUpdateText(true);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Every key release is consumed and triggers a repaint so typed text shows up at once.
        e.consume();
        calloutSketchMode.getEditor().repaint();
    }

    /**
     * isDrawAble requires a callout whose element IDs still resolve under the stored root. When
     * the update flag is set, the text is rebuilt for these draw options and the flag is cleared
     * so it is not rebuilt on every frame.
     */
    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        if (isDrawAble()) {
            if (calloutSketchMode.isUpdateText()) {
                calloutSketchMode.getDrawObj().remakeText2D(drawOptions);
                calloutSketchMode.setUpdateText(false);
            }

            Stroke oldStroke = g2.getStroke();
            DisplayResolutionManager resolutionManager = calloutSketchMode.getEditor().getCanvas().getResolutionManager();
            float[] dashes = {(float) resolutionManager.fromPixelsToInches(20), (float) resolutionManager.fromPixelsToInches(6), (float) resolutionManager.fromPixelsToInches(2), (float) resolutionManager.fromPixelsToInches(6),};
            calloutSketchMode.getDrawObj().getAttach2D().draw(g2, drawOptions, displayStrategy);

            g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1)));
            Canvas canvas = calloutSketchMode.getEditor().getCanvas();
            g2.setColor(canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));

            AffineTransform oldTrans = calloutSketchMode.getDrawObj().getAttach2D().transformGraphicsForAttachment(g2);
            g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));

            Text2D text2D = calloutSketchMode.getDrawObj().getText2D();
            if (text2D != null) {
                // The line sits at the top edge of the text, in attachment space. For a text 2
                // inches wide, with 10 pixels equal to 0.1 inch, it runs from x = -(2 + 0.1) / 2 =
                // -1.05 to x = 2 / 2 + 0.1 = 1.1.
                double startXPos = -(text2D.getDWidth() + resolutionManager.fromPixelsToInches(10)) / 2;
                double endXPos = (text2D.getDWidth() / 2) + resolutionManager.fromPixelsToInches(10);
                double startYPos = -(text2D.getDHeight() / 2);
                Line2D line = new Line2D.Double(startXPos, startYPos, endXPos, startYPos);
                g2.draw(line);
            }

            g2.setStroke(oldStroke);
            // The transform returned when entering attachment space is put back so whatever draws
            // next is not left in attachment space.
            g2.setTransform(oldTrans);
        }
    }
}
