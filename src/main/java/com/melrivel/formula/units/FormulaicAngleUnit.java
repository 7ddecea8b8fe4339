/*
 * Angle unit defined by conversion formulas. replaceUnits rewrites a definition into degrees by
 * substituting it into toDegrees; fromDegrees is only stored here so that exportPD and importYAML
 * can round-trip it. Both formulas and the label travel together in the saved map.
 */
package com.melrivel.formula.units;

import com.melrivel.formula.ParameterSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An angle unit given by two formulas over the name "variable": toDegrees turns a value in this
 * unit into degrees (for radians, "variable*180/3.14159265359") and fromDegrees turns degrees back.
 */
public class FormulaicAngleUnit extends Unit {

    private final String toDegrees;
    private final String fromDegrees;

    public FormulaicAngleUnit(String toDegrees, String fromDegrees, String label) {
        super(label);
        this.toDegrees = toDegrees;
        this.fromDegrees = fromDegrees;
    }

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    /**
     * The definition in degrees: toDegrees with the definition in parentheses for "variable".
     */
    @Override
    public String replaceUnits(String input, ParameterSet ps) {
        // Every occurrence of "variable" is replaced, and the parentheses keep precedence: input
        // "1+1" with "variable*180/3.14159265359" gives "(1+1)*180/3.14159265359", not
        // "1+1*180/...". ps is not used.
        return toDegrees.replace("variable", "(" + input + ")");
    }

    public static FormulaicAngleUnit importYAML(Map<String, Object> uMap) {
        return new FormulaicAngleUnit(uMap.get("toDegrees").toString(), uMap.get("fromDegrees").toString(), uMap.get("label").toString());
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        unitAttributes.put("toDegrees", toDegrees);
        unitAttributes.put("fromDegrees", fromDegrees);
        unitList.add(unitAttributes);
    }
}
