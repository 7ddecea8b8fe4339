/*
 * Legacy face that builds a solid by carrying a cross-section polygon along a path made of pieces,
 * read from the CrossSection and SweepPath child elements. getPolygons and getGLSurfaces walk the
 * path piece by piece in the same way. Each piece is turned by the fixed matrix R0, the section is
 * rotated to face that direction and moved to the running sum of the pieces, and each layer is
 * joined to the one before it. getPolygons returns flat quads with two end caps, while
 * getGLSurfaces returns triangle strips whose vertices carry lighting normals.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.solids.Sweep;
import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.GLSurface;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A surface swept by moving the cross-section polygon `area` along the pieces of `path`.
 */
public class Sweep_v6 extends Face_v6 {

    /**
     * This is the cross-section outline; only its first polygon is swept.
     */
    PathObject_v6 area = null;
    PathObject_v6 path = null;

    public Sweep_v6() {
        super();
        name = "New Sweep";

        // The default sweep gets a new Parser of its own and leaves area and path null.
        setParser(new Parser());
    }

    public Sweep_v6(PathObject_v6 area, PathObject_v6 path) {
        this.area = area;
        this.path = path;
    }

    public Sweep_v6(String name, Parser p, PathObject_v6 area, PathObject_v6 path) {
        this.name = name;
        setParser(p);
        this.area = area;
        this.path = path;
    }

    static public Sweep_v6 importV2(Thing_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;

        PathObject_v6 area = null;
        PathObject_v6 path = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // Tag names match case-insensitively. A later tag of the same name replaces an earlier
            // one. If a tag is absent, its field stays null, and export and geometry code
            // dereference both fields.
            if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                area = PathObject_v6.importSubV2((Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                path = PathObject_v6.importSubV2((Element) n, parser);
            }
        }

        // The sweep is built from the two paths first, and then importHelperV2 fills in the shared
        // face data from the same element.
        Sweep_v6 f = new Sweep_v6(area, path);
        importHelperV2(parent, f, doc, parser, metal);
        return f;
    }

    
    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {
        Element e = doc.createElement("Sweep");
        exportHelperPD(doc, e);
        Element bElem = doc.createElement("CrossSection");
        // The tag names must match the ones importV2 looks for.
        bElem.appendChild(area.exportPD(doc));
        e.appendChild(bElem);

        Element pElem = doc.createElement("SweepPath");
        pElem.appendChild(path.exportPD(doc));
        e.appendChild(pElem);

        parentN.appendChild(e);
    }

    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();

        polys = new ArrayList<Polygon>();
        ArrayList<double[]> tmp = new ArrayList<double[]>();

        polys = new ArrayList<Polygon>();
        // Only the first polygon of `area` is used. The result holds the side faces and the two end
        // caps: this start face and the final layer added after the loop.
        polys.add(new Polygon(area.getPolygons().get(0).getVertices(),Polygon.type.POLYGON,false));

        tmp = new ArrayList<double[]>();
        // setIterator gives the path the point count from Constants.PointsInSweep before the walk;
        // each getNextPathPiece call then returns one piece, and a null piece ends the loop.
        path.setIterator(Constants.PointsInSweep);

        double[] pp = path.getNextPathPiece();

        // translate is the running sum of the turned pieces; pieces (1,0,0) and (0,2,0) turn into
        // (1,0,0) and (0,0,2), so the second layer sits at (1,0,2).
        double[] translate = {0.0,0.0,0.0};
        // up is the normal of the flat section; each layer is tilted from up toward the turned
        // piece.
        double[] up = {0.0,0.0,1.0};
        ArrayList<Polygon> a = area.getPolygons();
        // Maps (x,y,z) to (x,-z,y), so a path piece (1,2,0) becomes (1,0,2).
        Matrix R0 = Matrix.constructWithCopy(new double[][]{
            {1, 0, 0},
            {0, 0, -1},
            {0, 1, 0}});
        Matrix R = Matrix.identity(3, 3);
        ArrayList<double[]> lastLayer = new ArrayList<double[]>();
        List<double[]> base = a.get(0).getVertices();
        for(double[] pt : base){
            lastLayer.add(VecMath.add(pt, translate));
        }
        
