/*
 * Base for legacy faces. Each face carries flags for inverting, flipping and shifting its 2D
 * component sheet, called its flats. The inversions and shifts are applied when flats cutouts are
 * mapped onto the face and when the face-to-view transform is built. The face's size comes from
 * its subclass outline, and OnChanged copies that size into the flats whenever a parser formula
 * changes. The class also computes a 2D silhouette in drawProfile, compiles an OpenGL display list
 * through the painter, and walks child connections to gather PEMs, colour strings and hardware. It
 * reads and writes its attributes and children as XML.
 */
package com.melrivel.things.legacy;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.space.GLSurface;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;
import com.melrivel.viewer.painter.Painter;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.media.opengl.GL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract face of a part. It listens to its parser so that any formula change redraws it and
 * pushes the new outline size into its flats.
 */
public abstract class Face_v6 extends Solid_v6 implements ParserChangedListener {

    /**
     * When set, x is negated in getHandledCutoutPolygons, and the flag is passed on to the
     * face-to-view transform; invertY does the same for y.
     */
    private boolean invertX = false;
    private boolean invertY = false;
    //geometry flips.
    private boolean flipX = false;
    private boolean flipY = false;
    /**
     * An optional offset added after any inversion. It is null when the face has no shift, and
     * export then omits the attribute.
     */
    private Value shiftX = null;
    private Value shiftY = null;
    /**
     * The existence formula. Both new-face constructors set it to 1, and import replaces it.
     */
    private Value exist;
    private boolean pickable = false;

    public abstract List<GLSurface> getGLSurfaces(final MetalInfo metal);

    public abstract Rotation getRotationOnEdge(final Integer edge, final Boolean flip);

    public abstract double[] getLocOnEdge(final Integer edge, final double distance, final boolean other);

    public abstract List<double[]> getCorners();

    public abstract List<double[]> getTopCorners(final MetalInfo metal);

    public abstract void draw2D(final Graphics2D g2, final Drawable2D drawCan, final MetalInfo metal);

