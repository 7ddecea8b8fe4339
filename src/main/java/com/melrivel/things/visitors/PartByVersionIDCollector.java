/*
 * Walks a 3D tree and returns its parts grouped by version ID, with keys in the order each ID was
 * first met.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

import java.util.LinkedHashMap;
import java.util.List;

public class PartByVersionIDCollector {
  public static LinkedHashMap<String, List<Part>> getVersionIDToPartsMapForNonHardwareParts(Thing3D thingToCheck) {
    PartCollectorByVersionIDStrategy strategy = new PartCollectorByVersionIDStrategy(true);
    Thing3DVisitor.visit(strategy, thingToCheck, false);
    return strategy.getVersionIDToParts();
  }
}
