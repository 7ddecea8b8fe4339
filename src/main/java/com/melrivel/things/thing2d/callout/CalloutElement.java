package com.melrivel.things.thing2d.callout;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Contains the Thing2D and the handle
 *
 * The Thing2D is what the handle refers to
 * The handle goes to the Text2D associated with the callout
 * The thing is in arbitrary Thing2D coordinates
 *
 */
public class CalloutElement {

    private Callout callout;
    private Thing2D element;
    private LineSegmentAbsolute line; //defines an SE connection between the text and the element. line is in root 2D coordinates
    private GeneralPath generalPath;
    private Double arrowWidth = null;

    public Callout getCallout() {
        return callout;
    }
    public void setCallout(Callout callout) {
        this.callout = callout;
    }

    public Thing2D getElement() {
        return element;
    }
    public void setElement(Thing2D element) {
        this.element = element;
    }

    /**
     * Adds element to callout
     *
     * @return whether it was successfully added
     */
    public boolean addElementToCallout(Callout c) {
        return c.addCalloutElementID(getElement().getID());
    }

    public boolean addElementToCallout(List<Callout> callouts) {
        for (Callout c : callouts) {
            if (addElementToCallout(c)) {
                return true;
            }
        }
        return false;
    }

    public String getElementPartnumber() {
        if (element != null) {
            return element.getPartNumberForCallouts();
        }
        return null;
    }

    public String getElementID() {
        if (element != null) {
            return element.getID();
        }
        return "";
    }

