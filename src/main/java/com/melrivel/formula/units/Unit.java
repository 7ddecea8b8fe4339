/*
 * Serves as the abstract base for formula units: each unit has a label and must state its result
 * type, replace unit text in an input string and export itself to a list. importYAML builds the
 * matching subclass from a map. Two units are equal only when they share a concrete class and have
 * equal labels.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Unit {

    public enum DATA_TYPE {
        DOUBLE, INTEGER, BOOLEAN, STRING
    };
    /**
     * Maps a spelled-out label to its symbol; getProperLabel returns the input unchanged when
     * there is no entry.
     */
    private static final Map<String, String> alternateLabels;
    static {
        alternateLabels = new HashMap<String, String>();
        alternateLabels.put("degrees", "\u00b0");
    }

    public static String getProperLabel(String label) {
        if (alternateLabels.containsKey(label)) {
            return alternateLabels.get(label);
        } else {
            return label;
        }
    }

    private String label;

    /**
     * Does nothing here, so it stays a no-op for any unit that does not override it.
     */
    public void setDependantParameter(Parameter parameter) throws BadFormulaException, InvalidOperatorException {
    }

    /**
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    public abstract DATA_TYPE unitResultsIn();

    public Unit(String label) {
        this.label = label;
    }

    public abstract String replaceUnits(String input, ParameterSet ps) throws BadFormulaException;

    /**
     * The checks run in a fixed order, and the first match wins. A map with both "toInches" and
     * "convertMap" builds a FormulaicDistanceUnit. If no marker key is present, the map must
     * contain a "label" entry for the last check. Anything unmatched is logged, and null is
     * returned.
     */
    public static Unit importYAML(Map<String, Object> uMap) {
        Unit u;
        if (uMap.containsKey("toInches")) {
            u = FormulaicDistanceUnit.importYAML(uMap);
        } else if (uMap.containsKey("toDegrees")) {
            u = FormulaicAngleUnit.importYAML(uMap);
        } else if (uMap.containsKey("convertMap")) {
            u = MappedUnit.importYAML(uMap);
        } else if ( uMap.get("label").equals("\u00b0") || uMap.get("label").equals("degrees") ) {
            u = DegreesUnit.importYAML(uMap);
        } else {
            Logger.getInstance().addEntry("error", "Programmer forgot a type of unit");
            u = null;
        }
        return u;
    }

    public abstract void exportPD(List<Object> invokingList);

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Unit other = (Unit) obj;
        // Checks labels in a null-safe way, so two units of the same class with null labels count
        // as equal.
        if ((this.label == null) ? (other.label != null) : !this.label.equals(other.label)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses only the label, matching equals. A null label gives 79 * 7 = 553, and any other
        // label gives 553 plus its hash code.
        hash = 79 * hash + (this.label != null ? this.label.hashCode() : 0);
        return hash;
    }
}
