/*
 * Gives a part silkscreen station instructions when it matches one of the station names and has
 * silkscreens on the part itself, with no paint condition. The constructor attaches a
 * SilkscreenController to this manager, and needsTagRegeneration returns true.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.SilkscreenController;

public class SilkscreenManager extends AbstractStationManager {

  public SilkscreenManager() {
    super();
    addStationController(new SilkscreenController(this));
  }

  @Override
  public String getOperationName() {
    return "Silkscreen Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean satisfiesName = satisfiesAnyStationName(part);
    Part brooksPart = part.getPart();
    boolean hasSilkScreens = ThingInterrogator.hasSilkscreensInPartOnly(brooksPart);
    return (satisfiesName && hasSilkScreens);
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }

}
