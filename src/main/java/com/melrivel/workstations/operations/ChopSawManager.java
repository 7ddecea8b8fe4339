/*
 * Gives chop saw instructions through one ChopSawController to sweep parts whose station names
 * match. needsTagRegeneration always answers false for this operation.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.ChopSawController;

public class ChopSawManager extends AbstractStationManager
{

    public ChopSawManager()
    {
        this.addStationController(new ChopSawController(this));
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing)
                && ThingInterrogator.isSweepPart(wiThing.getPart());
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return false;
    }

    @Override
    public String getOperationName()
    {
        return "Chop Saw Manager";
    }

}