    /**
     * Draws the face's outline as seen after the given rotations and translation, filled with the
     * metal colour. z is dropped after the transform. Nothing is drawn when the face does not
     * exist.
     */
    public void drawProfile(final Graphics2D g2, final Drawable2D drawCan, final MetalInfo metal, final Connectable_v6 connection, final double[] translation, final List<Rotation> rotations) {
        if (!isExist()) {
            return;
        }

        // Top corners are appended to this list, so getCorners must return a list that accepts
        // add.
        List<double[]> corners = getCorners();
        for (double[] c : getTopCorners(metal)) {
            corners.add(c);
        }

        List<double[]> profileCorners = new ArrayList<double[]>();

        // Rotations are applied one after another in list order, each to the previous result, and
        // the translation is added last.
        for (double[] vertex : corners) {
            for (Rotation r : rotations) {
                vertex = VecMath.applyRotation(r, vertex);
            }
            vertex = VecMath.add(vertex, translation);
            double[] tmp = {vertex[0], vertex[1]};
            profileCorners.add(tmp);
        }

        //remove dupes
        int i = profileCorners.size();
        // Walks from the last index down to 1. A point is dropped if it lies within Constants.eps
        // of any other point. Going downward means a removal never shifts the indexes still to be
        // visited, and index 0 always survives.
        while (--i > 0) {
            for (int j = 0; j < profileCorners.size(); j++) {
                if (i != j) {
                    if (VecMath.magnitude(VecMath.subtract(profileCorners.get(i), profileCorners.get(j))) < Constants.eps) {
                        profileCorners.remove(i);
                        // After the removal, index i refers to a different point, so the inner
                        // scan must stop.
                        break;
                    }
                }
            }
        }

        //find bottom most leftmost point.
        double min = Double.MAX_VALUE;
        // Collects every point sharing the smallest x. Ties are exact double equality.
        List<double[]> points = new ArrayList<double[]>();
        // Finding a smaller x clears the list before that point is added, so points only ever
        // holds ties for the current minimum.
        for (double[] pt : profileCorners) {
            if (min > pt[0]) {
                min = pt[0];
                points.clear();
            }
            if (min == pt[0]) {
                points.add(pt);
            }
        }

        // Among the leftmost points, keeps the one with the lowest y. This is the anchor the
        // ordering starts from.
        while (points.size() > 1) {
            // Compares the first two points and drops the one with the higher y. On equal y the
            // first is kept, so exactly one point remains.
            if (points.get(0)[1] > points.get(1)[1]) {
                points.remove(0);
            } else {
                points.remove(1);
            }
        }

        //order the corners counterclockwise
        List<double[]> orderedPoints = new ArrayList<double[]>();

        // Needs at least one corner. With none, get(0) throws.
        double[] anchorPoint = points.get(0);
        orderedPoints.add(anchorPoint);
        // remove matches arrays by identity, so exactly the chosen array leaves the list even if
        // another point has equal coordinates.
        profileCorners.remove(anchorPoint);

        TreeMap<Double, double[]> sortDict = new TreeMap<Double, double[]>();

        // Each pass picks, from the current anchor, the remaining point with the smallest angle
        // and makes it the next anchor.
        while (!profileCorners.isEmpty()) {
            for (double[] v : profileCorners) {
                Double angle = VecMath.angle2DRadians(VecMath.subtract(v, anchorPoint));
                // Angles below -pi/2 are moved up by 2pi, so -3pi/4 sorts as 5pi/4. Directions
                // pointing down and right from the anchor therefore come before those pointing up
                // and left.
                while (angle < -Math.PI / 2) {
                    angle += Math.PI * 2;
                }
                // Points at exactly the same angle share one key, and the later one in the list
                // wins that pass.
                sortDict.put(angle, v);
            }
            // Taking angles from the +x axis, an anchor (0,0) with (2,0), (2,2) and (0,2)
            // remaining gives 0, pi/4 and pi/2, so (2,0) comes next. From there (2,2) at pi/2
            // beats (0,2) at 3pi/4, which traces the square counterclockwise.
            Double minimumAngle = sortDict.firstKey();
            anchorPoint = sortDict.get(minimumAngle);

            orderedPoints.add(anchorPoint);
            profileCorners.remove(anchorPoint);
            // Cleared each pass so that angles measured from an earlier anchor do not compete.
            sortDict.clear();
        }

        //build the outline 
        GeneralPath outline = new GeneralPath();

        // The first point is moved to the end so the last lineTo returns to the start and closes
        // the outline.
        double[] point = orderedPoints.remove(0);
        orderedPoints.add(point);
        // Both coordinates go through toCanvas, the length scale, rather than toCanvasX and
        // toCanvasY. drawCan must therefore be non-null here.
        outline.moveTo(drawCan.toCanvas(point[0]), drawCan.toCanvas(point[1]));
        while (!orderedPoints.isEmpty()) {
            point = orderedPoints.remove(0);
            outline.lineTo(drawCan.toCanvas(point[0]), drawCan.toCanvas(point[1]));
        }

        // Fill uses the metal colour. The previous colour is then restored and the edge is stroked
        // in it.
        Color oldC = g2.getColor();
        g2.setColor(metal.getColor());
        g2.fill(outline);
        g2.setColor(oldC);
        g2.draw(outline);
    }

    public abstract GeneralPath getGeneralPath(Drawable2D driver);

