/*
 * Shows paint pretreatment instructions for a part only when it matches one of the manager's
 * station names and MelrivelPowderColor reports its metal as painted. Unlike masking or plugging,
 * no feature check is made. The constructor registers a PaintPretreatmentController, and tag
 * regeneration is requested.
 */
package com.melrivel.workstations.operations;

import com.melrivel.things.Part;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PaintPretreatmentController;

public class PaintPretreatmentManager extends AbstractStationManager {

  public PaintPretreatmentManager() {
    super();
    addStationController(new PaintPretreatmentController(this));
  }

  @Override
  public String getOperationName() {
    return "Paint Pretreatment Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean satisfiesName = satisfiesAnyStationName(part);
    Part brooksPart = part.getPart();
    boolean isPainted = MelrivelPowderColor.isPainted(brooksPart.getMetal());
    return (satisfiesName && isPainted);
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }

}
