/*
 * Unit for plain numbers labelled "Unitless": definitions pass through replaceUnits unchanged,
 * values are doubles, and only the label is saved.
 */
package com.melrivel.formula.units;

import com.melrivel.formula.ParameterSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain number (a count, a ratio): the definition is used as it is.
 */
public class Unitless extends Unit {

    public Unitless() {
        super("Unitless");
    }

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    @Override
    public String replaceUnits(String input, ParameterSet ps) {
        // ps is unused, because no conversion applies.
        return input;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        unitList.add(unitAttributes);
    }
}
