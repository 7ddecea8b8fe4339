/*
 * Sends sheet parts whose station names match to a LaserController and a WaterjetController,
 * registered in that order. The inherited loop stops once the PartWorkInstruction holds anything,
 * so the waterjet controller runs only when it is still empty after the laser controller.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.LaserController;
import com.melrivel.workstations.stations.WaterjetController;

public class BlankCuttingManager extends AbstractStationManager
{

    public BlankCuttingManager()
    {
        this.addStationController(new LaserController(this));
        
        this.addStationController(new WaterjetController(this));
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing)
                && ThingInterrogator.isSheetPart(wiThing.getPart());
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }

    @Override
    public String getOperationName()
    {
        return "Blank Cutting Manager";
    }
}
