package com.melrivel.things.welds;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;

import java.util.HashMap;
import java.util.Map;

public class WeldSetupCalculator {

    private static final Map<String, Integer> setupsForDesignID = new HashMap<String, Integer>();

    static {
        setupsForDesignID.put("5-Sided Enclosure Template", 1);
        setupsForDesignID.put("5-Sided Enclosure Template", 1);
        setupsForDesignID.put("L-Shape", 1);
    }

    /**
     * Determines the number of weld set ups needed for a part
     *
     * @param part
     * @return int - returns 0 or more, 0 is returned when there is no setups
     * found for the designID, where an integer is returned it indicates the
     * number of setups
     */
    public static int getSetups(Part part) {
        int numberOfSetups = 0;
        // Welds are looked for in the whole parent assembly, not just this part.
        Assembly assembly = part.getParentAssembly();

        if (WeldCollector.hasWelds(assembly)) {
            // Keys are matched as substrings of the design ID. HashMap order is unspecified, so
            // the first match found is not fixed.
            for (Map.Entry<String, Integer> entry : setupsForDesignID.entrySet()) {
                if (assembly.getDesignID().contains(entry.getKey())) {
                    numberOfSetups = entry.getValue();
                    break;
                }
            }
        }
        return numberOfSetups;
    }

}
