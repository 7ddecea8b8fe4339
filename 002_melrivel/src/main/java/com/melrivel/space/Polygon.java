package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.things.faces.face;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An ordered collection of vertices
 */
public class Polygon {

    public static enum type {

        POLYGON, QUADSTRIP, TRISTRIP, TRIFAN
    };

    /*
     * polygon data
     */
    private Color color;
    /**
     * A vertex may hold 2 or 3 coordinates until add3rdDim pads it.
     */
    private ArrayList<double[]> vertices;
    public type polyType;
    public boolean edge;

    /*
     * Constructor to copy an existing polygon and invert/shift its X and/or Y
     * Note that color is set to null
     */
    public Polygon(Polygon old, face f) {
        // Color is reset to null, whatever the old polygon had.
        this.polyType = old.polyType;
        this.edge = old.edge;
        this.vertices = new ArrayList<double[]>();
        this.color = null;
        for (double[] v : old.getVertices()) {
            double[] tmp = new double[v.length];
            System.arraycopy(v, 0, tmp, 0, v.length);
            // Inversion comes before the shift. For example, x = 2 with invertX and a shiftX of 5
            // becomes -2 + 5 = 3.
            if (f.isInvertX()) {
                tmp[0] = -tmp[0];
            }
            if (f.isInvertY()) {
                tmp[1] = -tmp[1];
            }
            if (f.getShiftX() != null) {
                tmp[0] += f.getShiftX().getVal();
            }
            if (f.getShiftY() != null) {
                tmp[1] += f.getShiftY().getVal();
            }
            this.vertices.add(tmp);
        }
    }

    public Polygon(ArrayList<double[]> verts) {
        // Only the list is copied. The vertex arrays stay the caller's, and rotate writes into
        // them in place.
        this.vertices = new ArrayList<double[]>(verts);
        this.polyType = type.POLYGON;
        this.edge = false;
        this.color = null;
    }

    public Polygon(ArrayList<double[]> verts, type pType) {
        this.vertices = new ArrayList<double[]>(verts);
        this.polyType = pType;
        this.edge = false;
        this.color = null;
    }

    public Polygon(ArrayList<double[]> verts, boolean isEdge) {
        this.vertices = new ArrayList<double[]>(verts);
        this.polyType = type.POLYGON;
        this.edge = isEdge;
        this.color = null;
    }

    public Polygon(ArrayList<double[]> verts, type pType, boolean isEdge) {
        this.vertices = new ArrayList<double[]>(verts);
        this.polyType = pType;
        this.edge = isEdge;
        this.color = null;
    }

    public ArrayList<double[]> getVertices() {
        ArrayList<double[]> verts = new ArrayList<double[]>();
        for (double[] p : this.vertices) {
            // The copies are always three long, so a 2D vertex gets z = 0.0.
            verts.add(Arrays.copyOf(p, 3));
        }
        return verts;
    }

    /**
     * Get the subset of vertices which follow along the outline. This uses knowledge of the type of polygon drawn to provide the appropriate set of linear vertices.
     */
    public ArrayList<double[]> getOutlineVertices() {
        ArrayList<double[]> verts = new ArrayList<double[]>();
        if (this.polyType == type.POLYGON || this.polyType == type.TRIFAN) {
            verts = getVertices();
        } else if (this.polyType == type.QUADSTRIP || this.polyType == type.TRISTRIP) {
            // every other vertex of a strip going forward from the start,
            //      then every other vertex going backward from the end
            for (int idx = 0; idx < this.vertices.size(); idx += 2) {
                // With six strip vertices, this yields indices 0, 2, 4 and then 5, 3, 1. These are
                // the stored arrays, not copies.
                verts.add(this.vertices.get(idx));
            }
            for (int idx = this.vertices.size() - 1 - (this.vertices.size() % 2); idx > 0; idx -= 2) {
                verts.add(this.vertices.get(idx));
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

    public void move(double[] vec) {
        assert (vec.length == 3) : "Can only move a polygon by a 3-D vertex.";
        for (int i = 0; i < vertices.size(); i++) {
            double[] v = this.vertices.get(i);
            v = VecMath.add(vec, v);
            vertices.set(i, v);
        }
    }

    /**
     * Rotate the polygon about the origin in the X-Y plane. Do not use this for 3D rotations! It simply rotates about screen-space z.
     *
     * @param rotCCW angle in ccw rotation
     */
    public void rotate(double rotCCW) {
        Double theta = Conversions.deg2rad(rotCCW);
        Matrix R = new Matrix(new double[][]{
                    {Math.cos(theta), -Math.sin(theta), 0.0},
                    {Math.sin(theta), Math.cos(theta), 0.0},
                    {0.0, 0.0, 1.0}});
        // Each vertex needs three coordinates, so call add3rdDim first for 2D input. The rotation
        // is about the origin.
        for (int i = 0; i < vertices.size(); i++) {
            double[] v = vertices.get(i);
            double[][] vTrans = {{v[0]}, {v[1]}, {v[2]}};
            vTrans = R.times(new Matrix(vTrans)).getArray();
            v[0] = vTrans[0][0];
            v[1] = vTrans[1][0];
            v[2] = vTrans[2][0];
            vertices.set(i, v);
        }
    }

    public void add3rdDim(double z) {
        for (int i = 0; i < this.vertices.size(); i++) {
            double[] v = this.vertices.get(i);
            // Only 2D vertices are padded; 3D ones keep their z. Removing and re-adding at the
            // same index keeps the order and size, so the loop index stays valid.
            if (v.length == 2) {
                this.vertices.remove(i);
                this.vertices.add(i, new double[]{v[0], v[1], z});
            }
        }
    }
}
