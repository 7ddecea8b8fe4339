/*
 * Classifies each checked thing against a placement area by testing its bottom-level children. A
 * child with no overlap produces an outside-boundary result. A child that is partly outside
 * produces an intersects-boundary result, or the group variant when the checked thing is a group.
 * Subclasses only build the placement area, and this base class caches it for later checks.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.GroupIntersectsBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.geom.AreaMath;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.awt.geom.Area;

public abstract class AbstractBoundaryChecker extends AbstractThing2DChecker {

  protected Area rootArea = null;

  public AbstractBoundaryChecker() {
    super();
  }

  public AbstractBoundaryChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
    super(rootThing2D, checkTemplateObjects);
  }

  @Override
  public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
    // Nothing is checked when no placement area could be built, and the root itself and bend lines
    // are never classified.
    if (getRootAreaForPlacement() == null) {
      return;
    }

    if (rootThing2D.equals(thing2DToCheck)) {
      return;
    }

    if (thing2DToCheck instanceof BendLine) {
      return;
    }

    // descend into only the bottom level children and test those as necessary
    for (Thing2D p : thing2DToCheck.getNonAssemblyChildren()) {
      // Template children are tested only when checkTemplateObjects is set.
      if (p.getType().allowToIntersectBoundary()) {
        if (checkTemplateObjects || !p.isTemplate()) {
          Area thingArea = p.getAreaRelativeTo(rootThing2D);

          // An empty child area is logged and ends the check of this whole thing, not just of this
          // child.
          if (thingArea.isEmpty()) {
            Logger.getInstance().addEntry("silly", "Area of " + p.toString() + " is null!");
            return;
          }

          // intersect changes thingArea in place, so the copy keeps the full shape for the
          // subtract step that follows.
          Area thingAreaCopy = new Area(thingArea);

          thingArea.intersect(getRootAreaForPlacement());
          if (thingArea.isEmpty()) {
            Thing2DDesignCheckResult thing2DDesignCheckResult = new OutsideBoundaryCheckerResult();
            // Results name the checked thing, not the child, so several offending children add
            // several results for one thing.
            thing2DDesignCheckResult.addErrorSubject(thing2DToCheck);
            designCheckResults.addResult(thing2DDesignCheckResult);
          } else {
            thingArea = new Area(thingAreaCopy);
            thingArea.subtract(getRootAreaForPlacement());
            if (!AreaMath.isEmptyArea(thingArea)) {
              if (thing2DToCheck.isGroup()) {
                Thing2DDesignCheckResult thing2DDesignCheckResult = new GroupIntersectsBoundaryCheckerResult();
                thing2DDesignCheckResult.addErrorSubject(thing2DToCheck);
                designCheckResults.addResult(thing2DDesignCheckResult);
              } else {
                Thing2DDesignCheckResult thing2DDesignCheckResult = new IntersectsBoundaryCheckerResult();
                thing2DDesignCheckResult.addErrorSubject(thing2DToCheck);
                designCheckResults.addResult(thing2DDesignCheckResult);
              }
            }
          }
        }
      }
    }
  }

  protected Area getRootAreaForPlacement() {
    // The area is built on the first call and kept for this instance; if makeRootAreaForPlacement
    // returns null, it is tried again on the next call.
    if (rootArea == null) {
      rootArea = makeRootAreaForPlacement();
    }

    return rootArea;
  }

  protected abstract Area makeRootAreaForPlacement();
}
