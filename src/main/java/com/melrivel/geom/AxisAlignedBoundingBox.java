package com.melrivel.geom;

import com.melrivel.formula.Parser;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;

import java.util.Arrays;

/**
 * Box given by min and max corners. The no-argument constructor leaves both null, and any
 * containment check then throws NullPointerException.
 */
public class AxisAlignedBoundingBox {

    private ValuePoint3D min;
    private ValuePoint3D max;

    /**
     * @return the max
     */
    public ValuePoint3D getMax() {
        return max;
    }

    /**
     * @param max the max to set
     */
    public void setMax(ValuePoint3D max) {
        this.max = max;
    }

    /**
     * @return the min
     */
    public ValuePoint3D getMin() {
        return min;
    }

    /**
     * @param min the min to set
     */
    public void setMin(ValuePoint3D min) {
        this.min = min;
    }

    /**
     * Constructor setting the diametrically opposite corners to null
     */
    public AxisAlignedBoundingBox() {
        min = null;
        max = null;
    }

    /**
     * General constructor for two arbitrary corners
     * @param min the min corner
     * @param max the max corner
     */
    public AxisAlignedBoundingBox(ValuePoint3D min, ValuePoint3D max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Convenience constructor for arguments that are in the order produced by a formulaic dimension
     * @param min array of length 3 forming a min corner
     * @param max array of length 3 forming a max corner
     * @param p the parser used for parameter retrieval
     */
    public AxisAlignedBoundingBox(double[] min, double[] max, Parser p) {
        this.min = new ValuePoint3D(min[0], min[1], min[2], p);
        this.max = new ValuePoint3D(max[0], max[1], max[2], p);
    }

    /**
     * Convenience constructor for arguments that are in the order produced by a formulaic dimension
     * and where the box is not necessarily positively oriented
     * @param w width of the box
     * @param d depth of the box
     * @param h height of the box
     * @param p the parser used for parameter retrieval
     */
    public AxisAlignedBoundingBox(double w, double d, double h, Parser p) {
        // A negative size goes into min and the zero into max, so each axis has min <= max.
        // Example: w=-2, d=3, h=1 gives min (-2,0,0) and max (0,3,1).
        this.min = new ValuePoint3D(w > 0 ? 0d : w, d > 0 ? 0d : d, h > 0 ? 0d : h, p);
        this.max = new ValuePoint3D(w < 0 ? 0d : w, d < 0 ? 0d : d, h < 0 ? 0d : h, p);
    }

    /**
     * Checks whether the extent of aabb (its max corner minus its min corner) lies within this box.
     * @param aabb the secondary aabb
     * @return whether the extent of aabb lies within this box
     */
    public boolean containsAABB(AxisAlignedBoundingBox aabb) {
        // Only aabb's size (max - min) is tested, not its position. The test means "fits" only
        // when this box starts at the origin. An aabb with max below min has negative size and
        // fails there.
        double[] v = VecMath.subtract(aabb.getMax().getDPoint(), aabb.getMin().getDPoint());
        if (!containsPt(v)) {
            return false;
        }
        return true;
    }

    /**
     * Check whether v is contained in the AABB.
     * @param v the point to check
     * @return true of v is in the AABB dimensions
     */
    private boolean containsPt(double[] v) {
        double xMin = min.getX().getVal(), xMax = max.getX().getVal();
        double yMin = min.getY().getVal(), yMax = max.getY().getVal();
        double zMin = min.getZ().getVal(), zMax = max.getZ().getVal();
        // Works on a copy, so the caller's array is untouched. A shorter vector is padded with
        // zeros and a longer one is cut to three entries.
        v = Arrays.copyOf(v, 3);
        // Both ends are inclusive, with ScalarMath's tolerance, so a size equal to the box's
        // extent still fits.
        if (ScalarMath.isNonNegative(v[0] - xMin) && ScalarMath.isNonPositive(v[0] - xMax)
                && ScalarMath.isNonNegative(v[1] - yMin) && ScalarMath.isNonPositive(v[1] - yMax)
                && ScalarMath.isNonNegative(v[2] - zMin) && ScalarMath.isNonPositive(v[2] - zMax)) {
            return true;
        }
        return false;
    }

    /**
     * Get the bounding AABB for direct printing.
     * @param p the parser for parameter retrieval
     * @return the bounding box for direct printing
     */
    public static AxisAlignedBoundingBox getDirectPrintingAABB(Parser p) {
        
        // Subtracting the corners and rebuilding from the origin gives min (0,0,0) and max
        // (46,46,24) whatever sign the sizes have.
        AxisAlignedBoundingBox directPrintingAABB = new AxisAlignedBoundingBox(46, 46, 24, p);
        double[] printerMin = directPrintingAABB.getMin().getDPoint();
        double[] printerMax = directPrintingAABB.getMax().getDPoint();
        double[] v = VecMath.subtract(printerMax, printerMin);
        directPrintingAABB.setMin(new ValuePoint3D(0d, 0d, 0d, p));
        directPrintingAABB.setMax(new ValuePoint3D(v[0], v[1], v[2], p));
        return directPrintingAABB;
    }

    /**
     * Get the bounding AABB for silkscreen printing.
     * @param p the parser for parameter retrieval
     * @return the bounding box for silkscreen printing
     */
    public static AxisAlignedBoundingBox getSilkscreenAABB(Parser p) {
        // Same normalization as above: max becomes (48,96,48).
        AxisAlignedBoundingBox silkscreenAABB = new AxisAlignedBoundingBox(48, 96, 48, p);
        double[] printerMin = silkscreenAABB.getMin().getDPoint();
        double[] printerMax = silkscreenAABB.getMax().getDPoint();
        double[] v = VecMath.subtract(printerMax, printerMin);
        silkscreenAABB.setMin(new ValuePoint3D(0d, 0d, 0d, p));
        silkscreenAABB.setMax(new ValuePoint3D(v[0], v[1], v[2], p));
        return silkscreenAABB;
    }
}
