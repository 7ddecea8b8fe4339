/*
 * Rotation by a possibly symbolic counter-clockwise angle about a normal point, both held as
 * Values and turned into a numeric Rotation3D on each getTransform3D call. The inverse negates the
 * angle and keeps a copy of the normal, and exportPD writes the "type", "CCW Angle" and "Normal"
 * keys that importYAML reads back. combineWith merges two rotations numerically and writes back
 * only the angle.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueRotation3D extends ValueTransform3D {
	Value ccwAngle;
	ValuePoint3D normal;
	
	public Value getCCWAngle() { return ccwAngle; }
	public void setCcwAngle(Value ccwAngle) { this.ccwAngle = ccwAngle; }
	public ValuePoint3D getNormal() { return normal; }
	public void setNormal(ValuePoint3D normal) { this.normal = normal; }
	
	public ValueRotation3D(Value ccwAngle, ValuePoint3D normal) {
		this.ccwAngle = ccwAngle;
		this.normal = normal;
	}
	
	public ValueRotation3D(ValueRotation3D rotation) {
		ccwAngle = new Value(rotation.getCCWAngle());
		// Builds new angle and normal objects from the source's rather than sharing them.
		normal = rotation.normal.copy();
	}
	
	@Override
	public Rotation3D getTransform3D() {
		return new Rotation3D(ccwAngle.getVal().doubleValue(), normal.getDPoint());
	}
	
	@Override
	public ValueRotation3D getInverse() throws BadFormulaException {
		// Negates by multiplying with -1, so 90 becomes -90; the normal is unchanged.
		Value angle = ccwAngle.multiply("-1.");
		ValuePoint3D n = normal.copy();
		return new ValueRotation3D(angle, n);
	}
	
	@Override
	public Parser getParser() {
		if(ccwAngle != null) return ccwAngle.getParser();
		else return new Parser();
	}
	
	@Override
	public Map<String, Object> exportPD() {
		Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
		exportMap.put("type", "Rotation3D");
		exportMap.put("CCW Angle", ccwAngle.exportPD());
		exportMap.put("Normal", normal.exportPD());
		
		return exportMap;
	}
	
	public static ValueRotation3D importYAML(Map<String,Object> transformMap, Parser parser) throws BadFormulaException {
		ValueRotation3D rot = null;
		// Both keys are required, otherwise null is returned and logged; a Normal map that
		// ValuePoint3D.importYAML rejects yields a rotation whose normal is null.
		if(transformMap.containsKey("Normal") && transformMap.containsKey("CCW Angle")) {
			Value angle = new Value(transformMap.get("CCW Angle").toString(), parser);
			ValuePoint3D normal = ValuePoint3D.importYAML((Map<String, Object>)transformMap.get("Normal"), parser);
			rot = new ValueRotation3D(angle, normal);
		} else {
			Logger.getInstance().addEntry("minor", "missing angle or normal from import map");
		}
		
		return rot;
	}

	@Override
	public ValueRotation3D copy() {
		return new ValueRotation3D(this);
	}

	@Override
	public void combineWith(ValueTransform3D other) {
		// the other ValueTransform3D will be used to change this
		
		if(canCombineWith(other)) {
			ValueRotation3D otherValueRotation = (ValueRotation3D)other;
			
			// combine the numeric rotations, then store the resulting angle
			Rotation3D rotation3D = getTransform3D();
			Rotation3D otherRotation3D = otherValueRotation.getTransform3D();
			rotation3D.combineWith(otherRotation3D);
			
			// Only the angle receives the combined result, as a plain number, so any formula in it
			// is replaced; the normal stays as it was.
			ccwAngle.setValStr(rotation3D.getRotation());
		}
		
	}
}
