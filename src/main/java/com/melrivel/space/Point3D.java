/*
 * Represents a three-component point or vector whose coordinates are formula-backed Value objects.
 * It has an optional "exist" Value that decides whether the point is present. Arithmetic either
 * rewrites each coordinate's formula string in place or replaces the coordinate with the Value
 * returned by Value's own operations. Dot, cross, magnitude, normalize, angle, projection and
 * distance are all built from those operations. Points load from and save to an XML element with
 * "x", "y", "z" and an optional "exist" attribute.
 */
package com.melrivel.space;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Point3D
{
    private Value x;
    private Value y;
    private Value z;
    
    /**
     * Null means the point always exists; otherwise isExist evaluates this Value's truth.
     */
    private Value exist;

    public Value getX() {
        return x;
    }

    public void setX(Value x) {
        this.x = x;
    }

    public void setX(double x) {
        // Changes the existing Value object in place, whereas setX(Value) swaps in a different
        // object.
        this.x.setValStr(x);
    }

    public Value getY() {
        return y;
    }

    public void setY(Value y) {
        this.y = y;
    }

    public void setY(double y) {
        this.y.setValStr(y);
    }

    public Value getZ() {
        return z;
    }

    public void setZ(Value z) {
        this.z = z;
    }

    public void setZ(double z) {
        this.z.setValStr(z);
    }

    public Value getExist() {
        return exist;
    }

    public void setExist(Value exist) {
        this.exist = exist;
    }

    public boolean isExist()
    {
        // An absent condition counts as existing.
        if (this.exist == null) {
            return true;
        } else {
            return this.exist.getTruth();
        }
    }
    
    /**
     * The evaluated coordinates, {x, y, z}.
     */
    public double[] getArray()
    {
        return new double[]{x.getVal(), y.getVal(), z.getVal()};
    }

    public Point3D()
    {
        x = new Value();
        y = new Value();
        z = new Value();    
        exist = null;
    }
    
    public Point3D(Point3D p)
    {
        this.x = new Value(p.x);
        this.y = new Value(p.y);
        this.z = new Value(p.z);
        // The exist Value is shared with p rather than wrapped, while each coordinate is wrapped
        // in a new Value.
        this.exist = p.exist;
    }
    
    public Point3D(Double x, Double y, Double z, Parser p)
    {
        this.x = new Value(x, p);
        this.y = new Value(y, p);
        this.z = new Value(z, p);
        this.exist = null;
    }
    
    /**
     * A fixed point; its coordinates are plain numbers on a parser of their own.
     */
    public Point3D(double x, double y, double z)
    {
        // Each point made this way gets its own fresh Parser.
        this(x, y, z, new Parser());
    }
    public Point3D(double[] v)
    {
        // v must hold at least three entries; only the first three are used.
        this(v[0], v[1], v[2]);
    }
    public Point3D(Value x, Value y, Value z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.exist = null;
    }
    
    public Point3D(String x, String y, String z, Parser p) throws BadFormulaException
    {
        this.x = new Value(x, p);
        this.y = new Value(y, p);
        this.z = new Value(z, p);
        this.exist = null;
    }
    
    //////////////////////////////////////////////////////
    // XML file load and save
    //////////////////////////////////////////////////////
    public static Point3D importV1(Element doc, Parser parser) throws BadFormulaException
    {
        Value x, y, z;
        Point3D v = null;
        
        // An absent attribute arrives as an empty string from getAttribute and is passed to the
        // Value constructor; a rejected formula propagates as BadFormulaException.
        x = new Value(doc.getAttribute("x"), parser);
        y = new Value(doc.getAttribute("y"), parser);
        z = new Value(doc.getAttribute("z"), parser);
        if (x != null && y != null && z != null)
        {
            v = new Point3D(x,y,z);
            // exist is parsed only when the attribute is non-empty, so an element without it loads
            // with exist left null.
            if(!doc.getAttribute("exist").isEmpty())
            {
                Value exist = new Value(doc.getAttribute("exist"),parser);
                v.setExist(exist);
            }
        }
        return v;
    }
    
    public static Point3D importV2(Element doc, Parser parser) throws BadFormulaException
    {
        Value x, y, z;
        Point3D v = null;
        
        // Reads the same attributes as importV1 and builds the point in the same way.
        x = new Value(doc.getAttribute("x"), parser);
        y = new Value(doc.getAttribute("y"), parser);
        z = new Value(doc.getAttribute("z"), parser);
        if (x != null && y != null && z != null)
        {
            v = new Point3D(x,y,z);
            if(!doc.getAttribute("exist").isEmpty())
            {
                Value exist= new Value(doc.getAttribute("exist"), parser);
                v.setExist(exist);
            }
        }
        return v;
    }
    
    public static Element exportPD(String name, Document doc, Point3D p)
    {
        Element e = doc.createElement(name);
        e.setAttribute("x", p.getX().exportPD());
        e.setAttribute("y", p.getY().exportPD());
        e.setAttribute("z", p.getZ().exportPD());
        // Written only when exist is set, which mirrors the importers' empty-attribute check.
        if(p.getExist()!=null)
            e.setAttribute("exist", p.getExist().exportPD()); 
        return e;
    }
    
    //////////////////////////////////////////////////////
    // get to double and float arrays
    //////////////////////////////////////////////////////
    public double[] getDPoint()
    {
        double vec[] = {x.getVal(), y.getVal(), z.getVal()};
        return vec;
    }
    
    public float[] getFPoint()
    {
        // Narrows each evaluated coordinate from double to float.
        float vec[] = {x.getVal().floatValue(), y.getVal().floatValue(), z.getVal().floatValue()};
        return vec;
    }
    
    public double[][] getTDPoint()
    {
        // Shaped as a column, three rows of one element each.
        double vec[][] = {{x.getVal()},{y.getVal()},{z.getVal()}};
        return vec;
    }
    
    //////////////////////////////////////////////////////
    //methods to scale the vector
    //////////////////////////////////////////////////////
    public void scale(Double fac)
    {
        // this scales the vector by a number
        try {
            // this is necessary because x and y could be parsed formulas with internal
            // addition & subtraction    
            x.setValStr("(".concat(x.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
            // With fac 2.0, a coordinate "a+1" becomes "(a+1)*(2.0)". The factor is also wrapped
            // in parentheses here.
            y.setValStr("(".concat(y.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
            z.setValStr("(".concat(z.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
        } catch (BadFormulaException ex) {
            System.out.println("should never get this exception here.");
        }
    }
    
    public void scale(Value fac)
    {
        // this scales the vector by a parsed value
        x = x.multiply(fac);
        // No parser check is made here, unlike the two-dimensional version.
        y = y.multiply(fac);
        z = z.multiply(fac);
    }
    
    public void scale(String ValStr) throws BadFormulaException
    {
        // The string is parsed with x's parser.
        scale(new Value(ValStr, x.getParser()));
    }
    
    //////////////////////////////////////////////////////
    // add to a vector
    //////////////////////////////////////////////////////
    public void add(Double val)
    {
        // Null and exactly 0.0 are skipped. Otherwise "a" plus 3.0 becomes "a+3.0" in all three
        // coordinates.
        if (val != null && val != 0.0) {
            try {
                //should be safe to add these strings here.
                x.setValStr(x.getValStr().concat("+").concat(val.toString()));
                y.setValStr(y.getValStr().concat("+").concat(val.toString()));
                z.setValStr(z.getValStr().concat("+").concat(val.toString()));
            } catch (BadFormulaException ex) {
                System.out.println("                should never get this exception here");
            }
        }
    }
    
    public void add(Value val)
    {
        if (val != null) {
            try {
                // val's formula text is appended without parentheses to each of the three
                // coordinates.
                x.setValStr(x.getValStr().concat("+").concat(val.getValStr()));
                y.setValStr(y.getValStr().concat("+").concat(val.getValStr()));
                z.setValStr(z.getValStr().concat("+").concat(val.getValStr()));
            } catch (BadFormulaException ex) {
                System.out.println("Should never get this exception here");
            }
        }
    }
    
    
    public void add(Point3D p)
    {
        if (p != null) {
            x = x.add(p.x);
            y = y.add(p.y);
            z = z.add(p.z);
        }
    }
    
    //////////////////////////////////////////////////////
    //subtract from a vector
    //////////////////////////////////////////////////////
    public void subtract(Point3D p)
    {
        if (p != null) {
            // Leaves this point unchanged when p is null.
            x = x.subtract(p.x);
            y = y.subtract(p.y);
            z = z.subtract(p.z);
        }
    }
    
    //////////////////////////////////////////////////////
    // get a dot product
    //////////////////////////////////////////////////////
    public Value dot(Point3D p)
    { 
        // Computes x*p.x + y*p.y, then adds z*p.z.
        return ((    (x.multiply(p.x)).add(y.multiply(p.y))   ).add(z.multiply(p.z))); 
    }
    
    //////////////////////////////////////////////////////
    // get a cross product as a new point
    //////////////////////////////////////////////////////
    public Point3D cross(Point3D p)
    { 
        // The copy supplies the exist Value; all three coordinates are then overwritten. (1,0,0)
        // crossed with (0,1,0) gives (0*0-0*1, 0*0-1*0, 1*1-0*0) = (0,0,1).
        Point3D newP = new Point3D(this);
        newP.x = (y.multiply(p.z)).subtract(z.multiply(p.y));
        newP.y = (z.multiply(p.x)).subtract(x.multiply(p.z));
        newP.z = (x.multiply(p.y)).subtract(y.multiply(p.x));
        return newP;
    }
    
    //////////////////////////////////////////////////////
    // get magnitude
    //////////////////////////////////////////////////////
    public Value magnitude()
    { 
        try {
            // (2,3,6) gives sqrt(4+9+36) = 7. If the formula is rejected, the method prints and
            // returns null.
            return getX().power("2").add(this.getY().power("2")).add(this.getZ().power("2")).sqrt();
        } catch (BadFormulaException ex) {
            System.out.println("Should never get this exception");
        }
        return null;
    }
    
    //////////////////////////////////////////////////////
    // normalize this vector
    // NOTE: this method is somewhat special in that it may return
    // false if it cannot normaluze it
    //////////////////////////////////////////////////////
    public Boolean normalize()
    {
        // a zero-length vector cannot be normalized
        Value mag = this.magnitude();
        
        // Zero length returns false with the coordinates unchanged, and an exact length of 1.0
        // skips the division.
        if (mag.getVal() == 0.0) {
            return false;
        } else {
            if (mag.getVal() != 1.0) { // no reason to scale by 1
                x = x.divide(mag);
                y = y.divide(mag);
                z = z.divide(mag);
            }
        }
        return true;
    }
    
    //////////////////////////////////////////////////////
    // get angle between this vector & other
    //////////////////////////////////////////////////////
    public Value angle(Point3D p)
    {
        // Divides the dot product by the product of both magnitudes and takes acos of the result.
        return this.dot(p).divide(this.magnitude().multiply(p.magnitude())).acos();
    }
    
    //////////////////////////////////////////////////////
    // project the first param onto the 2nd parameter
    //////////////////////////////////////////////////////
    public static Point3D project(Point3D v0, Point3D v1)
    {
        Point3D proj = new Point3D(v1);
        proj.normalize();
        // Scales the unit v1 by dot(v0,v1)/|v1|. For v0=(1,2,3) and v1=(0,0,2), the unit vector
        // (0,0,1) is scaled by 6/2 = 3, giving (0,0,3).
        proj.scale(v0.dot(v1).divide(v1.magnitude()));
        return proj;
    }
    
    //////////////////////////////////////////////////////
    // dist - distance between two points
    //////////////////////////////////////////////////////
    public Value dist(Point3D p)
    {
        Point3D tmp = new Point3D(p);
        // Subtracts this from a copy of p, leaving both points unchanged. From (0,0,0) to (2,3,6)
        // the distance is 7.
        tmp.subtract(this);
        return tmp.magnitude();
    }
}
