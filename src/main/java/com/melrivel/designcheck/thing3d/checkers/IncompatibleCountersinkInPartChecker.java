/*
 * Reports countersinks in a part that are not valid for the part's metal thickness, with one
 * result per countersink angle. Circles with countersinks are grouped by the angle's string form,
 * and only the invalid ones are kept. Each non-empty group becomes an
 * IncompatibleCounterSinkResult naming its first invalid circle and the part.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.IncompatibleCounterSinkResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.Countersink;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncompatibleCountersinkInPartChecker extends AbstractThing3DChecker {

  @Override
  public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
    if (thing3DToCheck instanceof Part) {

      Part part = (Part) thing3DToCheck;
      designCheckInfo.addResults(checkThisPart(part));

    }
  }

  private DesignCheckResults checkThisPart(Part part) {
    List<DesignCheckResult> errors = getIncompatibleCountersinkByCountersinkType(part);
    return new DesignCheckResults(errors);
  }

  private List<DesignCheckResult> getIncompatibleCountersinkByCountersinkType(Part part) {
    Map<String, List<Circle>> counterSinksByAngle = new HashMap<String, List<Circle>>();
    List<DesignCheckResult> results = new ArrayList<DesignCheckResult>();

    for (Circle counterSinkCircle : ThingInterrogator.getCirclesWithCountersinks(part)) {
      // Circles that do not exist or are not templates are skipped entirely and never create a
      // group.
      if (counterSinkCircle.isExist() && counterSinkCircle.isTemplate()) {
        Countersink cSK = counterSinkCircle.getCountersink();
        List<Circle> circleForAngle = counterSinksByAngle.get(cSK.getAngle().toString());
        // The list for an angle is created the first time that angle is seen, even if this
        // countersink turns out valid, so a group can stay empty; the isEmpty test below drops
        // such groups.
        if (null == circleForAngle) {
          circleForAngle = new ArrayList<Circle>();
          counterSinksByAngle.put(cSK.getAngle().toString(), circleForAngle);
        }
        double metalThickness = part.getMetal().getThickness();
        if (!cSK.isValidForMetal(metalThickness)) {
          circleForAngle.add(counterSinkCircle);
        }
      }
    }

    // Results follow HashMap iteration order, which is not defined. For example, circle A valid
    // and circles B and C invalid at one angle give one result naming B and the part.
    for (Map.Entry<String, List<Circle>> entry : counterSinksByAngle.entrySet()) {
      if (!entry.getValue().isEmpty()) {
        IncompatibleCounterSinkResult counterSinkResult = new IncompatibleCounterSinkResult();
        counterSinkResult.addErrorSubject(entry.getValue().get(0));
        counterSinkResult.addErrorSubject(part);
        results.add(counterSinkResult);
      }
    }
    return results;
  }
}