    //the line goes from the snap point on the callout to desired element or if already clipped to the snap pt on the element
    public LineSegmentAbsolute getLine() {
        return getLine(new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
    }

    public boolean isLineNull() {
        return line == null;
    }

    public LineSegmentAbsolute getLine(LayerDrawOptions layerDrawOptions) {
        if (line == null) {
            makeLine(layerDrawOptions);
        }
        return line;
    }

    public void makeLine(LayerDrawOptions drawOptions) {
        // The line stays null while the callout or element is unset, so getLine can return null.
        if (callout != null && element != null) {
            if (callout.isSnapToBoundingBox()) {//TODO decide if rotation should be taken into account.
                double[] s = callout.toRoot2DCoords(callout.getCenter());
                double[] e = element.toRoot2DCoords(element.getCenter());
                line = new LineSegmentAbsolute(s, e);
                // The first snap measures from the element centre. This gives the end snap a start
                // point on the text box to measure from, and the end must be fixed before the
                // start can be chosen against it.
                correctStartPt();
                correctEndPt(drawOptions);
                correctStartPt();//recomputed against the corrected end point
            } else {
                // Without snapping, the start is the callout's own origin mapped into root
                // coordinates.
                double[] s = callout.toRoot2DCoords(new double[]{0, 0});
                double[] e = element.toRoot2DCoords(element.getCenter());
                line = new LineSegmentAbsolute(s, e);
            }
        }
    }

    /**
     * Ensures that no element sits on top of text
     *
     * If a connection exists from an element and to the side of the text (above, below, etc)
     * then it should end on the text's bounding box.
     *
     */
    private void correctStartPt() {
        line.setStart(getIntersectionsOfLineWithTextBoundingBox());
    }

    /**
     * The result is one of the four edge midpoints of the callout box, not a true crossing point.
     * When the callout or its text is missing, the current start is returned unchanged.
     */
    private double[] getIntersectionsOfLineWithTextBoundingBox() {
        double[] intersection = line.getStart();

        if (callout != null && callout.getText2D() != null) {
            //get center of bounding box
            double[] center = callout.toRoot2DCoords(callout.getCenter());

            //get width and height
            Rectangle2D.Double r = callout.getRect();
            double w, h;
            // Only at ±90 or ±270 degrees are width and height swapped, for example a 40x10 box at
            // 90 becomes w=10, h=40. Any other angle, such as 45, uses the unrotated size.
            if (callout.getAttach2D().getRotCCW().approxEquals(new Value(90d, new Parser())) //CCW
                    || callout.getAttach2D().getRotCCW().approxEquals(new Value(-90d, new Parser()))//CW
                    || callout.getAttach2D().getRotCCW().approxEquals(new Value(270d, new Parser())) //CCW
                    || callout.getAttach2D().getRotCCW().approxEquals(new Value(-270d, new Parser()))//CW
                    ) {
                w = r.height;
                h = r.width;
            } else {
                w = r.width;
                h = r.height;
            }

            double x = center[0];
            double y = center[1];

            double[] leftMiddle = new double[]{x - w / 2, y};
            double[] bottomMiddle = new double[]{x, y - h / 2};
            double[] rightMiddle = new double[]{x + w / 2, y};
            double[] topMiddle = new double[]{x, y + h / 2};

            //pick closest midpoint.
            double minDist = Double.MAX_VALUE;
            double leftMiddleDist = VecMath.magnitude(VecMath.subtract(leftMiddle, getLine().getEnd()));
            double bottomMiddleDist = VecMath.magnitude(VecMath.subtract(bottomMiddle, getLine().getEnd()));
            double rightMiddleDist = VecMath.magnitude(VecMath.subtract(rightMiddle, getLine().getEnd()));
            double topMiddleDist = VecMath.magnitude(VecMath.subtract(topMiddle, getLine().getEnd()));

            // The strict < keeps the earlier candidate on a tie, so ties resolve in the order
            // left, bottom, right, top.
            if (leftMiddleDist < minDist) {
                minDist = leftMiddleDist;
                intersection = leftMiddle;
            }

            if (bottomMiddleDist < minDist) {
                minDist = bottomMiddleDist;
                intersection = bottomMiddle;
            }

            if (rightMiddleDist < minDist) {
                minDist = rightMiddleDist;
                intersection = rightMiddle;
            }

            if (topMiddleDist < minDist) {
                minDist = topMiddleDist;
                intersection = topMiddle;
            }
        }
        return intersection;//returning the start pt as the error result.
    }

    /**
     * The current implementation assumes that callout.isSnapToBoundingBox == true.
     *
     * Clips the endpoint to the point closest to the corresponding StartPt in the callOutElement.
     *
     * The clip pt is somewhere on the bounding rectangle of the element.
     */
    private void correctEndPt(LayerDrawOptions drawOptions) {
        line.setEnd(getIntersectionsOfLineWithElement(drawOptions));
    }

    /**
     * the path of element is represented by calling
     * Rectangle2D.Double r = element.getRect()
     *
     * @return the midpoint of the element's bounding rectangle closest to the line start
     */
    private double[] getIntersectionsOfLineWithElement(LayerDrawOptions drawOptions) {

        double[] center = element.getCenterInRootCoords();

        //get width and height
        Rectangle2D.Double r = element.getRect(drawOptions);
        // The result stays {0, 0} only if no distance compares below Double.MAX_VALUE, for example
        // when it is NaN.
        double[] intersection = new double[2];
        double w, h;
        if (element.getAttach2D().getRotCCW().approxEquals(new Value(90d, new Parser())) //CCW
                || element.getAttach2D().getRotCCW().approxEquals(new Value(-90d, new Parser()))//CW
                || element.getAttach2D().getRotCCW().approxEquals(new Value(270d, new Parser())) //CCW
                || element.getAttach2D().getRotCCW().approxEquals(new Value(-270d, new Parser()))//CW
                ) {
            w = r.height;
            h = r.width;
        } else {
            w = r.width;
            h = r.height;
        }

        double x = center[0];
        double y = center[1];

        double[] leftMiddle = new double[]{x - w / 2, y};
        double[] bottomMiddle = new double[]{x, y - h / 2};
        double[] rightMiddle = new double[]{x + w / 2, y};
        double[] topMiddle = new double[]{x, y + h / 2};

        //pick closest midpoint.
        double minDist = Double.MAX_VALUE;
        // The element midpoints are compared with the current start, so the start must already sit
        // where the arrow should leave the text.
        double leftMiddleDist = VecMath.magnitude(VecMath.subtract(leftMiddle, getLine().getStart()));
        double bottomMiddleDist = VecMath.magnitude(VecMath.subtract(bottomMiddle, getLine().getStart()));
        double rightMiddleDist = VecMath.magnitude(VecMath.subtract(rightMiddle, getLine().getStart()));
        double topMiddleDist = VecMath.magnitude(VecMath.subtract(topMiddle, getLine().getStart()));

        if (leftMiddleDist < minDist) {
            minDist = leftMiddleDist;
            intersection = leftMiddle;
        }

        if (bottomMiddleDist < minDist) {
            minDist = bottomMiddleDist;
            intersection = bottomMiddle;
        }

        if (rightMiddleDist < minDist) {
            minDist = rightMiddleDist;
            intersection = rightMiddle;
        }

        if (topMiddleDist < minDist) {
            intersection = topMiddle;
        }
        return intersection;
    }

    /**
     * usage essentially requires trusting the caller that the line make sense with the element/callout/etc.
     *
     */
    public void setLine(LineSegmentAbsolute line) {
        this.line = line;
    }

    public void clearLine() {
        line = null;
    }

    /**
     * @return location of this Thing2D in parent coordinates
     */
    public double[] getLocationInParent() {
        if (element != null && element.getAttach2D() != null) {
            return element.getAttach2D().getLocationInParent();
        }
        return new double[]{0, 0};
    }

    public CalloutElement(Thing2D element) {
        this.element = element;
        line = null;
        callout = null;
    }

    public CalloutElement(Thing2D element, LineSegmentAbsolute line) {
        this.element = element;
        this.line = line;
        callout = null;
    }

    public CalloutElement(Callout callout, Thing2D element, LineSegmentAbsolute line) {
        this.callout = callout;
        this.element = element;
        this.line = line;
    }

    /**
     * Convert the line into a GeneralPath
     * This is saved in the object for future use and updating if needed.
     * These General Paths are used as the line to the element from the callout
     *
     * @return the GeneralPath line
     */
    public GeneralPath getGeneralPath(LayerDrawOptions layerDrawOptions) {
        // The cached path is rebuilt only when it is missing or the line was cleared. A new line
        // from setLine, or a moved callout, keeps the old path until clearGeneralPath. Points are
        // mapped from root into callout coordinates.
        if (generalPath == null || line == null) {
            generalPath = new GeneralPath();
            double[] s = callout.fromRoot2DCoords(getLine(layerDrawOptions).getStart());
            double[] e = callout.fromRoot2DCoords(getLine(layerDrawOptions).getEnd());
            generalPath.moveTo(s[0], s[1]);
            generalPath.lineTo(e[0], e[1]);
        }
        return generalPath;
    }

    public void clearGeneralPath() {
        generalPath = null;
    }

    /**
     * arrow height = (arrow width/2)* tan(angle)
     *
     * for the basic isosceles triangle.
     * angle is 75 degrees
     */
    public double getArrrowHeight() {
        // A width of 2 gives a half width of 1 and a height of tan 75° ≈ 3.732. getArrowHeight
        // uses the full width and gives about 7.464 for the same value.
        double tan;
        double halfArrowWidth = getArrowWidth() / 2;
        double angle = 75;
        tan = Math.tan(Math.toRadians(angle));

        return tan * halfArrowWidth;
    }

    /**
     * Builds the arrow head at the element end of the line, in callout coordinates.
     */
    public GeneralPath getArrowGP() {
        // The head is built in callout coordinates at the element end. The path stays empty when
        // the line is not longer than one arrow width or when nScale yields null.
        GeneralPath gp = new GeneralPath();

        if (drawArrow()) {
            double halfArrowWidth = getArrowWidth() / 2;
            double angle = 75;
            double tan = Math.tan(Math.toRadians(angle));
            double arrowHeight = tan * halfArrowWidth;
            // q = sqrt(1 + tan²75°) = 1/cos 75° ≈ 3.864, so q times half the width is the length
            // of each slanted side of the isosceles head. With a half width of 1 the height is
            // about 3.732 and each side is about 3.864.
            double q = Math.sqrt(1 + tan * tan);

            double[] end = callout.fromRoot2DCoords(getLine().getEnd());
            double[] start = callout.fromRoot2DCoords(getLine().getStart());
            double[] d = VecMath.subtract(end, start);
            d = VecMath.nScale(d, -arrowHeight);
            if (d == null) {
                return gp;//quit without making the arrow.
            }
            //arrow point
            end = VecMath.add(end, d);
            gp.moveTo(end[0], end[1]);

            //wedge 0
            double[] arrowBase = VecMath.apply2DRotationDegrees(90, d);
            arrowBase = VecMath.nScale(arrowBase, halfArrowWidth);
            double[] v = VecMath.add(end, arrowBase);
            gp.lineTo(v[0], v[1]);

            //positive 15 degrees
            double[] arrowSide = VecMath.apply2DRotationDegrees(15, d);
            arrowSide = VecMath.nScale(arrowSide, -q * halfArrowWidth);
            v = VecMath.add(v, arrowSide);
            gp.lineTo(v[0], v[1]);

            //negative 15 degrees
            arrowSide = VecMath.apply2DRotationDegrees(-15, d);
            arrowSide = VecMath.nScale(arrowSide, q * halfArrowWidth);
            v = VecMath.add(v, arrowSide);
            gp.lineTo(v[0], v[1]);

            //arrow point
            gp.lineTo(end[0], end[1]);
        }
        return gp;
    }

    private boolean drawArrow() {
        double[] s = getLine().getStart();
        double[] e = getLine().getEnd();
        // An arrow is drawn only when the line is longer than one arrow width; with a width of 0.5
        // the line must exceed 0.5.
        return (VecMath.magnitude(VecMath.subtract(e, s)) > 1.0 * getArrowWidth());
    }

    public double getArrowHeight() {
        double angle = 75;
        return Math.tan(Math.toRadians(angle)) * getArrowWidth();
    }

    public double getArrowWidth() {
        // The width is computed once and cached. Setting it to null makes the next call recompute
        // it.
        if (arrowWidth == null) {
            arrowWidth = recalcArrowWidthBasedOnFace();
        }
        return arrowWidth;
    }

    public void setArrowWidth(Double arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public double recalcArrowWidthBasedOnFace() {
        double w, h;
        double length;

        // The element must be non-null here. With a root, the width is the mean of its sides over
        // 50, so 100x60 gives 80/50 = 1.6.
        Thing2D rootThing2D = getElement().getRootThing2D();
        if (rootThing2D != null) {
            w = rootThing2D.getWidth().getVal();
            h = rootThing2D.getHeight().getVal();
            length = ((w + h) / 2);
        } else { //if rootThing2D is null could still be flatpattern, panel (cover should always have a FaceFlats)
            // Without a root, the line length is used instead, so a length of 25 gives 0.5. This
            // may build the line first.
            double[] s = getLine().getStart();
            double[] e = getLine().getEnd();
            length = VecMath.magnitude(VecMath.subtract(e, s));
        }
        return length / 50;
    }

    public double recalcArrowWidthBasedOnDimension(int ySize, int xSize) {
        double length;

        // The smaller side over 40 is used, so sizes 800 and 600 give 15.
        length = Math.min(ySize, xSize);
        return length / 40;
    }

    public boolean hasInterferenceWith(List<CalloutElement> calloutElements) {
        // This stops at the first interference, and an empty list gives false.
        for (CalloutElement calloutElement : calloutElements) {
            if (hasInterferenceWith(calloutElement)) {
                return true;
            }
        }
        return false;

    }

    /**
     * @return true iff any of the following are true:
     * a)this Callout's element intersects with calloutElement.element
     * b)a line from this CalloutElement intersects calloutElement
     * c)a line from calloutElement intersects this CalloutElement
     */
    public boolean hasInterferenceWith(CalloutElement calloutElement) {
        //a) is this Callout's element intersects with calloutElement Thing2D
        if (element.doPathsIntersect(calloutElement.getElement())) {
            return true;
        }

        Text2D text2D = callout.getText2D();
        if (text2D != null) {
            //b) is true if a line from this CalloutElement intersects calloutElement
            //this line must be in textAttCS
            double[] s = text2D.getAttach2D().getLocationInParent(getLine().getStart());
            double[] e = text2D.getAttach2D().getLocationInParent(getLine().getEnd());
            LineSegmentAbsolute lineA = new LineSegmentAbsolute(s, e);

            //c) is true if a line from the calloutElement intersects this CalloutElement
            //this line must also be in textAttCS
            Text2D otherText2D = (calloutElement.callout == null) ? null : calloutElement.callout.getText2D();
            if (otherText2D == null) {
                return calloutElement.getElement().doesAbsoluteAreaIntersectAbsolutePath(lineA);
            }
            s = otherText2D.getAttach2D().getLocationInParent(calloutElement.getLine().getStart());
            e = otherText2D.getAttach2D().getLocationInParent(calloutElement.getLine().getEnd());
            LineSegmentAbsolute lineB = new LineSegmentAbsolute(s, e);

            return ((lineA.intersects(lineB))
                    || (element.doesAbsoluteAreaIntersectAbsolutePath(lineB))
                    || (calloutElement.getElement().doesAbsoluteAreaIntersectAbsolutePath(lineA)));
        }
        // Without text on this callout, only check (a) applies.
        return false;
    }

    /**
     * @return true iff any of the following are true:
     * a)a line from this CalloutElement intersects calloutText
     * b)this Callout's element intersects with calloutText
     */
    public boolean hasInterferenceWithCalloutText(Text2D calloutText) {
        //a)
        Face f = callout.getContainingFace();
        Area textArea = calloutText.getAbsoluteArea();
        //this assumes all textAreas are in the rectanglur bounding box and makes a rectangle for area bounding
        Rectangle2D.Double r = (Rectangle2D.Double) textArea.getBounds2D();
        double w = r.width;
        double h = r.height;
        double x = r.x;
        double y = r.y;
        Parser p = (f == null) ? new Parser() : f.getParser();
        Rectangle rect = new Rectangle(w, h, p);
        rect.setAttach2D(new Attachment2D(x, y, 0.0, p));
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(rect);
        double[] s = getLine().getStart();
        double[] e = getLine().getEnd();
        LineSegmentAbsolute tmpLine = new LineSegmentAbsolute(s, e);
        List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(segments, tmpLine);
        //b)
        if (intersections.isEmpty() && !element.doPathsIntersect(calloutText)) {
            return false;
        }
        return true;
    }
}
