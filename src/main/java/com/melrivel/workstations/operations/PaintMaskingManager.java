/*
 * Gates the paint masking station's instructions on three checks: a matching station name, a
 * painted metal, and masking that MaskingCollector finds in the part itself. The constructor
 * registers a PaintMaskingController bound to this manager, and tag regeneration is requested.
 */
package com.melrivel.workstations.operations;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.visitors.MaskingCollector;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PaintMaskingController;

public class PaintMaskingManager extends AbstractStationManager {

  public PaintMaskingManager() {
    super();
    this.addStationController(new PaintMaskingController(this));
  }

  @Override
  public String getOperationName() {
    return "Paint Masking Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean showInstructions = satisfiesAnyStationName(part);
    
    Part brooksPart = part.getPart();
   
    return (showInstructions && MelrivelPowderColor.isPainted(brooksPart.getMetal()) && MaskingCollector.hasMaskingInPartOnly(brooksPart));
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }

}
