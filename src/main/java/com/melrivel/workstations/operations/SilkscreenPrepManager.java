/*
 * Applies the same test as the silkscreen station to select parts for silkscreen prep: a matching
 * station name plus silkscreens on the part itself. The constructor attaches a
 * SilkscreenPrepController, and needsTagRegeneration returns false, so no tag regeneration is
 * asked for.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.SilkscreenPrepController;

public class SilkscreenPrepManager extends AbstractStationManager {

  public SilkscreenPrepManager() {
    super();
    addStationController(new SilkscreenPrepController(this));
  }

  @Override
  public String getOperationName() {
    return "Silkscreen Prep Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean nameSatisfied = satisfiesAnyStationName(part);
    Part brooksPart = part.getPart();
    return (nameSatisfied && ThingInterrogator.hasSilkscreensInPartOnly(brooksPart));
  }

  @Override
  public boolean needsTagRegeneration() {
    return false;
  }

}
