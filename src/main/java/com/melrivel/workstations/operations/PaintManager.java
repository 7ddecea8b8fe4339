/*
 * Decides whether a work-in-progress part gets paint station instructions. The part must match one
 * of the manager's station names and its metal must count as painted. The constructor wires a
 * PaintController back to this manager.
 */
package com.melrivel.workstations.operations;

import com.melrivel.things.Part;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PaintController;

public class PaintManager extends AbstractStationManager {
      
  public PaintManager() {
    super();
    addStationController(new PaintController(this));
  }

  @Override
  public String getOperationName() {
    return "Paint Station Manager ";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
      boolean hasCorrectStationName = satisfiesAnyStationName(part);
    Part brooksPart = part.getPart();
    
      return (hasCorrectStationName && MelrivelPowderColor.isPainted(brooksPart.getMetal()));
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }
}
