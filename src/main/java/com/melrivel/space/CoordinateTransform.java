/*
 * Holds a coordinate change as up to seven optional Values. Missing or non-finite values read as
 * zero, and negative invert factors read as inverted. toCoords uses only the rotation and shift on
 * raw numbers. getValueTransforms turns the same data into rotation, scale and translation
 * transforms, in that order. importV3 reads an XML element, importYAML reads a map, and export
 * writes the map form that importYAML reads back. Every Value created here shares the instance's
 * parser.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A change of coordinates by a rotation (degrees CCW about Z), per-axis inverts and a shift, each
 * a Value that may be null for "none". An assembly's View3D and the Origin of a face feature
 * transfer are such transforms. The Transform3D classes add themselves into one through
 * applyToCoordinateTransform. Inverts are stored as factors: a negative value inverts the axis.
 */
public class CoordinateTransform {

	public enum TRANSFORM_TYPE {
		View3D, Origin
	};

	private final TRANSFORM_TYPE type;
	/**
	 * Passed to every Value this class creates, so all formulas of one transform use the same
	 * parser.
	 */
	private final Parser parser;
	private Value shiftX, shiftY, shiftZ;
	private Value rotation;
	/**
	 * Only the sign matters; importInvert only ever creates -1.
	 */
	private Value invertX, invertY, invertZ;

	/**
	 * A transform that changes nothing. Without a parser it gets a parser of its own.
	 */
	public CoordinateTransform(TRANSFORM_TYPE type, Parser parser) {
		this.type = type;
		this.parser = (parser != null) ? parser : new Parser();
	}

	/**
	 * Copy constructor. Each Value goes through Value.copy while the parser object is shared, so
	 * the copy's formulas still use the same parser.
	 */
	public CoordinateTransform(CoordinateTransform t) {
		this.type = t.type;
		this.parser = t.parser;
		this.shiftX = copy(t.shiftX);
		this.shiftY = copy(t.shiftY);
		this.shiftZ = copy(t.shiftZ);
		this.rotation = copy(t.rotation);
		this.invertX = copy(t.invertX);
		this.invertY = copy(t.invertY);
		this.invertZ = copy(t.invertZ);
	}

	private static Value copy(Value v) {
		return (v == null) ? null : v.copy();
	}

	public TRANSFORM_TYPE getType() { return type; }
	public Parser getParser() { return parser; }

	public Value getShiftX() { return shiftX; }
	public void setShiftX(Value shiftX) { this.shiftX = shiftX; }
	public Value getShiftY() { return shiftY; }
	public void setShiftY(Value shiftY) { this.shiftY = shiftY; }
	public Value getShiftZ() { return shiftZ; }
	public void setShiftZ(Value shiftZ) { this.shiftZ = shiftZ; }
	public Value getRotation() { return rotation; }
	public void setRotation(Value rotation) { this.rotation = rotation; }
	public Value getInvertX() { return invertX; }
	public void setInvertX(Value invertX) { this.invertX = invertX; }
	public Value getInvertY() { return invertY; }
	public void setInvertY(Value invertY) { this.invertY = invertY; }
	public Value getInvertZ() { return invertZ; }
	public void setInvertZ(Value invertZ) { this.invertZ = invertZ; }

	/**
	 * A missing or uncomputable value reads as 0.
	 */
	private static double toDouble(Value v) {
		// A NaN or infinite result is treated like an unset value, so a bad formula never puts NaN
		// or infinity into coordinates.
		if (v == null || v.getVal() == null || v.getVal().isNaN() || v.getVal().isInfinite()) {
			return 0d;
		}
		return v.getVal();
	}

	private static boolean isInverted(Value v) {
		// A zero, unset or uncomputable factor counts as not inverted.
		return toDouble(v) < 0;
	}

	public double getShiftXDouble() { return toDouble(shiftX); }
	public double getShiftYDouble() { return toDouble(shiftY); }
	public double getShiftZDouble() { return toDouble(shiftZ); }
	public double getRotationDouble() { return toDouble(rotation); }
	public boolean isInvertX() { return isInverted(invertX); }
	public boolean isInvertY() { return isInverted(invertY); }
	public boolean isInvertZ() { return isInverted(invertZ); }

	public boolean isIdentity() {
		// Compares through ScalarMath.equal, not ==, so values computed from formulas that come
		// out near zero still count as zero.
		return ScalarMath.equal(getShiftXDouble(), 0d) && ScalarMath.equal(getShiftYDouble(), 0d)
				&& ScalarMath.equal(getShiftZDouble(), 0d) && ScalarMath.equal(getRotationDouble(), 0d)
				&& !isInvertX() && !isInvertY() && !isInvertZ();
	}

	/**
	 * Rotates (x, y) by the rotation and then shifts it. Returns as many coordinates as given.
	 */
	public double[] toCoords(double[] v) {
		// For example, rotation 90 and shift (1,0): the point (1,0) turns to about (0,1) and then
		// moves to (1,1). The third coordinate only gets shiftZ added. The inverts are not used
		// here.
		double r = Math.toRadians(getRotationDouble());
		double x = v[0] * Math.cos(r) - v[1] * Math.sin(r) + getShiftXDouble();
		double y = v[0] * Math.sin(r) + v[1] * Math.cos(r) + getShiftYDouble();
		if (v.length > 2) {
			return new double[]{x, y, v[2] + getShiftZDouble()};
		}
		return new double[]{x, y};
	}

