/*
 * Models a cut-off circle: a circle of radius r centered on the object's origin, cut by a vertical
 * flat edge of length edgeLength on the negative-x side, so the outline is that straight edge plus
 * the long arc through (r, 0). The two formula-backed Values drive the derived shapes.
 * getUpperRightCorner gives the corner offsets that getGeneralPath, getPolygon, the SVG path and
 * the snap and important points build on, while makeCompositePath builds a separate segment form
 * used for corners, area and some snap points. The same geometry is written as an attribute map,
 * an older XML form, SVG and DXF, and is read back from XML elements and attribute maps. Setters
 * either write into the existing Values or replace them, and replacing through setRadius(Value) or
 * setEdgeLength(Value) also adopts that Value's parser.
 */
package com.melrivel.things.thing2d.paths;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.DPort_v6;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EdgeLengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEdgeLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DPort extends PathObject implements HasRadius, HasDiam, HasEdgeLength, IsLineSizable, IsFillable {

    /**
     * Formula-backed radius of the full circle; a null radius or a value of zero or less makes
     * isEmpty report true.
     */
    private Value radius;
    /**
     * Formula-backed length of the flat edge (the chord); the geometry expects it to be no more
     * than twice the radius, since larger values make the square roots used for the corner offsets
     * come out NaN.
     */
    private Value edgeLength;


    public Value getRadius() {
        return radius;
    }

    @Override
    public double getRadiusD() {
        return radius.getVal();
    }

    @Override
    public void setRadiusD(double val) {
        // Writes into the existing Value, so every holder of that same Value object sees the
        // change.
        radius.setValStr(val);
    }

    public void setRadius(Value radius) {
        this.radius = radius;
        // Adopts the new Value's parser for this object as well, so Values built later from
        // doubles or strings use it.
        setParser(radius.getParser(), true);
    }

    public void setRadius(double radius) {
        // Without a parser no Value can be built, so the call leaves the radius unchanged.
        if (getParser() != null) {
            this.radius = new Value(radius, getParser());
        }
    }

    public void setRadius(String radius) throws BadFormulaException {
        if (getParser() != null) {
            this.radius = new Value(radius, getParser());
        }
    }

    @Override
    public Double getDiam() {
        return 2 * getRadiusD();
    }

    @Override
    public void setDiam(double val) {
        setRadiusD(val / 2);
    }

    @Override
    public void setDiam(String val) throws BadFormulaException {
        // Wraps the diameter formula in parentheses before halving, so "a+b" becomes "(a+b)/2"
        // rather than "a+b/2"; unlike setDiam(double), this replaces the radius Value instead of
        // writing into it.
        StringBuilder radSB = new StringBuilder("(");
        radSB.append(val);
        radSB.append(")/2");
        this.setRadius(radSB.toString());
    }

    public Value getEdgeLength() {
        return edgeLength;
    }

    @Override
    public double getEdgeLengthD() {
        // A missing edge length reads as zero here.
        if (edgeLength != null) {
            return edgeLength.getVal();
        } else {
            return 0;
        }
    }

    public void setEdgeLength(Value edgeLength) {
        this.edgeLength = edgeLength;
        setParser(edgeLength.getParser(), true);
    }

    @Override
    public void setEdgeLength(double val) {
        this.edgeLength.setValStr(val);
    }

    @Override
    public void setEdgeLength(String edgeLength) throws BadFormulaException {
        this.edgeLength.setValStr(edgeLength);
    }

    @Override
    public CompositePath makeCompositePath() {
        CompositePath compositePath = new CompositePath();
        // The composite path starts with the flat edge, built from a zero Value and the full edge
        // length.
        compositePath.addSegment(new LineSegment(
                new Value(0.0, getParser()),
                edgeLength));
        
        // Worked example: r = 5 and edgeLength = 6 give halfL = 3 and shortRad = sqrt(25 - 9) = 4,
        // the distance from the circle center to the flat edge, so the arc end is (0, -6) and the
        // arc middle is (9, -3).
        Value halfL = edgeLength.multiply(0.5);
        Value shortRad = new Value(Math.sqrt(radius.multiply(radius).subtract(halfL.multiply(halfL)).getVal()), getParser());
        Value xEnd = new Value(0.0, getParser());
        Value yEnd = edgeLength.multiply(-1.0);
        Value xMid = shortRad.add(radius);
        Value yMid = edgeLength.multiply(-0.5);
        compositePath.addSegment(new ArcSegment(
                xEnd,
                yEnd,
                xMid,
                yMid));
        // The attachment offset is (shortRad, halfL) with zero rotation, which is (4, 3) in the
        // example above.
        compositePath.setAttach2D(new Attachment2D(new ValuePoint2D( shortRad, halfL ), new Value(0.0, getParser())));
        return compositePath;
    }

    @Override
    public boolean duplicates(Thing2D t) {
        // Equal only when the inherited checks pass, the other object is a DPort, all four Values
        // are present and both pairs duplicate each other.
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof DPort)) {
            return false;
        }
        DPort dp = (DPort) t;
        if (radius == null || dp.radius == null || edgeLength == null || dp.edgeLength == null) {
            return false;
        }
        return radius.duplicates(dp.radius) && edgeLength.duplicates(dp.edgeLength );
    }

    /**
     * The value-based constructors build both Values with one parser and register it on the object
     * through setParser(..., true); this String form throws when either formula does not parse.
     */
    public DPort(String RadStr, String edgeLengthStr, Parser parser) throws BadFormulaException {
        this.setName("DPort");
        this.radius = new Value(RadStr, parser);
        this.edgeLength = new Value(edgeLengthStr, parser);
        this.setParser(parser, true);
    }

    public DPort(Value radius, Value edgeLength)  {
        this.setName("DPort");
        this.radius = radius;
        this.edgeLength = edgeLength;
        this.setParser( radius.getParser(), true);
    }

    public DPort(double Rad, double edgeLength, Parser parser) {
        this.setName("DPort");
        this.radius = new Value(Rad, parser);
        this.edgeLength = new Value(edgeLength, parser);
        this.setParser(parser, true);
    }

    /**
     * Copies the inherited state, then makes fresh Values from the old ones so the copy does not
     * share them, before copyGenericParts runs.
     */
    public DPort(DPort oldPort) {
        super(oldPort);
        this.setName("DPort");
        this.radius = new Value(oldPort.radius);
        this.edgeLength = new Value(oldPort.edgeLength);
        copyGenericParts(oldPort);
    }

    /**
     * Converts the older DPort_v6 form by copying its two Values into new ones; the name is not
     * set here.
     */
    public DPort(DPort_v6 oldPort) {
        super(oldPort);
        this.radius = new Value(oldPort.getRadius());
        this.edgeLength = new Value(oldPort.getEdgeLength());
    }


    /**
     * Reads the radius and edgeLength attributes as formulas and lets
     * PathObjectFactory.importHelper fill the shared path fields; a formula that fails to parse is
     * logged and yields null.
     */
    public static DPort importPD(Element element, Parser parser) {
        try {
            DPort dPort = new DPort(element.getAttribute("radius"), element.getAttribute("edgeLength"), parser);
            PathObjectFactory.importHelper(dPort, element, parser);
            return dPort;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import DPort");
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return null;
        }
    }

    /**
     * Works like importPD, but reads from a parsed attribute map and calls toString on each entry,
     * so both numbers and formula strings become formula text.
     */
    public static DPort importYAML(Map<String, Object> attributeMap, Parser parser) {
        try {
            DPort dPort = new DPort(attributeMap.get("radius").toString(), attributeMap.get("edgeLength").toString(), parser);
            PathObjectFactory.importHelperYAML(dPort, attributeMap, parser);
            return dPort;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import DPort");
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }

    @Override     
    public Map<String, Map<String,Object>> exportPD() {
        // A LinkedHashMap keeps radius and edgeLength ahead of the attributes that exportHelper
        // adds; the whole map is then wrapped under the single key "DPort".
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        attributeMap.put("radius", getRadius().exportPD());
        attributeMap.put("edgeLength", getEdgeLength().exportPD());
        exportHelper(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("DPort", attributeMap);
        return topLevel;
    }


    /**
     * Reads the older XML form only when fromTemplate is exactly "False"; any other value, or a
     * missing radius or origin child, yields null.
     */
    public static Thing2D importVer3PD(Element e, Parser p, boolean[] partFlips) {
        DPort c = null;
        if (e.getAttribute("fromTemplate").equals("False")) {
            NodeList nodes = e.getChildNodes();
            Element originEl = null;
            Element radEl = null;
            Element lengthEl = null;
            Element rotationEl = null;
            // Scans the direct children by name; if a name repeats, the last such child wins.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("radius")) {
                    radEl = (Element) n;
                } else if (n.getNodeName().equals("length")) {
                    lengthEl = (Element) n;
                } else if (n.getNodeName().equals("rotation")) {
                    rotationEl = (Element) n;
                }
            }
            if (radEl == null || originEl == null) {
                return null;
            }
            // Lengths in this form are centimeters and are converted to inches; rotation is in
            // radians and is converted to degrees.
            double radius = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radEl)));
            double length = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(lengthEl)));
            c = new DPort(radius, length, p);
            c.setName("DPort");
            c.setType( Thing2D.PATH_TYPE.CUTOUT);
            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
            Attachment2D a = new Attachment2D(originX, originY, rotation, p);
            c.setAttach2D(a);

        }
        return c;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        Element c = doc.createElement("DPortCutout");
        Element ce = doc.createElement("origin");
        Element re = doc.createElement("radius");
        Element le = doc.createElement("length");
        Element rotEl = doc.createElement("rotation");
        // The center is the local origin mapped into root 2D coordinates, then scaled by 2.54 from
        // inches to centimeters, so an origin at (1, 2) inches is written as (2.54, 5.08).
        double[] cp = toRoot2DCoords(new double[] {0,0});
        ce.setAttribute("x", Double.toString(cp[0] * 2.54));
        ce.setAttribute("y", Double.toString(cp[1] * 2.54));
        c.appendChild(ce);
        re.setAttribute("radius", Double.toString(radius.getVal() * 2.54));
        re.setAttribute("units", "cm");
        c.appendChild(re);
        le.setAttribute("length", Double.toString(edgeLength.getVal() * 2.54));
        le.setAttribute("units", "cm");
        c.appendChild(le);
        rotEl.setAttribute("units", "radians");
        // The CCW rotation in degrees is negated and converted to radians, so 90 degrees is
        // written as about -1.5708.
        rotEl.setTextContent(Double.toString(-Conversions.deg2rad(getAttach2D().getDRotCCW())));
        c.appendChild(rotEl);

        return c;
    }


    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D editor, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
        // Logs heap usage in megabytes before drawing.
        Logger.getInstance().addEntry("debug","Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));
        LayerDrawOptions layerDrawOptions = editor.getDrawOptions();
        
        // Draws when the layer options accept this object for the side being shown, or when it is
        // a cutout and the caller asked for any cutout.
        if (layerDrawOptions.doDraw(this, isOnBottom() == editor.showingBottom() ) || ( getType() == Thing2D.PATH_TYPE.CUTOUT && alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT ))) {
            // Three nested groups carry translate, scale and rotate; because SVG applies an inner
            // group's transform first, the path is rotated, then scaled, then moved to the
            // attachment location.
            Element e = doc.createElement("g");
            e.setAttribute("id", getName());
            e.setAttribute("transform", String.format("translate(%f, %f)", getAttach2D().getLocation().getX().getVal(), getAttach2D().getLocation().getY().getVal()));
            Element subE = doc.createElement("g");
            subE.setAttribute("transform", String.format("scale(%f, %f)", getAttach2D().getScaleFactor().getX().getVal(), getAttach2D().getScaleFactor().getY().getVal()));
            Element subSubE = doc.createElement("g");
            subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal()));
            subE.appendChild(subSubE);
            e.appendChild(subE);

            Element eThing = doc.createElement("path");
            double[] urc = getUpperRightCorner();
            double halfL = urc[1];
            double x = urc[0];
            double r = getRadius().getVal();
            // Moves to (-x, -halfL), draws the flat edge by its full length, then draws an arc of
            // radius r back to the start; large-arc flag 1 with sweep 0 takes the long way round
            // through (r, 0). With r = 5 and edgeLength = 6 this gives M -4 -3 l 0 6 a 5 5 0 1 0 0
            // -6.
            String path = String.format("M %f %f l 0 %f a %f %f 0 1 0 %f %f", -x, -halfL, 2 * halfL, r, r, 0.0, -2 * halfL);
            eThing.setAttribute("d", path);
            // The helper applies styling and may change the alignment type, which is handed back
            // to the caller.
            alignType = exportSubSVGHelper(eThing, alignType, editor, option);
            subSubE.appendChild(eThing);
            parentN.appendChild(e);
        }
        return alignType;
    }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {
        String lineType = dxfLayer.getLineTypeForThisThing2D(this);
        // Only cutouts with a positive radius are written; other types produce nothing.
        if (getType().equals(Thing2D.PATH_TYPE.CUTOUT) && !isEmpty()) {
            IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);
            double[] cp = toRoot2DCoords(new double[] {0,0});
            double length = getEdgeLength().getVal();
            double rad = getRadius().getVal();
            // x is negative because the flat edge sits on the side opposite the arc's middle point
            // (rad, 0).
            double x = -Math.sqrt(rad * rad - length * length / 4);
            double[] ptBegin = toRoot2DCoords(new double[] {x, length / 2});
            double[] ptEnd = toRoot2DCoords(new double[] {x, -length / 2});
            double []  ptMid = toRoot2DCoords(new double[] {rad, 0});
            // The center and the three arc points go through the same transform, so the angles
            // below stay consistent; with no root they stay in root 2D coordinates.
            if (root != null) {
                if (dxfOptions.useAbsoluteCoords()) {
                    cp = root.toPart3DCoords(cp, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptBegin = root.toPart3DCoords(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptEnd = root.toPart3DCoords(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptMid = root.toPart3DCoords(ptMid, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    
                } else {
                    ptBegin = root.flipPointForDXF(ptBegin,dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    ptEnd = root.flipPointForDXF(ptEnd,dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    ptMid = root.flipPointForDXF(ptMid, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    cp = root.flipPointForDXF(cp, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                }
            }
            
            // Writes the flat edge as a DXF LINE entity: group code 0 names the entity, 100 the
            // subclass, 6 the line type, 10/20/30 the start x, y, z and 11/21/31 the end, with
            // both ends at z = 0.
            sb.append("  0");
            sb.append(Constants.eol);
            sb.append("LINE");
            sb.append(Constants.eol);
            dxfOptions.addIDToEntity(sb);
            sb.append("100");
            sb.append(Constants.eol);
            sb.append("AcDbLine");
            sb.append(Constants.eol);
            dxfLayer.addLayerLabelToEntity(sb);
            sb.append("  6");
            sb.append(Constants.eol);
            sb.append(lineType);
            sb.append(Constants.eol);
            sb.append(" 10");
            sb.append(Constants.eol);
            sb.append(ptBegin[0]);
            sb.append(Constants.eol);
            sb.append(" 20");
            sb.append(Constants.eol);
            sb.append(ptBegin[1]);
            sb.append(Constants.eol);
            sb.append(" 30");
            sb.append(Constants.eol);
            sb.append("0.0");
            sb.append(Constants.eol);
            sb.append(" 11");
            sb.append(Constants.eol);
            sb.append(ptEnd[0]);
            sb.append(Constants.eol);
            sb.append(" 21");
            sb.append(Constants.eol);
            sb.append(ptEnd[1]);
            sb.append(Constants.eol);
            sb.append(" 31");
            sb.append(Constants.eol);
            sb.append("0.0");
            sb.append(Constants.eol);

            // Angles of the begin, end and middle points around the center, in degrees from atan2,
            // so each lies between -180 and 180.
            double beginAngle = Math.toDegrees(Math.atan2(ptBegin[1] - cp[1], ptBegin[0] - cp[0])); 
            double endAngle = Math.toDegrees(Math.atan2(ptEnd[1] - cp[1], ptEnd[0] - cp[0]));
            double midAngle = Math.toDegrees(Math.atan2(ptMid[1] - cp[1], ptMid[0] - cp[0]));
            // A DXF arc runs counterclockwise from its start angle to its end angle, so the two
            // angles are swapped when the helper reports that the sweep from begin to end through
            // the middle point is not CCW. Untransformed, with r = 5 and edgeLength = 6, begin is
            // 143.13, end is -143.13 and middle is 0 degrees, and the CCW sweep that passes 0 runs
            // from -143.13 to 143.13.
            boolean flip = !VecMath.isArcByDegreesAnglesCCW(beginAngle, endAngle, midAngle);
            if (flip) {
                double  tmp = endAngle;
                endAngle = beginAngle;
                beginAngle = tmp;
                
            }
            DXFTemplateFactory.addArcToStringBuilderDXF(dxfOptions, dxfLayer, lineType, sb, cp, rad, beginAngle, endAngle);
        }
    }


    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public DPort clone() throws CloneNotSupportedException {
        // Replaces the fields with cloned Values after the inherited clone so the copy does not
        // share them; setRadius and setEdgeLength also set the copy's parser from those Values.
        DPort c = (DPort) super.clone();
        c.setRadius(radius.clone());
        c.setEdgeLength( edgeLength.clone());
        return c;
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public DPort backUpClone() throws CloneNotSupportedException {
        // Backup copies use the Value copy constructor instead of clone.
        DPort c = (DPort) super.backUpClone();
        c.setRadius( new Value(radius));
        c.setEdgeLength( new Value(edgeLength));
        return c;
    }

    @Override
    public void unClone(Object o) {
        // Restores from a backup by taking the backup's own Value objects, not copies; the assert
        // only runs when assertions are enabled.
        super.unClone(o);
        assert DPort.class.isInstance(o) : "Trying to unclone a dport from a non-dport";
        DPort c = (DPort) o;
        this.setRadius(c.radius);
        this.setEdgeLength(c.edgeLength);
    }

    @Override
    public Polygon getPolygon(boolean isOnBottom) {
        // Approximates the outline as a list of vertices: the two flat corners, then points
        // sampled around the circle, skipping those cut off by the flat edge.
        List<double[]> verts = new ArrayList<>();
        double[] vert;
        double r = radius.getVal();
        // Sampling starts at the leftmost point (-r, 0), which is the middle of the cut-off side.
        double[][] tmp = {{-r}, {0.0}, {0.0}};
        int npts = Circle.pointsInCircle(r);
        double dAng = 2 * Math.PI / npts;
        double[] urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];

        // Angles are measured from that leftmost point; points within minAng of it on either side
        // lie behind the flat edge.
        double minAng = Math.asin(halfL / r);
        double maxAng = 2 * Math.PI - minAng;

        vert = new double[] {-x, -halfL, 0.0};
        verts.add(vert);
        vert = new double[] {-x, halfL, 0.0};
        verts.add(vert);
        // R turns a column vector clockwise by dAng, so the samples go from near the upper flat
        // corner over (0, r), (r, 0) and (0, -r) back toward the lower corner.
        Matrix R = new Matrix(new double[][]{{Math.cos(dAng), Math.sin(dAng), 0.0},
            {-Math.sin(dAng), Math.cos(dAng), 0.0},
            {0.0, 0.0, 1.0}});

        // Example: 36 points give dAng = 10 degrees; with halfL / r = 0.6, minAng is about 36.87
        // and maxAng about 323.13 degrees, so samples i = 4 to 32 are kept and the loop stops at i
        // = 33.
        for (int i = 0; i < npts; i++) {
            if (i * dAng > minAng && i * dAng < maxAng) {
                vert = new double[] {tmp[0][0], tmp[1][0], tmp[2][0]};
                verts.add(vert);
            }
            if (i * dAng >= maxAng) {
                break;
            }
            tmp = R.times(new Matrix(tmp)).getArray();
        }
        return new Polygon(verts);
    }

    
    @Override
    public List<double[]> getCorners() {
        // Corners come from the composite path, not from getUpperRightCorner.
        return makeCompositePath().getCorners();
    }
    @Override
    public List<double[]> createBounds() {
        // The bounds are the full circle's square from (-r, -r) to (r, r), which also covers the
        // cut-off side.
        double r = radius.getVal();
        List<double[]> b = new ArrayList<>();
        b.add(new double[]{-r, -r});
        b.add(new double[]{r, -r});
        b.add(new double[]{r,r});
        b.add( new double[] {-r,r});
   
        return b;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
     public boolean isEmpty() {
        return radius == null || radius.getVal() <= 0.0;

    }

  
    /**
     * Returns the corner where the flat edge meets the arc, as {x, halfL}:
     * x is the distance from the center to the flat edge and halfL is half
     * the length of the flat edge.
     */
    public double[] getUpperRightCorner() {
        // With r = 5 and edgeLength = 6 this returns {4, 3}.
        double r = radius.getVal();
        double halfL = edgeLength.getVal() / 2;
        double x = Math.sqrt(r * r - halfL * halfL);
        return new double[] {x, halfL};
    }
    
    /**
     * Returns the start angle and the angular extent of the arc, in degrees
     * counted CCW, phrased for input to Arc2D.
     * 
     * @return theta0, theta
     */
    public double[] getThetas() {
        double[] urc = getUpperRightCorner();
        // With r = 1 and edgeLength = 1, asin(0.5) is 30 degrees, giving a start of 210 and an
        // extent of 300; because Arc2D flips y, 210 degrees is the point (-x, halfL) and the sweep
        // ends at 150 degrees, the point (-x, -halfL).
        double th0 = 180 + Conversions.rad2deg(Math.asin(urc[1] / radius.getVal()));
        double th = 360 - Conversions.rad2deg(2 * Math.asin(urc[1] / radius.getVal()));
        return new double[] {th0, th};
    }
    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath g = new GeneralPath();
        double r = radius.getVal();
        double[] urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        double[] thetas = getThetas();
        double th0 = thetas[0];
        double th = thetas[1];
        
        // The flat edge runs from (-x, -halfL) to (-x, halfL), where the arc starts, so appending
        // with connect set to true joins them without a gap.
        g.moveTo( -x, -halfL);
        g.lineTo(-x, halfL);
        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(0, 0, r, th0, th, 0);
        g.append(arc, true);
        return g;
    }

 

    /**
     * Adds the corners, the middle of the flat edge and the points of the
     * arc at 0, +-45, +-90 and, where they lie on the arc, +-135 degrees.
     *
     * @param pts 
     */
    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);
        // Each put uses a new array, and arrays hash by identity, so no point replaces another in
        // the map.
        for ( double[] v: getCorners()) {
            pts.put(toRoot2DCoords(v), this);
        }
        double r = radius.getVal();
        double[] urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        // (-x, 0) is the middle of the flat edge; the next three points lie on the arc at 0, 90
        // and -90 degrees.
        pts.put(toRoot2DCoords(new double[]{-x, 0}), this);
        pts.put(toRoot2DCoords(new double[]{radius.getVal(), 0}), this);
        pts.put(toRoot2DCoords(new double[]{0.0, radius.getVal()}), this);
        pts.put(toRoot2DCoords(new double[]{0.0, -radius.getVal()}), this);
        // x is reused for r cos 45 degrees, which is about 7.071 when r = 10.
        x = Math.cos(Math.PI / 4) * r;
        pts.put(toRoot2DCoords(new double[]{x, x}), this);
        pts.put(toRoot2DCoords(new double[]{x, -x}), this);
        double gamma = Conversions.rad2deg(Math.asin(halfL / r));
        // gamma is half the angle the flat edge cuts away around 180 degrees; the 135 degree
        // points lie on the arc only when gamma is under 45, so halfL / r = 0.5 gives 30 and adds
        // them.
        if (gamma < 45) {
            pts.put(toRoot2DCoords(new double[]{-x, x}), this);
            pts.put(toRoot2DCoords(new double[]{-x, -x}), this);
        }
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();
        // Collects the composite path's snap points first, then the labelled points, then the
        // inherited ones.
        addToSnapPts(snapPts, makeCompositePath().makeSnapPts(addBoundingSnapPts));
        getParser();
        double r = radius.getVal();
        double[] urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        // The point labelled here is the middle of the flat edge, (-x, 0); Arc Start and Arc End
        // are the top and bottom of the circle.
        addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{-x, 0}), "Upper-Left Corner" ));
        addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{radius.getVal(), 0}), "Arc Mid" )   );
        addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{0.0, radius.getVal()}), "Arc Start" ));
        addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{0.0, -radius.getVal()}), "Arc End" ));
        x = Math.cos(Math.PI / 4) * r;
        addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{x, x}), "45 Degree Pt" ));
        addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{x, -x}), "-45 Degree Pt" ));
        double gamma = Conversions.rad2deg(Math.asin(halfL / r));
        if (gamma < 45) {
            addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{-x, x}), "135 Degree Pt" ));
            addToSnapPts(snapPts, new SnapPoint2D( toRoot2DCoords(new double[]{-x, -x}), "-135 Degree Pt" ));
        }
        addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts));
        return snapPts;
    }

    @Override
    public void setIterator(int num) {
    }

    @Override
    public double[] getNextPathPiece() {
        return null;
    }

    @Override
    public double[] getThisPathNormal() {
        return null;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        // A config setting chooses between a diameter tool and a radius tool; the edge length tool
        // is always added.
        if (Config.Instance().isUseDiameterForCircles()) {
            propsPanel.addFixedTool(new DiamTool(editor, false));
        } else {
            propsPanel.addFixedTool(new RadiusTool(editor, false));
        }
        propsPanel.addFixedTool(new EdgeLengthTool(editor, false));
        return propsPanel;
    }
    
    @Override
    public  PathObject copy() {
        // Copies through the copy constructor, which gives the new object fresh Values.
        return new DPort(this);
        
    }
    
    @Override
    public void copyNonThingAttributes( Thing t) {
        super.copyNonThingAttributes(t);
        // Copies both Values as new objects when the source is a DPort, carrying a null across as
        // null; for other types only the inherited copy runs.
        if (t instanceof DPort) {
            DPort dp = (DPort) t;
            if ( dp.edgeLength != null) {
                this.edgeLength = new Value(dp.edgeLength);
            } else {
                edgeLength = null;
            }
            if ( dp.radius != null ) {
               radius = new Value(dp.radius);
            } else {
                radius = null;
            }
          }
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        // No drag handles are offered; the list is new and empty.
        List<Selectable2D> draggables = new ArrayList<>();
        return draggables;
    }

    @Override
    public String toString() {
        return "DPort{" + "radius=" + radius + ", edgeLength=" + edgeLength + '}';
    }

    @Override
    public double calcArea() {
        // The area is taken from the composite path.
        return this.makeCompositePath().calcArea();
    }
    
    
}
