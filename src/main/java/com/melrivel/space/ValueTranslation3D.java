/*
 * Keeps a shift as a ValuePoint3D of formulas and turns it into a numeric Translation3D only when
 * getTransform3D is called. getInverse and combineWith build new points through Value arithmetic,
 * and copy goes through the copy constructor. exportPD and importYAML use the keys "type" and
 * "Translation".
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shift by a translation vector kept as Values, so it can stay symbolic until getTransform3D
 * evaluates it.
 */
public class ValueTranslation3D extends ValueTransform3D {
	/**
	 * Package-visible, and the getter and setter pass the same object through, so callers can
	 * share the point.
	 */
	ValuePoint3D translation;

	public ValuePoint3D getTranslation() { return translation; }
	public void setTranslation(ValuePoint3D translation) { this.translation = translation; }

	public ValueTranslation3D(ValuePoint3D translation) {
		this.translation = translation;
	}

	public ValueTranslation3D(ValueTranslation3D translation) {
		this.translation = translation.translation.copy();
	}

	@Override
	public Translation3D getTransform3D() {
		// The components are evaluated when this is called, so later parameter changes show up in
		// the next Translation3D.
		return new Translation3D(translation.getDPoint());
	}

	/**
	 * For example, a shift of (1, w, 0) gives each component multiplied by "-1.", and applying
	 * both moves a point back to where it started.
	 */
	@Override
	public ValueTranslation3D getInverse() throws BadFormulaException {
		// Each component is negated, so formulas stay formulas.
		return new ValueTranslation3D(new ValuePoint3D(translation.getX().multiply("-1."),
				translation.getY().multiply("-1."), translation.getZ().multiply("-1.")));
	}

	@Override
	public Parser getParser() {
		// Falls back to a new Parser when no translation is set.
		if(translation != null && translation.getX() != null) return translation.getX().getParser();
		else return new Parser();
	}

	@Override
	public Map<String, Object> exportPD() {
		Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
		exportMap.put("type", "Translation3D");
		exportMap.put("Translation", translation.exportPD());
		return exportMap;
	}

	public static ValueTranslation3D importYAML(Map<String,Object> transformMap, Parser parser) throws BadFormulaException {
		ValueTranslation3D trans = null;
		// A map without "Translation" is logged at level "minor" and returns null, so callers must
		// handle null.
		if(transformMap.containsKey("Translation")) {
			trans = new ValueTranslation3D(ValuePoint3D.importYAML((Map<String, Object>)transformMap.get("Translation"), parser));
		} else {
			Logger.getInstance().addEntry("minor", "missing translation from import map");
		}
		return trans;
	}

	@Override
	public ValueTranslation3D copy() {
		return new ValueTranslation3D(this);
	}

	@Override
	public void combineWith(ValueTransform3D other) {
		// Nothing changes unless canCombineWith allows it. Otherwise the point is replaced and the
		// other transform is left as it was.
		if(canCombineWith(other)) {
			// Each component becomes the formula sum of the two, e.g. "(1)+(w)".
			ValuePoint3D o = ((ValueTranslation3D)other).translation;
			translation = new ValuePoint3D(translation.getX().add(o.getX()), translation.getY().add(o.getY()), translation.getZ().add(o.getZ()));
		}
	}
}