	/**
	 * The transform as a list to apply in order: the rotation about Z (about -Z when Z is
	 * inverted), the inverts as a scale, then the shift, as Assembly.toViewCoords does. Parts that
	 * change nothing are left out.
	 */
	public List<ValueTransform3D> getValueTransforms() {
		List<ValueTransform3D> transforms = new ArrayList<ValueTransform3D>();
		// iZ serves both as the direction of the rotation axis and as the Z scale factor.
		double iZ = isInvertZ() ? -1d : 1d;
		// A rotation is added only when it is set and nonzero. It is passed through Value.copy,
		// not as the field itself.
		if (rotation != null && !ScalarMath.equal(getRotationDouble(), 0d)) {
			transforms.add(new ValueRotation3D(rotation.copy(), new ValuePoint3D(0d, 0d, iZ, parser)));
		}
		if (isInvertX() || isInvertY() || isInvertZ()) {
			transforms.add(new ValueScale3D(new ValuePoint3D(isInvertX() ? -1d : 1d, isInvertY() ? -1d : 1d, iZ, parser)));
		}
		// The shift is added if any axis is nonzero. orZero gives unset axes a new 0 Value and
		// passes set axes through copy.
		if (!ScalarMath.equal(getShiftXDouble(), 0d) || !ScalarMath.equal(getShiftYDouble(), 0d) || !ScalarMath.equal(getShiftZDouble(), 0d)) {
			transforms.add(new ValueTranslation3D(new ValuePoint3D(orZero(shiftX), orZero(shiftY), orZero(shiftZ))));
		}
		return transforms;
	}

	private Value orZero(Value v) {
		return (v == null) ? new Value(0d, parser) : v.copy();
	}

	/**
	 * Reads the old XML form: attributes shiftX, shiftY, shiftZ and rotation (formulas) and
	 * invertX, invertY, invertZ ("true" to invert).
	 */
	public static CoordinateTransform importV3(Element e, Parser p) {
		// The element name picks the type. An unknown name falls back to Origin, so valueOf never
		// sees a name it would reject.
		CoordinateTransform t = new CoordinateTransform(TRANSFORM_TYPE.valueOf(typeName(e.getNodeName())), p);
		// An absent attribute comes back blank from getAttribute, and importValue then leaves that
		// part unset.
		t.shiftX = importValue(e.getAttribute("shiftX"), t.parser);
		t.shiftY = importValue(e.getAttribute("shiftY"), t.parser);
		t.shiftZ = importValue(e.getAttribute("shiftZ"), t.parser);
		t.rotation = importValue(e.getAttribute("rotation"), t.parser);
		t.invertX = importInvert(e.getAttribute("invertX"), t.parser);
		t.invertY = importInvert(e.getAttribute("invertY"), t.parser);
		t.invertZ = importInvert(e.getAttribute("invertZ"), t.parser);
		return t;
	}

	/**
	 * Matches without regard to case; for example, "view3d" gives "View3D", and any other name
	 * gives "Origin".
	 */
	private static String typeName(String name) {
		for (TRANSFORM_TYPE type : TRANSFORM_TYPE.values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type.name();
			}
		}
		return TRANSFORM_TYPE.Origin.name();
	}

	/**
	 * Reads the map written by export under the given name: keys as in importV3.
	 */
	public static CoordinateTransform importYAML(Map<String, Object> map, String name, Parser p) {
		CoordinateTransform t = new CoordinateTransform(TRANSFORM_TYPE.valueOf(typeName(name)), p);
		t.shiftX = importValue(map.get("shiftX"), t.parser);
		t.shiftY = importValue(map.get("shiftY"), t.parser);
		t.shiftZ = importValue(map.get("shiftZ"), t.parser);
		t.rotation = importValue(map.get("rotation"), t.parser);
		t.invertX = importInvert(map.get("invertX"), t.parser);
		t.invertY = importInvert(map.get("invertY"), t.parser);
		t.invertZ = importInvert(map.get("invertZ"), t.parser);
		return t;
	}

	private static Value importValue(Object o, Parser p) {
		// Missing or blank input means unset, not zero.
		if (o == null || o.toString().trim().isEmpty()) {
			return null;
		}
		try {
			return new Value(o.toString(), p);
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Failed to import coordinate transform value: " + o);
			return null;
		}
	}

	private static Value importInvert(Object o, Parser p) {
		// Only "true", in any case and with surrounding spaces, inverts the axis; any other text
		// leaves it unset.
		if (o != null && o.toString().trim().equalsIgnoreCase("true")) {
			return new Value(-1d, p);
		}
		return null;
	}

	/**
	 * Puts the transform into the map under its type's name ("View3D", "Origin"); parts that are
	 * not set are left out.
	 */
	public void export(Map<String, Object> parentMap) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Unset Values are skipped, and importYAML reads a missing key back as unset.
		if (shiftX != null) map.put("shiftX", shiftX.exportPD());
		if (shiftY != null) map.put("shiftY", shiftY.exportPD());
		if (shiftZ != null) map.put("shiftZ", shiftZ.exportPD());
		if (rotation != null) map.put("rotation", rotation.exportPD());
		// Inverts are written as "true" based on the factor's sign, so any negative factor comes
		// back as -1 after reimport.
		if (isInvertX()) map.put("invertX", "true");
		if (isInvertY()) map.put("invertY", "true");
		if (isInvertZ()) map.put("invertZ", "true");
		// The key is the type name, the same string typeName accepts when importYAML is given it
		// as the name.
		parentMap.put(type.name(), map);
	}
}