    @Override
    public void setFlats(final Thing2D_v6 flats) {
        // Flats attached to a face are always marked as templates.
        flats.setTemplate(true);
        super.setFlats(flats);
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(final boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    public void setFlipY(final boolean flipY) {
        this.flipY = flipY;
    }

    public boolean isPickable() {
        return pickable;
    }

    public void setPickable(final boolean pickable) {
        this.pickable = pickable;
    }

    public boolean isInvertX() {
        return invertX;
    }

    public void setInvertX(final boolean invertX) {
        this.invertX = invertX;
    }

    public boolean isInvertY() {
        return invertY;
    }

    public void setInvertY(final boolean invertY) {
        this.invertY = invertY;
    }

    public Value getShiftX() {
        return shiftX;
    }

    /**
     * A missing shift reads as 0.0. This is also the case after a shift formula fails to import.
     */
    public double getShiftXDouble() {
        if (shiftX == null) {
            return 0.0;
        }
        return shiftX.getVal();
    }

    public void setShiftX(final Value shiftX) {
        this.shiftX = shiftX;
    }

    public Value getShiftY() {
        return shiftY;
    }

    public double getShiftYDouble() {
        if (shiftY == null) {
            return 0.0;
        }
        return shiftY.getVal();
    }

    public void setShiftY(final Value shiftY) {
        this.shiftY = shiftY;
    }

    /**
     * The size comes from the bounds of getGeneralPath(null), so subclasses must accept a null
     * driver there.
     */
    public Double getWidth() {
        // Returns a boxed Double. For a cylinder of Diam 10 the bounds give a width and a height
        // of 10.
        GeneralPath gp = getGeneralPath(null);
        return gp.getBounds2D().getWidth();
    }

    public Double getHeight() {
        GeneralPath gp = getGeneralPath(null);
        return gp.getBounds2D().getHeight();
    }

    @Override
    public void setParser(final Parser parser) {
        // Registers this face with the parser so that OnChanged runs on formula changes; parser
        // must not be null.
        super.setParser(parser);
        parser.addListener(this);
    }

    /**
     * Returns null when there are no flats. Otherwise it returns the flats' cutout polygons
     * rebuilt against this face, with z set to 0.
     */
    public ArrayList<Polygon> getHandledCutoutPolygons() {
        if (getFlats() == null) {
            return null;
        }

        ArrayList<Polygon> outP = new ArrayList<Polygon>();
        // Every vertex is cloned before it is changed, so the flats' own polygons are left
        // untouched and each call returns new polygons.
        for (Polygon poly : getFlats().getHandledCutoutPolygons()) {
            // The vertices are inverted and then shifted by this face, e.g. x = 2 with invertX
            // and a shiftX of 5 becomes -2 + 5 = 3.
            List<double[]> verts = new ArrayList<double[]>();
            for (double[] v : poly.getVertices()) {
                double[] tmp = v.clone();
                if (isInvertX()) tmp[0] = -tmp[0];
                if (isInvertY()) tmp[1] = -tmp[1];
                if (getShiftX() != null) tmp[0] += getShiftX().getVal();
                if (getShiftY() != null) tmp[1] += getShiftY().getVal();
                verts.add(tmp);
            }
            // The polygon type and edge are carried over from the flats polygon unchanged.
            Polygon tmP = new Polygon(verts, poly.polyType, poly.edge);
            tmP.add3rdDim(0.0);
            outP.add(tmP);
        }
        return outP;
    }

    /**
     * extents is laid out as minX, minY, maxX, maxY and is widened in place. The inherited extents
     * are merged first, then each corner of this face after getPart3DCoords converts it.
     */
    @Override
    public void addExtents(final double[] extents, final Assembly_v6 ref) {
        // A face that does not exist adds nothing, not even the inherited extents.
        if (!isExist()) {
            return;
        }

        super.addExtents(extents, ref);
        for (double[] corn : getCorners()) {
            corn = getPart3DCoords(corn);
            if (extents[0] > corn[0]) {
                extents[0] = corn[0];
            }
            if (extents[1] > corn[1]) {
                extents[1] = corn[1];
            }
            if (extents[2] < corn[0]) {
                extents[2] = corn[0];
            }
            if (extents[3] < corn[1]) {
                extents[3] = corn[1];
            }
        }
    }

    /**
     * Child counts are added whether or not this face exists, while the face's own flats count
     * only when it exists.
     */
    @Override
    public int getNumSilkscreenSides() {
        int num = 0;
        if (isExist() && getFlats() != null) {
            num = getFlats().getNumSilkscreenSides();
        }
        for (Connectable_v6 c : getChildConnections()) {
            num += c.getChild().getNumSilkscreenSides();
        }
        return num;
    }

    /**
     * A face that does not exist adds nothing, and neither do its children. Only children that are
     * faces are visited.
     */
    public void addPEMs(final Map<String, Integer> pemList) {
        if (!isExist()) {
            return;
        }

        // The flats add their entries first, then child faces recurse, so everything accumulates
        // into the one map the caller passed in.
        if (getFlats() != null) {
            getFlats().addPEMs(pemList);
        }

        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() instanceof Face_v6) {
                ((Face_v6) c.getChild()).addPEMs(pemList);
            }
        }

    }

