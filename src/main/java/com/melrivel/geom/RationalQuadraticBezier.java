/*
 * Holds a rational quadratic Bézier curve as start, control and end points plus one weight, with
 * plain accessors; the point arrays are stored and returned by reference.
 */
package com.melrivel.geom;

public class RationalQuadraticBezier {

    private double[] P0; // starting point
    private double[] P1; // control point
    private double[] P2; // end point
    private double weight; // the weight of this curve

    public double[] getP0() {
        return P0;
    }

    public void setP0(double[] P0) {
        this.P0 = P0;
    }

    public double[] getP1() {
        return P1;
    }

    public void setP1(double[] P1) {
        this.P1 = P1;
    }

    public double[] getP2() {
        return P2;
    }

    public void setP2(double[] P2) {
        this.P2 = P2;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public RationalQuadraticBezier(double[] P0,
                           double[] P1,
                           double[] P2,
                           double weight) {
        this.P0 = P0;
        this.P1 = P1;
        this.P2 = P2;
        this.weight = weight;
    }

    /**
     * Creates a curve from the given conic with chosen start and end points.
     */
    public RationalQuadraticBezier(Conic G, double[] P0, double[] P2) {
        // P1 and weight are not taken from the arguments here; they start at the Java defaults,
        // null and 0.0, before computeControlPointFromConic runs with the conic.
        this.P0 = P0;
        this.P2 = P2;

        computeControlPointFromConic(G);
    }

    private void computeControlPointFromConic(Conic G) {


    }

}
