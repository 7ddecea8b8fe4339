/*
 * Selects painted parts with tapped holes for the tapped-hole paint plugging station.
 * shouldHaveInstructions needs a matching station name and then calls shouldHavePEMInstructions,
 * which here checks for tapped holes on the part itself rather than for PEMs, together with a
 * painted metal. The constructor registers a TappedHolePaintPluggingController.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.TappedHolePaintPluggingController;

public class TappedHolePaintPluggingManager extends AbstractStationManager {

  public TappedHolePaintPluggingManager() {
    super();

    addStationController(new TappedHolePaintPluggingController(this));
  }

  @Override
  public String getOperationName() {
    return "Tapped Hole Paint Plugging Station Manager";
  }

  @Override
  public boolean shouldHaveInstructions(WIPart part) {
    boolean stationSatisified = satisfiesAnyStationName(part);
    return (stationSatisified && shouldHavePEMInstructions(part));
  }

  @Override
  public boolean needsTagRegeneration() {
    return true;
  }

  @Override
  public boolean shouldHavePEMInstructions(WIPart part) {
    Part brooksPart = part.getPart();
    boolean hasTappedHolesInPart = ThingInterrogator.hasTappedHolesInPartOnly(brooksPart);
    // A part without tapped holes returns false before its colour is checked.
    return (hasTappedHolesInPart && MelrivelPowderColor.isPainted(brooksPart.getMetal()));
  }

}
