/*
 * Gives a part buff PEM instructions through one BuffPEMSController when its station names match
 * and its PEM struct reports buff PEMs. Overriding shouldHavePEMInstructions, which the base class
 * answers false, also exposes that PEM test on its own.
 */
package com.melrivel.workstations.operations;

import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.BuffPEMSController;

public class BuffPEMSManager extends AbstractStationManager
{

    public BuffPEMSManager()
    {
        this.addStationController(new BuffPEMSController(this));
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing) && shouldHavePEMInstructions(wiThing);
    }

    @Override
    public boolean shouldHavePEMInstructions(WIPart wiThing)
    {
        return wiThing.getPEMStruct().hasBuffPEMs();
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }

    @Override
    public String getOperationName()
    {
        return "Buff PEM  Manager";
    }
}
