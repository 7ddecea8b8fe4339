/*
 * Manages the remote-display countersink/drill/tap station, and the constructor registers its
 * CountersinkDrillTapRDController. shouldHaveInstructions first checks the station name and counts
 * countersinks and tapped holes on the part itself only when the name matches. Tag regeneration is
 * requested.
 */
package com.melrivel.workstations.remotedisplay.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.operations.AbstractStationManager;
import com.melrivel.workstations.remotedisplay.stations.CountersinkDrillTapRDController;

public class CountersinkDrillTapRDManager extends AbstractStationManager {

    public CountersinkDrillTapRDManager() {
        super();
        addStationController(new CountersinkDrillTapRDController(this));
    }

    @Override
    public boolean shouldHaveInstructions(WIPart part) {
        boolean hasName = satisfiesAnyStationName(part);

        if (hasName) {
            Part brooksPart = part.getPart();
            int countersinks = ThingInterrogator.getNumberCountersinksInPartOnly(brooksPart);
            int tappedHoles = ThingInterrogator.getNumberTappedHolesPartOnly(brooksPart);
            // Either feature is enough. A part with 2 countersinks and 0 tapped holes gets
            // instructions; one with 0 of each does not.
            return (countersinks > 0 || tappedHoles > 0);
        }
        return false;
    }

    @Override
    public boolean needsTagRegeneration() {
        return true;
    }

    @Override
    public String getOperationName() {
        return "Countersink/Drill/Tap RD Station Manager";
    }
}
