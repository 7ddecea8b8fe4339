/*
 * Models a legacy (v6) solid cylinder face, optionally pierced by a coaxial hole, centred on the
 * origin with its axis along z, running from z = 0 down to z = -Height. Height, Diam and HoleDiam
 * are formulas evaluated through the parser. The face builds the same circle, sampled at
 * Constants.PointsInCircle angles, for outline polygons, OpenGL surfaces with per-vertex normals
 * and a 2D ellipse outline. upgradeFromV6 turns it into the current Cylinder.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.solids.Cylinder;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.GLSurface;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Cylinder_v6 extends Face_v6 {
    
    /**
     * Height, Diam and HoleDiam are formula values read with getVal at each use. blindHole stops
     * the hole from being cut through the z = 0 cap in getGLSurfaces.
     */
    public Value Height;
    public Value Diam;
    public Value HoleDiam;
    public boolean blindHole;

    /**
     * Builds new Value objects from the source's values and copies the blind-hole flag.
     */
    public Cylinder_v6(Cylinder_v6 c) {
        super(c);
        Height = new Value(c.Height);
        Diam = new Value(c.Diam);
        HoleDiam = new Value(c.HoleDiam);
        blindHole = c.blindHole;
    }

    /**
     * Each string is parsed as a formula with the given parser, which is stored first. A bad
     * formula throws BadFormulaException.
     */
    public Cylinder_v6(String name, String Height, String Diam, String HoleDiam, boolean blindHole, Parser parser) throws BadFormulaException {
        this.name = name;
        this.setParser(parser);
        this.Height = new Value(Height, parser);
        this.Diam = new Value(Diam, parser);
        this.HoleDiam = new Value(HoleDiam, parser);
        this.blindHole = blindHole;
    }

    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * A cylinder exposes no corner points, so this always returns an empty list.
     */
    public List<double[]> getCorners() {
        return new ArrayList<double[]>();
    }

    public List<double[]> getTopCorners(MetalInfo metal) {
        return new ArrayList<double[]>();
    }

    /**
     * Returns outline rings: the outer circle at z = 0, the hole circle at z = 0, the outer circle
     * at z = -Height and the hole circle at z = -Height, with the hole rings only when HoleDiam >
     * 0. That gives 2 or 4 polygons; blindHole plays no part here.
     */
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        double[] xOuter = new double[Constants.PointsInCircle + 1];
        double[] yOuter = new double[Constants.PointsInCircle + 1];
        double[] xInner = new double[Constants.PointsInCircle + 1];
        double[] yInner = new double[Constants.PointsInCircle + 1];
        double h = -1.0 * Height.getVal();
        ArrayList<double[]> tmp = new ArrayList<double[]>();
        int i = 0;
        // For example, with 4 points and Diam 10, the outer points are (5,0), (0,5), (-5,0) and
        // (0,-5).
        for(i=0;i<Constants.PointsInCircle;i++) {
            xOuter[i] = Math.cos(i * 2 * Math.PI / Constants.PointsInCircle) * Diam.getVal() / 2.0;
            yOuter[i] = Math.sin(i * 2 * Math.PI / Constants.PointsInCircle) * Diam.getVal() / 2.0;
            xInner[i] = Math.cos(i * 2 * Math.PI / Constants.PointsInCircle) * HoleDiam.getVal() / 2.0;
            yInner[i] = Math.sin(i * 2 * Math.PI / Constants.PointsInCircle) * HoleDiam.getVal() / 2.0;
        }
        // The extra last entry repeats point 0 to close each ring, so each ring has PointsInCircle
        // + 1 vertices.
        xOuter[Constants.PointsInCircle] = xOuter[0];
        yOuter[Constants.PointsInCircle] = yOuter[0];
        xInner[Constants.PointsInCircle] = xInner[0];
        yInner[Constants.PointsInCircle] = yInner[0];

        for(i=0;i<=Constants.PointsInCircle;i++) {
            tmp.add(new double[]{xOuter[i], yOuter[i], 0.0});
        }

            // With Height 3, the rings below sit at z = 0 and z = -3.
            polys.add( new Polygon(tmp, false) );
        if (HoleDiam.getVal() > 0) {
            tmp = new ArrayList<double[]>();
            for(i=0;i<=Constants.PointsInCircle;i++) {
                tmp.add(new double[]{xInner[i], yInner[i], 0.0});
            }
            polys.add( new Polygon(tmp, false) );
        }

        tmp = new ArrayList<double[]>();
        for(i=0;i<=Constants.PointsInCircle;i++) {
            tmp.add(new double[]{xOuter[i], yOuter[i], h});
        }
            polys.add( new Polygon(tmp, false) );
        
        if (HoleDiam.getVal() > 0) {
            tmp = new ArrayList<double[]>();
            for(i=0;i<=Constants.PointsInCircle;i++) {
                tmp.add(new double[]{xInner[i], yInner[i], h});
            }
            polys.add( new Polygon(tmp, false) );
        }
        return polys;
    }

    /**
     * Each vertex is {x, y, z, nx, ny, nz}. The method returns 4 surfaces: the z = 0 cap with
     * normal (0,0,-1), the z = -Height cap with normal (0,0,1), the outer wall and the inner wall.
     */
    public List<GLSurface> getGLSurfaces(MetalInfo metal) {
        List<GLSurface> surfs = new ArrayList<GLSurface>();
        double[] xOuter = new double[Constants.PointsInCircle + 1];
        double[] yOuter = new double[Constants.PointsInCircle + 1];
        double[] xInner = new double[Constants.PointsInCircle + 1];
        double[] yInner = new double[Constants.PointsInCircle + 1];
        double[] xNormal = new double[Constants.PointsInCircle + 1];
        double[] yNormal = new double[Constants.PointsInCircle + 1];
        double h = -1.0 * Height.getVal();
        int i = 0;
        for(i=0;i<Constants.PointsInCircle;i++) {
            xOuter[i] = Math.cos(i * 2 * Math.PI / Constants.PointsInCircle) * Diam.getVal() / 2.0;
            yOuter[i] = Math.sin(i * 2 * Math.PI / Constants.PointsInCircle) * Diam.getVal() / 2.0;
            xInner[i] = Math.cos(i * 2 * Math.PI / Constants.PointsInCircle) * HoleDiam.getVal() / 2.0;
            yInner[i] = Math.sin(i * 2 * Math.PI / Constants.PointsInCircle) * HoleDiam.getVal() / 2.0;
            // These are unit radial directions used as side-wall normals, negated for the inner
            // wall.
            xNormal[i] = Math.cos(i * 2 * Math.PI / Constants.PointsInCircle);
            yNormal[i] = Math.sin(i * 2 * Math.PI / Constants.PointsInCircle);
        }
        xOuter[Constants.PointsInCircle] = xOuter[0];
        yOuter[Constants.PointsInCircle] = yOuter[0];
        xInner[Constants.PointsInCircle] = xInner[0];
        yInner[Constants.PointsInCircle] = yInner[0];

        List<double[]> aLoop = new ArrayList<double[]>();
        GLSurface aSurface;

        // This walks from index PointsInCircle down to 0, reversing the outer loop so that its
        // winding is opposite to the z = -Height cap's forward loop.
        for (i=Constants.PointsInCircle+1;--i>=0;) {
            aLoop.add(new double[]{xOuter[i], yOuter[i], 0.0,0.0,0.0,-1.0});
        }
        aSurface = new GLSurface(aLoop, metal.getColor(), Boolean.TRUE , this, GLSurface.PolyType.POLYGON);
        // The z = 0 cap is pierced only by a through hole with a positive diameter.
        if (!blindHole && HoleDiam.getVal() > 0) {
            aLoop = new ArrayList<double[]>();
            for (i=0;i<=Constants.PointsInCircle;i++) {
                aLoop.add(new double[]{xInner[i], yInner[i], 0.0,0.0,0.0,-1.0});
            }
            aSurface.addCutoutVerts(aLoop);
        }
        surfs.add(aSurface);

        aLoop = new ArrayList<double[]>();
        for(i=0;i<=Constants.PointsInCircle;i++) {
            aLoop.add(new double[]{xOuter[i], yOuter[i], h ,0.0,0.0,1.0});
        }
        aSurface = new GLSurface(aLoop, metal.getColor(), Boolean.FALSE, this, GLSurface.PolyType.POLYGON);
        if (HoleDiam.getVal() > 0) {
            aLoop = new ArrayList<double[]>();
            // This starts at PointsInCircle - 1, giving PointsInCircle vertices in reverse order
            // without the repeated closing point.
            for(i=Constants.PointsInCircle;--i>=0;) {
                aLoop.add(new double[]{xInner[i], yInner[i], h ,0.0,0.0,1.0});
            }
            aSurface.addCutoutVerts(aLoop);
        }
        surfs.add(aSurface);

        // The triangle strip alternates z = 0 and z = -Height vertices around the circle, closing
        // the outer wall with PointsInCircle + 1 pairs.
        aLoop = new ArrayList<double[]>();
        for(i=0;i<=Constants.PointsInCircle;i++) {
            aLoop.add(new double[]{xOuter[i], yOuter[i], 0.0,xNormal[i],yNormal[i],0.0});
            aLoop.add(new double[]{xOuter[i], yOuter[i], h,xNormal[i],yNormal[i],0.0});
        }
        aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP);
        surfs.add(aSurface);

        // This surface is added whatever HoleDiam and blindHole are; with HoleDiam 0 every vertex
        // lies on the axis. Each pair is ordered -Height then 0, the reverse of the outer wall,
        // and uses inward normals.
        aLoop = new ArrayList<double[]>();
        for(i=0;i<=Constants.PointsInCircle;i++) {
            aLoop.add(new double[]{xInner[i], yInner[i], h,-xNormal[i],-yNormal[i],0.0});
            aLoop.add(new double[]{xInner[i], yInner[i], 0.0,-xNormal[i],-yNormal[i],0.0});
        }
        aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP);
        surfs.add(aSurface);
        return surfs;
    }

    /**
     * The bounding box of the ellipse is taken from (-D/2, -D/2) with width and height D. For D =
     * 10 that is (-5,-5) with size 10 by 10. The hole is not drawn.
     */
    public GeneralPath getGeneralPath(Drawable2D d) {
        GeneralPath g = new GeneralPath();
        //circle centered at the origin
        double x = -Diam.getVal()/2;
        double y = x;
        double width = Diam.getVal();
        double height = Diam.getVal();
        Ellipse2D.Double e;
        // Corners go through toCanvasX and toCanvasY, and lengths through toCanvas. A null
        // drawable keeps model coordinates.
        if (d != null) {
            e = new Ellipse2D.Double(d.toCanvasX(x), d.toCanvasY(y),d.toCanvas(width),d.toCanvas(height));
        } else {
            e = new Ellipse2D.Double(x, y,width,height);
        }
        g.append(e, false);
        return g;
    }

    /**
     * The outline is filled in the metal's colour and then stroked in the caller's colour, which
     * is put back on g2 before returning.
     */
    public void draw2D(Graphics2D g2, Drawable2D drawCan, MetalInfo metal) {
        GeneralPath outline = getGeneralPath(drawCan);
        Color oldC = g2.getColor();
        g2.setColor(metal.getColor());
        g2.fill(outline);
        g2.setColor(oldC);
        g2.draw(outline);
    }

    public void drawProfile(Graphics2D g2, Drawable2D drawCan, MetalInfo metal, Connectable_v6 connection, double[] translation,  List<Rotation> rotations) {
    }

    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Builds the current Cylinder from this v6 face.
     */
    @Override
    public Cylinder upgradeFromV6() {
        return new Cylinder(this);
    }

    public Cylinder_v6 copy() {
        return new Cylinder_v6(this);
    }
}
