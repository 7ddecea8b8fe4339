/*
 * Combines a station name match with the PEM struct's after-graphic flag to decide whether the
 * single PEMAfterGraphicsController builds instructions. The PEM test alone is also available
 * through shouldHavePEMInstructions, which the base class answers false.
 */
package com.melrivel.workstations.operations;

import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PEMAfterGraphicsController;

public class PEMAfterGraphicManager extends AbstractStationManager
{

    public PEMAfterGraphicManager()
    {
        this.addStationController(new PEMAfterGraphicsController(this));
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing) && shouldHavePEMInstructions(wiThing);
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }

    @Override
    public boolean shouldHavePEMInstructions(WIPart wiThing)
    {
        return wiThing.getPEMStruct().hasPEMsAfterGraphic();
    }

    @Override
    public String getOperationName()
    {
        return "PEM After Graphic Manager";
    }

}
