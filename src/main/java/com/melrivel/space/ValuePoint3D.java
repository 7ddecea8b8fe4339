/*
 * Holds a 3D point or vector whose coordinates are Value objects that may carry formulas on a
 * Parser, plus an optional exist Value that decides whether the point is present. Points are built
 * from numbers, strings, a 2D point, XML attributes or a YAML-style map, and exportPD writes the
 * map form that importYAML reads back. scale with a Double and add with a Double or a Value
 * rewrite each coordinate's formula text so symbols survive, while the point overloads, scale with
 * a Value and the vector operations combine Values through their own methods. Transforms and the
 * numeric getters evaluate coordinates to numbers, so they drop any formula.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import toxi.geom.Vec3D;

public class ValuePoint3D {
	protected Value x = null;
	protected Value y = null;
	protected Value z = null;
	/**
	 * Optional existence condition; null means the point always exists, as isExist shows.
	 */
	protected Value exist = null;
	
	/**
	 * True only when p is non-null and Value.validate accepts all three coordinates; exist is not
	 * checked.
	 */
	public static boolean validate(ValuePoint3D p) {
		return p != null && Value.validate(p.x) && Value.validate(p.y) && Value.validate(p.z);
	}
	
	public Value getX() { return x; }
	public void setX(Value x) { this.x = x; }
	public Value getY() { return y; }
	public void setY(Value y) { this.y = y; }
	public Value getZ() { return z; }
	public void setZ(Value z) { this.z = z; }
	public Value getExist() { return exist; }
	public void setExist(Value exist) { this.exist = exist; }
	public boolean isExist() { 
		// A point with no exist condition counts as existing.
		if(this.exist ==  null) return true;
		return this.exist.getTruth(); 
	}
	
	public Parser getParser() {
		// x's parser stands for the whole point; an invalid point gets a fresh Parser instead.
		if(validate(this)) return x.getParser();
		else return new Parser();
	}
	
	public ValuePoint3D() {
		x = new Value();
		y = new Value();
		z = new Value();
		exist = null;
	}
	
	public ValuePoint3D(ValuePoint3D p) {
		x = new Value(p.x);
		y = new Value(p.y);
		z = new Value(p.z);
		// Coordinates go through Value's copy constructor, but exist is the same object as p's, so
		// an in-place change to it shows in both points.
		exist = p.exist;
	}
	
	public ValuePoint3D(Double x, Double y, Double z, Parser p) {
		this.x = new Value(x, p);
		this.y = new Value(y, p);
		this.z = new Value(z, p);
		exist = null;
	}
	
	/**
	 * A fixed point; its coordinates are plain numbers on a parser of their own.
	 */
	public ValuePoint3D(double[] point) {
		this(point, new Parser());
	}

	/**
	 * Reads only the first three entries of point; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ValuePoint3D(double[] point, Parser p) {
		this.x = new Value(Double.valueOf(point[0]), p);
		this.y = new Value(Double.valueOf(point[1]), p);
		this.z = new Value(Double.valueOf(point[2]), p);
		exist = null;
	}
	
	/**
	 * Stores the given Values directly, so the point shares them with the caller and in-place
	 * edits such as setValStr affect both.
	 */
	public ValuePoint3D(Value x, Value y, Value z) {
		this.x = x;
		this.y = y;
		this.z = z;
		exist = null;
	}
	
	/**
	 * A formula that p rejects raises BadFormulaException, so no point is produced.
	 */
	public ValuePoint3D(String x, String y, String z, Parser p) throws BadFormulaException {
		this.x = new Value(x,p);
		this.y = new Value(y,p);
		this.z = new Value(z,p);
		exist = null;
	}
	
	// converts 2D point to 3D ValuePoint on z=0 plane
	public ValuePoint3D(ValuePoint2D p) {
		this.x = new Value(p.getX());
		this.y = new Value(p.getY());
		// z is a literal zero on the 2D point's parser.
		this.z = new Value(Double.valueOf(0.), p.getParser());
		exist = null;
	}
	
	/**
	 * Reads the x, y and z attributes of the element as formulas; exist is set only when its
	 * attribute is non-empty, otherwise the point always exists. importV2 to importV5 follow the
	 * same steps.
	 */
	public static ValuePoint3D importV1(Element doc, Parser parser) throws BadFormulaException {
		ValuePoint3D v = null;
		
		Value x = new Value(doc.getAttribute("x"), parser);
		Value y = new Value(doc.getAttribute("y"), parser);
		Value z = new Value(doc.getAttribute("z"), parser);
		
		if(x != null && y != null && z != null) {
			v = new ValuePoint3D(x, y, z);
			
			// Under DOM a missing attribute reads as empty, so an absent exist leaves exist null.
			if(!doc.getAttribute("exist").isEmpty()) {
				Value exist = new Value(doc.getAttribute("exist"), parser);
				v.setExist(exist);
			}
		}
		
		return v;
		
	}
	
	public static ValuePoint3D importV2(Element doc, Parser parser) throws BadFormulaException {
		ValuePoint3D v = null;
		
		Value x = new Value(doc.getAttribute("x"), parser);
		Value y = new Value(doc.getAttribute("y"), parser);
		Value z = new Value(doc.getAttribute("z"), parser);
		
		if(x != null && y != null && z != null) {
			v = new ValuePoint3D(x, y, z);
			
			if(!doc.getAttribute("exist").isEmpty()) {
				Value exist = new Value(doc.getAttribute("exist"), parser);
				v.setExist(exist);
			}
		}
		
		return v;
		
	}
	
	public static ValuePoint3D importV3(Element doc, Parser parser) throws BadFormulaException {
		ValuePoint3D v = null;
		
		Value x = new Value(doc.getAttribute("x"), parser);
		Value y = new Value(doc.getAttribute("y"), parser);
		Value z = new Value(doc.getAttribute("z"), parser);
		
		if(x != null && y != null && z != null) {
			v = new ValuePoint3D(x, y, z);
			
			if(!doc.getAttribute("exist").isEmpty()) {
				Value exist = new Value(doc.getAttribute("exist"), parser);
				v.setExist(exist);
			}
		}
		
		return v;		
	}
	
	public static ValuePoint3D importV4(Element doc, Parser parser) throws BadFormulaException {
		ValuePoint3D v = null;
		
		Value x = new Value(doc.getAttribute("x"), parser);
		Value y = new Value(doc.getAttribute("y"), parser);
		Value z = new Value(doc.getAttribute("z"), parser);
		
		if(x != null && y != null && z != null) {
			v = new ValuePoint3D(x, y, z);
			
			if(!doc.getAttribute("exist").isEmpty()) {
				Value exist = new Value(doc.getAttribute("exist"), parser);
				v.setExist(exist);
			}
		}
		
		return v;		
	}
	
	public static ValuePoint3D importV5(Element doc, Parser parser) throws BadFormulaException {
		ValuePoint3D v = null;
		
		Value x = new Value(doc.getAttribute("x"), parser);
		Value y = new Value(doc.getAttribute("y"), parser);
		Value z = new Value(doc.getAttribute("z"), parser);
		
		if(x != null && y != null && z != null) {
			v = new ValuePoint3D(x, y, z);
			
			if(!doc.getAttribute("exist").isEmpty()) {
				Value exist = new Value(doc.getAttribute("exist"), parser);
				v.setExist(exist);
			}
		}
		
		return v;		
	}
	
	/**
	 * Needs all of the x, y and z keys; each value is turned into text with toString and parsed,
	 * so both numbers and formula strings are accepted. A missing key returns null and logs the
	 * message and the whole map as minor entries.
	 */
	public static ValuePoint3D importYAML(Map<String,Object> map, Parser parser) throws BadFormulaException {
		ValuePoint3D v = null;
		
		if(map.containsKey("x") && map.containsKey("y") && map.containsKey("z")) {
			Value x = new Value(map.get("x").toString(), parser);
			Value y = new Value(map.get("y").toString(), parser);
			Value z = new Value(map.get("z").toString(), parser);
			
			if(x != null && y != null && z != null) {
				v = new ValuePoint3D(x, y, z);
				// A present key with a null value is treated like a missing exist.
				if(map.containsKey("exist") && (map.get("exist") != null)) {
					Value exist = new Value(map.get("exist").toString(), parser);
					v.setExist(exist);
				}
			}
		}
		
		if(v == null) {
			Logger.getInstance().addEntry("minor", "Bad ValuePoint3D import");
			Logger.getInstance().addEntry("minor", map.toString());
		}
		
		return v;		
	}
	
	/**
	 * LinkedHashMap keeps the order x, y, z, exist; exist is written only when set, matching how
	 * importYAML treats a missing key.
	 */
	public Map<String, Object> exportPD() {
		Map<String, Object> valuePointMap = new LinkedHashMap<String, Object>();
		
		valuePointMap.put("x", this.getX().exportPD());
		valuePointMap.put("y", this.getY().exportPD());
		valuePointMap.put("z", this.getZ().exportPD());
		if(this.getExist() != null) valuePointMap.put("exist", this.getExist().exportPD());
		
		return valuePointMap;
	}

	public boolean isNumeric() {
		return validate(this) && x.isNumeric() && y.isNumeric() && z.isNumeric();
	}
	
	/**
	 * Evaluates each coordinate to a number; no formula is kept in the result.
	 */
	public double[] getDPoint() {
		double[] vec = new double[3];
		vec[0] = x.getVal().doubleValue();
		vec[1] = y.getVal().doubleValue();
		vec[2] = z.getVal().doubleValue();

		return vec;
	}

	public float[] getFPoint() {
		float[] vec = new float[3];
		vec[0] = x.getVal().floatValue();
		vec[1] = y.getVal().floatValue();
		vec[2] = z.getVal().floatValue();

		return vec;
	}

	/**
	 * Column-vector form: (1, 2, 3) becomes {{1}, {2}, {3}}.
	 */
	public double[][] getTDPoint() {
		double[][] vec = new double[3][1];
		vec[0][0] = x.getVal().doubleValue();
		vec[1][0] = y.getVal().doubleValue();
		vec[2][0] = z.getVal().doubleValue();

		return vec;
	}
	
	// converts from doubles to Values
	// first converts to doubles, then looses precision
	// if the transform has any pending parameters the Value will loose all symbolic information
	public void applyTransform(Transform3D transform) {
		// this operates on a double array because the Transform3D class operates on double arrays
		double[] v = this.getDPoint();
		// All three coordinates are read into v before any is overwritten, so the transform sees
		// the original point rather than a half-updated one.
		v = transform.applyToVector(v);
		
		this.x.setValStr(v[0]);
		this.y.setValStr(v[1]);
		this.z.setValStr(v[2]);
	}
	
	// converts from doubles to Values
	// first converts to doubles, then looses precision
	// if the transform has any pending parameters the Value will loose all symbolic information
	public void applyInverseTransform(Transform3D transform) {
		// this operates on a double array because the Transform3D class operates on double arrays
		double[] v = this.getDPoint();
		v = transform.applyInverseToVector(v);
		
		this.x.setValStr(v[0]);
		this.y.setValStr(v[1]);
		this.z.setValStr(v[2]);
	}
	
	public void scale(Double fac) {
		try {
			// Values can be symbolic, using Strings maintains symbolic nature of Values
			x.setValStr("(".concat(x.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
			y.setValStr("(".concat(y.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
			z.setValStr("(".concat(z.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("debug", "should never get this exception here.");
		}
	}
	
	/**
	 * Goes through Value.multiply and reassigns each field to the result instead of editing
	 * formula text.
	 */
	public void scale(Value fac) {
		x = x.multiply(fac);
		y = y.multiply(fac);
		z = z.multiply(fac);
	}

	public void scale(String ValStr) throws BadFormulaException {
		// The factor is parsed on x's parser, so it may use the same symbols as the coordinates.
		scale(new Value(ValStr, x.getParser()));
	}

	
	public void add(Double val) {
		// Null and zero are skipped, so the formula is not lengthened by a no-op "+0.0".
		if(val != null && val != 0.0) {
			try {
				// Values can be symbolic, use Strings to maintain symbolic nature of Values
				x.setValStr(x.getValStr().concat("+").concat(val.toString()));
				y.setValStr(y.getValStr().concat("+").concat(val.toString()));
				z.setValStr(z.getValStr().concat("+").concat(val.toString()));
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("debug", "should never get this exception here");
			}
		}
	}
	
	/**
	 * Unlike the Double overload, a zero Value is still appended; only null is skipped. The text
	 * of val joins each formula, symbols included.
	 */
	public void add(Value val) {
		if(val != null) {
			try {
				x.setValStr(x.getValStr().concat("+").concat(val.getValStr()));
				y.setValStr(y.getValStr().concat("+").concat(val.getValStr()));
				z.setValStr(z.getValStr().concat("+").concat(val.getValStr()));
			} catch(BadFormulaException ex) {
				Logger.getInstance().addEntry("debug", "Should never get this exception here");
			}
		}
	}
	
	/**
	 * Componentwise sum through Value.add; a null p leaves the point unchanged.
	 */
	public void add(ValuePoint3D p) {
		if(p != null) {
			x = x.add(p.x);
			y = y.add(p.y);
			z = z.add(p.z);
		}
	}
	
	public void subtract(ValuePoint3D p) {
		if(p != null) {
			x = x.subtract(p.x);
			y = y.subtract(p.y);
			z = z.subtract(p.z);
		}
	}
	
	// define the dot product
	public Value dot(ValuePoint3D p) {
		// Example: (1, 2, 3) · (4, 5, 6) = 4 + 10 + 18 = 32.
		return x.multiply(p.x).add(y.multiply(p.y)).add(z.multiply(p.z));

	}

	//define the cross product
	public ValuePoint3D cross(ValuePoint3D p) {
		// All three coordinates are replaced below, so the copy carries over only exist, which
		// stays shared with this point.
		ValuePoint3D newP = new ValuePoint3D(this); // should copy by value
		newP.x = (y.multiply(p.z).subtract(z.multiply(p.y)));
		newP.y = (z.multiply(p.x).subtract(x.multiply(p.z)));
		// Worked case: (1, 0, 0) × (0, 1, 0) gives x = 0·0 − 0·1 = 0, y = 0·0 − 1·0 = 0, z = 1·1 −
		// 0·0 = 1.
		newP.z = (x.multiply(p.y).subtract(y.multiply(p.x)));
		return newP;
	}

	// magnitude of point
	public Value magnitude() {
		try {
			// Computes sqrt(x² + y² + z²); (3, 4, 0) gives 5.
			return this.getX()
					.power("2")
					.add(this.getY().power("2"))
					.add(this.getZ().power("2"))
					.sqrt();
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("debug", "Should never get this exception");
		}
		// Null is returned only when a BadFormulaException was caught.
		return null;
	}

	// is the point a unit vector
	public Boolean isUnit() {
		Value mag = magnitude();
		// Compares the evaluated magnitude with 1 within Constants.eps, so the answer is numeric
		// even for symbolic coordinates.
		if(Math.abs(mag.subtract(1.0).getVal()) < Constants.eps) return true;
		else return false;
	}
	
	// is the point a unit vector with a certain tolerance
	public Boolean isUnit(double tolerance) {
		Value mag = magnitude();
		if(Math.abs(mag.subtract(1.0).getVal()) < tolerance) return true;
		else return false;
	}

	// is any coordinate empty?
	public boolean isEmpty() {
		return (x.isEmpty() || y.isEmpty() || z.isEmpty());
	}

	// turn the point into a unit vector
	public Boolean normalize() {
		Value mag = magnitude();
		// A zero vector is left unchanged and false is returned.
		if(mag.getVal() != 0.0) {
			// Division is skipped for an exact magnitude of 1; (3, 4, 0) has magnitude 5 and
			// becomes (0.6, 0.8, 0).
			if(mag.getVal() != 1.0) {
				x = x.divide(mag);
				y = y.divide(mag);
				z = z.divide(mag);
			}
			return true;
		} else return false;
	}

	public Value angle(ValuePoint3D p) {
		// Arc cosine of the dot product over the product of magnitudes; (1, 0, 0) and (0, 1, 0)
		// give acos(0).
		return dot(p).divide(magnitude().multiply(p.magnitude())).acos();
	}

	public static ValuePoint3D project(ValuePoint3D v0, ValuePoint3D v1) {
		// Works on a copy of v1, so v1 is not normalized in place.
		ValuePoint3D proj = new ValuePoint3D(v1);
		proj.normalize();
		// Unit v1 scaled by v0·v1/|v1|: v0 = (2, 3, 0) and v1 = (0, 2, 0) give (0, 1, 0) scaled by
		// 6/2 = 3, so (0, 3, 0).
		proj.scale(v0.dot(v1).divide(v1.magnitude()));
		return proj;
	}

	public Value dist(ValuePoint3D p) {
		// Copies p so subtract changes neither point; the result is |p − this|.
		ValuePoint3D tmp = new ValuePoint3D(p);
		tmp.subtract(this);
		return tmp.magnitude();
	}

	@Override
	public String toString() {
		// Prints evaluated numbers, not formulas.
		return ": (" + this.getX().getVal() + ", " + this.getY().getVal() + ", " + this.getZ().getVal() + ")";
	}
	
	/**
	 * Converts through floats for the toxiclibs Vec3D, so double precision is reduced.
	 */
	public Vec3D getVec3D() {
		float[] v = getFPoint();
		v = Arrays.copyOf(v, 3);
		
		return new Vec3D(v[0], v[1], v[2]);
	}

	// deep copy
	public ValuePoint3D copy() {
		// Same as the copy constructor: coordinates are rebuilt, exist is shared.
		return new ValuePoint3D(this);
	}
	
}
