package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * This class wraps an x and y Value pair in order to do vector operations.
 * Note, fields are protected.
 */
public class ValuePoint2D implements UnCloneable {

    public static boolean validate(ValuePoint2D p) {
        return ((p != null) && Value.validate(p.x) && Value.validate(p.y));
    }
    protected Value x;
    protected Value y;
    protected Parser parser;

    public Value getX() {
        return x;
    }

    public void setX(Value x) {
        this.x = x;
    }

    public Value getY() {
        return y;
    }

    public void setY(Value y) {
        this.y = y;
    }

    /**
     * Vertical vectors give signed infinity, and the zero vector gives NaN instead of dividing 0
     * by 0. Example: (2,6) gives 3.0.
     */
    public Double getSlope() {
        double x = this.x.getVal();
        double y = this.y.getVal();

        if (x == 0) {
            if (y > 0) {
                return Double.POSITIVE_INFINITY;
            } else if (y < 0) {
                return Double.NEGATIVE_INFINITY;
            } else {
                return Double.NaN;
            }
        } else {
            return y / x;
        }
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * The parser is pushed down only to components that exist. Null components keep null until
     * set.
     */
    public void setParser(Parser parser) {
        this.parser = parser;
        if (x != null) {
            x.setParser(parser);
        }
        if (y != null) {
            y.setParser(parser);
        }
    }

    /**
     * check two points to determine if they occupy the same location. Value
     * definitions for x & y don't matter.
     *
     * @param p the second point to test.
     * @return if the two points have the same location or not.
     */
    public boolean duplicates(ValuePoint2D p) {
        // Compares locations through Value.duplicates, not formula text. Any null point or
        // component gives false.
        return (p != null) && (p.x != null && p.y != null && x != null && y != null) && x.duplicates(p.x) && y.duplicates(p.y);
    }

    /**
     * Everything starts null. x and y must be assigned before any arithmetic, export or toString.
     */
    public ValuePoint2D() {
        parser = null;
        x = null;
        y = null;
    }

    public ValuePoint2D(Parser p) {
        parser = p;
        x = new Value(p);
        y = new Value(p);
    }

    public ValuePoint2D(ValuePoint2D p) {
        parser = p.getParser();
        x = new Value(p.x);
        y = new Value(p.y);
    }

    public ValuePoint2D(Double x, Double y, Parser p) {
        parser = p;
        this.x = new Value(x, p);
        this.y = new Value(y, p);
    }

    /**
     * Uses only v[0] as x and v[1] as y. The array needs at least two entries.
     */
    public ValuePoint2D(double[] v, Parser p) {
        this(v[0], v[1], p);
    }

    public ValuePoint2D(Double x, Double y, ParameterSet parameterSet) {
        parser = parameterSet.getParser();
        this.x = new Value(x, parameterSet);
        this.y = new Value(y, parameterSet);
    }

    /**
     * Constructor. Note, the input value's got to be from the same parser.
     *
     * @param x
     * @param y
     */
    public ValuePoint2D(Value x, Value y) {
        // Checked only when assertions are enabled. Otherwise the point takes x's parser, even if
        // y's differs.
        assert x.getParser() == y.getParser() : "x & y must have same parser to make a point!";
        this.parser = x.getParser();
        this.x = x;
        this.y = y;
    }

    public ValuePoint2D(String x, String y, Parser p) throws BadFormulaException {
        this.parser = p;
        this.x = new Value(x, p);
        this.y = new Value(y, p);
    }

    public ValuePoint2D copy() {
        return new ValuePoint2D(this);
    }

    @Override
    public ValuePoint2D clone() throws CloneNotSupportedException {
        ValuePoint2D clone = new ValuePoint2D();
        // setParser runs while clone.x and clone.y are still null, so only the parser field is set
        // here. The cloned components keep whatever parser clone() gives them.
        clone.setParser(parser);
        clone.x = x.clone();
        clone.y = y.clone();

        return clone;
    }

    @Override
    public void unClone(Object copy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The dx and dy attributes are read as formula strings with the given parser. The same steps
     * repeat across each importV method.
     */
    public static ValuePoint2D importV1(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;
        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);
        v = new ValuePoint2D(x, y);
        return v;
    }

    public static ValuePoint2D importV2(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;
        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);
        v = new ValuePoint2D(x, y);

        return v;
    }

