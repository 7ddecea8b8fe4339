/*
 * Represents a path face whose outline comes from a list of 3D value points, used as polygon
 * corners in list order. Importers set the parser first and then build the vertices with it.
 * makeCompositePath joins the existing vertices in order and closes the loop, and
 * regenerateBaseProfile stores the result as the base profile. Copying, whether by constructor or
 * by copyNonThingAttributes, creates a new ValuePoint3D from each source vertex.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.PolyFace_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PolyFace extends PathFace implements ParserChangedListener {

    /**
     * Holds corner points in order and may contain points that do not exist. exportPD still writes
     * those points, while the outline leaves them out.
     */
    private List<ValuePoint3D> verts;
    /** returns the value points as a List<double[]>, skipping points that do not exist */
    public List<double[]> getVerts(){
        List<double[]> vs = new ArrayList<double[]>();
        // A null list yields an empty result rather than null, so makeCompositePath never receives
        // null.
        if (verts != null){
            for (ValuePoint3D p : verts){
                if (p.isExist()){
                    vs.add(p.getDPoint());
                }
            }
        }
        return vs;
    }
    public void setVerts(List<ValuePoint3D> verts){
        this.verts = verts;
        // Only the adjusted profile is cleared; the base profile keeps the old outline until
        // regenerateBaseProfile runs.
        this.clearAdjustedProfile();
    }
    
    /** default constructor */
    public PolyFace() {
        super();
        this.setName("New Polygonal Face");
        this.verts = new ArrayList<ValuePoint3D>();
    }


    /** named, vertices,  constructor */
    public PolyFace(String name, Parser parser ,ArrayList<ValuePoint3D> verts) {
        super(parser);
        // Keeps the caller's list object itself, so later changes to that list change this face's
        // vertices.
        this.verts = verts;
        setName(name);
    }

    protected PolyFace(PolyFace f) {
        // PathFace's PathFace constructor is private, so super(f) resolves to its protected Face
        // constructor, which copies f's base profile and regenerates it on f first if it is
        // absent.
        super(f);
        this.verts = new ArrayList<ValuePoint3D>();
        for (ValuePoint3D p : f.verts) {
            this.verts.add(new ValuePoint3D(p));
        }
    }

    public PolyFace(PolyFace_v6 f) {
        super(f);
        this.verts = new ArrayList<ValuePoint3D>();
        for (ValuePoint3D p : f.getVertsPure()) {
            this.verts.add(new ValuePoint3D(p));
        }
    }

    /**
     * Uses the same parser rule as PathFace.importPD. Only the first Vertices child is read;
     * without one, the face keeps the empty list from the default constructor.
     */
    public static PolyFace importPD(Thing3D parent, Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace f = new PolyFace();

        // figure out the parser.
        Parser p = Parser.importV5(doc, parser);
        if (p.getParameterSet().size() > 0) {
            f.setParser(p, true);
        } else {
            f.setParser(parser, true);
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = PolyFace.importPoints((Element) n, f.getParser());
                break;
            }
        }

        Face.importHelperV6(parent, f, doc, f.getParser());
        return f;
    }

    public static PolyFace importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        PolyFace f = new PolyFace();

        Parser p = null;
        if (attributeMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
        }
        
        // Without a Parser key, p stays null and the caller's parser is used.
        if (p != null && p.getParameterSet().size() > 0) {
            f.setParser(p, true);
        } else {
            f.setParser(parser, true);
        }
        

        if (attributeMap.containsKey("Vertices")) {
            f.verts = PolyFace.importPointsYAML((List<Object>)attributeMap.get("Vertices"), f.getParser());
        }
        

        Face.importHelperYAML(parent, f, attributeMap, f.getParser());
        return f;
    }

    /**
     * Each entry must be a map that describes one point. Entries whose formulas fail are logged
     * and left out, so the result can be shorter than the input.
     */
    private static ArrayList<ValuePoint3D> importPointsYAML(List<Object> vertList, Parser parser){
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        for (Object o : vertList){
            Map<String,Object> attributeMap = (Map<String,Object>)o;
            try {
                points.add(ValuePoint3D.importYAML(attributeMap, parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV4", "Failed to import a point3D: "+attributeMap);
            }
        }
        return points;
    }
    
    private static ArrayList<ValuePoint3D> importPoints(Element doc, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // Only children named Vertex, compared case-insensitively, are read; other children,
            // such as whitespace text nodes, are ignored.
            if (n.getNodeName().equalsIgnoreCase("Vertex")) {
                try {
                    points.add(ValuePoint3D.importV4((Element) n, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV4", "Failed to import a point3D");
                }
            }
        }
        return points;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {

        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportFaceHelperFirst(attributeMap);
        List<Object> vertList = new ArrayList<Object>();
        // Writes every stored vertex, including any that do not exist, under the key Vertices,
        // which importYAML reads back.
        for (ValuePoint3D p : verts) {
            vertList.add(p.exportPD());
        }
        attributeMap.put("Vertices", vertList);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();

        super.exportSolidHelperLast(attributeMap);

        topLevel.put("PolyFace", attributeMap);

        return topLevel;
    }

    @Override
    public PolyFace copy() {
        PolyFace p = new PolyFace(this);
        p.deepCopyConnections(this);
        return p;
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        // Vertices are replaced only when the source is a PolyFace; any other source leaves them
        // untouched.
        if (t instanceof PolyFace) {
            PolyFace pf = (PolyFace) t;
            this.verts = new ArrayList<ValuePoint3D>();
            for (ValuePoint3D p : pf.verts) {
                this.verts.add(new ValuePoint3D(p));
            }
        }
    }

    @Override
    public void regenerateBaseProfile() {
        this.setBaseProfile(makeCompositePath());
    }


    @Override
    public CompositePath makeCompositePath() {
        // Each existing vertex is joined to the next by a PROFILE line, which the face's parser
        // turns into a relative segment, and a closing line then runs from the last vertex back to
        // the first. Example: vertices A, B, C give A to B, B to C and C to A. One vertex gives a
        // single line from it to itself. With no vertices, the path stays empty and a log entry is
        // added.
        List<double[]> vs = getVerts();
        CompositePath cp = new CompositePath();

        if (vs != null && !vs.isEmpty()) {
            int size = vs.size();
            double[] start;
            double[] end;
            LineSegmentAbsolute line;
            for (int i = 1; i < size; i++) {
                start = vs.get(i - 1);
                end = vs.get(i);
                line = new LineSegmentAbsolute(start,end,PathSegmentAbsolute.SEG_TYPE.PROFILE);
                cp.addSegment(line.makeRelativeSegment(this.getParser()));
            }
            // close the polygon back to the first vertex
            start = vs.get(size-1);
            end = vs.get(0);
            line = new LineSegmentAbsolute(start,end,PathSegmentAbsolute.SEG_TYPE.PROFILE);
            cp.addSegment(line.makeRelativeSegment(this.getParser()));
        } else {
            Logger.getInstance().addEntry("silly", "whoops, Polyface" + getName() + "has no vertices");
        }
        return cp;
    }
}
