package com.melrivel.things.solids;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.RelativePlace_v6;
import com.melrivel.things.legacy.Sweep_v6;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A subclass of Solid, use when you want a shape that is created by sweeping
 * along an arbitrary, non-flat path
 *
 */
 public class Sweep  extends Solid{

    /**
     * the area of the swept shape
     */
    private PathObject area;
    /**
     * the path the shape is swept along
     */
    private PathObject path;
    /**
     * the rotation around the normal
     */
    private Value sweepRotation;

    //GETTERS and SETTERS
    public PathObject getArea() {
        return area;
    }

    public PathObject getPath() {
        return path;
    }

    public Value getSweepRotation() {
        return sweepRotation;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        // The cross-section and path formulas must resolve against the same parameters as the
        // sweep. Both may still be null after the default constructor.
        super.setParser(p, deepSet);
        if (area != null) {
            area.setParser(p, deepSet);
        }
        if (path != null) {
            path.setParser(p, deepSet);
        }
    }


    //ABSTRACT METHOD IMPLEMENTATION
    @Override
    public String getDescriptiveLabel() {
        // The same label is returned for every sweep, whatever its shape.
        return "hardware";
    }

    @Override
    public Point3D getViewMinima() {
        // getRealMinima returns null when the sweep has no area.
        return new Point3D(getRealMinima(Connectable.CONNECTION_TYPE.AS_IS));
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        //we need the actual vertices, so we can rotate them
        List<double[]> corners = new ArrayList<double[]>();
        if (area == null) {
            Logger.getInstance().addEntry("error", "Trying to get corners" + " for " + getName() + " p#: " + getPartnumber() + " but there is no area for this sweep");
            // Every caller gets null here, including getViewMinima, so an area is required before
            // any bounds can be computed.
            return null;
        }

        // The untransformed cross-section, still at the origin, is counted among the corners, so
        // the origin-placed area always bounds the minima.
        List<double[]> verts = area.getPolygon(true).getVertices();
        for (double[] v : verts) {
            //we can't return a pointer, this has to be a copy
            corners.add(Arrays.copyOf(v, 3));
        }


        //we need to iterate over the path
        //the area will be rotated to be perpendicular to the current spin vector
        path.setIterator(Constants.PointsInSweep);
        // Each piece is treated as a displacement from the previous point, not an absolute
        // position.
        double[] pp = path.getNextPathPiece();

        double[] translate = new double[]{0.0, 0.0, 0.0};
        double[] up = new double[]{0.0, 0.0, 1.0};
        //when making the initial transform, we shouldn't need a rotation
        //but the 2D layer is different than the 3D, so this is just to take it into 3D space
        Matrix R0 = Matrix.constructWithCopy(new double[][]{{1.0, 0.0, 0.0}, {0.0, 0.0, -1.0}, {0.0, 1.0, 0.0}});
        Matrix R = Matrix.identity(3, 3);

        //the vertices of the untransformed area
        List<double[]> lastLayer = new ArrayList<double[]>(verts);
        //these are all the vertices for the first transformation
        List<double[]> base = new ArrayList<double[]>(verts);

        // Each pass orients the cross-section along the current piece and places it at the running
        // sum of pieces, giving one layer of corners per piece.
        while (pp != null) {
            //take the path piece into 3D space
            pp = VecMath.matrixMultiply3x3(R0, pp);
            //calculate the normal and do the rotation, if there's a normal
            //find the normal between the up and the new vector and get the angle of rotation
            double[] normal = VecMath.normalVector(up, pp);
            double angle = VecMath.angleDegrees(up, pp);

            // A zero normal means the piece is parallel or opposite to up. Opposite needs a half
            // turn about the y axis, while parallel needs no rotation.
            if (normal == null || VecMath.isZeroVector(normal, 1e-8)) {
                if (Math.abs(Conversions.mod360(angle)) > Constants.eps) {
                    //rotate it 180 degrees
                    R = VecMath.rotationMatrixViaDegrees(new double[]{0.0, 1.0, 0.0}, angle);
                } else {
                    R = Matrix.identity(3, 3);
                }
            } else {
                R = VecMath.rotationMatrixViaDegrees(normal, angle);
            }

            //translate to the dot on the path
            translate = VecMath.add(translate, pp);
            //recalculate all the points for the current layer
            List<double[]> newLayer = new ArrayList<double[]>();
            // Rotation is always applied to the original vertices, never to the previous layer, so
            // rotations do not compound between pieces.
            for (double[] p : base) {
                newLayer.add(VecMath.add(VecMath.matrixMultiply3x3(R, p), translate));
            }
            //at no time should the sizes of lastLayer and newLayer be different
            for (int idx = 0; idx < lastLayer.size(); idx++) {
                //we can't return a pointer, this has to be a copy
                corners.add(Arrays.copyOf(newLayer.get(idx), 3));
            }

            pp = path.getNextPathPiece();
        }

        // Each axis starts at 100000; a component stays at 100000 when no corner lies below it.
        double[] minima = new double[]{100000, 100000, 100000};
        for (double[] corner : corners) {
            if (corner[0] < minima[0]) {
                minima[0] = corner[0];
            }
            if (corner[1] < minima[1]) {
                minima[1] = corner[1];
            }
            if (corner[2] < minima[2]) {
                minima[2] = corner[2];
            }
        }
        return minima;
    }

    //CONSTRUCTORS
    public Sweep() {
        // Area and path stay null until set through import or a copy, so bounds cannot be computed
        // yet.
        setName("New Sweep");
        area = null;
        path = null;
        sweepRotation = new Value(0.0, getParser());
    }

    public Sweep(PathObject area, PathObject path) {
        // The sweep adopts the cross-section's parser, so area must not be null. The deep set runs
        // before the fields are assigned and does not reach area or path.
        setParser(area.getParser(), true);
        setExist(new Value(1.0, getParser()));
        this.area = area;
        this.path = path;
        sweepRotation = new Value(0.0, getParser());
    }

    public Sweep(String name, Parser p, PathObject area, PathObject path) {
        // Runs before area and path are assigned, so they keep the parser they were built with.
        setParser(p, true);
        setExist(new Value(1.0, getParser()));
        setName(name);
        this.area = area;
        this.path = path;
        sweepRotation = new Value(0.0, p);
    }

    //private constructor for use with the copy method
    private Sweep(Sweep s) {
        super(s);
        try {
            if (s.area != null) {
                // Clones are re-pointed to this copy's parser so edits to the copy's parameters do
                // not reach the source.
                this.area = s.area.clone();
                area.setParser(getParser(), true);
            }
            if (s.path != null) {
                this.path = s.path.clone();
                path.setParser(getParser(), true);
            }
            if(s.sweepRotation!=null){
                // A null source rotation leaves this copy's rotation null.
                this.sweepRotation = new Value(s.sweepRotation);
            }
        } catch (CloneNotSupportedException ex) {
            // When cloning fails, any field not yet assigned is left null.
            Logger.getInstance().addEntry("error", "internal error!");
        }
    }

    public Sweep(Sweep_v6 s) {
        super(s);
        //upgrade the area and path to the current path objects
        if (s.getArea() != null) {
            // Legacy paths are upgraded and marked as construction paths.
            area = (PathObject) s.getArea().upgradeFromV6();
            area.setParser(getParser(), true);
            area.setType(Thing2D.PATH_TYPE.CONSTRUCT);
        }
        if (s.getPath() != null) {
            path = (PathObject) s.getPath().upgradeFromV6();
            path.setParser(getParser(), true);
            path.setType(Thing2D.PATH_TYPE.CONSTRUCT);
        }
        // Defaults to no rotation unless the legacy part had exactly one attach point placed
        // relatively.
        sweepRotation = new Value(0.0, getParser());
        //take the rotation from the single attach pt, if it has a relative placement
        if (s.getAttachPts().size() == 1) {
            AttachPt_v6 attachPt = s.getAttachPts().get(0);
            if (attachPt.getConnection() != null && attachPt.getConnection() instanceof RelativePlace_v6) {
                sweepRotation = new Value(((RelativePlace_v6) attachPt.getConnection()).getRotation());
                sweepRotation.setParser(getParser());
            }
        }
    }

    /**
     * Creates an empty Sweep and imports the XML
     *
     * @param parent the parent thing
     * @param element the sweep element
     * @param parser the parser
     * @param summary not used
     * @return the new sweep
     */
    public static Sweep importPD(Thing3D parent, Element element, Parser parser, boolean summary) {

        Sweep sweep = null;


        try {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode node = null;
            // Lookup by id comes first; the part number is tried only when no id match exists.
            if (element.hasAttribute("id")) {
                node = pm.getItemByID(element.getAttribute("id"));
            }
            if (node == null && element.hasAttribute("partNum")) {
                node = pm.getItemByPartNum(element.getAttribute("partNum"));
            }
            if (node != null && node instanceof FileTreeItem) {
                FileTreeItem item = (FileTreeItem) node;
                IsExportable exportable = item.getItemCopy(null);
                if (exportable instanceof Sweep) {
                    sweep = (Sweep) exportable;
                    // A library copy wins, and any CrossSection or SweepPath in this element is
                    // then ignored.
                    sweep.setParser(parser, true);
                }
            }


            NodeList nodes = element.getChildNodes();
            Node n = null;
            Element attachEl = null, connectionsEl = null, notesEl = null;


            if (sweep == null) {
                //ONLY POSSIBLE IF ID AND PARTNUM AREN'T FOUND IN LOCAL DAT
                //probably because this is a loose file, they're not using pdb
                PathObject area = null;
                PathObject path = null;
                Element areaE = null,  pathE = null, parserE = null;
                for (int i = 0; i < nodes.getLength(); i++) {
                    n = nodes.item(i);
                    if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                        areaE = (Element) n;
                    } else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                        pathE = (Element) n;
                    } else if (n.getNodeName().equalsIgnoreCase("Parameters")) {
                        parserE = (Element) n;
                    }
                }

                // Parameters must be imported before the cross-section and path, whose formulas
                // are evaluated against them.
                if (parserE != null) {
                    //have to update the parser first
                    parser = Parser.importV5(parserE, parser);
                }

                if (areaE != null) {
                    area = PathObjectFactory.importSubPD(areaE, parser);
                }
                if (pathE != null) {
                    path = PathObjectFactory.importSubPD(pathE, parser);
                }
                // Without both a cross-section and a path, no sweep is built here.
                if (path != null && area != null) {
                    //this should setExist for the sweep
                    sweep = new Sweep(element.getAttribute("name"), parser, area, path);
                    Thing.importHelperPD(sweep, element);
                }
            }
            //else this is declared previously and found in PDB,
            //all we need to do is keep copy this
            //and import the unique aspects below as we did in the if statement

            for (int i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    connectionsEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    attachEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                    notesEl = (Element) n;
                }
            }

            if (attachEl != null) {
                Thing3D.importAttachPtsPD(sweep, attachEl, parser);
            }

            if (connectionsEl != null) {
                Thing3D.importConnectionsPD(parent, sweep, connectionsEl, parser);
            }

            if (notesEl != null) {
                Thing.importNotesV5(sweep, notesEl);
            }

            if (sweep != null) {
                try {
                    // A missing Rotation attribute means zero. A formula error is logged, and the
                    // sweep is still returned with its previous rotation.
                    if (element.hasAttribute("Rotation")) {
                        sweep.sweepRotation = new Value(element.getAttribute("Rotation"), parser);
                    } else {
                        sweep.sweepRotation = new Value("0", parser);
                    }
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "could not read rotation");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
            }




        } catch (BadFormulaException ex) {
            // Whatever sweep was built before the error is returned, possibly null.
            Logger.getInstance().addEntry("minor", "could not import sweep");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return sweep;

    }

    /**
     * Called by Thing3D to import a sweep from YAML
     *
     * @param parent the parent thing
     * @param attributeMap The YAML attribute map
     * @param parser the parser for the thing
     * @param summary not used
     * @return the newly created thing
     */
    public static Sweep importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser, boolean summary) {
        Sweep sweep = null;

        PartsManager pm = PartsManager.Instance();
        // "inLibrary" selects one of three sources: a library item by ID, one by part number, or a
        // sweep defined inline in the map.
        if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byID")) {
            FileTreeNode m = null;
            m = pm.getItemByID(attributeMap.get("ID").toString());

            if (m != null && m instanceof FileTreeItem) {
                //only FileTreeItems have components
                IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                if (exportable instanceof Sweep) {
                    sweep = (Sweep) exportable;
                }
            }

            if (sweep == null) {
                //ONLY POSSIBLE IF ID AND PARTNUM AREN'T FOUND IN LOCAL DAT
                //probably because this is a loose file, they're not using pdb
                sweep = new Sweep();
                // When the ID is not in the library, a placeholder keeps only the ID so the
                // reference is not lost.
                sweep.setName(null);
                sweep.setID(attributeMap.get("ID").toString());
                sweep.setPlaceholder(true);
            } 

            try {
                // A library item with its own parameters keeps them and chains the caller's parser
                // as parent. Otherwise it takes the caller's parser outright.
                if (sweep.getParser() == null || sweep.getParser().getParameterSet() == null || sweep.getParser().getParameterSet().isEmpty()) {
                    sweep.setParser(parser, true);
                } else {
                    sweep.getParser().setParent(parser);
                }
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", new Object() {
                }.getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "Sholud not get this ever");
            }

        } else if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byPartNum")) {
            FileTreeNode m = null;
            m = pm.getItemByPartNum(attributeMap.get("partNum").toString());

            if (m != null && m instanceof FileTreeItem) {
                IsExportable t = ((FileTreeItem) m).getItemCopy(null);
                if (t instanceof Sweep) {
                    sweep = (Sweep) t;
                }
            }
            if (sweep == null) {
                // A placeholder keeps only the part number when no library item matches.
                sweep = new Sweep();
                sweep.setPartnumber(attributeMap.get("partNum").toString());
                sweep.setPlaceholder(true);
            }

            if (sweep.getParser() == null || sweep.getParser().getParameterSet() == null || sweep.getParser().getParameterSet().isEmpty()) {
                //in case it's coming from the library, get the params
                //we only care about the library versions of these parameters
                //the local ones can't change
                sweep.setParser(parser, true);
            } else {
                sweep.getParser().setParent(parser);
            }

        } else {
            PathObject area = null;
            PathObject path = null;
            
            // The inline parser is imported first because the cross-section and path formulas
            // depend on it.
            if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
                parser = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
            }

            if (attributeMap.containsKey("CrossSection") && attributeMap.get("CrossSection") != null) {
                area = PathObjectFactory.importSubYAML(((Map<String, Object>) attributeMap.get("CrossSection")), parser);
            }
            if (attributeMap.containsKey("SweepPath") && attributeMap.get("SweepPath") != null) {
                path = PathObjectFactory.importSubYAML(((Map<String, Object>) attributeMap.get("SweepPath")), parser);
            }
            if (path != null && area != null) {
                // An inline sweep requires a "name" entry alongside both sections.
                sweep = new Sweep(attributeMap.get("name").toString(), parser, area, path);
            }
        }

        if (sweep != null) {
            Solid.importHelperYAML(parent, sweep, attributeMap, parser);


            try {
                // A missing Rotation entry means zero. A formula error keeps the sweep but logs
                // the failure.
                if (attributeMap.containsKey("Rotation")) {
                    sweep.sweepRotation = new Value(attributeMap.get("Rotation").toString(), parser);
                } else {
                    sweep.sweepRotation = new Value("0", parser);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not read rotation");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }



        } else {
            Logger.getInstance().addEntry("minor", "sweep failed to import");
        }

        return sweep;
    }


    //EXPORT FOR SAVE FILES
     @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        // Summary export writes only existence, because the geometry comes from the library.
        if (!exportSummaryPD(attributeMap)) {
            exportHelper(attributeMap);
            // These keys match those read back by importYAML. LinkedHashMap keeps the written
            // order.
            attributeMap.put("Rotation", sweepRotation.exportPD());

            Map<String, Map<String, Object>> crossSectionMap = area.exportPD();
            attributeMap.put("CrossSection", crossSectionMap);

            Map<String, Map<String, Object>> sweepPathMap = path.exportPD();
            attributeMap.put("SweepPath", sweepPathMap);

            // Solid attributes are written after the geometry.
            exportSolidHelperLast(attributeMap);
        } else {
            exportExists(attributeMap);
        }

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Sweep", attributeMap);
        return topLevel;
    }

    /**
     * @return the surfaces of this sweep
     */
    @Override
    protected List<GLSurface> generateGLSurfaces(GLInstance gLInstance, boolean useMergedFlats) {
        return GLSurfaceFactory.createSurfacesFromSweep(this, gLInstance);
    }

        /**
     * @return the dynamic surfaces of this sweep
     */
    @Override
    protected List<GLSurface> generateDynamicGLSurfaces(GLInstance gLInstance) {
        return GLSurfaceFactory.createDynamicSurfacesFromSweep(this, gLInstance);
    }

    /**
     * Uncloning will set everything to null, by design but here we need to fill
     * it back in
     *
     * @param o the original Object
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // Checked only when assertions are enabled.
        assert (o instanceof Sweep) : "can only unclone a sweep from a sweep!";

        // The original's area and path are shared, not copied, and re-pointed to this object's
        // parser.
        area = ((Sweep) o).area;
        if (area != null) {
            area.setParser(getParser(), true);
        }

        path = ((Sweep) o).path;
        if (path != null) {
            path.setParser(getParser(), true);
        }

    }

    @Override
    public Sweep clone() throws CloneNotSupportedException {
        Sweep s = (Sweep) super.clone();
        // Area and path are cloned so the clone does not share geometry with this sweep.
        s.area = this.area == null ? null : this.area.clone();
        if (s.area != null) {
            s.area.setParser(s.getParser(), true);
        }

        s.path = this.path == null ? null : this.path.clone();
        if (s.path != null) {
            s.path.setParser(s.getParser(), true);

        }
        return s;
    }

    @Override
    public Sweep backUpClone() throws CloneNotSupportedException {

        Sweep s = (Sweep) super.backUpClone();
        // Like clone, the backup gets its own area and path bound to its own parser.
        s.area = this.area == null ? null : this.area.clone();
        if (s.area != null) {
            s.area.setParser(s.getParser(), true);
        }

        s.path = this.path == null ? null : this.path.clone();
        if (s.path != null) {
            s.path.setParser(s.getParser(), true);
        }

        return s;
    }

    @Override
    public Sweep copy() {
        return new Sweep(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Sweep) {
            Sweep s = (Sweep) t;
            // Only a Sweep source supplies geometry; other things contribute just the attributes
            // copied by the superclass.
            area = s.area == null ? null : s.area.copy();
            path = s.path == null ? null : s.path.copy();
            sweepRotation = s.sweepRotation == null ? null : new Value(s.sweepRotation);
        }
    }

    
}