        // Each layer is the untouched base rotated by the current piece's direction only, so
        // rotations do not accumulate. Only the translation sums the pieces.
        while (pp!=null){
            pp = VecMath.matrixMultiply3x3(R0,pp);
            // The axis and the angle tilt up onto the piece; for a piece that R0 turns into
            // (0,0,3), the angle is 0 and the layer keeps the base orientation.
            double[] normal = VecMath.normalize(VecMath.cross(up, pp));
            double angle = VecMath.angleDegrees(up, pp);
            // A null normal or an exact zero angle leaves the layer unrotated.
            if (normal!=null && angle!=0.0){
                R = VecMath.rotationMatrixViaDegrees(normal, angle);
            } else {
                R = Matrix.identity(3, 3);
            }
            translate = VecMath.add(translate,pp);
            ArrayList<double[]> newLayer = new ArrayList<double[]>();
            for (double[] pt : base){
                newLayer.add(VecMath.add(VecMath.matrixMultiply3x3(R,pt),translate));
            }
            
            tmp = new ArrayList<double[]>();
            for (int idx=0;idx<lastLayer.size();idx++){
                // next wraps to 0 at the last vertex, so the final quad joins the last point back
                // to the first and closes the side.
                int next = (idx+1)%lastLayer.size();
                tmp = new ArrayList<double[]>();
                // Each quad goes round its four corners in order: old idx, new idx, new next, old
                // next.
                tmp.add(lastLayer.get(idx));
                tmp.add(newLayer.get(idx));
                tmp.add(newLayer.get(next));
                tmp.add(lastLayer.get(next));
                polys.add(new Polygon(tmp, Polygon.type.POLYGON, false));
            }
            // The new layer becomes the old one for the next piece, so neighbouring quads share an
            // edge.
            lastLayer = newLayer;
            pp = path.getNextPathPiece();
        }

        // add the last piece to polys:
        polys.add(new Polygon(lastLayer, Polygon.type.POLYGON, false));
        
