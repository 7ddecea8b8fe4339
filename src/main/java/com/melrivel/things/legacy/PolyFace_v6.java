/*
 * Models a flat polygonal sheet face whose stored vertex list may hold points that don't exist.
 * Most geometry works on the filtered view from getVerts: edge lengths, angles and rotations,
 * corners, the polygons for solids, the GL surfaces and the 2D outline. Export, the copy
 * constructor, getNormalOnEdge and getVertsPure read the full stored list instead. importV2 reads
 * a Vertices element and then the shared face data, and exportPD writes both back in the same
 * shape. getGLSurfaces builds a bottom surface, a top surface at the metal thickness, and one wall
 * per edge, and it punches the flats' cutouts into both caps after mirroring and shifting them.
 */
package com.melrivel.things.legacy;

import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.PolyFace;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.space.GLSurface;
import com.melrivel.space.Point3D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A flat face whose outline is the polygon through its vertices in the XY plane, with the metal
 * thickness along +z. Edge i runs from vertex i to vertex i+1, and the last edge closes back to
 * vertex 0.
 */
public class PolyFace_v6
        extends Face_v6
        implements ParserChangedListener {

    /**
     * The stored list, which includes points whose isExist() is false. getVerts gives the filtered
     * view.
     */
    private List<Point3D> verts;

    /**
     * @return the verts
     */
    public List<Point3D> getVerts() {
        // Only vertices whose isExist() is true are kept, and most edge numbers count within this
        // filtered list. The list is new, but it holds the stored points.
        List<Point3D> vs = new ArrayList<Point3D>();
        for (Point3D p : verts) {
            if (p.isExist()) {
                vs.add(p);
            }
        }
        return vs;
    }

    /**
     * @param verts the verts to set
     */
    public void setVerts(List<Point3D> verts) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.verts = verts;
    }

    // constructor
    public PolyFace_v6() {
        super();
        // importV2 starts from this constructor and fills in the vertices and the shared face data
        // afterwards.
        name = "New Polygonal Face";
        verts = new ArrayList<Point3D>();
    }

    public PolyFace_v6(String name, Parser parser, ArrayList<Point3D> verts) {
        super(parser);
        // Keeps the caller's list itself, as setVerts does.
        this.verts = verts;
        this.name = name;
    }

    public PolyFace_v6(PolyFace_v6 f) {
        super(f);
        this.verts = new ArrayList<Point3D>();
        // Each point is copied, including ones that don't exist, so the copy can be edited on its
        // own.
        for (Point3D p : f.verts) {
            verts.add(new Point3D(p));
        }
    }


    public static PolyFace_v6 importV2(Thing_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace_v6 f = new PolyFace_v6();
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // If several Vertices elements occur, the last one wins. With none, the face keeps an
            // empty list.
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPointsV1((Element) n, parser);
            }
        }
        // The shared face data is read after the vertices are set.
        Face_v6.importHelperV2(parent, f, doc, parser, metal);
        return f;
    }

    private static ArrayList<Point3D> importPointsV1(Element doc, Parser parser) {
        ArrayList<Point3D> points = new ArrayList<Point3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // Only elements named Vertex are read. Other children, such as whitespace text nodes,
            // fail the name test and are passed over.
            if (n.getNodeName().equalsIgnoreCase("Vertex")) {
                try {
                    // A vertex with a bad formula is skipped. Every later vertex then moves down
                    // one place, and the edge numbers shift with it.
                    points.add(Point3D.importV1((Element) n, parser));
                } catch (BadFormulaException ex) {
                    // The failure is only printed, and the import goes on with the next vertex.
                    System.out.println("Failed to import a point3D");
                }
            }
        }
        return points;
    }

    @Override
    public void exportPD(Document doc, Node parentN, boolean shorthand) {
        Element e = doc.createElement("PolyFace");
        // The shared face data is written before the Vertices element, inside the same PolyFace
        // element.
        exportHelperPD(doc, e);
        Element vElem = doc.createElement("Vertices");
        // Every stored vertex is written, including ones that don't exist, so they survive a round
        // trip.
        for (Point3D p : verts) {
            vElem.appendChild(Point3D.exportPD("Vertex", doc, p));
        }
        e.appendChild(vElem);
        parentN.appendChild(e);
    }

    public Double getEdgeLength(Integer edgeNum) {
        // Needs at least one existing vertex. Edge numbers at or above the count wrap round: with
        // 4 vertices, edge 5 becomes edge 1.
        List<Point3D> vs = getVerts();
        // wrap the edge number back into the range of existing vertices
        while (edgeNum >= vs.size()) {
            edgeNum -= vs.size();
        }
        // For the square (0,0),(10,0),(10,10),(0,10), edge 3 runs from (0,10) back to (0,0) and
        // has length 10.
        Point3D v0 = vs.get(edgeNum);
        Point3D v1 = null;
        if (edgeNum == (vs.size() - 1)) {
            v1 = new Point3D(vs.get(0));
        } else {
            v1 = new Point3D(vs.get(edgeNum + 1));
        }

        // The subtraction acts on the copy made above, so the stored vertex is left unchanged.
        v1.subtract(v0);
        return v1.magnitude().getVal();
    }

    public double getEdgeAngle(Integer edgeNum, double[] axis) {
        // which edge?
        List<Point3D> vs = getVerts();
        // Edge numbers wrap the same way as in getEdgeLength.
        while (edgeNum >= vs.size()) {
            edgeNum -= vs.size();
        }
        double[] v0 = vs.get(edgeNum).getDPoint();
        double[] v1;

        if (edgeNum == (vs.size() - 1)) {
            v1 = vs.get(0).getDPoint();
        } else {
            v1 = vs.get(edgeNum + 1).getDPoint();
        }
        // Example: edge (0,0)→(0,10) against axis (1,0,0) gives v1 = (0,10,0). The z part of v1 ×
        // axis is -10, so the result is +90.
        v1 = VecMath.subtract(v1, v0);

        double dummyVector[] = axis;
        // The angle between the edge and axis has no sign of its own. It stays positive when the z
        // part of edge × axis is zero or negative, and is negated when that z part is positive.
        if (VecMath.cross(v1, dummyVector)[2] <= 0.0) {
            return VecMath.angleDegrees(v1, dummyVector);
        } else {
            return -1.0 * VecMath.angleDegrees(v1, dummyVector);
        }
    }

    @Override
    public List<double[]> getCorners() {
        List<double[]> corners = new ArrayList<double[]>();
        // The corners come in existing-vertex order, with z as stored.
        for (Point3D p : getVerts()) {
            corners.add(p.getDPoint());
        }
        return corners;
    }

    @Override
    public List<double[]> getTopCorners(MetalInfo metal) {
        List<double[]> corners = new ArrayList<double[]>();
        for (Point3D p : getVerts()) {
            double[] v = p.getDPoint();
            // z is overwritten with the thickness, so the top corners lie at that height whatever
            // the stored z.
            v[2] = metal.getThickness();
            corners.add(v);
        }
        return corners;
    }

    /**
     * spin is the signed angle between the edge and -x when outgoing, or +x when incoming. It is
     * applied as a turn about +z.
     */
    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing) {
        double spin = 0;
        double[] axis;
        // default to incoming
        if (Outgoing) {
            axis = new double[]{-1.0, 0.0, 0.0};
        } else {
            axis = new double[]{1.0, 0.0, 0.0};
        }
        // Example: edge (0,0)→(10,0) going out is measured against -x. The cross product is zero,
        // so the angle is +180. Coming in, it is measured against +x and the angle is 0.
        spin = getEdgeAngle(edgeNum, axis);
        return new Rotation(new double[]{0.0, 0.0, 1.0}, spin);
    }

    /**
     * whereAt is a distance, not a fraction, because the direction is normalised. For an edge
     * (0,0,0)→(10,0,0), whereAt 3 gives (3,0,0). edgeNum is not wrapped here and must be below the
     * count of existing vertices.
     */
    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing) {
        // which edge?
        List<Point3D> vs = getVerts();
        double[] dir = null;
        // The edge starts at vertex edgeNum and runs towards the next existing vertex, or back to
        // vertex 0 after the last one.
        double[] loc = vs.get(edgeNum).getDPoint();
        if (edgeNum == (vs.size() - 1)) {
            dir = vs.get(0).getDPoint();
        } else {
            dir = vs.get(edgeNum + 1).getDPoint();
        }
        dir = VecMath.normalize(VecMath.subtract(dir, loc));
        dir = VecMath.scale(dir, whereAt);
        return VecMath.add(loc, dir);
    }

    public double[] getNormalOnEdge(Integer edgeNum) {
        // Returns null for an out-of-range edge. This method indexes the stored list, which
        // includes vertices that don't exist. An edge along +x gives (0,-1,0), the right-hand side
        // of the direction of travel.
        if (edgeNum >= this.verts.size()) {
            return null;
        }
        double[] start = verts.get(edgeNum).getDPoint();
        double[] end;
        if (edgeNum == (verts.size() - 1)) {
            end = verts.get(0).getDPoint();
        } else {
            end = verts.get(edgeNum + 1).getDPoint();
        }
        return VecMath.normalize(VecMath.cross(VecMath.subtract(end, start), new double[]{0.0, 0.0, 1.0}));
    }

    /**
     * Returns the bottom face, the top face raised to the metal thickness, and then one side wall
     * per edge. Needs at least one vertex.
     */
    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        ArrayList<double[]> tmp = new ArrayList<double[]>();

        // Every polygon below is built from the filtered vertices, so points that don't exist are
        // left out of the solid.
        List<Point3D> vs = getVerts();

        // try to build the face exterior and interior
        for (Point3D p : vs) {
            tmp.add(p.getDPoint());
        }
        polys.add(new Polygon(tmp, false));

        tmp.clear();
        for (Point3D p : vs) {
            double[] tPoint = p.getDPoint();
            tPoint[2] = metal.getThickness();
            tmp.add(tPoint);
        }
        polys.add(new Polygon(tmp, false));
        // Walls for edges 0 to n-2. The closing edge, from the last vertex to vertex 0, is added
        // after the loop.
        for (int i = 1; i < vs.size(); ++i) {
            tmp.clear();
            // Each wall is a quad in the order bottom i-1, top i-1, top i, bottom i. For edge
            // (0,0)→(10,0) with thickness t, that gives (0,0,0), (0,0,t), (10,0,t), (10,0,0).
            tmp.add(vs.get(i - 1).getDPoint());
            double[] tPoint = vs.get(i - 1).getDPoint();
            tPoint[2] = metal.getThickness();
            tmp.add(tPoint);

            tPoint = vs.get(i).getDPoint();
            tPoint[2] = metal.getThickness();
            tmp.add(tPoint);
            tmp.add(vs.get(i).getDPoint());
            polys.add(new Polygon(tmp, true));
        }
        tmp.clear();

        // add the last segment.
        tmp.add(vs.get(vs.size() - 1).getDPoint());
        double[] tPoint = vs.get(vs.size() - 1).getDPoint();
        tPoint[2] = metal.getThickness();
        tmp.add(tPoint);

        tPoint = vs.get(0).getDPoint();
        tPoint[2] = metal.getThickness();
        tmp.add(tPoint);
        tmp.add(vs.get(0).getDPoint());

        polys.add(new Polygon(tmp, true));

        // done.
        return polys;
    }

    @Override
    public List<GLSurface> getGLSurfaces(MetalInfo metal) {
        // This local list hides the field, so all of getGLSurfaces works on existing vertices
        // only.
        List<Point3D> verts = this.getVerts();

        List<GLSurface> surfs = new ArrayList<GLSurface>();
        List<double[]> aLoop = new ArrayList<double[]>();

        // bottom surface, normal along -z
        double[] normal = new double[]{0.0, 0.0, -1.0};
        // The outline is walked from the last vertex to the first.
        for (int idx = verts.size(); --idx >= 0;) {
            // Each loop entry is the position followed by the normal, which gives six values per
            // point.
            aLoop.add(VecMath.concatArrays(verts.get(idx).getDPoint(), normal));
        }

        // The third argument is TRUE for this bottom surface, FALSE for the top surface and null
        // for the walls.
        GLSurface aSurface = new GLSurface(aLoop, metal.getColor(), Boolean.TRUE, this, GLSurface.PolyType.POLYGON);
        // Cutouts are added only when getFlats is not null. Each handled cutout polygon becomes
        // one hole loop on this surface.
        if (this.getFlats() != null) {
            for (Polygon poly : this.getFlats().getHandledCutoutPolygons()) {
                aLoop = new ArrayList<double[]>();

                List<double[]> cutoutVerts = poly.getVertices();

                double[] tmp;

                // Cutouts are mirrored first and shifted after. Mirroring exactly one axis
                // reverses a loop's winding, so in that case the loop is walked forward rather
                // than backward. This keeps the winding the same as when neither axis or both axes
                // are mirrored.
                if (isInvertX() == isInvertY()) {

                    for (int idx = cutoutVerts.size(); --idx >= 0;) {
                        tmp = VecMath.concatArrays(cutoutVerts.get(idx), normal);
                        if (this.isInvertX()) {
                            tmp[0] = -tmp[0];
                        }
                        if (this.isInvertY()) {
                            tmp[1] = -tmp[1];
                        }
                        // A null shift means no shift on that axis.
                        if (this.getShiftX() != null) {
                            tmp[0] += this.getShiftX().getVal();
                        }
                        if (this.getShiftY() != null) {
                            tmp[1] += this.getShiftY().getVal();
                        }
                        aLoop.add(tmp);
                    }
                } else {
                    // Example: cutout vertex (2,3) with only invertX set and a shiftX of 5 becomes
                    // (-2+5, 3) = (3,3).
                    for (int idx = 0; idx < cutoutVerts.size(); ++idx) {
                        tmp = VecMath.concatArrays(cutoutVerts.get(idx), normal);
                        if (this.isInvertX()) {
                            tmp[0] = -tmp[0];
                        }
                        if (this.isInvertY()) {
                            tmp[1] = -tmp[1];
                        }
                        if (this.getShiftX() != null) {
                            tmp[0] += this.getShiftX().getVal();
                        }
                        if (this.getShiftY() != null) {
                            tmp[1] += this.getShiftY().getVal();
                        }
                        aLoop.add(tmp);
                    }
                }
                aSurface.addCutoutVerts(aLoop);
            }
        }

        surfs.add(aSurface);
        aLoop = new ArrayList<double[]>();

        // top surface at the metal thickness, normal along +z
        normal = new double[]{0.0, 0.0, 1.0};

        // The top outline is walked backward as well, like the bottom. The two differ only in z
        // and in the normal.
        for (int idx = verts.size(); --idx >= 0;) {
            double[] tmp = VecMath.concatArrays(verts.get(idx).getDPoint(), normal);
            // The first three values are the position, so index 2 is z. Setting it to the
            // thickness lifts the point onto the top surface.
            tmp[2] = metal.getThickness();
            aLoop.add(tmp);
        }
        aSurface = new GLSurface(aLoop, metal.getColor(), Boolean.FALSE, this, GLSurface.PolyType.POLYGON);

        if (this.getFlats() != null) {
            for (Polygon poly : this.getFlats().getHandledCutoutPolygons()) {
                aLoop = new ArrayList<double[]>();

                List<double[]> cutoutVerts = poly.getVertices();

                double[] tmp;

                // The top cutouts use the same winding rule and transform as the bottom ones. z is
                // lifted to the thickness after the mirroring and the shift.
                if (isInvertX() == isInvertY()) {

                    for (int idx = cutoutVerts.size(); --idx >= 0;) {
                        tmp = VecMath.concatArrays(cutoutVerts.get(idx), normal);
                        if (this.isInvertX()) {
                            tmp[0] = -tmp[0];
                        }
                        if (this.isInvertY()) {
                            tmp[1] = -tmp[1];
                        }
                        if (this.getShiftX() != null) {
                            tmp[0] += this.getShiftX().getVal();
                        }
                        if (this.getShiftY() != null) {
                            tmp[1] += this.getShiftY().getVal();
                        }
                        tmp[2] = metal.getThickness();
                        aLoop.add(tmp);
                    }
                } else {
                    for (int idx = 0; idx < cutoutVerts.size(); ++idx) {
                        tmp = VecMath.concatArrays(cutoutVerts.get(idx), normal);
                        if (this.isInvertX()) {
                            tmp[0] = -tmp[0];
                        }
                        if (this.isInvertY()) {
                            tmp[1] = -tmp[1];
                        }
                        if (this.getShiftX() != null) {
                            tmp[0] += this.getShiftX().getVal();
                        }
                        if (this.getShiftY() != null) {
                            tmp[1] += this.getShiftY().getVal();
                        }
                        tmp[2] = metal.getThickness();
                        aLoop.add(tmp);
                    }
                }
                aSurface.addCutoutVerts(aLoop);
            }
        }
        surfs.add(aSurface);

        // Side walls for edges 0 to n-2. Each is a quad of two bottom points and two top points
        // sharing the edge's normal, and the first point is repeated to close the loop.
        for (int idx = 0; idx < verts.size() - 1; ++idx) {

            // The wall normal is the edge direction crossed with +z and normalised. For edge
            // (0,0)→(10,0) it is (0,-1,0), which points to the right of the direction of travel.
            normal = VecMath.normalize(VecMath.cross(VecMath.subtract(verts.get(idx + 1).getDPoint(), verts.get(idx).getDPoint()), new double[]{0.0, 0.0, 1.0}));

            aLoop = new ArrayList<double[]>();
            double[] tmp = VecMath.concatArrays(verts.get(idx).getDPoint(), normal);
            aLoop.add(tmp);

            tmp = VecMath.concatArrays(verts.get(idx + 1).getDPoint(), normal);
            aLoop.add(tmp);

            tmp = VecMath.concatArrays(verts.get(idx + 1).getDPoint(), normal);
            tmp[2] = metal.getThickness();
            aLoop.add(tmp);

            tmp = VecMath.concatArrays(verts.get(idx).getDPoint(), normal);
            tmp[2] = metal.getThickness();
            aLoop.add(tmp);

            aLoop.add(aLoop.get(0));

            // null marks this as a wall rather than a cap, the same flag every side wall gets.
            aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON);
            surfs.add(aSurface);
        }

        // The closing wall, from the last vertex back to vertex 0.
        int edgeNum = verts.size() - 1;
        // The closing edge's normal is worked out the same way, using the edge from the last
        // vertex to vertex 0.
        normal = VecMath.normalize(VecMath.cross(VecMath.subtract(verts.get(0).getDPoint(), verts.get(edgeNum).getDPoint()), new double[]{0.0, 0.0, 1.0}));

        aLoop = new ArrayList<double[]>();
        // This one is closing the polygon.  It goes from the last
        // element to the first element
        double[] tmp = VecMath.concatArrays(verts.get(edgeNum).getDPoint(), normal);
        aLoop.add(tmp);

        tmp = VecMath.concatArrays(verts.get(0).getDPoint(), normal);
        aLoop.add(tmp);

        tmp = VecMath.concatArrays(verts.get(0).getDPoint(), normal);
        tmp[2] = metal.getThickness();
        aLoop.add(tmp);

        tmp = VecMath.concatArrays(verts.get(edgeNum).getDPoint(), normal);
        tmp[2] = metal.getThickness();
        aLoop.add(tmp);

        aLoop.add(aLoop.get(0));

        aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON);
        surfs.add(aSurface);

        return surfs;
    }

    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
        List<Point3D> vs = getVerts();
        // trace the outline through the vertices
        GeneralPath gp = new GeneralPath();
        // Without a canvas, the path stays in model coordinates. Needs at least one vertex. The
        // path is never explicitly closed, and fill closes it implicitly.
        if (drawCan != null) {
            // toCanvasX and toCanvasY map model coordinates onto the canvas.
            gp.moveTo(drawCan.toCanvasX(vs.get(0).getX().getVal()), drawCan.toCanvasY(vs.get(0).getY().getVal()));
        } else {
            gp.moveTo(vs.get(0).getX().getVal(), vs.get(0).getY().getVal());
        }
        // Each further existing vertex adds one straight segment. No segment is added back to
        // vertex 0.
        for (int idx = 1; idx < vs.size(); ++idx) {
            if (drawCan != null) {
                gp.lineTo(drawCan.toCanvasX(vs.get(idx).getX().getVal()), drawCan.toCanvasY(vs.get(idx).getY().getVal()));
            } else {
                gp.lineTo(vs.get(idx).getX().getVal(), vs.get(idx).getY().getVal());
            }
        }
        return gp;
    }

    @Override
    public void draw2D(Graphics2D g2,
                       Drawable2D drawCan,
                       MetalInfo metal) {
        // The outline is built in canvas coordinates when drawCan is given.
        GeneralPath outline = getGeneralPath(drawCan);

        // The fill uses the metal colour. The caller's colour is restored before the outline is
        // drawn, so the outline uses it.
        Color oldC = g2.getColor();
        g2.setColor(metal.getColor());
        g2.fill(outline);
        g2.setColor(oldC);

        g2.draw(outline);
        //draw fold lines
        for (Connectable_v6 c : getConnections()) {
            // Connections are drawn after the fill, so their profiles appear on top of it.
            c.drawProfile(g2, drawCan, metal, this);
        }
    }

    @Override
    public PathFace upgradeFromV6() {
        // A PolyFace is returned through the PathFace return type.
        return new PolyFace(this);
    }

    @Override
    public PolyFace_v6 copy() {
        // The copy constructor copies every stored vertex, so the copy's vertices can be edited on
        // their own.
        return new PolyFace_v6(this);
    }

    /**
     * The corners as written, without the face's inversion or shift.
     */
    public List<ValuePoint3D> getVertsPure() {
        List<ValuePoint3D> pure = new ArrayList<ValuePoint3D>();
        // Reads the stored list, so vertices whose isExist() is false are included.
        for (Point3D p : verts) {
            pure.add(new ValuePoint3D(p.getX(), p.getY(), p.getZ()));
        }
        return pure;
    }
}
