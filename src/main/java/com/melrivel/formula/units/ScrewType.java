/*
 * Mapped unit that pairs every finish with every head, each value mapped to itself.
 */
package com.melrivel.formula.units;

import java.util.HashMap;
import java.util.Map;

/**
 * The screws an enclosure can be put together with: finish, drive and head, e.g. "Natural Phillips
 * Panhead". Each stands for itself.
 */
public class ScrewType extends MappedUnit {

    private static final String[] FINISHES = {"Natural", "Black", "Stainless"};
    private static final String[] HEADS = {"Phillips Panhead", "Phillips Flathead"};

    public ScrewType() {
        this("ScrewType");
    }

    /**
     * Protected so that a subclass can reuse the same list under its own label.
     */
    protected ScrewType(String label) {
        super(label);
        Map<String, String> types = new HashMap<>();
        for (String finish : FINISHES) {
            for (String head : HEADS) {
                // Three finishes times two heads give six entries, e.g. "Stainless Phillips
                // Flathead".
                types.put(finish + " " + head, finish + " " + head);
            }
        }
        AddDict(types);
    }
}