        return polys;
    }


    @Override
    public List<GLSurface> getGLSurfaces(MetalInfo metal) {
        List<GLSurface> surfs = new ArrayList<GLSurface>();

        //vertical face on one end
        double[] normal = {-1, 0, 0};
        // Each GL vertex is a position followed by the normal that concatArrays appends to it.
        List<double[]> aLoop = new ArrayList<double[]>();
        for (double[] v : area.getPolygons().get(0).getVertices()) {
            double[] tmp = VecMath.concatArrays(v, normal);
            aLoop.add(tmp);
        }
        // The start cap is the untouched cross-section, with the fixed normal (-1,0,0) on every
        // vertex, drawn in the metal's colour.
        GLSurface aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON);
        surfs.add(aSurface);

        path.setIterator(Constants.PointsInSweep);
        double[] pp = path.getNextPathPiece();
        // lastPP keeps the previous turned piece, so the end cap can be lit along the final
        // direction.
        double[] lastPP = null;
        double[] translate = {0.0,0.0,0.0};
        double[] up = {0.0,0.0,1.0};
        ArrayList<Polygon> a = area.getPolygons();
        Matrix R0 = Matrix.constructWithCopy(new double[][]{
            {1, 0, 0},
            {0, 0, -1},
            {0, 1, 0}});
        Matrix R = Matrix.identity(3, 3);
        // The first layer is the base itself, because the translation starts at zero.
        List<double[]> lastLayer = a.get(0).getVertices();
        // a list of all the points (cross section points):
        List<double[]> base = a.get(0).getVertices();
        while (pp!=null){
            aLoop = new ArrayList<double[]>();
            pp = VecMath.matrixMultiply3x3(R0,pp);
            normal = VecMath.normalize(VecMath.cross(up, pp));
            double angle = VecMath.angleDegrees(up, pp);
            
            // With no axis from the cross product, a non-zero angle (such as a piece pointing
            // straight down) rotates about the y axis instead.
            if (normal==null){
                // check to see if the angle is non-zero:
                if (Math.abs(Conversions.mod360(angle))>Constants.eps){
                    // A piece pointing straight down gives an angle of 180, and turning about y by
                    // 180 degrees makes the section face down too.
                    R = VecMath.rotationMatrixViaDegrees(new double[]{0,1,0}, angle);
                } else {
                    R = Matrix.identity(3, 3);
                }
            } else {
                // Unlike getPolygons, this branch has no zero-angle test, so a non-null axis
                // always produces a rotation matrix.
                R = VecMath.rotationMatrixViaDegrees(normal, angle);
            }
            
            translate = VecMath.add(translate,pp);
            ArrayList<double[]> newLayer = new ArrayList<double[]>();
            for (double[] pt : base){
                newLayer.add(VecMath.add(VecMath.matrixMultiply3x3(R,pt),translate));
            }

            for (int idx=0;idx<lastLayer.size();idx++){
                // Each vertex is its position followed by a lighting normal. The normal is the
                // position's own direction from the origin.
                aLoop.add(VecMath.concatArrays(lastLayer.get(idx),VecMath.normalize(lastLayer.get(idx))));
                aLoop.add(VecMath.concatArrays(newLayer.get(idx),VecMath.normalize(newLayer.get(idx))));
            }
            // Repeating the first pair closes the strip around the section. A 4-vertex section
            // gives 8 + 2 = 10 strip points.
            aLoop.add(aLoop.get(0));
            aLoop.add(aLoop.get(1));
            // After the first piece, lastLayer changes from the untouched base to the rotated and
            // moved layer.
            lastLayer = newLayer;
            
            lastPP = pp;
            pp = path.getNextPathPiece();
            // add surface to list:
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP));
        }
        // and the last part:
        aLoop = new ArrayList<double[]>();
        // lastPP is still null if the path gave no pieces at all.
        double[] normalForLighting = VecMath.normalize(lastPP);
        for (int idx=0;idx<lastLayer.size();idx++){
            // Every cap vertex gets the same normal, the unit direction of the last piece.
            aLoop.add(VecMath.concatArrays(lastLayer.get(idx),normalForLighting));
        }
        aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON);
        surfs.add(aSurface);


        return surfs;
    }
    
    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
        // The 2D outline of a sweep is the cross-section's path alone.
        return area.getGeneralPath(drawCan);
    }

    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<double[]> getCorners() {
        // A sweep reports no corners; both corner methods return a new empty list.
        return new ArrayList<double[]>();
    }

    @Override
    public List<double[]> getTopCorners(MetalInfo metal) {
        return new ArrayList<double[]>();
    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D drawCan, MetalInfo metal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void drawProfile(Graphics2D g2, Drawable2D drawCan, MetalInfo metal, Connectable_v6 connection, double[] translation, List<Rotation> rotations) {
        
    }

 

    @Override
    public void unClone(Object o) {
        // The parent's unClone runs first, and then the two path references are taken over.
        super.unClone(o);
        assert (o instanceof Sweep_v6) : "con only unlclone a sweep from a sweep!";
        // The two sweeps then share the same area and path objects. Nothing is copied here.
        area = ((Sweep_v6) o).area;
        path = ((Sweep_v6) o).path;
    }

    public Sweep_v6(Sweep_v6 s) {
        // Unlike unClone, the copy gets its own clones of area and path rather than the source's
        // objects.
        super(s);
        try {
            // A null area or path stays null in the copy.
            if (s.area != null) {
                area = (PathObject_v6) s.area.clone();
            }
            if (s.path != null) {
                path = (PathObject_v6) s.path.clone();
            }
        } catch (CloneNotSupportedException ex) {
            // If cloning fails, the failure is only printed and the remaining fields stay null.
            System.out.println("Not happening!");
        }
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        // The two lines below give the clone its own area and path objects.
        Sweep_v6 s = (Sweep_v6)super.clone();
        // Both area and path must be non-null here, unlike in the copy constructor.
        s.area = (PathObject_v6)area.clone();
        s.path = (PathObject_v6)path.clone();
        return s;
    }

    @Override
    public Sweep upgradeFromV6() {
        return new Sweep(this);
    }

    @Override
    public Sweep_v6 copy() {
        // copy goes through the copy constructor, so a clone failure is printed rather than
        // thrown, unlike in clone.
        return new Sweep_v6(this);
    }

    public PathObject_v6 getArea() {
        return area;
    }

    public PathObject_v6 getPath() {
        return path;
    }
}
