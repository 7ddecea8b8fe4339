/*
 * Handles the first step of placing a callout: picking the drawing elements it points at. A mouse
 * press records the hovered element's ID, selects that element and remembers its root. On the
 * release that follows the first element, an InteractiveCallout anchored at the mouse is built and
 * an undo point is stored. Holding Shift keeps the mode in this state, so later presses add more
 * IDs to the same callout. Without Shift, the release hands over to position selection. Drawing
 * outlines every chosen element with a dashed selection box and an anchor square, and shows a
 * dashed snap circle at the mouse when snapped.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewBitmap;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.viewThing3Ds.ViewThing3DBitmap;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class CalloutElementSelectionState extends CalloutSketchModeState {

    public CalloutElementSelectionState(CalloutSketchMode calloutSketchMode) {
        super(calloutSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        calloutSketchMode.fireHoverObjectChangedListeners();
        if (hasValidHoverObj()) {
            Thing2D calloutElement = (Thing2D) calloutSketchMode.getHoverObj();
            calloutSketchMode.addCalloutElementID(calloutElement.getID());
            calloutSketchMode.getEditor().getSelectionManager().addSelectedObject(calloutElement);
            // Each accepted press overwrites the stored root with this element's root. With
            // several elements, the last one's root is the one used to look them all up when
            // drawing.
            calloutSketchMode.setRootThing2DOfElement(calloutElement.getRootThing2D());
        }
    }

    /**
     * Accepts only Thing2D hover objects and turns away DXF-export roots, 3D view bitmaps and
     * dimensioned view bitmaps. A null hover object fails the instanceof test, so no hover object
     * gives false.
     */
    private boolean hasValidHoverObj() {
        Selectable2D hoverObj = calloutSketchMode.getHoverObj();
        return (hoverObj instanceof Thing2D) && !(hoverObj instanceof IsRootThing2DForDXFExport) && !(hoverObj instanceof ViewThing3DBitmap) && !(hoverObj instanceof DimensionedViewBitmap);
    }

    /**
     * The callout is only built when exactly one ID is held, which is the release after the first
     * element. With Shift held, later releases see two or more IDs and reuse that same callout,
     * only refreshing its element list.
     */
    @Override
    public void mouseReleased(double[] mousePosInches) {
        if (!calloutSketchMode.getCalloutElementIDs().isEmpty()) {
            if (calloutSketchMode.getCalloutElementIDs().size() == 1) {
                Editor editor = calloutSketchMode.getEditor();
                Parser p = editor.getParser();

                InteractiveCallout callout = new InteractiveCallout(p);
                callout.setSnapToBoundingBox(true);
                calloutSketchMode.setDrawObj(callout);
                // The callout shares the root of the selected element so its element IDs can be
                // resolved against that tree later.
                calloutSketchMode.getDrawObj().setRootThing2D(calloutSketchMode.getRootThing2DOfElement());

                // The attachment starts at the release point and is flagged as on the same side
                // when the editor is showing the bottom.
                Attachment2D attach = new Attachment2D(mousePosInches[0], mousePosInches[1], 0.0, p);
                attach.setOnSameSide(editor.showingBottom());
                calloutSketchMode.getDrawObj().setAttach2D(attach);
                // Raising the update flag makes the next draw in a later state rebuild the callout
                // text.
                calloutSketchMode.setUpdateText(true);

                CalloutFactory.setUpCalloutText2D(editor, callout);
                FaceToViewCoordinateTransform transform = editor.getFaceTrans();
                // Face placement is applied only when both a face transform and a face exist.
                if (transform != null && editor.getFace() != null) {
                    calloutSketchMode.getDrawObj().onPrinciplePlacementInFace(editor.getFace());
                }

                // The root is stored for undo once per callout, after the callout has its root,
                // attachment and text.
                editor.storeRootForUndo();
            }

            // The callout receives the list from ListHelpers.copy rather than the mode's own list,
            // which clearCalloutAndCalloutElement empties once the callout is finished.
            calloutSketchMode.getDrawObj().setCalloutElementIDs(ListHelpers.copy(calloutSketchMode.getCalloutElementIDs()));

            // While Shift is held the state stays here so further elements can be added; releasing
            // without Shift moves on to choosing the callout position.
            if (!calloutSketchMode.isShiftDown()) {
                calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.POSITION_SELECTION);
            }
        } else {
            Logger.getInstance().addEntry("silly", "calloutElement is null, hover object must of been null.");
        }
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // Snap state is refreshed on every move so draw can show or hide the snap circle.
        calloutSketchMode.setSnapped(calloutSketchMode.SnapTo());
        calloutSketchMode.mouseMovedSuper(mousePosInches, quietly);
        calloutSketchMode.getEditor().repaint();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            calloutSketchMode.setShiftDown(true);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            calloutSketchMode.setShiftDown(false);
        }
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        AffineTransform oldT = g2.getTransform();
        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();

        DisplayManager displayManager = displayStrategy.getDisplayManager();
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();

        // The snap circle is drawn only when the draw options are not drawing snap points.
        if (!drawOptions.isDrawingSnapPts()) {
            drawSnapPts(resolutionManager, g2);
        }

        g2.setTransform(oldT);
        g2.setColor(oldC);
        g2.setStroke(oldS);
        for (String calloutElementID : calloutSketchMode.getCalloutElementIDs()) {
            // One ID may match several things under the stored root, and each drawn match gets its
            // own outline and anchor.
            List<Thing2D> thingsToDraw = ThingExplorer.findThing2DsWithID(calloutSketchMode.getRootThing2DOfElement(), calloutElementID);
            for (Thing2D thingToDraw : thingsToDraw) {
                if (thingToDraw.isDrawn(drawOptions)) {

                    Attachment2D a = thingToDraw.getAttach2D();
                    if (a != null) {
                        // When the thing has an attachment, drawing happens in attachment space,
                        // and the transform returned here is the one restored after this element.
                        oldT = a.transformGraphicsForAttachment(g2);
                    }

                    drawCalloutElementSelection(thingToDraw, drawOptions, g2, displayManager);
                    drawCalloutElementAnchor(g2, displayManager);

                    g2.setTransform(oldT);
                    g2.setColor(oldC);
                    g2.setStroke(oldS);
                }
            }
        }
    }

    private void drawSnapPts(DisplayResolutionManager resolutionManager, Graphics2D g2) {
        // The dash pattern in pixels is 10 on, 3 off, 1 on, 3 off, converted to inches to match
        // the inch-based coordinates used for drawing.
        float[] dashes = {(float) resolutionManager.fromPixelsToInches(10), (float) resolutionManager.fromPixelsToInches(3), (float) resolutionManager.fromPixelsToInches(1), (float) resolutionManager.fromPixelsToInches(3),};
        if (calloutSketchMode.isSnapped()) {
            g2.setColor(Constants.snappedColor);
            Stroke thickDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(2), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0);
            g2.setStroke(thickDashedStroke);
            AffineTransform translate = new AffineTransform();
            translate.translate(getUncorrectedMousePos()[0], getUncorrectedMousePos()[1]);
            g2.transform(translate);
            drawSnapToCircle(g2, Constants.SnapToInPixels);
        }
    }

    private void drawCalloutElementSelection(Thing2D thingToDraw, LayerDrawOptions drawOptions, Graphics2D g2, DisplayManager displayManager) {
        Rectangle2D.Double r = thingToDraw.getRect(drawOptions);
        g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        // This is the same dash-dot shape as the snap stroke but doubled (20, 6, 2, 6 pixels),
        // with a 4-pixel line width.
        float[] dashes = {(float) resolutionManager.fromPixelsToInches(20), (float) resolutionManager.fromPixelsToInches(6), (float) resolutionManager.fromPixelsToInches(2), (float) resolutionManager.fromPixelsToInches(6),};
        g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
        g2.draw(r);
    }

    private void drawCalloutElementAnchor(Graphics2D g2, DisplayManager displayManager) {
        g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
        // A half size of 4 pixels gives a filled square 8 pixels wide, centred on the current
        // origin, which is the thing's attachment point when it has one.
        double anchorRad = displayManager.getDisplayResolution().fromPixelsToInches(4);
        Rectangle2D r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2 * anchorRad, 2 * anchorRad);
        g2.fill(r);
    }

    /**
     * Draws a circle of the given pixel radius, converted to inches for the editor's canvas,
     * around the current origin. drawSnapPts first translates that origin to the mouse.
     */
    protected void drawSnapToCircle(Graphics2D g2, double radInPixels) {
        double r = CanvasCoordinateManager.fromPixelsToInches(calloutSketchMode.getEditor().getCanvas(), radInPixels);
        Ellipse2D ellipse = new Ellipse2D.Double(-r, -r, 2 * r, 2 * r);
        g2.draw(ellipse);
    }

    /**
     * The mode's uncorrected mouse position is the point the snap circle is centred on.
     */
    protected double[] getUncorrectedMousePos() {
        return calloutSketchMode.getUncorrectedMousePos();
    }
}
