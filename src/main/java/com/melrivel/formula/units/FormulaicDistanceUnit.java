/*
 * Length unit defined by conversion formulas. replaceUnits turns a definition in this unit into
 * inches by substituting it into toInches. fromInches is kept and exposed through its getter, and
 * both formulas are saved with the label.
 */
package com.melrivel.formula.units;

import com.melrivel.formula.ParameterSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A length unit given by two formulas over the name "variable": toInches turns a value in this
 * unit into inches (for cm, "variable/2.54") and fromInches turns inches back.
 */
public class FormulaicDistanceUnit extends Unit {

    private final String toInches;
    private final String fromInches;

    public FormulaicDistanceUnit(String toInches, String fromInches, String label) {
        super(label);
        this.toInches = toInches;
        this.fromInches = fromInches;
    }

    public String getToInches() {
        return toInches;
    }

    public String getFromInches() {
        return fromInches;
    }

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    /**
     * The definition in inches: toInches with the definition in parentheses for "variable".
     */
    @Override
    public String replaceUnits(String input, ParameterSet ps) {
        // Every "variable" is replaced and the input is parenthesised. For RackU's
        // "1.75*variable", the input "2+1" becomes "1.75*(2+1)", 5.25 inches, rather than
        // 1.75*2+1. ps is not used.
        return toInches.replace("variable", "(" + input + ")");
    }

    public static FormulaicDistanceUnit importYAML(Map<String, Object> uMap) {
        // Needs toInches, fromInches and label entries, the keys exportPD writes.
        return new FormulaicDistanceUnit(uMap.get("toInches").toString(), uMap.get("fromInches").toString(), uMap.get("label").toString());
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        unitAttributes.put("toInches", toInches);
        unitAttributes.put("fromInches", fromInches);
        unitList.add(unitAttributes);
    }
}
