/*
 * Draws, measures and saves a label for a circle that is found by ID in the thing tree. The label
 * shows the diameter or radius text, a leader line from the edge of the text box to the circle's
 * important point nearest the text centre, and an arrowhead at that point.
 * getImportantPointsInRoot2DCoords turns the padded text box from createBounds into named points
 * in root coordinates. calcStartPosition, calcEndPosition, isTextBelowEndPoint and the arrow code
 * each rebuild these points on every call, so one draw recomputes them many times. Attributes
 * round-trip through importYAML and exportPD, and through the clone, undo and copy paths.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Extrema2D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.visitors.Thing2DByIDRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleDimensionLine extends AbstractDimensionLine implements Cloneable, UnCloneable {


    protected String circleID; // id of circle this line is measuring


    /**
     * When set, getDimensionCircle searches this subtree for the circle instead of the tree from
     * getRootThing2D.
     */
    protected Thing2D tempRootThing2D;
    /**
     * Set from the text by setText, or read by importYAML; getMeasuredValue doubles the radius
     * only while this is true.
     */
    private boolean showDiameter; // true if this has a diameter symbol, otherwise it shows an R to indicate it is a radius

    /**
     * New labels start in diameter mode; the text stays unset until recalcText runs.
     */
    public CircleDimensionLine(String circleID) {
        super();
        this.circleID = circleID;
        showDiameter = true;
    }

    public CircleDimensionLine(String circleID, Parser p) {
        super(p);
        this.circleID = circleID;
        showDiameter = true;
    }

    /**
     * Copies the ID and the diameter or radius mode; the base copy constructor carries the shared
     * dimension line state.
     */
    public CircleDimensionLine(CircleDimensionLine l) {
        super(l);
        circleID = l.getCircleID();
        showDiameter = l.isShowDiameter();
    }

    /**
     * Checks visibility first, then rebuilds the text so that the box size and the measured value
     * match the current radius and display units before any geometry is computed.
     */
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {

        // The label is on the side being shown when its bottom flag matches the view's bottom
        // flag.
        boolean onThisSide = isOnBottom() == drawOptions.isShowingBottom();
        if (drawOptions.doDraw(this, onThisSide)) {
            if (!customText)
                recalcText();

            // skip the type's colors and use black
            Color oldC;
            // keepDefaultColor bypasses the type's colouring; both branches keep the old colour so
            // it can be restored after drawing.
            if (keepDefaultColor) {
                oldC = g.getColor();
                g.setColor(Color.BLACK);
            } else
                oldC = getType().setColor(displayStrategy, g, Color.black, false);

            drawDimensionLine(g, drawOptions, displayStrategy);
            drawText(g, drawOptions, displayStrategy);
            g.setColor(oldC);
        }
    }

    /**
     * Both the stroke and the arrow outline width are set in inches: one screen pixel is converted
     * through the display resolution, so the outline stays one pixel wide at any zoom.
     */
    private void drawDimensionLine(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        Stroke oldStroke = getType().setStroke(g, getLineThicknessDouble().floatValue(), displayStrategy.getDisplayManager(), false);

        // second stroke used for arrow outline
        Stroke arrowOutline = new BasicStroke((float) displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(1));

        GeneralPath arrowHead = getArrowGP();
        GeneralPath gp = getDimensionLineGP(drawOptions);
        // getArrowGP returns an empty path rather than null when the line is too short, so the
        // line is still drawn in that case.
        if (gp != null && arrowHead != null) {
            g.draw(gp);
            g.fill(arrowHead);
            g.setStroke(arrowOutline);
            Color oldC = g.getColor();

            g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));

            g.setColor(oldC);

            g.draw(arrowHead);
        }

        // revert to the stroke before starting the dimension line graphics
        g.setStroke(oldStroke);
    }

    /**
     * Draws the text at the local origin in a temporary scaled transform and restores the caller's
     * transform afterwards.
     */
    private void drawText(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy){
        if (text!=null) {
            AffineTransform oldT = g.getTransform();

            // Text is sized in screen units, so scaling by 1/ScreenResolution converts it into the
            // inch-based space of the drawing.
            double ScaleFactorBecauseOfZoom = 1.0 / Constants.ScreenResolution;
            double xScale = ScaleFactorBecauseOfZoom;
            double yScale = -ScaleFactorBecauseOfZoom;// negative is here because positive Y goes down in Java Graphics2D, but we like to use up
            g.scale(xScale, yScale);

            g.setFont(textFont);

            // turn on fractional metrics for the text
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);


            readyContextForTextDraw(g);
            g.drawString(text, 0.0F, 0.0F);
            g.setTransform(oldT);
        }
    }

    /**
     * Builds a triangular arrowhead whose tip points at the circle end of the leader line.
     */
    private GeneralPath getArrowGP() {
        GeneralPath gp = new GeneralPath();
        if (shouldDrawArrow()) {// don't draw if lines will be too close together

            double halfArrowWidth = getArrowWidth() / 2.0;
            // With the side angle set from tan(75°), the height is about 3.73 times the half
            // width; for an arrow width of 0.1 that gives a height of about 0.187.
            double tan = Math.tan(Math.toRadians(75));
            double arrowHeight = tan * halfArrowWidth;

            // q equals 1/cos(75°), about 3.86, so q*halfArrowWidth is the slant length of a side
            // whose legs are halfArrowWidth and arrowHeight.
            double q = Math.sqrt(1 + tan * tan);

            // Start with the arrow base
            double[] end = fromRoot2DCoords(calcEndPosition(null));
            double[] start = fromRoot2DCoords(calcStartPosition());

            // d points from the end back toward the start, so adding it moves the end point back
            // along the line to the middle of the arrow base.
            double[] d = VecMath.nScale(VecMath.subtract(end, start), -arrowHeight);

            if (d != null) {
                end = VecMath.add(end, d);
                gp.moveTo(end[0], end[1]);

                // find the arrow base line half of the arrow width off center
                double[] arrowBase = VecMath.apply2DRotationDegrees(90, d);
                arrowBase = VecMath.nScale(arrowBase, halfArrowWidth);
                double[] v = VecMath.add(end, arrowBase);
                gp.lineTo(v[0], v[1]);

                // find the first corner by rotating the vector d
                // by 15 deg.
                double[] arrowSide = VecMath.apply2DRotationDegrees(15, d);
                arrowSide = VecMath.nScale(arrowSide, -q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);

                // find the second arrow base corner
                arrowSide = VecMath.apply2DRotationDegrees(-15, d);
                arrowSide = VecMath.nScale(arrowSide, q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);
                gp.lineTo(end[0], end[1]);

            }
        }
        return gp;
    }

    // draw the arrow if it is bigger then the width of the arrow
    private boolean shouldDrawArrow() {
        double[] s = calcStartPosition();
        double[] e = calcEndPosition(null);
        return VecMath.magnitude(VecMath.subtract(e, s)) > 1 * getArrowWidth();
    }

    /**
     * The path holds two separate segments: the leader from the text to the circle, and an
     * underline along the bottom edge of the text box.
     */
    private GeneralPath getDimensionLineGP(LayerDrawOptions layerDrawOptions) {
        GeneralPath dimensionLineGP = new GeneralPath();
        Map<String, double[]> impPts = getImportantPointsInRoot2DCoords();
        double[] startPostion = fromRoot2DCoords(calcStartPosition());
        double[] endPostion = fromRoot2DCoords(calcEndPosition(layerDrawOptions));
        dimensionLineGP.moveTo(startPostion[0], startPostion[1]);
        dimensionLineGP.lineTo(endPostion[0], endPostion[1]);

        // draw the bottom line of the text unless the text is below the end point
        if (!isTextBelowEndPoint()) {
            double[] lowerLeftPt = fromRoot2DCoords(impPts.get("lowerLeftCorner"));
            double[] lowerRightPt = fromRoot2DCoords(impPts.get("lowerRightCorner"));
            dimensionLineGP.moveTo(lowerLeftPt[0], lowerLeftPt[1]);
            dimensionLineGP.lineTo(lowerRightPt[0], lowerRightPt[1]);
        }

        return dimensionLineGP;
    }

    // start position but be closest to the text left or right of the given point
    private double[] calcStartPosition() {
        Map<String, double[]> impPts = this.getImportantPointsInRoot2DCoords();
        if (isTextBelowEndPoint()) // use the top of the text as the startingPoint
            return impPts.get("upperMiddle");
        else {
            if (Math.abs(calcEndPosition(null)[0] - impPts.get("lowerLeftCorner")[0]) < Math.abs(calcEndPosition(null)[0] - impPts.get("lowerRightCorner")[0]))
                return impPts.get("lowerLeftCorner");
            else
                return impPts.get("lowerRightCorner");
        }
    }

    // calculate the point of the dimension that is closest to the given point
    private double[] calcEndPosition(LayerDrawOptions layerDrawOptions) {
        Circle circle = getDimensionCircle();

        if (circle != null) {
            double shortestDist = Double.MAX_VALUE;
            double tempDist;
            double[] textLocation = getImportantPointsInRoot2DCoords().get("center");
            double[] closestPoint = new double[]{Double.MAX_VALUE, Double.MAX_VALUE};
            Map<double[], Thing> pts = circle.getImportantPoints();

            for (Map.Entry<double[], Thing> entry: pts.entrySet()) {
                double[] ptLocation = entry.getKey();
                tempDist = VecMath.magnitude(VecMath.subtract(textLocation, ptLocation));
                if (tempDist < shortestDist) {
                    shortestDist = tempDist;
                    closestPoint = ptLocation;
                }
            }
            return closestPoint;
        }
        else
            return new double[] {0,0};
    }

    // put important points in Root2D coordinate system
    public Map<String, double[]> getImportantPointsInRoot2DCoords() {
        List<double[]> bounds= createBounds();
        Map<String, double[]> impPts = new HashMap<>();
        Extrema2D extrema2D = new Extrema2D();
        for (double[] pt: bounds)
            extrema2D.checkAgainst(pt);

        double [] lowerLeftCorner = toRoot2DCoords(new double[]{extrema2D.getMin()[0], extrema2D.getMax()[1]});
        double [] lowerRightCorner = toRoot2DCoords(new double[]{extrema2D.getMax()[0], extrema2D.getMax()[1]});
        double [] upperLeftCorner = toRoot2DCoords(new double[]{extrema2D.getMin()[0], extrema2D.getMin()[1]});
        double [] upperRightCorner = toRoot2DCoords(new double[]{extrema2D.getMax()[0], extrema2D.getMin()[1]});
        // The middles and the centre use 0 on the other axis, because createBounds is symmetric
        // about the local origin.
        double [] upperMiddle = toRoot2DCoords(new double[]{0, extrema2D.getMin()[1]});
        double [] lowerMiddle = toRoot2DCoords(new double[]{0, extrema2D.getMax()[1]});
        double [] leftMiddle = toRoot2DCoords(new double[]{extrema2D.getMin()[0], 0});
        double [] rightMiddle = toRoot2DCoords(new double[]{extrema2D.getMax()[0], 0});
        double [] center = toRoot2DCoords(new double[]{0, 0});



        impPts.put("lowerLeftCorner", lowerLeftCorner);
        impPts.put("lowerRightCorner", lowerRightCorner);
        impPts.put("upperLeftCorner", upperLeftCorner);
        impPts.put("upperRightCorner", upperRightCorner);
        impPts.put("upperMiddle", upperMiddle);
        impPts.put("lowerMiddle", lowerMiddle);
        impPts.put("leftMiddle", leftMiddle);
        impPts.put("rightMiddle", rightMiddle);
        impPts.put("center", center);

        return impPts;
    }

    /**
     * True when the end point's root y is less than the y of the box's top middle.
     */
    private boolean isTextBelowEndPoint() {
        Map<String, double[]> impPts = this.getImportantPointsInRoot2DCoords();
        return (calcEndPosition(null)[1] < impPts.get("upperMiddle")[1]);
    }

    /**
     * Returns the circle only when exactly one thing matches the ID and it is a Circle. No match,
     * several matches or a non-circle match is logged as an error and gives null; a null ID gives
     * null without logging.
     */
    protected Circle getDimensionCircle() {
        if (circleID != null) {
            Thing2DByIDRetrieverStrategy strategy = new Thing2DByIDRetrieverStrategy(circleID);
            if (tempRootThing2D != null)
                Thing2DVisitor.visit(strategy, tempRootThing2D);
            else
                Thing2DVisitor.visit(strategy, getRootThing2D());

            if (strategy.getThing2Ds().isEmpty())
                Logger.getInstance().addEntry("error", "Can't find a thing with ID: " + circleID);
            else if (strategy.getThing2Ds().size() > 1)
                Logger.getInstance().addEntry("error", "More then one thing with ID: " + circleID);
            else {
                if (strategy.getThing2Ds().get(0) instanceof Circle)
                    return (Circle) strategy.getThing2Ds().get(0);
                else
                    Logger.getInstance().addEntry("error", "Thing with ID " + circleID + " was not a circle");
            }
        }
        return null;
    }

    public String getCircleID() {
        return circleID;
    }

    public void setCircleID(String circleID) {
        this.circleID = circleID;
    }

    public void setTempRootThing2D(Thing2D tempRootThing2D) {
        this.tempRootThing2D = tempRootThing2D;
    }

    /**
     * Returns the padded text box as a closed rectangle in local coordinates; both area methods
     * transform a fresh copy of it.
     */
    @Override
    public GeneralPath getGeneralPath() {
        List<double[]> bounds= createBounds();
        Extrema2D extrema2D = new Extrema2D();
        for (double[] pt: bounds)
            extrema2D.checkAgainst(pt);

        double minX = extrema2D.getMin()[0];
        double minY = extrema2D.getMin()[1];
        double maxX = extrema2D.getMax()[0];
        double maxY = extrema2D.getMax()[1];
        GeneralPath gp = new GeneralPath();
        gp.moveTo(minX, maxY);
        gp.lineTo(maxX, maxY);
        gp.lineTo(maxX, minY);
        gp.lineTo(minX, minY);
        gp.lineTo(minX, maxY);
        gp.closePath();
        return gp;
    }

    @Override
    public Area getAbsoluteArea() {
        GeneralPath gp = getGeneralPath();
        AffineTransform at = getTransform();
        gp.transform(at);

        return new Area(gp);
    }

    @Override
    public Area getAreaRelativeTo(Thing2D parent) {
        GeneralPath gp = getGeneralPath();
        AffineTransform at = getTransformTo(parent);
        gp.transform(at);

        return new Area(gp);
    }

    /**
     * A text containing R or r switches to radius mode, and null or any other text switches to
     * diameter mode. recalcText then overwrites the text, so "R0.5" only selects radius mode.
     */
    public void setText(String newText) {
        text = newText;
        setShowDiameter(text == null || !(text.contains("R") || text.contains("r")));
        recalcText();
    }

    // return calculated size
    public double getMeasuredValue() {
        Circle dimensionCircle = getDimensionCircle();
        if (dimensionCircle == null)
            return 0;

        if (isShowDiameter())
            return dimensionCircle.getRadius().getVal() * 2;
        else
            return dimensionCircle.getRadius().getVal();
    }

    /**
     * Prefixes a fixed symbol character in diameter mode or R in radius mode to the measured
     * value. The value is treated as inches, converted to the configured display units and printed
     * with the configured number of decimal digits.
     */
    public void recalcText() {
        char textSymbol = isShowDiameter() ? (char)0x00D8 : 'R';
        text = textSymbol + Config.Instance().getDisplayUnits().convertAndFormat(getMeasuredValue(), Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay());
    }

    public boolean isShowDiameter() {
        return showDiameter;
    }

    private void setShowDiameter(boolean showDiameter) {
        this.showDiameter = showDiameter;
    }

    @Override
    public List<double[]> createBounds(){
        List<double[]> bounds= new ArrayList<double[]>();
        if (getText()!=null){
            double w=getTextWidth();
            double h=getTextHeight();

            double avgDim=(w+h)/2.0;
            double padAmount=avgDim/10.0;

            bounds.add(new double[]{-w/2-padAmount, -h/2-padAmount});
            bounds.add(new double[]{w/2+padAmount, -h/2-padAmount});
            bounds.add(new double[]{w/2+padAmount, h/2+padAmount});
            bounds.add(new double[]{-w/2-padAmount, h/2+padAmount});

        }
        return bounds;
    }

    /**
     * Returns null after logging a minor entry when circleID is missing; showDiameter is true
     * unless the key is present and not "true" in any letter case.
     */
    public static CircleDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
        CircleDimensionLine dl = null;
        if (attributeMap.containsKey("circleID")) {
            dl = new CircleDimensionLine(attributeMap.get("circleID").toString());
            if (attributeMap.containsKey("showDiameter"))
                dl.setShowDiameter(Boolean.parseBoolean(attributeMap.get("showDiameter").toString()));
        }
        else
            Logger.getInstance().addEntry("minor", "Circle Dimension Line missing circleID");

        // The shared helper fills in the attributes common to all dimension lines, such as
        // thickness, font size and text.
        AbstractDimensionLine.importHelperYAML(dl, attributeMap, p);

        return dl;
    }

    /**
     * Keeps circleID and showDiameter first in insertion order, adds the common attributes, and
     * wraps everything under the class's simple name.
     */
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        attributeMap.put("circleID", circleID);
        attributeMap.put("showDiameter", showDiameter);
        exportDimensionLineHelper(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(this.getClass().getSimpleName(), attributeMap);
        return topLevel;
    }

    @Override
    public CircleDimensionLine clone() throws CloneNotSupportedException {
        CircleDimensionLine dimensionLine = (CircleDimensionLine) super.clone();
        cloneAttributes(dimensionLine);
        return dimensionLine;
    }

    @Override
    public CircleDimensionLine backUpClone() throws CloneNotSupportedException {
        CircleDimensionLine dimensionLine = (CircleDimensionLine) super.backUpClone();
        cloneAttributes(dimensionLine);
        return dimensionLine;
    }

    /**
     * The Value fields are cloned so that the copy and the source never share a mutable thickness
     * or font size.
     */
    private void cloneAttributes(CircleDimensionLine dimensionLine) throws CloneNotSupportedException {
        dimensionLine.circleID = circleID;
        dimensionLine.lineThickness = lineThickness.clone();
        dimensionLine.fontSize = fontSize.clone();
        dimensionLine.customText = customText;
        dimensionLine.text = text;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        CircleDimensionLine dimensionLines = (CircleDimensionLine) o;
        this.circleID = dimensionLines.circleID;
        this.showDiameter = dimensionLines.showDiameter;
        this.lineThickness = new Value(dimensionLines.lineThickness);
        this.fontSize = new Value(dimensionLines.fontSize);
        this.text = dimensionLines.text;
        this.customText = dimensionLines.customText;
        if (!customText)
            recalcText();
    }

    @Override
    public CircleDimensionLine copy() {
        return new CircleDimensionLine(this);
    }
}
