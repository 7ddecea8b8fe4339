/*
 * Angle unit whose values are already in degrees: replaceUnits passes the definition through
 * unchanged, and only the label is saved and loaded.
 */
package com.melrivel.formula.units;

import com.melrivel.formula.ParameterSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Degrees, the angle unit formulas calculate in, so a definition is left as it is.
 */
public class DegreesUnit extends Unit {

    public DegreesUnit(String label) {
        super(label);
    }

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    @Override
    public String replaceUnits(String input, ParameterSet ps) {
        return input;
    }

    public static DegreesUnit importYAML(Map<String, Object> uMap) {
        // Needs a "label" entry, the only field exportPD writes.
        return new DegreesUnit(uMap.get("label").toString());
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        unitList.add(unitAttributes);
    }
}
