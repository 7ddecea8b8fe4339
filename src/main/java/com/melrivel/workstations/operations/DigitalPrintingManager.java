/*
 * Sends a part to one DigitalPrintingController when its station names match and
 * hasDirectPrintingInPartOnly reports printing on the part. This operation never asks for tag
 * regeneration.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.DigitalPrintingController;

public class DigitalPrintingManager extends AbstractStationManager
{

    public DigitalPrintingManager()
    {
        this.addStationController(new DigitalPrintingController(this));
    }

    @Override
    public String getOperationName()
    {
        return "Digital Printer Station Manager";
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing)
                && ThingInterrogator.hasDirectPrintingInPartOnly(wiThing.getPart());
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return false;
    }

}
