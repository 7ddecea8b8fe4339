/*
 * Static helpers that each run a new part-collecting traversal from the given thing and return or
 * filter the collected parts. The sheet and sheet-metal queries filter the non-hardware list after
 * the traversal, so every call walks the whole tree again, hasSheetMetalParts included.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

import java.util.ArrayList;
import java.util.List;

public class PartCollector {
  public static List<Part> getNonHardwareParts(Thing3D thingToCheck) {
    PartCollectorStrategy strategy = new PartCollectorStrategy(false);
    Thing3DVisitor.visit(strategy, thingToCheck, false);
    return strategy.getParts();
  }

  public static List<Part> getAllParts(Thing3D thingToCheck) {
    PartCollectorStrategy strategy = new PartCollectorStrategy(true);
    Thing3DVisitor.visit(strategy, thingToCheck, false);
    return strategy.getParts();
  }

  public static List<Part> getSheetParts(Thing3D thingToCheck) {
    List<Part> sheetParts = new ArrayList<>();
    List<Part> parts = getNonHardwareParts(thingToCheck);
    for (Part part : parts) {
      // A part counts as a sheet part when its initial solid is a Face; this test does not depend
      // on the SheetMetalPart type check used below.
      if (part.getInitialSolid() instanceof Face) {
          sheetParts.add(part);
      }
    }
    return sheetParts;
  }

  public static List<SheetMetalPart> getSheetMetalParts(Thing3D thingToCheck) {
    List<SheetMetalPart> sheetParts = new ArrayList<>();
    List<Part> parts = getNonHardwareParts(thingToCheck);
    for (Part part : parts) {
      if (part instanceof SheetMetalPart) {
        sheetParts.add((SheetMetalPart)part);
      }
    }
    return sheetParts;
  }

  public static boolean hasSheetMetalParts(Thing3D thingToCheck) {
    // True when at least one non-hardware SheetMetalPart is reachable; a tree with none gives
    // false.
    return getSheetMetalParts(thingToCheck).size() != 0;
  }
}
