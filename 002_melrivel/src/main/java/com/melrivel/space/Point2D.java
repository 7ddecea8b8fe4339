/*
 * Represents a two-component point or vector whose coordinates are Value objects bound to a
 * formula Parser, so a coordinate can be a formula as well as a plain number. Arithmetic either
 * rewrites each coordinate's formula string in place or replaces the coordinate with the Value
 * returned by Value's own operations. Most two-point operations expect both points to share one
 * parser; some constructors and scale(Value) check this with assertions. Points are loaded from
 * and saved to a "Vector" XML element through its "dx" and "dy" attributes, and growDim turns the
 * point into a Point3D.
 */
package com.melrivel.space;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Point2D {

    /**
     * Coordinates are normally built on the same Parser. Several methods read the parser back from
     * x or y rather than from the parser field.
     */
    private Value x;
    private Value y;
    /**
     * This is only set by setParser and the copying or parser-taking constructors; the no-argument
     * constructor leaves it unset.
     */
    private Parser parser;

    /**
     * @return the x
     */
    public Value getX() {
        return x;
    }

    /**
     * @param x the x to set
     */
    public void setX(Value x) {
        this.x = x;
    }

    /**
     * @return the y
     */
    public Value getY() {
        return y;
    }

    /**
     * @param y the y to set
     */
    public void setY(Value y) {
        this.y = y;
    }

    /**
     * @return the parser
     */
    public Parser getParser() {
        return parser;
    }

    /**
     * @param parser the parser to set
     */
    public void setParser(Parser parser) {
        // Also pushes the parser into both existing coordinates, so x and y evaluate against the
        // new parser from then on.
        this.parser = parser;
        this.x.setParser(parser);
        this.y.setParser(parser);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////////////
    public Point2D() {
        // A fresh Parser is shared by both coordinates, so x and y start out consistent with each
        // other.
        Parser p = new Parser();
        this.x = new Value(p);
        this.y = new Value(p);
    }

    public Point2D(Point2D p) {
        // Takes p's parser reference and wraps each of p's coordinates in a new Value.
        parser = p.getParser();
        this.x = new Value(p.x);
        this.y = new Value(p.y);
    }

    public Point2D(Double x, Double y, Parser p) {
        this.parser = p;
        this.x = new Value(x, p);
        this.y = new Value(y, p);
    }

    public Point2D(Value x, Value y) {
        // The given Values are stored as they are, not wrapped, so later in-place changes through
        // setValStr also reach the caller's objects.
        assert x.getParser() == y.getParser() : "x & y must have same parser to make a point!";
        this.parser = x.getParser();
        this.x = x;
        this.y = y;
    }

    public Point2D(String x, String y, Parser p) throws BadFormulaException {
        parser = p;
        this.x = new Value(x, p);
        this.y = new Value(y, p);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Load and Save to XML
    ////////////////////////////////////////////////////////////////////////////////
    public static Point2D importV1(Element doc, Parser parser) throws BadFormulaException {
        Point2D v = null;
        // A missing attribute yields an empty string from getAttribute, which is then handed to
        // the Value constructor; a rejected formula propagates as BadFormulaException.
        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);
        if (x != null && y != null) {
            v = new Point2D(x, y);
        }
        return v;
    }

    public static Element exportPD(Document doc, Point2D p) {
        Element e = doc.createElement("Vector");
        // Writes each coordinate's exportPD text under "dx" and "dy", the same attribute names
        // importV1 reads back.
        e.setAttribute("dx", p.getX().exportPD());
        e.setAttribute("dy", p.getY().exportPD());
        return e;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Get Doubles
    ////////////////////////////////////////////////////////////////////////////////
    public double[] getDPoint() {
        double[] vec = {x.getVal(), y.getVal()};
        return vec;
    }

    public double[][] getTDPoint() {
        // Shaped as a column, two rows of one element each, unlike the flat pair returned by
        // getDPoint.
        double[][] vec = {{x.getVal()}, {y.getVal()}};
        return vec;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Scale
    ////////////////////////////////////////////////////////////////////////////////
    public void scale(Double fac) {
        try {
            // Rewrites the formula text in place: a coordinate "a+1" scaled by 2.0 becomes
            // "(a+1)*2.0". A rejected formula is only printed and the coordinates keep whatever
            // they hold.
            this.x.setValStr("(".concat(x.getValStr()).concat(")*").concat(fac.toString()));
            this.y.setValStr("(".concat(y.getValStr()).concat(")*").concat(fac.toString()));
        } catch (BadFormulaException ex) {
            System.out.println("Should not get a badformulaexception");
        }
    }

    public void scale(Value fac) {
        // Checked with equals on the parsers, whereas the two-Value constructor compares them by
        // reference.
        assert x.getParser().equals(fac.getParser()) : "Mismatched Parser in scale";
        assert y.getParser().equals(fac.getParser()) : "Mismatched Parser in scale";
        this.x = this.x.multiply(fac);
        this.y = this.y.multiply(fac);
    }

    public void scale(String ValStr) throws BadFormulaException {
        assert !ValStr.trim().isEmpty() : "Empty Value String being used to scale!";
        // The string is parsed with x's parser and then scaled through the Value overload, so it
        // passes that overload's parser assertions.
        scale(new Value(ValStr, this.x.getParser()));
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Add
    ////////////////////////////////////////////////////////////////////////////////
    public void add(Double val) {
        // Null and exactly 0.0 are skipped, so no "+0.0" is appended. For example, "a" with 3.0
        // becomes "a+3.0", and the same offset is added to both coordinates.
        if (val != null && val != 0.0) {
            try {
                x.setValStr(x.getValStr().concat("+").concat(val.toString()));
                y.setValStr(y.getValStr().concat("+").concat(val.toString()));
            } catch (BadFormulaException ex) {
                System.out.println("Should not get a bad formula exception");
            }
        }
    }

    public void add(Value val) {
        if (val != null) {
            try {
                // val's formula text is appended without parentheses. "a" plus a value whose text
                // is "b-c" becomes "a+b-c".
                x.setValStr(x.getValStr().concat("+").concat(val.getValStr()));
                y.setValStr(y.getValStr().concat("+").concat(val.getValStr()));
            } catch (BadFormulaException ex) {
                System.out.println("Should net get a bad formula exception here");
            }
        }
    }

    public void add(Point2D p) {
        if (p != null) {
            // Each coordinate is replaced by the Value that add returns, not edited through its
            // string.
            x = x.add(p.x);
            y = y.add(p.y);
        }
    }

    public void add(double[] v) {
        try {
            // v needs at least two entries; extra entries are ignored. Each number is passed to
            // Value.add as its Double.toString text.
            x = x.add(Double.toString(v[0]));
            y = y.add(Double.toString(v[1]));
        } catch (BadFormulaException ex) {
            System.out.println("should not get a bad formula excepiton");
        }

    }

    ////////////////////////////////////////////////////////////////////////////////
    // Subtract
    ////////////////////////////////////////////////////////////////////////////////
    public void subtract(Point2D p) {
        if (p != null) {
            // Leaves this point unchanged when p is null.
            this.x = this.x.subtract(p.x);
            this.y = this.y.subtract(p.y);
        }
    }

    public void subtract(double[] v) {
        try {
            // As with add(double[]), only v[0] and v[1] are used, so a shorter array throws.
            x = x.subtract(Double.toString(v[0]));
            y = y.subtract(Double.toString(v[1]));
        } catch (BadFormulaException ex) {
            System.out.println("Should not get this exception here.");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Inner Product
    ////////////////////////////////////////////////////////////////////////////////
    public Value dot(Point2D p) {
        // Computes x*p.x + y*p.y; for (1,2)·(3,4) that is 3 + 8 = 11.
        return (x.multiply(p.x)).add(y.multiply(p.y));
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Magnitude
    ////////////////////////////////////////////////////////////////////////////////
    public Value magnitude() {
        try {
            // Squares each coordinate with power("2"), sums them and takes the square root. (3,4)
            // gives sqrt(9+16) = 5. If the formula is rejected, the method prints and returns
            // null.
            Value result = this.getX().power("2").add(this.getY().power("2")).sqrt();
            return result;
        } catch (BadFormulaException ex) {
            System.out.println("Should not get this exception here.");
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // NOTE: this normalize( method is somewhat special in that it may return
    // false if it cannot normaluze it
    ////////////////////////////////////////////////////////////////////////////////
    public Boolean normalize() {
        // a zero-length vector cannot be normalized
        Value mag = this.magnitude();

        // Returns false and leaves the coordinates untouched when the length is exactly zero.
        if (mag.getVal() == 0.0) {
            return false;
        } else {
            if (mag.getVal() != 1.0) { // no reason to scale by 1
                // (3,4) has magnitude 5 and is divided down to (0.6,0.8). An exact magnitude of
                // 1.0 skips the division.
                x = x.divide(mag);
                y = y.divide(mag);

            }
        }
        return true;
    }

    public Value angle(Point2D p) {
        // Divides the dot product by the product of both magnitudes and takes acos of the result.
        // Either vector having zero length makes the divisor zero.
        return this.dot(p).divide(this.magnitude().multiply(p.magnitude())).acos();
    }

    public Value angle() {
        // Arguments go y first, then x, in the order of Math.atan2.
        return Value.atan2(getY(), getX());
    }

    ////////////////////////////////////////////////////////////////////////////////
    //growDim - makes a 3D point from this with z = 0
    ////////////////////////////////////////////////////////////////////////////////
    public Point3D growDim() {
        try {
            // The z coordinate is a "0" formula on y's parser. x and y are passed to the Point3D
            // constructor as they are, not wrapped.
            return new Point3D(getX(), getY(), new Value("0", this.getY().getParser()));
        } catch (BadFormulaException ex) {
            System.out.println("Should never get this exception here.");
        }
        return null;
    }

    public Point3D growDim(Value z) {
        // Only z is wrapped in a new Value.
        return new Point3D(getX(), getY(), new Value(z));
    }

    public Point3D growDim(String Z) throws BadFormulaException {
        return new Point3D(getX(), getY(), new Value(Z, this.getY().getParser()));
    }

    ////////////////////////////////////////////////////////////////////////////////
    //dist - distance between two 2D points
    ////////////////////////////////////////////////////////////////////////////////
    public Value dist(Point2D p) {
        Point2D tmp = new Point2D(p);
        // Computes p minus this on a copy of p, so neither point changes. From (1,1) to (4,5) the
        // difference is (3,4), at distance 5.
        tmp.subtract(this);
        return tmp.magnitude();
    }
    
    //////////////////////////////////////////////////////
    // aboutEqual - whether this and another point lie within the given deltas
    //////////////////////////////////////////////////////

    public boolean aboutEqual(Point2D p, double deltaX, double deltaY) {
        // The same object is always equal to itself; the deltas are not consulted.
        if (this == p) {
            return true;
        } else {
            // Both bounds are inclusive, so an x difference of exactly deltaX still counts as
            // equal. Only evaluated numbers are compared, not formula text.
            if (Math.abs(getX().getVal() - p.getX().getVal()) <= deltaX
                    && Math.abs(getY().getVal() - p.getY().getVal()) <= deltaY) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public Value dot(Point3D p) {
        // p's z is ignored, which treats this point as lying at z = 0.
        return (this.getX().multiply(p.getX())).add(this.getY().multiply(p.getY()));
    }


    //////////////////////////////////////////////////////
    // project the first param onto the 2nd parameter
    //////////////////////////////////////////////////////
    public static Point2D project(Point2D v0, Point2D v1) {
        Point2D proj = new Point2D(v1);
        // The normalize result is not checked, so a zero-length v1 is left unscaled by normalize
        // before the divide by its magnitude.
        proj.normalize();
        // Scales the unit v1 by dot(v0,v1)/|v1|. For v0=(2,3) and v1=(4,0), the unit vector (1,0)
        // is scaled by 8/4 = 2, giving (2,0).
        proj.scale(v0.dot(v1).divide(v1.magnitude()));
        return proj;
    }
}
