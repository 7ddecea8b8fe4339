/*
 * Stores a list of vertex arrays along with a strip or fan type, an edge flag and an optional
 * color, and transforms those vertices in place. Outline extraction turns strip orderings into a
 * boundary loop, which feeds the java.awt GeneralPath used for 2D containment tests. Rotation
 * about z, per-axis scaling and translation edit the vertex arrays directly, and an Attachment2D
 * combines them in forward or inverse order. Vertices need a third coordinate before rotate or
 * move, and add3rdDim supplies it.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.utils.Constants;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Polygon {

    private Color color;
    /**
     * Constructors that take a list keep that list itself, so in-place edits here show through the
     * caller's list and arrays.
     */
    private final List<double[]> vertices;
    public type polyType;
    public boolean edge;

    public enum type {

        POLYGON, QUADSTRIP, TRISTRIP, TRIFAN
    }

    public Polygon() {
        vertices = new ArrayList<double[]>();
        polyType = type.POLYGON;
        edge = false;
        this.color = null;
    }

    /**
     * Builds an independent copy: each vertex array is duplicated, the type and edge flag carry
     * over, and the color starts as null.
     */
    public Polygon(Polygon old, Face f) {
        this.polyType = old.polyType;
        this.edge = old.edge;
        this.vertices = new ArrayList<double[]>();
        this.color = null;

        for (double[] v : old.getCopyOfVertices()) {
            double[] tmp = new double[v.length];
            System.arraycopy(v, 0, tmp, 0, v.length);
            vertices.add(tmp);
        }

    }

    public Polygon(List<double[]> verts) {
        vertices = verts;
        polyType = type.POLYGON;
        edge = false;
        this.color = null;
    }

    public Polygon(List<double[]> verts, type pType) {
        vertices = verts;
        polyType = pType;
        edge = false;
        this.color = null;
    }

    public Polygon(List<double[]> verts, boolean isEdge) {
        vertices = verts;
        polyType = type.POLYGON;
        edge = isEdge;
        this.color = null;
    }

    public Polygon(List<double[]> verts, type pType, boolean isEdge) {
        vertices = verts;
        polyType = pType;
        edge = isEdge;
        this.color = null;
    }

    public List<double[]> getCopyOfVertices() {
        List<double[]> verts = new ArrayList<double[]>();
        for (double[] p : vertices) {
            verts.add(Arrays.copyOf(p, p.length));
        }
        return verts;
    }

    public List<double[]> getVertices() {
        return vertices;
    }

    /**
     * POLYGON and TRIFAN already list the boundary in order, and they return copies. For a strip,
     * the even indices run forward and then the odd ones run backward. With 6 vertices the loop is
     * 0,2,4,5,3,1; with 5 vertices the backward pass starts at 5-1-1 = 3, giving 0,2,4,3,1. Strip
     * results share the stored vertex arrays.
     */
    public List<double[]> getOutlineVertices() {
        List<double[]> verts = new ArrayList<double[]>();
        if ((polyType == type.POLYGON) || (polyType == type.TRIFAN)) {
            return getCopyOfVertices();
        } else if ((polyType == type.QUADSTRIP) || (polyType == type.TRISTRIP)) {
            // return all even indexed points
            for (int idx = 0; idx < vertices.size(); idx += 2) {
                verts.add(vertices.get(idx));
            }
            // return the remaining points in reverse order
            for (int idx = (vertices.size() - 1 - (vertices.size() % 2)); idx > 0; idx -= 2) {
                verts.add(vertices.get(idx));
            }
        }

        return verts;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public GeneralPath getGeneralPath() {
        GeneralPath gp = new GeneralPath();
        List<double[]> verts = getOutlineVertices();

        // Fewer than three outline points give an empty path. Otherwise only x and y of each
        // vertex are used, and the path closes back to its first point.
        if (verts.size() < 3) {
            return gp;
        }

        double[] v = verts.get(0); // first point
        gp.moveTo(v[0], v[1]);

        for (int i = 1; i < verts.size(); i++) {
            v = verts.get(i);
            gp.lineTo(v[0], v[1]);
        }

        v = verts.get(0); // close back to the first point
        gp.lineTo(v[0], v[1]);

        return gp;

    }

    public boolean contains(Polygon p) {
        // Both areas come from x and y only, so containment ignores z.
        Area a0 = new Area(this.getGeneralPath());
        Area a1 = new Area(p.getGeneralPath());
        a1.add(a0);
        // a1 now = the union of both of these polys
        a1.subtract(a0);
        // a1 is now empty if p lies entirely within the space
        // of a0

        return a1.isEmpty();
    }

    public void move(double[] vec) {
        assert vec.length == 3 : "Can only move a polygon by a 3-D vertex.";
        // A shift whose squared length is at or below Constants.eps is ignored entirely, so very
        // small moves leave the vertices unchanged.
        if (VecMath.magnitudeSquared(vec) > Constants.eps) {
            for (int i = 0; i < vertices.size(); i++) {
                double[] v = vertices.get(i);
                v[0] += vec[0];
                v[1] += vec[1];
                v[2] += vec[2];
            }
        }
    }

    public void applyScaleFactors(double[] scaleFactors) {
        // Only the first three factors are used, or fewer when the array is shorter. If every used
        // factor is within Constants.eps of 1, the vertices are left alone. A two-factor array
        // scales x and y and keeps z.
        int length = Math.min(scaleFactors.length, 3); // only need to check 3 dims
        boolean hasScales = false;
        for (int i = 0; i < length; i++) {
            if (Math.abs(scaleFactors[i] - 1.0D) > Constants.eps) {
                hasScales = true;
                break;
            }
        }
        if (hasScales) {
            for (int i = 0; i < vertices.size(); i++) {
                double[] v = vertices.get(i);
                for (int j = 0; j < length; j++) {
                    v[j] *= scaleFactors[j];
                }
            }
        }
    }

    /**
     * Turns every vertex counterclockwise by rotCCW degrees about the z axis using a 3x3 matrix,
     * and skips angles of Constants.eps radians or less. Each vertex must have at least three
     * entries. For 90 degrees, (1,0,0) becomes about (0,1,0).
     */
    public void rotate(double rotCCW) {
        Double theta = Conversions.deg2rad(rotCCW);

        // rotation about the z axis
        if (Math.abs(theta) > Constants.eps) {
            Matrix R = new Matrix(new double[][]{{Math.cos(theta), -Math.sin(theta), 0}, {Math.sin(theta), Math.cos(theta), 0}, {0, 0, 1}});

            for (int i = 0; i < vertices.size(); i++) {
                double[] v = vertices.get(i);
                double[][] vTrans = new double[][]{{v[0]}, {v[1]}, {v[2]}};

                vTrans = R.times(new Matrix(vTrans)).getArray();

                v[0] = vTrans[0][0];
                v[1] = vTrans[1][0];
                v[2] = vTrans[2][0];
                vertices.set(i, v);
            }
        }
    }

    /**
     * Replaces each 2-element vertex with a new array that adds z, at the same index, so order is
     * kept. Arrays of other lengths are left as they are.
     */
    public void add3rdDim(double z) {
        double[] v;
        for (int i = 0; i < vertices.size(); i++) {
            v = vertices.get(i);
            if (v.length == 2) {
                vertices.remove(i);
                vertices.add(i, new double[]{v[0], v[1], z});
            }
        }
    }

    public void applyAttachment2D(Attachment2D a) {
        if (a == null) {
            return;
        }
        // The forward order is rotate, then scale, then move to the attachment's location, padded
        // to 3 entries with z = 0.
        rotate(a.getDRotCCW());
        applyScaleFactors(a.getScaleFactor().getDPoint());
        double[] loc = Arrays.copyOf(a.getDLocation(), 3);
        move(loc);
    }

    public void applyInverseAttachment2D(Attachment2D a) {
        if (a == null) {
            return;
        }

        // Undoes the forward transform in reverse order: shift back by the negated location, scale
        // by the reciprocal x and y factors, then rotate by the negative angle. A zero scale
        // factor gives an infinite reciprocal.
        double[] loc = VecMath.scale(a.getLocation().growDim().getDPoint(), -1.0);
        move(loc);

        //apply 1/scales
        double[] scale = a.getScaleFactor().getDPoint();
        applyScaleFactors(new double[]{1 / scale[0], 1 / scale[1]});
        rotate(-a.getDRotCCW());
    }

    public boolean isEmtpy() {
        // A null vertex list also reports empty.
        if (vertices != null) {
            return vertices.isEmpty();
        } else {
            return true;
        }
    }
}
