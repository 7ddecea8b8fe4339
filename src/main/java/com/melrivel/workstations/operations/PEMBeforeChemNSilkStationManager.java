/*
 * Uses one PEMBeforeChemNSilkController for parts whose station names match and whose PEM struct's
 * hasBeforeChemNGraphicPEMs returns true, and asks for tag regeneration. Its operation name is the
 * generic "PEM Station Manager" label.
 */
package com.melrivel.workstations.operations;

import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PEMBeforeChemNSilkController;

public class PEMBeforeChemNSilkStationManager extends AbstractStationManager
{

    public PEMBeforeChemNSilkStationManager()
    {
        this.addStationController(new PEMBeforeChemNSilkController(this));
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
        return wiThing.getPEMStruct().hasBeforeChemNGraphicPEMs();
    }

    @Override
    public String getOperationName()
    {
        return "PEM Station Manager";
    }
}
