/*
 * Gives welding station instructions to parts that match one of the station names and for which
 * ThingInterrogator reports welding. The constructor registers a WeldingController.
 * needsTagRegeneration returns false, so no tag regeneration is asked for.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.WeldingController;

public class WeldingManager extends AbstractStationManager {

  
  public WeldingManager() {
    super();
    addStationController(new WeldingController(this));
  }

  @Override
  public String getOperationName() {
    return "Welding Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean theStationName = satisfiesAnyStationName(part);
   
    Part brooksPart = part.getPart();
    
    boolean hasWelding = ThingInterrogator.hasWelding(brooksPart);
    
    return (theStationName && hasWelding);
  }

  @Override
  public boolean needsTagRegeneration() {
    return false;
  }

}
