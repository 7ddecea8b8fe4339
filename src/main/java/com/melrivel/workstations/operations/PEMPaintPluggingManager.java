/*
 * Decides PEM paint plugging instructions through one PEMPaintPluggingController by combining the
 * inherited station name match with shouldHavePEMInstructions.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PEMPaintPluggingController;

public class PEMPaintPluggingManager extends AbstractStationManager
{

    public PEMPaintPluggingManager()
    {
        this.addStationController(new PEMPaintPluggingController(this));
    }

    @Override
    public String getOperationName()
    {
        return "PEM Paint Plugging Station Manager";
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        // Station names are checked first, so a mismatch returns false without looking at the
        // part's PEMs or its metal.
        return (satisfiesAnyStationName(wiThing) && shouldHavePEMInstructions(wiThing));
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }

    @Override
    public boolean shouldHavePEMInstructions(WIPart wiThing)
    {
        // Both conditions must hold: the part itself has PEMs, and MelrivelPowderColor counts its
        // metal as painted. An unpainted part with PEMs gets nothing.
        Part part = wiThing.getPart();
        // The PEM list is checked before the metal, so an empty list returns false without calling
        // isPainted.
        return (!ThingInterrogator.getPEMListInPartOnly(part).isEmpty()
                && MelrivelPowderColor.isPainted(part.getMetal()));
    }
}
