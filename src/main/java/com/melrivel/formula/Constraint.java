/*
 * Holds a formula whose truth decides whether a constraint holds, its message, and the
 * ParameterSet used to evaluate it. CheckConstraint evaluates the formula through Value against
 * that parent set. The import methods build constraints from XML attributes or a YAML map, and
 * exportPD writes them back under the same keys. Constructors and imports leave parent null; only
 * setParent gives it a value, and copy passes it on.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Constraint {

    private String message;

    public String getFormula() {
        return formula;
    }

    public void setFormula(String Formula){
        formula = Formula;
    }
    
    private String formula;

    public ParameterSet getParent() {
        return parent;
    }

    public void setParent(ParameterSet parent) {
        this.parent = parent;
    }

    private ParameterSet parent;

    public String getMessage() {
        return message;
    }

    public Constraint(String Formula, String Message) {
        formula = Formula;
        message = Message;
        parent=null;
    }

    public Constraint() {
        formula = null;
        message = null;
        parent=null;
    }

    /**
     * The copy gets the same formula and message strings and refers to the same parent set, not a
     * duplicate of it.
     */
    public Constraint copy(){
        Constraint newConstraint = new Constraint(formula,message);
        newConstraint.setParent(parent);
        return newConstraint;
    }

    /**
     * The result comes from Value.getTruth on the formula evaluated against parent.
     */
    public boolean CheckConstraint() {
        try {
            Value truth = new Value(formula,parent);
            return truth.getTruth();
        } catch (BadFormulaException ex) {
            // a formula that cannot be evaluated counts as satisfied
            Logger.getInstance().addEntry("debug","Bad Constraint in formula " + formula);
            Logger.getInstance().addEntry("debug",ex.getMessage());
            return true;
        }
    }


    /**
     * Returns null unless both formula and message attributes are present; importV2 through
     * importV5 share this same logic.
     */
    public static Constraint importV2(Element doc) {
        Constraint p = null;

        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }        
        return p;
    }

    public static Constraint importV3(Element doc) {
        Constraint p = null;

        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }
        return p;
    }

    public static Constraint importV4(Element doc) {
        Constraint p = null;

        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }
        return p;
    }

    public static Constraint importV5(Element doc) {
        Constraint p = null;

        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }
        return p;
    }

    /**
     * Values are turned into strings with toString, so a YAML number 5 becomes "5"; a key present
     * with a null value throws NullPointerException here.
     */
    public static Constraint importYAML(Map<String, Object> attributeMap) {
        Constraint p = null;

        if (attributeMap.containsKey("formula") && attributeMap.containsKey("message")) {
            p = new Constraint(attributeMap.get("formula").toString(), attributeMap.get("message").toString());
        }
        return p;
    }

    /**
     * Appends one map whose keys, in insertion order, are formula then message, the same keys
     * importYAML reads back.
     */
    public void exportPD(List<Map<String,Object>> constraintList){
        Map<String,Object> attributesMap = new LinkedHashMap<>();

        attributesMap.put("formula", formula);
        attributesMap.put("message", message);

        constraintList.add(attributesMap);
    }
    

    /**
     * Compares formula and message only, not parent; a constraint from the no-argument constructor
     * has a null formula and throws NullPointerException when used as the receiver.
     */
    public boolean equivalent(Constraint c) {
        return this.formula.equals(c.formula) && this.message.equals(c.message);
    }


}