    public static ValuePoint2D importV3(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;
        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);
        v = new ValuePoint2D(x, y);
        return v;
    }

    public static ValuePoint2D importV4(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;
        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);
        v = new ValuePoint2D(x, y);
        return v;
    }

    public static ValuePoint2D importV5(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        try {
            Value x = new Value(doc.getAttribute("dx"), parser);
            Value y = new Value(doc.getAttribute("dy"), parser);
            v = new ValuePoint2D(x, y);

        } catch (BadFormulaException ex) {
            throw ex;
        }
        return v;
    }

    /**
     * The first list entry is x and the second is y, both built against the parser's last
     * parameter subset. Returns null when either component cannot be made.
     */
    public static ValuePoint2D importYAML(List pointList, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        Value x = Value.makeValueFromYAML(pointList.get(0), parser.getLastParameterSubSet());
        Value y = Value.makeValueFromYAML(pointList.get(1), parser.getLastParameterSubSet());
        if (x != null && y != null) {
            v = new ValuePoint2D(x, y);
        }

        return v;

    }

    /**
     * The list is always x first, then y.
     */
    public List<String> exportPD() {

        List<String> vector = new ArrayList<String>();
        vector.add(getX().exportPD());
        vector.add(getY().exportPD());

        return vector;
    }


    /**
     * Test if this ValuePoint2D has only numeric components. Useful before
     * doing typical vector operations.
     *
     * @return true if it's all numeric.
     */
    public boolean isNumeric() {
        // validate rules out a null point or null components before the numeric checks run.
        return validate(this) && x.isNumeric() && y.isNumeric();
    }

    /**
     * Get a representation of this point as a 2d double array.
     *
     * @return the double array.
     */
    public double[] getDPoint() {
        // Returns null for a missing component, and for one whose value is null, infinite or NaN,
        // so callers get only finite coordinates. The non-numeric cases are logged as minor.
        if (x == null || y == null) {
            return null;
        } else if (x.getVal() == null || x.getVal().isInfinite() || x.getVal().isNaN()) {
            Logger.getInstance().addEntry("minor", "x value was not a number: " + x.getValStr());
            return null;
        } else if (y.getVal() == null || y.getVal().isInfinite() || y.getVal().isNaN()) {
            Logger.getInstance().addEntry("minor", "y value was not a number: " + y.getValStr());
            return null;
        } else {
            double[] vec = {x.getVal(), y.getVal()};
            return vec;
        }
    }

    public double[] getInvertedDPoint() {
        if (x == null || y == null) {
            return null;
        } else {
            double[] vec = {1 / x.getVal(), 1 / y.getVal()};
            return vec;
        }
    }

    public java.awt.geom.Point2D getPoint2D() {
        if (x == null || y == null) {
            return null;
        } else {
            return new java.awt.geom.Point2D.Double(x.getVal(), y.getVal());
        }
    }

    /**
     * A 2x1 column matrix, {{x},{y}}, for matrix multiplication.
     */
    public double[][] getTDPoint() {
        if (x == null || y == null) {
            return null;
        } else {
            double[][] vec = {{x.getVal()}, {y.getVal()}};
            return (vec);
        }
    }

    public void scale(Double fac) {
        try {
            x.setValStr("(".concat(x.getValStr()).concat(")*").concat(fac.toString()));
            y.setValStr("(".concat(y.getValStr()).concat(")*").concat(fac.toString()));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "Should not get a badformulaexception");
        }
    }

    public void applyScaleFactors(ValuePoint2D scaleFactors) throws BadFormulaException {
        getX().scale(scaleFactors.getX().getValStr());
        getY().scale(scaleFactors.getY().getValStr());
    }

    /**
     * @param fac factor to scale multiplication by.
     */
    public void scale(Value fac) {
        assert x.getParser().equals(fac.getParser()) : "Mismatched Parser in scale";
        assert y.getParser().equals(fac.getParser()) : "Mismatched Parser in scale";
        x = x.multiply(fac);
        y = y.multiply(fac);
    }

    /**
     * @param ValStr formula string of the factor to scale by.
     */
    public void scale(String ValStr) throws BadFormulaException {
        // The factor is parsed with x's parser.
        assert !ValStr.trim().isEmpty() : "Empty Value String being used to scale!";
        scale(new Value(ValStr, x.getParser()));
    }
    
    /**
     * Null and zero are skipped so the formula strings do not grow with a no-op "+0". The same
     * amount is added to both components.
     */
    public void add(Double val) {
        if (val != null && val != 0) {
            try {
                x.setValStr(x.getValStr().concat("+").concat(val.toString()));
                y.setValStr(y.getValStr().concat("+").concat(val.toString()));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Should not get a bad formula exception");
            }
        }
    }
    
    public void add(Value val) {
        if (val != null) {
            try {
                // The formula text of val is appended to each component, so the components stay
                // linked to val's expression.
                x.setValStr(x.getValStr().concat("+").concat(val.getValStr()));
                y.setValStr(y.getValStr().concat("+").concat(val.getValStr()));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Should net get a bad formula exception here");
            }
        }
    }

    /**
     * b = b + p on vector addition.
     *
     * @param p
     */
    public void add(ValuePoint2D p) {
        if (p != null) {
            x = x.add(p.x);
            y = y.add(p.y);
        }
    }

    /**
     * b = b + v on vector addition.
     *
     * @param v
     */
    public void add(double[] v) {
        try {
            x = x.add(Double.toString(v[0]));
            y = y.add(Double.toString(v[1]));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "should not get a bad formula excepiton");
        }
    }

    /**
     * b = b - p on vector subtraction.
     *
     * @param p
     */
    public void subtract(ValuePoint2D p) {
        if (p != null) {
            x = x.subtract(p.x);
            y = y.subtract(p.y);
        }
    }

    /**
     * b = b - v on vector subtraction.
     *
     * @param v
     */
    public void subtract(double[] v) {
        try {
            x = x.subtract(Double.toString(v[0]));
            y = y.subtract(Double.toString(v[1]));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Should not get this exception here.");
        }
    }

    /**
     * dot product
     *
     * @param p
     * @return the dot product.
     */
    public Value dot(ValuePoint2D p) {
        return x.multiply(p.x).add(y.multiply(p.y));
    }


    /**
     * magnitude if this Point2D represents a vector.
     */
    public Value magnitude() {
        try {
            // sqrt(x^2 + y^2). Example: (3,4) gives 5. Returns null if the power formula fails to
            // parse.
            return getX().power("2").add(getY().power("2")).sqrt();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Should not get this exception here.");
            return null;
        }
    }

    //can we normalize the vector? If the magnitude is zero, return false.
    /**
     * unit vector. Note, vector only acts on interanal members variables from
     * the extent that division can be done on the components.
     *
     * @return true if it worked.
     */
    public Boolean normalize() {
        // A zero magnitude returns false and leaves x and y unchanged. A magnitude of exactly 1
        // skips the division so the formulas are not wrapped in a no-op divide.
        Value mag = magnitude();
        if (mag.getVal() != 0) {
            if (mag.getVal() != 1) {
                x = x.divide(mag);
                y = y.divide(mag);
            }
            return true;
        } else {
            return false;
        }
    }
    //angle in radians. 

    /**
     * angle with another vector.
     *
     * @param p
     * @return angle between this vector and p
     */
    public Value angle(ValuePoint2D p) {
        // acos of dot/(|a||b|), in radians. Example: (1,0) and (0,1) give dot 0, so the result is
        // pi/2.
        return dot(p).divide(magnitude().multiply(p.magnitude())).acos();
    }

    //angle in radians. 
    public Value angle() { //assuming zero origin.
        // Angle from the positive x axis in radians. atan2 takes y first, then x.
        return Value.atan2(getY(), getX());
    }

    /**
     * Rotates the current numeric values, then writes the results back as plain numbers, so any
     * formula in x or y is replaced. A point without finite numbers in x and y is left as it is.
     */
    public void apply2DRotationDegrees(double angle) { //assuming zero origin.
        double[] v = this.getDPoint();
        if (v == null) {
            return;
        }
        v = VecMath.apply2DRotationDegrees(angle, v);
        this.getX().setValStr(v[0]);
        this.getY().setValStr(v[1]);
    }

    //create a Point3D using this Point's X & Y components, and setting Z to
    // zero.
    public ValuePoint3D growDim() {
        // z is the constant "0", parsed with y's parser.
        try {
            return new ValuePoint3D(getX(), getY(), new Value("0", getY().getParser()));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Should never get this exception here.");
            return null;
        }
    }

    public ValuePoint3D growDim(Value z) {
        return new ValuePoint3D(getX(), getY(), new Value(z));
    }

    public ValuePoint3D growDim(String Z) throws BadFormulaException {
        return new ValuePoint3D(getX(), getY(), new Value(Z, getY().getParser()));
    }

    /**
     * get the distance from this point to another point
     *
     * @param p is the other point.
     * @return the distance between the points.
     */
    public Value dist(ValuePoint2D p) {
        // The subtraction runs on a new point built from p, so it reassigns only tmp's fields, not
        // those of this or p.
        ValuePoint2D tmp = new ValuePoint2D(p);
        tmp.subtract(this);
        return tmp.magnitude();
    }

    /**
     * are these two points the same within a range of deltaX and deltaY.
     * once converted to doubles.
     *
     * @param p      The other point to test.
     * @param deltaX
     * @param deltaY
     * @return whether the points can be considered the same within the
     * deltaX and deltaY ranges.
     */
    public boolean aboutEqual(ValuePoint2D p, double deltaX, double deltaY) {
        // The same instance is equal without reading values. Otherwise both axes must be within
        // their own inclusive tolerance. Example: (1.0,2.0) against (1.05,2.0) with deltaX 0.1 is
        // true.
        if (this == p) {
            return true;
        } else if (Math.abs(getX().getVal() - p.getX().getVal()) <= deltaX
                && Math.abs(getY().getVal() - p.getY().getVal()) <= deltaY) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * dot product.
     *
     * @param p a 3D vector.
     * @return the dot product.
     */
    public Value dot(ValuePoint3D p) {
        return getX().multiply(p.getX()).add(getY().multiply(p.getY()));
    }

    /**
     * project the v0 vector onto vector v1.
     *
     * @return v0's projection onto v1 vector.
     */
    public static ValuePoint2D project(ValuePoint2D v0, ValuePoint2D v1) {
        ValuePoint2D proj = new ValuePoint2D(v1);
        proj.normalize();
        proj.scale(v0.dot(v1).divide(v1.magnitude()));
        return proj;
    }

    @Override
    public String toString() {
        return "Point2D:(" + x.getValStr() + ", " + y.getValStr() + ")";
    }

    public void addInPlace(double x, double y) {
        this.x.addInPlace(x);
        this.y.addInPlace(y);

    }

    public void addInPlace(double[] v) {
        this.x.addInPlace(v[0]);
        this.y.addInPlace(v[1]);
    }

    public void subtractInPlace(double x, double y) {
        this.x.subtractInPlace(x);
        this.y.subtractInPlace(y);
    }
}
