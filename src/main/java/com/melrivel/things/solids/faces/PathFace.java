/*
 * Represents a face whose outline is a CompositePath stored as its base profile, and moves that
 * profile between legacy objects, XML, maps, SVG and DXF. Each importer settles on a parser first
 * and only then builds the profile with it, so the profile's formulas resolve against that parser.
 * Export writes face attributes, then the profile, then solid attributes into one ordered map.
 * Bounds, important points, SVG and DXF output read the adjusted profile rather than the base
 * profile.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.PathFace_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathFace extends Face implements ParserChangedListener {

    /**
     * default constructor
     */
    public PathFace() {
        super();
        setName("New Path Face");
    }

    /**
     * get a straight up Parser, set the Parser correctly.
     * @param parser
     */
    public PathFace(Parser parser) {
        super(parser);
        setName("New Path Face");
    }

    /**
     * named, straight up Parser, good.
     * @param name
     * @param parser
     */
    public PathFace(String name, Parser parser) {
        super(parser);
        setName(name);
    }

    /**
     * get a PathFace. Assign a Parser. Make profile segments into the PROFILE SEG_TYPE, then set it as the
     * BaseProfile
     * @param parser
     * @param profile
     */

    public PathFace(Parser parser, CompositePath profile) {
        super(parser);
        // The PROFILE type is set on the caller's own CompositePath object before it is stored.
        profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        this.setBaseProfile(profile);
    }

    public PathFace(String name, Parser parser, CompositePath profile) {
        super(parser);
        profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        this.setBaseProfile(profile);
        setName(name);
    }

    protected PathFace(Face f) {
        super(f);
        // If the source has no base profile, the source itself is asked to regenerate one, so this
        // constructor can change f. If it still has none, the new face gets no profile and only a
        // log entry records it. Otherwise the new face stores what copy() returns, not f's own
        // profile.
        if (f.getBaseProfile() == null) {
            f.regenerateBaseProfile();
        }
        if (f.getBaseProfile() == null) {
            Logger.getInstance().addEntry("minor", "face " + f.getName() + " had no base profile");
        } else {
            setBaseProfile(f.getBaseProfile().copy());
        }
    }

    /**
     * Reached only from copy() in this class, which then copies connections. This constructor does
     * not check for a missing base profile.
     */
    private PathFace(PathFace f) {
        super(f);
        setBaseProfile(f.getBaseProfile().copy());
    }

    public PathFace(Face_v6 f) {
        super(f);
    }

    public PathFace(PathFace_v6 f) {
        super(f);
        setBaseProfile(f.getProfile().upgradeFromV6());
    }

    /**
     * Reads a face from an XML element. The imported parser is kept only if it defines at least
     * one parameter; otherwise the caller's parser is used. Only the first child named Profile,
     * compared case-insensitively, becomes the base profile. A bad formula in it is logged, and
     * the face is still returned without a profile.
     */
    public static PathFace importPD(Thing3D parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PathFace f = new PathFace();

        // figure out the parser.
        Parser p = Parser.importV5(doc, parser);
        if (p.getParameterSet().size() > 0) {
            f.setParser(p, true);
        } else {
            f.setParser(parser, true);
        }


        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Profile")) {
                    // The profile is built with f.getParser(), so the parser has to be chosen
                    // above first.
                    f.setBaseProfile(CompositePath.importPD((Element) n, f.getParser()));
                    break;
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import profile: bad formula");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        Face.importHelperV6(parent, f, doc, f.getParser());
        return f;
    }

    /**
     * Works like importPD, but on a map. Without a Parser key, the caller's parser is used
     * directly. A NullPointerException while building BaseProfile is logged, and the face is
     * returned without a profile.
     */
    public static PathFace importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        PathFace f = new PathFace();

        // figure out the parser.
        Parser p = null;
        if (attributeMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
        } else {
            p = parser;
        }

        if (p.getParameterSet().size() > 0) {
            f.setParser(p, true);
        } else {
            f.setParser(parser, true);
        }

        if (attributeMap.containsKey("BaseProfile")) {
            try {
                f.setBaseProfile(CompositePath.importYAML((Map<String, Object>) attributeMap.get("BaseProfile"), f.getParser()));
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("error", "could not set base profile for pathface " + f.getName());
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }

        Face.importHelperYAML(parent, f, attributeMap, f.getParser());
        return f;
    }

    /**
     * Entries go into a LinkedHashMap so they keep their order, and the result is wrapped under
     * the key PathFace. BaseProfile holds the inner map that the profile exports under
     * CompositePath, which is the shape importYAML hands back to CompositePath.importYAML.
     */
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportFaceHelperFirst(attributeMap);
        Map<String, Map<String, Object>> profileMap = this.getBaseProfile().exportPD();
        attributeMap.put("BaseProfile", profileMap.get("CompositePath"));
        exportSolidHelperLast(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("PathFace", attributeMap);
        return topLevel;

    }

    /**
     * The new face is built with the private constructor, then deepCopyConnections copies this
     * face's connections onto it.
     */
    @Override
    public PathFace copy() {
        PathFace p = new PathFace(this);
        p.deepCopyConnections(this);
        return p;
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
    }

    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);
        if (this.getAdjustedProfile() != null) {
            this.getAdjustedProfile().addImportantPointsToList(pts);
        }
    }

    //**********************  GRAPHICS  ************************//
    @Override
    public Rectangle2D.Double getFlatViewBounds() {
        // Returns null without an adjusted profile. Otherwise each point from getBounds2D is
        // converted from face to view coordinates, and the result is the smallest axis-aligned
        // rectangle around them in view space.
        if (this.getAdjustedProfile() != null) {
            List<double[]> list = this.getBounds2D();

            List<Point2D> nList = new ArrayList<Point2D>();
            FaceToViewCoordinateTransform fct = this.getFaceTrans();
            for (double[] point : list) {
                Point2D p = new Point2D.Double(point[0], point[1]);
                p = fct.convertPointFromFaceToView(p);
                nList.add(p);
            }

            // The first pass finds the minimum x and y; the second finds the largest offsets from
            // them. Example: view points (1,5), (3,2), (4,4) give x=1, y=2, then w=3, h=3. With no
            // points, x and y stay positive infinity and w and h stay 0.
            Double x = Double.POSITIVE_INFINITY;
            Double y = Double.POSITIVE_INFINITY;
            Double w = 0.0;
            Double h = 0.0;
            for (Point2D p : nList) {
                if (p.getX() < x) {
                    x = p.getX();
                }
                if (p.getY() < y) {
                    y = p.getY();
                }
            }

            for (Point2D p : nList) {
                if (p.getX() - x > w) {
                    w = p.getX() - x;
                }
                if (p.getY() - y > h) {
                    h = p.getY() - y;
                }
            }
            return new Rectangle2D.Double(x, y, w, h);
        }
        return null;
    }

    /**
     * Builds a new CompositePath from the base profile. PolyFace and RectFace override this to
     * build the outline from their own data.
     */
    @Override
    public CompositePath makeCompositePath() {
        return new CompositePath(getBaseProfile());
    }

    @Override
    public void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D drawable2D, SVGExportOption option) {
        this.getAdjustedProfile().exportSubSVG(doc, parentN, drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT, option);
    }
    
    //********************  S A V E   D X F  **********************//
    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions) {
        // A face that does not exist writes nothing. The profile face and root flats are set on
        // the object returned by dxfOptions.copy(), not on dxfOptions itself. The profile is then
        // written on that object's outer layer.
        if (isExist()) {
            DXFOptions opts = dxfOptions.copy();
            opts.setProfileFace(this);
            opts.setRootThing2D(getFlats());
            getAdjustedProfile().buildDXFEntityString(sb, opts, opts.getOuterLayer());
        }
    }
}
