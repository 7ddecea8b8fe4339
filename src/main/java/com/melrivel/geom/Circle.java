package com.melrivel.geom;

/**
 * A 2D circle class.
 */
public class Circle extends NondegenerateConic {

    /**
     * radius of this circle
     */
    private double radius;
    /**
     * center of this circle
     */
    private double[] center;

    /**
     * Geometric center of this circle
     * @return center of this circle
     */
    public double[] getCenter() {
        return center;
    }

    /**
     * Set the center of this circle
     * @param center the new center
     */
    public void setCenter(double[] center) {
        // The conic coefficients follow, as in the constructor.
        this.center = center;
        setD(-2*center[0]);
        setE(-2*center[1]);
        setF(center[0]*center[0]+center[1]*center[1]-radius*radius);
    }

    /**
     * Get the radius of this circle
     * @return radius of this circle
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Set the radius of this circle
     * @param radius the new radius
     */
    public void setRadius(double radius) {
        // Only the constant conic coefficient depends on the radius.
        this.radius = radius;
        setF(center[0]*center[0]+center[1]*center[1]-radius*radius);
    }

    /**
     * Basic constructor
     * @param r radius of created circle
     * @param cx center x coordinate
     * @param cy center y coordinate
     */
    public Circle(double r, double cx, double cy) {
        // Expands (x-cx)^2+(y-cy)^2=r^2. Example: r=1 and center (2,3) give A..F = 1, 0, 1, -4,
        // -6, 12.
        super(1,0,1,-2*cx,-2*cy,cx*cx+cy*cy-r*r);
        radius = r;
        // A fresh array, so the caller's center array is not kept. getCenter returns this array
        // itself, though.
        center = new double[] {cx,cy};
    }

    /**
     * Basic constructor
     * @param radius radius of created circle
     * @param center the center of the circle
     */
    public Circle(double radius, double[] center) {
        // center must have at least two entries. Only the first two are read.
        this(radius, center[0], center[1]);
    }

    /**
     * @return circumference of a circle with radius radius
     */
    public double circumference() {
        return Math.PI*diameter();
    }

    /**
     * @return area of a circle with radius radius
     */
    public double area() {
        return Math.PI*radius*radius;
    }

    /**
     * The diameter is twice the radius.
     * @return the diameter of this circle
     */
    public double diameter() {
        return 2.0*radius;
    }
}
