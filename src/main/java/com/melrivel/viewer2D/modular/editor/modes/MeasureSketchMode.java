/*
 * Measures between two clicked points, with optional snapping to nearby important points. A
 * transient drawPt follows the mouse, and mouseMoved and mouseDragged set its location and
 * highlight from SnapTo. mousePressed adopts it as pt1 and then pt2, and mouseReleased drops the
 * reference so the next move builds a fresh one. A third press clears both points and starts over.
 * draw rings each point with a dashed circle of the snap radius and joins pt1 to pt2 with an
 * arrowed line.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.EditorInterrogator;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeasureSketchMode extends EditorSketchMode {

    /**
     * The measured endpoints: pt1 is filled first and pt2 second, and both are null before the
     * first press and after a reset.
     */
    private Pt pt1, pt2;
    private boolean snapToPoints = true;
    /**
     * Snap candidates keyed by their location arrays, loaded from the drawn thing. Only the keys
     * are compared with the mouse; the value picks the attachment drawPt follows.
     */
    private Map<double[], Thing> importantPoints;
    /**
     * Point under the cursor, null until the first move after construction or a release. Once a
     * press stores it in pt1 or pt2 it is the same object, so drags before the release still
     * reposition the stored point.
     */
    private Pt drawPt = null;

    public MeasureSketchMode(Editor editor) {
        super(editor);
        editor.getSelectionManager().clearSelectionQuietly();
        pt1 = null;
        pt2 = null;
        refreshImportantPoints();
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, quietly);
        // Snapping runs first, so uncorrectedMousePos already holds the snapped location when
        // drawPt is positioned below.
        boolean snapped = SnapTo();
        if (drawPt == null) {
            drawPt = new Pt(Thing2D.PATH_TYPE.CONSTRUCT);
            // The new point sits at the possibly snapped mouse position with a Value of zero, on
            // the editor's current side.
            Attachment2D a = new Attachment2D(new ValuePoint2D(Double.valueOf(uncorrectedMousePos[0]), Double.valueOf(uncorrectedMousePos[1]), editor.getParser()),
                                        new Value(Double.valueOf(0.0), editor.getParser()));
            a.setOnSameSide(editor.showingBottom());
            drawPt.setAttach2D(a);
            drawPt.getVisibilityList().setToList(editor.getCanvas().getDrawOptions().creationVisibilityList);
        } else {
            Attachment2D a = drawPt.getAttach2D();
            a.getLocation().getX().setValStr(uncorrectedMousePos[0]);
            a.getLocation().getY().setValStr(uncorrectedMousePos[1]);
        }

        if (drawPt != null) {
            // The highlight records whether this position snapped; draw reads it to choose the
            // thick stroke and the snapped colour.
            if (snapped) {
                drawPt.highlight();
            } else {
                drawPt.unHighlight();
            }
            // While the second point is pending, drawPt's movers are rebuilt from every thing
            // under the cursor, skipping drawPt itself, so this list replaces any mover SnapTo
            // added.
            if (pt1 != null && pt2 == null) {
                drawPt.clearMovers();
                List<Thing2D> thingsUnder = EditorInterrogator.getAllObjectsContainingPt(editor, uncorrectedMousePos[0], uncorrectedMousePos[1]);
                int i = thingsUnder.size();
                while (--i>=0) {
                    Thing2D t = thingsUnder.get(i);
                    if (!t.equals(drawPt)) {
                        drawPt.addMover(new AttachPtMoveDeltaListener(t.getAttach2D()));
                    }
                }
            }
            editor.repaint();
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        super.mousePressed(mousePosInches);
        boolean snapped = SnapTo();
        if (pt2 != null) {
            // both points were placed, so start over
            editor.getSelectionManager().clearSelectionQuietly();
            pt1 = null;
            pt2 = null;
        }
        // drop drawPt onto the first free point
        if (drawPt != null) {
            // A press with both slots empty fills pt1 and the next fills pt2, so the cursor Pt
            // itself becomes the stored point and keeps its highlight state.
            if (pt1 == null) {
                pt1 = drawPt;
                editor.getSelectionManager().addSelectedObject(pt1);
                if (snapped) {
                    pt1.highlight();
                } else {
                    pt1.unHighlight();
                }
            }
            else if (pt2 == null) {
                pt2 = drawPt;
                editor.getSelectionManager().addSelectedObject(pt2);
                if (snapped) {
                    pt2.highlight();
                } else {
                    pt2.unHighlight();
                }
            }
        }
    }

    /**
     * After a press, dragging moves drawPt, and so the point just stored, to the snapped mouse
     * position. Movers are rebuilt from the things under the cursor only when the position did not
     * snap and both points are set.
     */
    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        if (drawPt != null) {
            boolean snapped = SnapTo();
            if (snapped) {
                drawPt.highlight();
            } else {
                drawPt.unHighlight();
            }
            drawPt.getAttach2D().getLocation().getX().setValStr(uncorrectedMousePos[0]);
            drawPt.getAttach2D().getLocation().getY().setValStr(uncorrectedMousePos[1]);

            if (!snapped) {
                if (pt1 != null && pt2 != null) {
                    drawPt.clearMovers();
                    List<Thing2D> thingsUnder = EditorInterrogator.getAllObjectsContainingPt(editor, uncorrectedMousePos[0], uncorrectedMousePos[1]);
                    int i = thingsUnder.size();
                    while (--i>=0) {
                        Thing2D t = thingsUnder.get(i);
                        if (!t.equals(drawPt)) {
                            drawPt.addMover(new AttachPtMoveDeltaListener(t.getAttach2D()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropping drawPt leaves the stored point where the press and any drag put it; the editor's
     * tools are refreshed only once a second point exists.
     */
    @Override
    public void mouseReleased(double[] mousePosInches) {
        super.mouseReleased(mousePosInches);
        drawPt = null;
        if (pt2 != null) {
            editor.refreshTools();
        }
    }

    /**
     * Returns true when a candidate lies within the snap radius, after moving uncorrectedMousePos
     * onto the closest such candidate. With snapping off it returns false and leaves the position
     * as is.
     */
    private boolean SnapTo() {
        double minD = 100000000;
        double[] snappedPoint = null;
        if (snapToPoints) {

            Iterator iter = importantPoints.entrySet().iterator();
            while (iter.hasNext()) {
                double[] next = checkOnePoint(iter, minD, snappedPoint);
                // A new reference means a closer candidate inside the radius was found, so minD is
                // recomputed from it. Example: with a 0.1 inch radius, candidates 0.05 and then
                // 0.02 inches away make the second one win.
                if (next != snappedPoint) {
                    snappedPoint = next;
                    minD = VecMath.magnitude(VecMath.subtract(uncorrectedMousePos, next));
                }
            }
            if (snappedPoint != null) {
                uncorrectedMousePos = snappedPoint;
            }
        }

        return (snappedPoint != null);
    }

    /**
     * Advances the iterator, so the caller checks hasNext first. It returns the entry's key only
     * if it is nearer than minD and within the snap radius; otherwise it returns snappedPoint
     * unchanged.
     */
    private double[] checkOnePoint(Iterator iter, double minD, double[] snappedPoint) {
        Map.Entry<double[], Thing> me = (Map.Entry<double[], Thing>) iter.next();
        double[] v = me.getKey();
        double d = VecMath.magnitude(VecMath.subtract(uncorrectedMousePos, v));
        if (d < minD) {
            minD = d;
            if (d <= CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.SnapToInPixels)) {
                // d is inches, the snap distance is converted from pixels
                snappedPoint = v;

                // if this is a thing2d with an attachment, move drawPt along with its outermost attached parent
                if (me.getValue() instanceof Thing2D) {
                    // The climb stops below a FaceFlats parent, so the face itself is never
                    // followed. The movers are cleared first, leaving that attachment as drawPt's
                    // only mover.
                    Thing2D t2d = ((Thing2D) me.getValue());
                    while (t2d.getAttach2D() != null &&
                            t2d.getAttach2D().getParent() != null &&
                            !((t2d.getAttach2D().getParent()) instanceof FaceFlats)) {
                        t2d = t2d.getAttach2D().getParent();
                    }

                    if (t2d.getAttach2D() != null && drawPt != null) {
                        drawPt.clearMovers();
                        drawPt.addMover(new AttachPtMoveDeltaListener(t2d.getAttach2D()));
                    }

                }
            }
        }
        return snappedPoint;
    }

    @Override
    public void draw(Graphics2D g2, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy) {
        super.draw(g2, layerDrawOptions, displayStrategy);
        // The colour and stroke are saved here and restored at the end, because
        // drawCircleAroundLocation changes both.
        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();
        Color highlightColor = Constants.snappedColor;
        Color noHighlightColor = Constants.notSnappedColor;
        DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();
        // A 10, 3, 1, 3 pixel dash-gap pattern is converted to inches to match the inch locations
        // drawn. The 2-pixel stroke marks snapped points and the 1-pixel stroke marks unsnapped
        // ones.
        float[] dashes = {(float) resolutionManager.fromPixelsToInches(10), (float) resolutionManager.fromPixelsToInches(3), (float) resolutionManager.fromPixelsToInches(1),
                            (float) resolutionManager.fromPixelsToInches(3)};
        Stroke thickDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(2), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0);
        Stroke thinDashedStroke = new BasicStroke((float) resolutionManager.fromPixelsToInches(1), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0);

        if (drawPt != null) {
            Stroke s = drawPt.isHighlight() ? thickDashedStroke : thinDashedStroke;
            Color c = drawPt.isHighlight() ? highlightColor : noHighlightColor;
            drawCircleAroundLocation(g2, (drawPt.getAttach2D().getDLocation()), s, c);
        }

        if (pt1 != null) {
            // pt1's attachment is drawn with EVERYTHING layer options rather than the caller's.
            LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            pt1.getAttach2D().draw(g2, ldo, displayStrategy);
            Stroke s = pt1.isHighlight() ? thickDashedStroke : thinDashedStroke;
            Color c = pt1.isHighlight() ? highlightColor : noHighlightColor;
            drawCircleAroundLocation(g2, (pt1.getAttach2D().getDLocation()), s, c);
        }

        if (pt2 != null) {

            if (pt1 != null) {
                // Draws the segment in the ANCHOR path colour and fills a triangle at pt2 to show
                // the direction; the previous colour is restored afterwards.
                Color oldColor = Thing2D.PATH_TYPE.ANCHOR.setColor(displayStrategy, g2, null, false);
                GeneralPath gp = new GeneralPath();
                double[] p1 = pt1.getAttach2D().getDLocation();
                double[] p2 = pt2.getAttach2D().getDLocation();
                gp.moveTo(p1[0], p1[1]);
                gp.lineTo(p2[0], p2[1]);
                g2.draw(gp);
                // and draw an arrow for the direction
                double dArrow = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.MoverSizeInPixels);
                // v points from p2 back toward p1, and dirOut is perpendicular to it, both scaled
                // to the mover size. Example: p1 (0,0), p2 (4,0) and dArrow 0.1 give v (-1,0) and
                // dirOut (0,-0.1), so the triangle is (4,0), (3.9,-0.1), (3.9,0.1). The arrow is
                // skipped when normalize yields null.
                double[] v = VecMath.normalize(VecMath.subtract(p1, p2));
                if (v != null) {
                    double[] dirBack = VecMath.scale(v, dArrow);
                    double[] dirOut = VecMath.scale(VecMath.normalize(new double[]{p2[1] - p1[1], p1[0] - p2[0]}), dArrow);
                    double[] pa1 = VecMath.add(VecMath.add(p2, dirOut), dirBack);
                    double[] pa2 = VecMath.add(VecMath.subtract(p2, dirOut), dirBack);
                    gp = new GeneralPath();
                    gp.moveTo(p2[0], p2[1]);
                    gp.lineTo(pa1[0], pa1[1]);
                    gp.lineTo(pa2[0], pa2[1]);
                    gp.lineTo(p2[0], p2[1]);
                    g2.fill(gp);
                }
                // set the color back
                g2.setColor(oldColor);


            } else {
                pt2.getAttach2D().draw(g2, layerDrawOptions, displayStrategy);
            }

            Stroke s = pt2.isHighlight() ? thickDashedStroke : thinDashedStroke;
            Color c = pt2.isHighlight() ? highlightColor : noHighlightColor;
            drawCircleAroundLocation(g2, (pt2.getAttach2D().getDLocation()), s, c);
        }

        g2.setColor(oldC);
        g2.setStroke(oldS);
    }

    /**
     * The ring's radius equals the snap distance, so it shows how close a candidate must be for
     * SnapTo to catch it.
     */
    private void drawCircleAroundLocation(Graphics2D g2, double[] location, Stroke s, Color c) {
        GeneralPath gp = new GeneralPath();
        double snapSize = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), Constants.SnapToInPixels);
        gp.append(new Ellipse2D.Double(location[0] - snapSize, location[1] - snapSize, snapSize * 2, snapSize * 2), false);

        g2.setStroke(s);
        g2.setColor(c);

        g2.draw(gp);
    }

    /**
     * Final because the constructor calls it. Each call replaces the snap candidates with the
     * drawn thing's current important points.
     */
    public final void refreshImportantPoints() {
        importantPoints = editor.getThing2DToDraw().getImportantPoints();
    }

    public boolean isSnapToPoints() {
        return snapToPoints;
    }

    public void setSnapToPoints(boolean snapToPoints) {
        this.snapToPoints = snapToPoints;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Measure Tool</b><font size=2><ul>" +
                "<li>Click with the mouse to select a point" +
                "<li>Click a second place to get the measurements between points" +
                "<li>The next click starts again with the first point" +
                "<li><b>Snap</b> forces the points to the nearest important feature if one is close" +
                "<li><b>Free</b> lets you place points with no snap</ul>" +
                "</font></html>";
    }

    @Override
    public String getModeName() {
        return "Measure";
    }
}
