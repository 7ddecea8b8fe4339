/*
 * Holds one warning rule as formula and message text, and reports whether it applies by evaluating
 * the formula through a Value bound to the parameter set it was added to. ParameterSet.add sets
 * that parent, so CheckWarning needs it set first. exportPD and importYAML carry only the formula
 * and message.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A boolean formula evaluated against its parent parameter set, paired with the message shown when
 * it holds. Unlike a Constraint, a warning only asks the user to confirm.
 */
public class Warning {

    private String formula;
    private String message;
    private ParameterSet parent;

    public Warning(String formula, String message) {
        this.formula = formula;
        this.message = message;
    }

    public String getFormula() {
        return formula;
    }

    public String getMessage() {
        return message;
    }

    public ParameterSet getParent() {
        return parent;
    }

    public void setParent(ParameterSet parent) {
        this.parent = parent;
    }

    public Warning copy() {
        Warning newWarning = new Warning(formula, message);
        // The copy keeps the old parent until ParameterSet.add hangs it under another set.
        newWarning.setParent(parent);
        return newWarning;
    }

    /**
     * True when the formula evaluates to true with parameters taken from parent, i.e. the warning
     * applies. A formula that cannot be evaluated does not warn.
     */
    public boolean CheckWarning() {
        try {
            Value truth = new Value(formula, parent);
            // only asked once, so the value does not stay on the parser's listeners
            if (parent.getParser() != null) {
                parent.getParser().removeListener(truth);
            }
            return truth.getTruth();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Warning in formula " + formula);
            Logger.getInstance().addEntry("debug", ex.getMessage());
            // Both the formula and the exception message are logged at debug level.
            return false;
        }
    }

    public static Warning importYAML(Map<String, Object> attributeMap) {
        Warning w = null;
        // Both keys must be present; otherwise null is returned and ParameterSet.importYAML skips
        // the entry.
        if (attributeMap.get("formula") != null && attributeMap.get("message") != null) {
            w = new Warning(attributeMap.get("formula").toString(), attributeMap.get("message").toString());
        }
        return w;
    }

    public void exportPD(List<Map<String, Object>> warningList) {
        Map<String, Object> attributesMap = new LinkedHashMap<>();
        attributesMap.put("formula", formula);
        attributesMap.put("message", message);
        warningList.add(attributesMap);
    }

    public boolean equivalent(Warning w) {
        // The parent is not compared, so copies under different sets are equivalent.
        return formula.equals(w.formula) && message.equals(w.message);
    }
}
