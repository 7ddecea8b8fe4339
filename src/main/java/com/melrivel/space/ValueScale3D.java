/*
 * Keeps scale factors as a ValuePoint3D of formulas and turns them into a numeric Scale3D only
 * when getTransform3D is called. getInverse and combineWith build new factor points from formula
 * text, and copy goes through the copy constructor. exportPD and importYAML use the keys "type"
 * and "Scale Factors".
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A scaling by one factor per axis, kept as Values; a negative factor mirrors that axis.
 */
public class ValueScale3D extends ValueTransform3D {
	/**
	 * Package-visible, and the getter and setter pass the same object through, so callers can
	 * share the point.
	 */
	ValuePoint3D scaleFactors;

	public ValuePoint3D getScaleFactors() { return scaleFactors; }
	public void setScaleFactors(ValuePoint3D scaleFactors) { this.scaleFactors = scaleFactors; }

	public ValueScale3D(ValuePoint3D scaleFactors) {
		this.scaleFactors = scaleFactors;
	}

	public ValueScale3D(ValueScale3D scale) {
		this.scaleFactors = scale.scaleFactors.copy();
	}

	@Override
	public Scale3D getTransform3D() {
		// The factors are evaluated when this is called, so later changes to the formulas'
		// parameters show up in the next Scale3D.
		return new Scale3D(scaleFactors.getDPoint());
	}

	/**
	 * For example, a factor of 2 gives "1/(2)", which is 0.5, and -1 gives "1/(-1)", which stays
	 * -1.
	 */
	@Override
	public ValueScale3D getInverse() throws BadFormulaException {
		// The inverse factor of f is 1/(f).
		return new ValueScale3D(new ValuePoint3D(invert(scaleFactors.getX()), invert(scaleFactors.getY()), invert(scaleFactors.getZ())));
	}

	private static Value invert(Value factor) throws BadFormulaException {
		// The text is parsed again, so a factor whose text does not parse throws
		// BadFormulaException.
		return new Value("1/(" + factor.getValStr() + ")", factor.getParameterSet());
	}

	@Override
	public Parser getParser() {
		// Falls back to a new Parser when no factors are set.
		if(scaleFactors != null && scaleFactors.getX() != null) return scaleFactors.getX().getParser();
		else return new Parser();
	}

	@Override
	public Map<String, Object> exportPD() {
		Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
		exportMap.put("type", "Scale3D");
		exportMap.put("Scale Factors", scaleFactors.exportPD());
		return exportMap;
	}

	public static ValueScale3D importYAML(Map<String,Object> transformMap, Parser parser) throws BadFormulaException {
		ValueScale3D scale = null;
		// A map without "Scale Factors" is logged at level "minor" and returns null, so callers
		// must handle null.
		if(transformMap.containsKey("Scale Factors")) {
			scale = new ValueScale3D(ValuePoint3D.importYAML((Map<String, Object>)transformMap.get("Scale Factors"), parser));
		} else {
			Logger.getInstance().addEntry("minor", "missing scale factors from import map");
		}
		return scale;
	}

	@Override
	public ValueScale3D copy() {
		return new ValueScale3D(this);
	}

	@Override
	public void combineWith(ValueTransform3D other) {
		// Nothing changes unless canCombineWith allows it.
		if(canCombineWith(other)) {
			// Factors multiply, e.g. "(2)*(-1)".
			ValuePoint3D o = ((ValueScale3D)other).scaleFactors;
			// Replaces the factor point with a new one and leaves the other transform as it was.
			scaleFactors = new ValuePoint3D(scaleFactors.getX().multiply(o.getX()), scaleFactors.getY().multiply(o.getY()), scaleFactors.getZ().multiply(o.getZ()));
		}
	}
}
