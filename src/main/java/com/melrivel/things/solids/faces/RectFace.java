/*
 * Represents a path face described by a length and a width held as formula values. Both importers
 * set the face's parser before building those values, and they return null when a formula fails.
 * When both values are real numbers, makeCompositePath traces a length-by-width rectangle from the
 * origin. regenerateBaseProfile stores that rectangle as the base profile unless the face has a
 * PathBend as its parent or as one of its 3D children. Export writes length, width and the current
 * base profile, which importYAML reads back under BaseProfile.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.RectFace_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class RectFace extends PathFace {

    /**
     * Null until set. makeCompositePath and calcArea treat a null length or width as no rectangle.
     */
    private Value length = null;

    public Value getValLength() {
        return length;
    }

    public void setLength(Value length) {
        this.length = length;
    }

    private Value width = null;

    public Value getValWidth() {
        return width;
    }

    public void setWidth(Value width) {
        this.width = width;
    }


    /** the default constructor. set everything to null */
    public RectFace() {
        super();
        this.setName("A Rectangular Face");
        length = null;
        width = null;
    }

    /** copy constructor */
    private RectFace(RectFace rf) {
        // super(rf) resolves to PathFace's protected Face constructor, which copies rf's base
        // profile.
        super(rf);
        length = new Value(rf.length);
        width = new Value(rf.width);
    }

    public RectFace(RectFace_v6 rf) {
        super(rf);
        length = new Value(rf.getLength());
        width = new Value(rf.getValWidth());
    }


    /**
     * Reads length and width from XML attributes as formulas bound to the face's chosen parser, so
     * the parser is set first. A BadFormulaException anywhere in the try block makes the method
     * log and return null instead of a face.
     */
    public static RectFace importPD(Thing3D parent, Element doc, Parser parser) {
        try {
            RectFace f = new RectFace();

            Parser p = Parser.importV5(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));
            // The common attributes are read with f.getParser().
            Face.importHelperV6(parent, f, doc, f.getParser());
            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Failed to import face " + doc.getAttribute("name"));
            Logger.getInstance().addEntry("minor", doc.toString());
            return null;
        }
    }

    /**
     * Works like importPD, but on a map. Length and width are turned into text with toString, so
     * either a number or a string in the map becomes formula text.
     */
    public static RectFace importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        try {
            RectFace f;
            f = new RectFace();

            // figure out the parser.
            Parser p = null;
            if (attributeMap.containsKey("Parser")) {
                p = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
            }

            if (p != null && p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }

            f.setLength(new Value(attributeMap.get("length").toString(), f.getParser()));
            f.setWidth(new Value(attributeMap.get("width").toString(), f.getParser()));
            // A bent face keeps the outline of its own piece, which length and width do not hold.
            if (attributeMap.containsKey("BaseProfile")) {
                f.setBaseProfile(CompositePath.importYAML((Map<String, Object>) attributeMap.get("BaseProfile"), f.getParser()));
            }

            Face.importHelperYAML(parent, f, attributeMap, f.getParser());
            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Failed to import face " + attributeMap.get("name").toString());
            Logger.getInstance().addEntry("minor", attributeMap.toString());
            return null;
        }
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {

        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportFaceHelperFirst(attributeMap);

        // The lowercase keys length and width are the ones importYAML reads. The whole map is
        // wrapped under the key RectFace.
        attributeMap.put("length", getValLength().exportPD());
        attributeMap.put("width", getValWidth().exportPD());
        attributeMap.put("BaseProfile", getBaseProfile().exportPD().get("CompositePath"));

        super.exportSolidHelperLast(attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("RectFace", attributeMap);

        return topLevel;
    }

    @Override
    public RectFace copy() {
        RectFace r = new RectFace(this);
        r.deepCopyConnections(this);
        return r;
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        // Dimensions are replaced only when the source is a RectFace.
        if (t instanceof RectFace) {
            RectFace rf = (RectFace) t;
            this.length = new Value(rf.length);
            this.width = new Value(rf.width);
        }
    }

    @Override
    public void regenerateBaseProfile() {
        // A face split by a bend line keeps the outline of its own piece, whichever side of the
        // bend it is on.
        if (getParent() instanceof PathBend) {
            return;
        }
        for (Thing3D child : get3DChildren()) {
            if (child instanceof PathBend) {
                return;
            }
        }
        // Otherwise the rectangle built from length and width replaces any base profile set
        // before.
        this.setBaseProfile(makeCompositePath());
    }

    @Override
    public CompositePath makeCompositePath() {
        CompositePath compPath = new CompositePath();
        // Returns an empty path if either dimension is null. If length and then width are checked
        // and either is infinite or NaN, a log entry is added first.
        if (length != null && width != null) {
            if (length.getVal().isInfinite() || length.getVal().isNaN()) {
                Logger.getInstance().addEntry("minor", "length is not a real number: " + length.getValStr());
            } else if (width.getVal().isInfinite() || width.getVal().isNaN()) {
                Logger.getInstance().addEntry("minor", "width is not a real number: " + width.getValStr());
            } else {
                // four relative segments tracing the rectangle from the origin
                double[] l = {this.length.getVal(), 0};
                double[] w = {0, this.width.getVal()};
                LineSegment lineSegment = new LineSegment();
                // Each segment is a move relative to the previous end: (L,0), (0,W), (-L,0),
                // (0,-W). Example: length 4 and width 2 visit (0,0), (4,0), (4,2), (0,2) and then
                // return to (0,0).
                lineSegment.setEnd(new ValuePoint2D(l[0], l[1], this.getParser()));
                compPath.addSegment(lineSegment);
                lineSegment = new LineSegment();
                lineSegment.setEnd(new ValuePoint2D(w[0], w[1], this.getParser()));
                compPath.addSegment(lineSegment);
                lineSegment = new LineSegment();
                lineSegment.setEnd(new ValuePoint2D(-l[0], l[1], this.getParser()));
                compPath.addSegment(lineSegment);
                lineSegment = new LineSegment();
                lineSegment.setEnd(new ValuePoint2D(w[0], -w[1], this.getParser()));
                compPath.addSegment(lineSegment);
                // All four segments are marked PROFILE only after they have been added.
                for (PathSegment ps : compPath.getSegments()) {
                    ps.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE);
                }
            }
        }
        return compPath;
    }

    @Override
    public double calcArea() {
        // Returns zero whenever either dimension is unset, without looking at the outline.
        if (width != null && length != null) {
            // Measured on the outline, which a bend or cut may have made smaller than length by
            // width.
            return super.calcArea();
        } else {
            return 0.0;
        }
    }
}
