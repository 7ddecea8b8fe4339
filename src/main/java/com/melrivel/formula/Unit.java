/*
 * Converts values to and from inches, either by evaluating formula strings in which "variable"
 * stands for the value, or by looking labels up in a dictionary map. Formula units evaluate
 * through a Parser and are read from and written to "Unit" DOM elements by their label, toInches
 * and fromInches attributes. Two units are equal when their labels match.
 */
package com.melrivel.formula;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Unit {

    /**
     * Null for dictionary units; isFormula tests this field alone.
     */
    private String toInchFormula;
    private String fromInchFormula;
    private String label;
    /**
     * Set by importV2; otherwise created on the first conversion.
     */
    private Parser parser;
    // maps a label to the value returned for it by getVal
    private Map<String, String> convertMap;

    // Getter Method
    public String getLabel() {
	return label;
    }

    // Setter Method
    public void setLabel(String label) {
	this.label = label;
    }

    // Getter Method
    public String getFromInchFormula() {
	return fromInchFormula;
    }

    // Setter Method
    public void setFromInchFormula(String fromInchFormula) {
	this.fromInchFormula = fromInchFormula;
    }

    // Getter Method
    public String getToInchFormula() {
	return toInchFormula;
    }

    // Setter Method
    public void setToInchFormula(String toInchFormula) {
	this.toInchFormula = toInchFormula;
    }

    /**
     * Formula Constructor
     */
    public Unit(String toInchFormula, String fromInchFormula, String label) {
	this.toInchFormula = toInchFormula;
	this.fromInchFormula = fromInchFormula;
	this.label = label;
	convertMap = null;
    }

    /**
     * Dictionary Constructor
     */
    public Unit(String label) {
	this.toInchFormula = null;
	this.fromInchFormula = null;
	this.label = label;
	convertMap = null;
    }
    
    /**
     * Stores the given map itself, replacing any earlier one; the raw Map type is accepted
     * unchecked as String to String.
     */
    public void AddDict(Map conversionMap) {
	convertMap = conversionMap;
    }
    
    /**
     * Null when no map is set or the label is not a key.
     */
    public String getVal(String label) {
	if (convertMap != null) {
	    if (convertMap.keySet().contains(label)) {
		return convertMap.get(label);
	    } else {
		return null;
	    }
	} else {
	    return null;
	}
    }
    
    public boolean isMapped() {
	return convertMap != null;
    }
    
    public boolean isFormula() {
	return toInchFormula != null;
    }
    
    /**
     * A new list of the keys in natural String order, or null without a map.
     */
    public List<String> getLabels() {
	if (convertMap != null) {
	    List<String> retVal = new ArrayList<String>(convertMap.keySet());
	    Collections.sort(retVal);
	    return retVal;
	} else {
	    return null;
	}
    }
    
    /**
     * Returns null unless label, toInches and fromInches are all present; parent does the conversions.
     */
    public static Unit importV2(Element doc, Parser parent) {
	Unit u = null;
	if (doc.hasAttribute("label") && doc.hasAttribute("toInches") && doc.hasAttribute("fromInches")) {
        u = new Unit(doc.getAttribute("toInches"), doc.getAttribute("fromInches"), doc.getAttribute("label"));
        // Conversions then go through this parser, whose parse first substitutes its parameters
        // into the formula.
        u.parser = parent;
	}
	return u;
    }
    
    public void exportPD(Document doc, org.w3c.dom.Node parent) {
        org.w3c.dom.Element e = doc.createElement("Unit");
	e.setAttribute("label", label);
	e.setAttribute("toInches", toInchFormula);
	e.setAttribute("fromInches", fromInchFormula);
	parent.appendChild(e);
    }

    /**
     * Puts the value in for the name variable, e.g. unit U given 2 yields 1.75*(2.0) = 3.5.
     */
    public double toInches(double other) throws BadFormulaException {
	// A parser made here starts with an empty parameter list. For cm given 5.08, "variable/2.54"
	// becomes "(5.08)/2.54", giving 2.0; the brackets keep a negative value grouped as one
	// operand.
	if (parser == null) parser = new Parser();
	return parser.parse(toInchFormula.replace("variable", "(" + Double.toString(other) + ")"));
    }
    
    /**
     * Inverse of toInches; for U given 3.5, "variable/1.75" becomes "(3.5)/1.75", giving 2.0.
     */
    public double fromInches(double inches) throws BadFormulaException {
	if (parser == null) parser = new Parser();
	return parser.parse(fromInchFormula.replace("variable", "(" + Double.toString(inches) + ")"));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final Unit other = (Unit) obj;
        if ((this.label == null) ? (other.label != null) : !this.label.equals(other.label)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the label alone to stay consistent with equals; a null label adds 0.
        int hash = 7;
        hash = 79 * hash + (this.label != null ? this.label.hashCode() : 0);
        return hash;
    }
    
}
