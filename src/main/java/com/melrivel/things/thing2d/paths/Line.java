/*
 * Models a straight stroke of given thickness from the local origin to an end point, and turns it
 * into a thin four-cornered outline for every output. getCorners is the shared source: bounds,
 * polygon, GeneralPath, composite path, DXF cutting lines and important points all read its four
 * corners, so a change there moves every consumer at once. makeSnapPts repeats the same corner
 * arithmetic and adds edge midpoints. Export writes YAML-style maps, nested SVG groups or DXF LINE
 * entities, and import rebuilds from element attributes or a map holding an "end" list. Length
 * edits rescale the end vector along its current direction.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Line_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillOrSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Line extends PathObject implements Cloneable, UnCloneable, HasLength, IsLineSizable {
    
    /**
     * Offset of the far end from the attachment location; the line always starts at local (0,0),
     * as the SVG export's x1=0, y1=0 inside the location translate shows.
     */
    private ValuePoint2D end;

    
    @Override
    public boolean isFilled() {
        return true;
    }

    
    /**
     * Passes only when the base path checks pass, the object is a Line, and its end point
     * validates.
     */
    public static boolean validate(Object o) {
        return PathObject.validate(o) && (o instanceof Line) &&
                ValuePoint2D.validate(((Line)o).end);
    }

    
    @Override
    public void setParser(Parser p, boolean m) {
        // The end point keeps its own parser reference, so it must be updated here too or its
        // formulas would still evaluate against the old parser.
        super.setParser(p,m);
        if (end!=null) end.setParser(p);
    }

    
    @Override
    public List<double[]> createBounds() {
        // Bounds are the same four outline corners, not the bare segment, so thickness counts
        // toward the extent.
        return getCorners();
    }

    
    public ValuePoint2D getEnd() {
        return end;
    }

    public void setEnd(ValuePoint2D end) {
        this.end = end;
    }

    
    @Override
    public Polygon getPolygon(boolean forBottom) {
        // forBottom does not change the result; the polygon is always built from getCorners.
        return new Polygon(getCorners());
    }

    
    @Override
    public List<double[]> getCorners() {
        // Both branches below add exactly four corners, which getGeneralPath, makeCompositePath
        // and the DXF export rely on by indexing 0 to 3.
        List<double[]> verts = new ArrayList<>();
        double[] endPt = end.getDPoint();
        endPt = new double[]{endPt[0],endPt[1],0}; // turn endPt into 3D vec
        
        // Rotating (x, y) to (y, −x) gives a right-angle direction; e.g. end (3, 0) gives (0, −3),
        // normalised to (0, −1).
        double[] perpPt = VecMath.normalize(new double[]{endPt[1],-endPt[0],0});   // unit perpendicular to the path
        
        // A null or near-zero perpendicular means the end sits on the origin, so the square
        // fallback below is used instead.
        if (perpPt!=null && VecMath.magnitude(perpPt)>Constants.eps) {
            // if the end point is at the origin there is no perpendicular
            double[] tp = VecMath.scale(perpPt,-getLineThicknessDouble()/(2.0 * 72.0)); //negative half thick
            verts.add(tp);
            // Second corner shifts the first by the whole end vector: (3, 0.0278) in the example.
            tp = VecMath.add(tp, endPt);
            verts.add(tp);
            // Crossing the full thickness, 4/72 ≈ 0.0556, along the perpendicular gives (3,
            // −0.0278).
            tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble()/72.0)); //positive full thick
            verts.add(tp);
            // Stepping back by the end vector gives (0, −0.0278), closing a rectangle that
            // straddles the segment evenly.
            tp = VecMath.subtract(tp, endPt);
            verts.add(tp);
        }
        else {
            // With no direction, a square of side thickness/72 centred on the origin stands in,
            // e.g. ±0.0278 for thickness 4.
            double d = getLineThicknessDouble() / (2.0 * 72.0);
            double[] tp = {-d, -d, 0.0};
            verts.add(tp);
            tp = new double[] {d, -d, 0.0};
            verts.add(tp);
            tp = new double[] {d, d, 0.0};
            verts.add(tp);
            tp = new double[] {-d, d, 0.0};
            verts.add(tp);
        }
        
        
        return verts;
    }

    
    @Override
    public boolean isClosed() {
        return true;
    }

    
    @Override
    public boolean isEmpty() {
        // Empty when the end is within eps of the origin or the thickness is at most eps; either
        // alone blanks composite and DXF output.
        return VecMath.magnitude(end.getDPoint())<Constants.eps || getLineThicknessDouble()<=Constants.eps;
    }

    
    @Override
    public GeneralPath getGeneralPath() {
        // The outline is always closed by returning to corner 0 after the fourth corner.
        List<double[]> corners = getCorners();
        double[] c = corners.get(0);
        GeneralPath gp = new GeneralPath();
        gp.moveTo(c[0],c[1]);
        c = corners.get(1);
        gp.lineTo(c[0], c[1]);
        c = corners.get(2);
        gp.lineTo(c[0], c[1]);
        c = corners.get(3);
        gp.lineTo(c[0], c[1]);
        c = corners.get(0);
        gp.lineTo(c[0], c[1]);
        return gp;
    }

    
    @Override
    public CompositePath makeCompositePath() {
        CompositePath compPath = new CompositePath();
        compPath.setName("Line Path");
        compPath.setParser(getParser(),true);
        compPath.setType(getType());
        compPath.setFilled(true);
        // Colour copying is wrapped so that a failure only logs and leaves the composite path
        // without that colour, instead of aborting the build.
        try {
            compPath.setColorStr(getColorStr());
        }
        catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug",getClass().getName(),"getCompositePath","should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug",getClass().getName(),"getCompositePath",ex.getMessage());            
        }
        catch (NullPointerException e) {}
        
        // An empty line yields a composite path with its name, type, fill and colour but no
        // segments.
        if (!isEmpty()) {
            // trace the four corners as line segments
            List<double[]> corners = getCorners();
            // The first entry is corner 0's absolute position, the next three are differences
            // between successive corners, and the list ends with corner 0 again; each entry
            // becomes one LineSegment from its x and y.
            List<double[]> points = new ArrayList<>();
            points.add(corners.get(0));
            points.add(VecMath.subtract(corners.get(1), corners.get(0)));
            points.add(VecMath.subtract(corners.get(2), corners.get(1)));
            points.add(VecMath.subtract(corners.get(3), corners.get(2)));
            points.add(corners.get(0));
            Parser p = getParser();
            for (double[] v : points) {
                compPath.addSegment(new LineSegment(v[0], v[1], p));
            }
        }
        
        return compPath;
    }

    
    @Override
    public boolean duplicates(Thing2D t) {
        // Needs the base match first, then a Line whose end and thickness match value by value.
        if (!super.duplicates(t)) return false;
        if (!(t instanceof Line)) return false;
        Line l = (Line)t;
        
        // Any missing end or thickness on either side reports not-a-duplicate rather than risking
        // a null dereference.
        if (end==null || l.end==null || lineThickness==null || l.lineThickness==null) return false; // don't duplicate corrupted lines
        
        return end.duplicates(l.end) && lineThickness.duplicates(l.lineThickness);
    }

    
    public Line() {
        setName("line");
    }
    
    /**
     * The line adopts the end point's parser and starts with thickness 4.0.
     */
    public Line(ValuePoint2D p) {
        setName("line");
        end = p;
        setParser(p.getParser(),true);
        setLineThicknessDouble(4.0);
    }
    
    public Line(String xStr, String yStr, Parser p) throws BadFormulaException {
        setName("line");
        end = new ValuePoint2D(xStr, yStr, p);
        setParser(p,true);
        setLineThicknessDouble(4.0);
    }

    /**
     * Unlike the point and formula-string constructors, this one leaves the thickness as
     * inherited.
     */
    public Line(double x, double y, Parser p) {
        setName("line");
        end = new ValuePoint2D(x,y,p);
        setParser(p,true);
    }
    
    public Line(Line l) {
        super(l);
        setParser(l.getParser(),true);
        // The end point is copied, so edits to the new line's end do not reach the source line.
        end = new ValuePoint2D(l.end);
        setLineThickness(l.getLineThickness());
    }
    
    public Line(Line_v6 l) {
        super(l);
        end = new ValuePoint2D(l.getEnd());
    }
    
    /**
     * Builds from the "dx" and "dy" attribute strings as formulas, then lets the factory read the
     * shared path attributes; a bad formula logs and returns null.
     */
    public static Line importPD(Element el, Parser parser) {
        try {
            String xStr = el.getAttribute("dx");
            String yStr = el.getAttribute("dy");
            Line l = new Line(xStr,yStr,parser);
            PathObjectFactory.importHelper(l,el,parser);
            return l;
        }
        catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly","could not import DPort");
            Logger.getInstance().addEntry("silly",ex.getMessage());
            return null;
        }
    }
    
    public static Line importYAML(Map<String, Object> attributeMap, Parser parser) {
        try {
            // A missing, null or non-list "end" entry logs the whole map and returns null instead
            // of throwing.
            if (!attributeMap.containsKey("end") || attributeMap.get("end") == null
                    || !(attributeMap.get("end") instanceof List)) {
                Logger.getInstance().addEntry("minor","Line was missing end point: "
                    + attributeMap.toString());
                return null;
            }
            ValuePoint2D end = ValuePoint2D.importYAML((List) attributeMap.get("end"), parser);
            Line l = new Line(end);
            PathObjectFactory.importHelperYAML(l, attributeMap, parser);
            return l;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import Line: "
                    + attributeMap.toString());
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }
    
    
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // A LinkedHashMap keeps "end" ahead of the shared attributes that exportHelper adds, and
        // the result sits under the single key "Line".
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        attributeMap.put("end", end.exportPD());
        exportHelper(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Line", attributeMap);
        return topLevel;
    }
    
    @Override
    public Element exportVer3PD(Document doc) {return null;}

    
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN,
            IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
        
        Logger.getInstance().addEntry("debug", "Total Memory: "
                + Runtime.getRuntime().totalMemory()/(1024*1024) + "MB Free Memory: "
                + Runtime.getRuntime().freeMemory()/(1024*1024) + "MB Max Memory: "
                + Runtime.getRuntime().maxMemory()/(1024*1024));
        
        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();
        // Nothing is written when the draw options reject this side or layer, or when the end is
        // null; the incoming alignType is then returned unchanged.
        if (layerDrawOptions.doDraw(this,isOnBottom()==drawable2D.showingBottom()) && end!=null) {
            // Only the end coordinates receive the "in" suffix; x1 and y1 stay bare zeros.
            String units = option.isExportToAdobe() ? "in" : ""; //send units in inches if exporting to adobe

            // SVG applies nested transforms innermost first, so the line is rotated, then scaled,
            // then translated to the attachment location.
            Element e = doc.createElement("g");
            e.setAttribute("id", getName());
            e.setAttribute("transform", String.format("translate(%f, %f)", getAttach2D().getLocation().getX().getVal(), getAttach2D().getLocation().getY().getVal()));

            Element subE = doc.createElement("g");
            subE.setAttribute("transform", String.format("scale(%f, %f)", getAttach2D().getScaleFactor().getX().getVal(), getAttach2D().getScaleFactor().getY().getVal()));

            Element subSubE = doc.createElement("g");
            subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal()));
            subE.appendChild(subSubE);

            e.appendChild(subE);

            Element eThing = doc.createElement("line");

            eThing.setAttribute("x1", "0");
            eThing.setAttribute("y1", "0");

            //add the "in" when exporting to adobe
            eThing.setAttribute("x2", String.format("%f", end.getX().getVal()) + units);
            eThing.setAttribute("y2", String.format("%f", end.getY().getVal()) + units);

            // The helper adds the styling attributes and may return a changed alignment, which is
            // passed back to the caller.
            alignType = exportSubSVGHelper(eThing, alignType, drawable2D, option);
    
            subSubE.appendChild(eThing);

            parentN.appendChild(e);
        
        }
        
        return alignType;
    }

    
    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {

        String lineType = dxfLayer.getLineTypeForThisThing2D(this);

        // only lines that are to be cut are output
        if (getType().equals(Thing2D.PATH_TYPE.CUTOUT) && !isEmpty()) {
            // outline the four corners
            List<double[]> corners = getCorners();
            // Corners go to root 2D coordinates first, then, when a root exists, to part 3D
            // coordinates with the offset or to flipped coordinates, depending on
            // useAbsoluteCoords.
            double[] c0 = toRoot2DCoords(corners.get(0));
            double[] c1 = toRoot2DCoords(corners.get(1));
            double[] c2 = toRoot2DCoords(corners.get(2));
            double[] c3 = toRoot2DCoords(corners.get(3));

            IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);
            if (root != null) {
                if (dxfOptions.useAbsoluteCoords()) {
                    c0 = root.toPart3DCoords(c0, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    c1 = root.toPart3DCoords(c1, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    c2 = root.toPart3DCoords(c2, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    c3 = root.toPart3DCoords(c3, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                } else {
                    c0 = root.flipPointForDXF(c0, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    c1 = root.flipPointForDXF(c1, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    c2 = root.flipPointForDXF(c2, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    c3 = root.flipPointForDXF(c3, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                }
            }

            // Each final corner passes through addSnapPoint and the returned array replaces it, so
            // the written coordinates are those returned.
            c0 = dxfOptions.addSnapPoint(c0);
            c1 = dxfOptions.addSnapPoint(c1);
            c2 = dxfOptions.addSnapPoint(c2);
            c3 = dxfOptions.addSnapPoint(c3);

            String el = Constants.eol;

            // shared entity header, emitted once per line
            StringBuilder sb2 = new StringBuilder();
            sb2.append("  0").append(el).append("LINE").append(el);
            dxfOptions.addPlaceholderIDToEntity(sb2);
            sb2.append("100").append(el).append("AcDbLine").append(el);
            dxfLayer.addLayerLabelToEntity(sb2);
            // In DXF, group code 6 names the line type and 39 sets the entity thickness, here
            // fixed at 1.0.
            sb2.append("  6").append(el).append(lineType).append(el);
            sb2.append("  39").append(el).append("1.0").append(el);

            //add line 1
            sb.append(sb2.toString());
            dxfOptions.substitutePlaceholderWithID(sb);
            // Codes 10/20/30 give the start point and 11/21/31 the end; z is always written as
            // 0.0, so only x and y of each corner are used.
            sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c0[0], c0[1]));
            sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c1[0], c1[1]));

            //add line 2
            sb.append(sb2.toString());
            dxfOptions.substitutePlaceholderWithID(sb);
            sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c1[0], c1[1]));
            sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c2[0], c2[1]));

            //add line 3
            sb.append(sb2.toString());
            dxfOptions.substitutePlaceholderWithID(sb);
            sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c2[0], c2[1]));
            sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c3[0], c3[1]));

            //add line 4
            sb.append(sb2.toString());
            dxfOptions.substitutePlaceholderWithID(sb);
            sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", el, c3[0], c3[1]));
            sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", el, c0[0], c0[1]));
        }
    }

    
    @Override
    public Line clone() throws CloneNotSupportedException {
        // Both the end point and the thickness are cloned, so the copy shares neither with this
        // line.
        Line r = (Line)super.clone();
        r.end = end.clone();
        r.setLineThickness(getLineThickness().clone());
        return r;
    }

    @Override
    public Line backUpClone() throws CloneNotSupportedException {
        Line r = (Line)super.backUpClone();
        // The end point is rebuilt through the copy constructor; the thickness is passed as the
        // object returned by getLineThickness.
        r.end = new ValuePoint2D(end);
        r.setLineThickness(getLineThickness());
        return r;
    }

    @Override
    public void unClone(Object o) {
        // Restores state from a backup made by backUpClone; o must be a Line, as the assertion
        // requires.
        super.unClone(o);
        assert (Line.class.isInstance(o)) : "Trying to unclone a rectangle from a non-rectangle";
        Line r = (Line)o;
        end = new ValuePoint2D(r.end);
        setLineThickness(r.getLineThickness());
    }
    
    @Override
    public void setIterator(int num) {
        // The requested count is ignored, since a straight line needs no subdivision.
        super.setIterator(1); // always only one piece
    }
    
    @Override
    public double[] getNextPathPiece() {
        // With numPieces 1 and nextPiece 0 the first call gives the origin; with nextPiece 1 the
        // next call gives the end point, and later calls keep returning the end point.
        double where = (double)(nextPiece/numPieces);
        nextPiece++;
        if (where<1) {
            return new double[]{0,0,0};
        }
        return new double[] {end.getX().getVal(), end.getY().getVal(),0};
    }

    @Override
    public double[] getThisPathNormal() {
        double[] v = getEnd().getDPoint();
        v = new double[]{v[0],v[1],0};
        
        // The normal comes from the end vector and the z axis; an end at the origin gives a zero
        // vector, which is logged and returned as null.
        double[] normal = VecMath.normalVector(v, new double[]{0,0,1});
        
        if (VecMath.isZeroVector(normal,1e-8)) {
            Logger.getInstance().addEntry("error","Bad path normal!");
            return null;
        }
        return normal;
    }

    
    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);
        // Arrays are keyed by identity in this map, so equal coordinates from the end point and a
        // corner still become separate entries.
        pts.put(toRoot2DCoords(end.getDPoint()), this);
        for (double[] d : getCorners()) {
            pts.put(toRoot2DCoords(d), this);
        }
    }
    
    @Override
    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();
        
        double[] endPt = end.getDPoint();
        endPt = new double[]{endPt[0],endPt[1],0}; // turn endPt into 3D vec
        
        double[] perpPt = VecMath.normalize(new double[]{endPt[1],-endPt[0],0});   // unit perpendicular to the path
        
        getParser();
        
        
        // Mirrors the corner walk in getCorners but stops halfway along each long edge to add a
        // midpoint, giving six points; e.g. end (3, 0), thickness 4 yields (0, 0.0278), (1.5,
        // 0.0278), (3, 0.0278), then the other side back at −0.0278.
        if (perpPt!=null && VecMath.magnitude(perpPt)>Constants.eps) {
            // if the end point is at the origin there is no perpendicular
            double[] tp = VecMath.scale(perpPt,-getLineThicknessDouble()/(2.0 * 72.0)); //negative half thick
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Lower-Left"));
            tp = VecMath.add(tp, VecMath.scale(endPt, .5));
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Lower Mid"));
            tp = VecMath.add(tp, VecMath.scale(endPt, .5));
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Lower-Right"));
            tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble()/72.0)); //positive full thick
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Upper-Right"));
            tp = VecMath.subtract(tp,VecMath.scale(endPt,.5));
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Upper Mid"));
            tp = VecMath.subtract(tp,VecMath.scale(endPt,.5));
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Upper-Left Corner"));
        }
        else {
            // A zero-length line gets the same four square corners that getCorners uses.
            double d = getLineThicknessDouble() / (2.0 * 72.0);
            double[] tp = {-d, -d, 0.0};
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Lower-Left Corner"));
            tp = new double[] {d, -d, 0.0};
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Lower-Right Corner"));
            tp = new double[] {d, d, 0.0};
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Upper-Right Corner"));
            tp = new double[] {-d, d, 0.0};
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp),"Upper-Left Corner"));
        }
        // Points from the base class are appended after the line's own points.
        addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts)); // keeps attachment position as a snap pt
        return snapPts;
    }

    
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        // Adds end-point, length and fill-or-size tools on top of the common path controls.
        propsPanel.addFixedTool(new EndPtTool(editor,false));
        propsPanel.addFixedTool(new LengthTool(editor,false));
        propsPanel.addFixedTool(new FillOrSizeTool(editor,false));
        return propsPanel;
    }

    
    @Override
    public PathObject copy() {
        return new Line(this);
    }

    @Override
    public Double getLength() {
        if (end!=null) {
            // Length is the magnitude of the end vector, e.g. end (3, 4) gives 5.
            return VecMath.magnitude(end.getDPoint());
        }
        else {
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
            // A null end is logged and reported as length 0.0 instead of throwing.
            return 0.0;
        }

    }

    @Override
    public void setLength(double length) {
        if (end!=null) {
            // Keeps the direction and rescales: end (3, 4) with length 10 becomes (6, 8), written
            // back into both coordinate values.
            double[] v = VecMath.scale(VecMath.normalize(end.getDPoint()), length);
            end.getX().setValStr(v[0]);
            end.getY().setValStr(v[1]);
        }
        else {
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
        }
    }

    @Override
    public void setLength(String val) throws BadFormulaException {
        try {
            // Only plain numbers are accepted; text such as "2*3" fails to parse and is rethrown
            // as BadFormulaException.
            double v = Double.parseDouble(val);
            setLength(v);
        }
        catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: "+val);
        }
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();
        // Two handles are made, one moving the end and one moving the origin, and both receive the
        // same end point and location value objects this line holds.
        DraggableLine dl = new DraggableLine(this);
        dl.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.END);
        dl.setEnd(end);
        dl.setX(getAttach2D().getLocation().getX());
        dl.setY(getAttach2D().getLocation().getY());
        draggables.add(dl);
        dl = new DraggableLine(this);
        dl.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.ORIGIN);
        dl.setEnd(end);
        dl.setX(getAttach2D().getLocation().getX());
        dl.setY(getAttach2D().getLocation().getY());
        draggables.add(dl);        
        return draggables;
    }

    public void reflectPathX() {
        // Negates the end's x in place, mirroring the line across the y axis through its origin.
        end.getX().scale(-1.0);
    }

    public void reflectPathY() {
        // Negates the end's y in place, mirroring the line across the x axis through its origin.
        end.getY().scale(-1.0);
    }

    
    @Override
    public void onDrewInFace() {
        // Does nothing without a containing face; otherwise each flipped axis negates both the end
        // coordinate and the matching attachment scale factor.
        if (getContainingFace()!=null) {
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();
            // assume the the SVG storage won't be needed, because the line is straight, and so trivially mirrored
            if (flips[0]) {
                reflectPathX();
                getAttach2D().getScaleFactor().getX().scale(-1.0);
            }
            if (flips[1]) {
                reflectPathY();
                getAttach2D().getScaleFactor().getY().scale(-1.0);
            }
        }
    }

    @Override
    public String toString() {
        return "Line{" + "end=" + end + '}';
    }

    @Override
    public double calcArea() {
        // Every line reports an area of 0.0, whatever its thickness.
        return 0.0;
    }
    
}
