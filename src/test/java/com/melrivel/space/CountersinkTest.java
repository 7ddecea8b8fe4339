/*
 * Imports a countersink from a map of strings, as they come from a saved file, and checks that a
 * screw size and angle with no table entry still keep the top diameter stored in the map.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CountersinkTest {

    @Test
    void importKeepsTheStoredTopDiameterOfAPairMissingFromTheTable() {
        // a numeric screw size, as an upgraded old countersink has; 100 degrees and 10 are no table entry
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("topDiameter", "0.4");
        map.put("screwSize", "10");
        map.put("angle", "100.0");
        Countersink cs = Countersink.importYAML(map, new Parser());
        assertEquals(0.4, cs.getTopDiameter().getVal(), 1e-12);
    }
}
