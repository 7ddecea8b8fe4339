/*
 * Unit named MetalType whose dictionary maps four type names, the same keys MetalThickness uses,
 * to display names with their specification in parentheses.
 */
package com.melrivel.util;

import com.melrivel.formula.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetalType extends Unit {

    public MetalType() {
        super("MetalType");
        Map<String, String> types = new HashMap<String, String>();
        types.put("Aluminum", "Aluminum (5052)");
        types.put("Stainless Steel", "Stainless Steel (A240 TP304 2B)");
        types.put("Galvanized Steel", "Galvanized Steel (Galvanneal A653 CS TP B A01)");
        types.put("Cold Rolled Steel", "Cold Rolled Steel (CRS A1008 CS TP B)");
        AddDict(types);
    }

    @Override
    public List<String> getLabels() {
        List<String> labels = new ArrayList<String>();
        // Returns display names, one per key, in the order super.getLabels gives the keys.
        for(String key : super.getLabels()) {
            labels.add(getVal(key));
        }
        return labels;
    }
}
