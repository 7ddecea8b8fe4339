/*
 * Gives deburr instructions through one DeburrController to sheet parts whose station names match,
 * using the same part test as BlankCuttingManager, and asks for tag regeneration.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.DeburrController;

public class DeburrManager extends AbstractStationManager
{

    public DeburrManager()
    {
        this.addStationController(new DeburrController(this));
    }

    @Override
    public String getOperationName()
    {
        return "Deburr Manager";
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
}
