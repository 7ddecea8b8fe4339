/*
 * Routes parts to one CountersinkDrillTapController when their station names match and the
 * part-only interrogator counts find at least one countersink or tapped hole.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.CountersinkDrillTapController;

public class CountersinkDrillTapManager extends AbstractStationManager
{

    public CountersinkDrillTapManager()
    {
        this.addStationController(new CountersinkDrillTapController(this));
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        if (satisfiesAnyStationName(wiThing))
        {
            Part part = wiThing.getPart();
            int numCounterSinks = ThingInterrogator.getNumberCountersinksInPartOnly(part);
            int numTappedHoles = ThingInterrogator.getNumberTappedHolesPartOnly(part);
            // Either count alone is enough. For example, 0 countersinks and 2 tapped holes gives
            // true, while 0 and 0 gives false.
            return (numCounterSinks > 0 || numTappedHoles > 0);
        }
        return false;
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }

    @Override
    public String getOperationName()
    {
        return "Countersink/Drill/Tap Station Manager";
    }

}
