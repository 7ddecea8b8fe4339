/*
 * Gives travelling page instructions to every part that ThingInterrogator reports as a sheet part,
 * with no station-name check, unlike the other managers here. The constructor attaches a
 * TravellingPageController, and tags are regenerated.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.TravellingPageController;

public class TravellingPageManager extends AbstractStationManager {

  public TravellingPageManager() {
    super();
    addStationController(new TravellingPageController(this));
  }

  @Override
  public String getOperationName() {
    return "Travelling Page Manager";
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    return ThingInterrogator.isSheetPart(part.getPart());
  }

}
