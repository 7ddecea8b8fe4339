/*
 * Reports each countersunk circle whose countersink is not valid for the root's metal thickness,
 * adding one result that names the circle; template circles are skipped unless
 * checkTemplateObjects is set.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.CSKMetalThicknessResult;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

public class CSKMetalThicknessChecker extends AbstractThing2DChecker {

  public CSKMetalThicknessChecker() {
    super();
  }

  public CSKMetalThicknessChecker(Thing2D rootThing2D) {
    super(rootThing2D);
  }

  public CSKMetalThicknessChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
    super(rootThing2D, checkTemplateObjects);
  }

  @Override
  public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
    if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
      if (thing2DToCheck instanceof Circle) {
        Circle circ = (Circle) thing2DToCheck;
        if (circ.hasCountersink()) {
          Countersink cSK = circ.getCountersink();
          // The thickness comes from the root, not from the circle, so the root must be set. The
          // no-argument constructor leaves it null, and reading it then throws
          // NullPointerException.
          double metalThickness = rootThing2D.getMetal().getThickness();
          if (!cSK.isValidForMetal(metalThickness)) {
            // create a check result
            CSKMetalThicknessResult cSKMetalThicknessResult = new CSKMetalThicknessResult();
            cSKMetalThicknessResult.addErrorSubject(circ);
            designCheckInfo.addResult(cSKMetalThicknessResult);
          }
        }
      }
    }
  }
}