    public void addColorStrings(final Collection<String> colorStrings) {
        if (!isExist()) {
            return;
        }

        if (getFlats() != null) {
            getFlats().addColorStrings(colorStrings);
        }

        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() instanceof Face_v6) {
                ((Face_v6) c.getChild()).addColorStrings(colorStrings);
            }
        }

    }

    public void addHardwares(final Map<String, Integer> hardwareList) {
        if (!isExist()) {
            return;
        }

        if (getFlats() != null) {
            getFlats().addHardwares(hardwareList);
        }

        for (Connectable_v6 c : getChildConnections()) {
            if (c.getChild() instanceof Face_v6) {
                ((Face_v6) c.getChild()).addHardwares(hardwareList);
            }
        }

    }

    public ArrayList<double[]> getCutoutCorners() {
        if (getFlats() == null) {
            return null;
        } else {
            return getFlats().getCutoutCorners();
        }
    }

    /**
     * Existence defaults to the value 1. The flats start as a blank component sheet on the same
     * parser.
     */
    public Face_v6(final Parser parser) {
        setParser(parser);
        color = "None";
        exist = new Value(1., parser);
        // setFlats marks this blank sheet as a template.
        setFlats(new Thing2D_v6("Faces components", parser));
    }

    /**
     * Creates and uses its own new parser.
     */
    public Face_v6() {
        color = "None";
        Parser parser = new Parser();
        setParser(parser);
        exist = new Value(1., parser);
        setFlats(new Thing2D_v6("Faces components", parser));
    }

    public Face_v6(final Face_v6 f) {
        super(f);
        color = f.color;
        invertX = f.invertX;
        invertY = f.invertY;
        flipX = f.flipX;
        flipY = f.flipY;
        // Shifts are rebuilt as new Value objects rather than shared, and a null shift stays null.
        shiftX = f.shiftX == null ? null : new Value(f.shiftX);
        shiftY = f.shiftY == null ? null : new Value(f.shiftY);
        pickable = f.pickable;
        // Whatever flats super(f) left are replaced with their copy.
        if (getFlats() != null) {
            setFlats(getFlats().copy());
        }
    }

    /**
     * Fills a face from its XML element. Import problems are printed and skipped, not thrown.
     */
    public static void importHelperV2(final Thing_v6 parent, final Face_v6 f, final Element doc, final Parser parser, final MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element compElem = null, apNode = null, flatElem = null, conEl = null;

        // The name and parser are set before anything that reads them.
        f.name = doc.getAttribute("name");
        f.setParser(parser);
        try {
            // A bad existence formula falls back to 1, so the face still exists.
            f.importExists(doc);
        } catch (BadFormulaException ex) {
            System.out.println("Failed to get existence of face");
            f.setExist(new Value(1., parser));
        }

        // pickable is only ever switched on here and is never reset to false.
        if (doc.getAttribute("pickable").equalsIgnoreCase("true")) {
            f.setPickable(true);
        }

        Thing_v6.importIsTemplate(f, doc);

        // Flags are false unless the attribute says "true", ignoring case and surrounding spaces.
        if (doc.hasAttribute("invertX")) {
            f.setInvertX(doc.getAttribute("invertX").trim().equalsIgnoreCase("true"));
        }
        if (doc.hasAttribute("invertY")) {
            f.setInvertY(doc.getAttribute("invertY").trim().equalsIgnoreCase("true"));
        }
        if (doc.hasAttribute("flipX")) {
            f.setFlipX(doc.getAttribute("flipX").trim().equalsIgnoreCase("true"));
        }
        if (doc.hasAttribute("flipY")) {
            f.setFlipY(doc.getAttribute("flipY").trim().equalsIgnoreCase("true"));
        }
        if (doc.hasAttribute("shiftX")) {
            try {
                f.setShiftX(new Value(doc.getAttribute("shiftX"), parser));
            } catch (BadFormulaException ex) {
                System.out.println("Failed to import shiftX: " + doc.getAttribute("shiftX"));
            }
        }
        if (doc.hasAttribute("shiftY")) {
            try {
                f.setShiftY(new Value(doc.getAttribute("shiftY"), parser));
            } catch (BadFormulaException ex) {
                System.out.println("Failed to import shiftY: " + doc.getAttribute("shiftY"));
            }
        }

        // If a child element name repeats, the last one wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Components")) {
                compElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Flats")) {
                flatElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            }
        }

        //associate components
        if (compElem != null) {
            // Components are imported before attach points, and both come before the flats.
            Thing_v6.importComponentsV2(f, compElem, parser, metal);
        }

        //associate apPts
        if (apNode != null) {
            Thing_v6.importAttachPtsV2(f, apNode, parser);
        }

        // Replaces the flats made by the constructor. Width and height must be computable by now,
        // so subclasses set their geometry before calling this.
        Thing2D_v6 flats = new Thing2D_v6(f.name + " Flats");
        flats.setParser(parser);
        // The attachment is created with three zero arguments and linked back to this face as its
        // 3D parent.
        flats.setAttach2D(new Attachment2D_v6(0., 0., 0., parser));
        flats.getAttach2D().setParent3D(f);
        if (flatElem != null) {
            Thing2D_v6.importFlatsV2(flats, flatElem, parser);
        }

        // setFlats marks the new sheet as a template before it is sized.
        f.setFlats(flats);
        // These store numbers, not formulas. OnChanged keeps them in step afterwards.
        flats.setWidth(new Value(f.getWidth(), parser));
        flats.setHeight(new Value(f.getHeight(), parser));

        // Connections are read only when a parent is given.
        if (parent != null) {
            if (conEl != null) {
                Thing_v6.importConnectionsV2(parent, f, conEl, parser);
            }
        }
    }

    /**
     * Attributes are written first. Attach points, connections, components and finally the flats
     * element follow as child elements of e.
     */
    public void exportHelperPD(final Document doc, final Element e) {
        e.setAttribute("name", name);
        exportExists(e);
        exportIsTemplate(e);
        exportIsPickable(e);
        // Only true flags and non-null shifts are written. Import treats anything absent as false
        // or no shift.
        if (isInvertX()) {
            e.setAttribute("invertX", "true");
        }
        if (isInvertY()) {
            e.setAttribute("invertY", "true");
        }
        if (isFlipX()) {
            e.setAttribute("flipX", "true");
        }
        if (isFlipY()) {
            e.setAttribute("flipY", "true");
        }
        if (shiftX != null) {
            // Written with Value.exportPD, which is the text that import turns back into a Value
            // on the same attribute.
            e.setAttribute("shiftX", shiftX.exportPD());
        }
        if (shiftY != null) {
            e.setAttribute("shiftY", shiftY.exportPD());
        }

        exportAttachPtsPD(doc, e);
        exportConnectionsPD(doc, e);
        exportComponentsPD(doc, e);

        if (getFlats() != null) {
            e.appendChild(Thing2D_v6.exportFlatsPD(doc, getFlats()));
        }
    }

    /**
     * pickable is written only for templates, although import accepts it on any face.
     */
    public void exportIsPickable(final Element e) {
        if (isTemplate() && isPickable()) {
            e.setAttribute("pickable", "true");
        }
    }

    public void MakeDispList(final Painter painter, final GL gl, final List<Face_v6> glNameList, final MetalInfo metal) {
        // Rebuilds when no list exists yet or a redraw is pending. The list number is allocated on
        // first need.
        if (dList.getDispList() == 0 || isRedraw()) {
            if (getListNum() == 0) {
                initDispList(gl);
            }

            if (getListNum() != 0) {
                if (gl != null) {
                    // Compiles nothing without a GL context or a valid list number.
                    if (gl.glIsList(getListNum())) {
                        gl.glNewList(getListNum(), GL.GL_COMPILE);
                        // The face geometry is drawn before the flats items, and both go into the
                        // same list.
                        painter.drawFace(this, metal);
                        if (getFlats() != null) {
                            painter.drawFlatThings(gl, glNameList, getFlats(), this, metal);
                        }
                        gl.glEndList();
                    }
                }
            }
        }
        // Runs whether or not a list was compiled.
        doneDraw();
    }

    @Override
    public void redraw() {
        super.redraw();
    }

    /**
     * Also marks the flats subtree, so its items are redrawn along with the face.
     */
    @Override
    public void redrawAll() {
        super.redrawAll();
        if (getFlats() != null) {
            getFlats().redrawAll();
        }
    }

    @Override
    public void OnChanged(final Parser parser) {
        // redraw runs first, so the next MakeDispList rebuilds the face list.
        redraw();
        if (getFlats() != null) {
            // Keeps the flats' size equal to the face outline after any formula change.
            getFlats().getWidth().setValStr(getWidth().doubleValue());
            getFlats().getHeight().setValStr(getHeight().doubleValue());
        }
    }

    @Override
    public void replaceItemsIdentifiedByPartnumber() {
        if (getFlats() != null) {
            getFlats().replaceItemsIdentifiedByPartnumber();
        }
        for (Connectable_v6 c : getChildConnections()) {
            c.getChild().replaceItemsIdentifiedByPartnumber();
        }
    }

    /**
     * The face's flats placement as a face-to-view transform: its shift as the origin, the axes
     * unturned and its inversions.
     */
    public FaceToViewCoordinateTransform getFaceTrans() {
        // Only the origin and the inversion flags vary between faces. The axis points (1,0) and
        // (0,1) and the final zero Value are fixed.
        Parser p = getParser();
        ValuePoint2D origin = new ValuePoint2D(0.0, 0.0, p);
        if (shiftX != null) {
            // The shift goes into a new Value object, so the transform does not hold this face's
            // own shift Value.
            origin.setX(new Value(shiftX));
        }
        if (shiftY != null) {
            origin.setY(new Value(shiftY));
        }
        return new FaceToViewCoordinateTransform(origin, new ValuePoint2D(1.0, 0.0, p), new ValuePoint2D(0.0, 1.0, p), invertX, invertY, new Value(0.0, p));
    }
}
