/*
 * Picks which painted parts need the paint plugging station. shouldHaveInstructions requires a
 * matching station name and then defers to shouldHavePEMInstructions, which needs a painted metal
 * and a non-empty PEM list for the part alone. The constructor registers a
 * PaintPluggingController, and needsTagRegeneration returns true.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PaintPluggingController;

public class PaintPluggingManager extends AbstractStationManager {

  public PaintPluggingManager() {
    super();
    addStationController(new PaintPluggingController(this));

  }

  @Override
  public String getOperationName() {
    return "Paint Plugging Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean satisfiesName = satisfiesAnyStationName(part);
    return (satisfiesName && shouldHavePEMInstructions(part));
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }

  /**
   * A painted part needs plugging instructions when it has PEMs of its own.
   */
  @Override
  public boolean shouldHavePEMInstructions(WIPart part) {
    Part brooksPart = part.getPart();
    
    // An empty PEM list gives false whatever the colour, so parts with no PEMs of their own skip
    // plugging.
    boolean shouldShow = (!ThingInterrogator.getPEMListInPartOnly(brooksPart).isEmpty() && MelrivelPowderColor.isPainted(brooksPart.getMetal()));

    return shouldShow;
  }

}
