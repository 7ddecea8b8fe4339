/*
 * Holds what every v5 path shares: a parser, a line thickness kept as a formula Value, and a
 * parent thing. Each v5 path kind supplies the abstract geometry, copy, reflection and
 * face-conversion operations. The thickness comes either from setLineThickness, which wraps a
 * number with the stored parser, or from importThicknessV5, which parses the attribute with the
 * parser passed in. upgradeV5 hands the path on to the PathObject_v6 model.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;

import java.awt.geom.GeneralPath;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Base of the paths of the v5 file format. A v5 path is drawn as a band of its line thickness
 * about its outline, and upgradeV5 turns it into the v6 form of the same path.
 */
public abstract class PathObject_v5 {

	/**
	 * setLineThickness passes this parser to the new Value, so setParser should run before it.
	 */
	private Parser parser = null;
	/**
	 * Line thickness in points. Null until it is set or read from the file.
	 */
	protected Value lineThickness = null;
	public Thing2D_v6 parentThing2D;

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser p) {
		parser = p;
	}

	/**
	 * Null when no thickness is stored.
	 */
	public Double getLineThicknessDouble() {
		return lineThickness == null ? null : lineThickness.getVal();
	}

	public void setLineThickness(double thickness) {
		lineThickness = new Value(thickness, getParser());
	}

	/**
	 * Reads the thickness attribute. A missing or bad formula leaves the thickness null.
	 */
	public void importThicknessV5(Element doc, Parser parser) {
		// Cleared first so that a re-import never keeps an old thickness when the attribute is now
		// missing or bad.
		lineThickness = null;
		try {
			if (doc.hasAttribute("thickness")) lineThickness = new Value(doc.getAttribute("thickness"), parser);
		}
		catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "bad thickness listed: " + doc.getAttribute("thickness"));
		}
	}

	/**
	 * Only paths of the same class can duplicate each other; subclasses compare their geometry.
	 */
	public boolean duplicates(PathObject_v5 po) {
		// Example: two instances of one subclass pass this base test, while null or a path of
		// another subclass fails it.
		return po != null && po.getClass().equals(getClass());
	}

	public abstract boolean isFilled();

	public abstract boolean isClosed();

	public abstract boolean isEmpty();

	public abstract List<double[]> getCorners();

	public abstract List<double[]> getBounds();

	public abstract List<Polygon> getPolygons();

	public abstract GeneralPath getGeneralPath();

	public abstract PathObject_v5 copy();

	public abstract PathObject_v6 upgradeV5();

	/**
	 * Turns face coordinates into the path's own, flipping the axes that the face inverts.
	 */
	public abstract void fromFace(boolean invertX, boolean invertY);

	public abstract void toFace(boolean invertX, boolean invertY);

	public abstract void reflectX();

	public abstract void reflectY();

	/**
	 * Reflects while keeping the formulas, instead of writing numeric values.
	 */
	public abstract void reflectFormulaX();

	public abstract void reflectFormulaY();
}
