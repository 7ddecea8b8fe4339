/*
 * Sends extruded-side parts whose station names match to one ExtrudedSidesMaskingController.
 * Through the inherited check, a station name of 'all' or an empty name also matches. No tag
 * regeneration is requested.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.ExtrudedSidesMaskingController;

public class ExtrudedSidesMaskingManager extends AbstractStationManager
{

    public ExtrudedSidesMaskingManager()
    {
        this.addStationController(new ExtrudedSidesMaskingController(this));
    }

    @Override
    public String getOperationName()
    {
        return "Extruded Sides Masking Station Manager";
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing)
                && ThingInterrogator.isExtrudedSidePart(wiThing.getPart());
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return false;
    }
}
