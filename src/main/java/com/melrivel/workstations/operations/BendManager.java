/*
 * Routes bend work for parts with bends to a FolderController and a PressBrakeController,
 * registered in that order. The base class stops at the first controller that leaves the
 * PartWorkInstruction non-empty, but these overrides work differently. getWorkInstructions and
 * fillOutPartWorkInstruction ask each controller whether it has instructions for the part. Every
 * controller that does adds to the same PartWorkInstruction, so one part can receive both folder
 * and press brake steps.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.logger.Logger;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.AbstractStationController;
import com.melrivel.workstations.stations.FolderController;
import com.melrivel.workstations.stations.PressBrakeController;

public class BendManager extends AbstractStationManager
{

    public BendManager()
    {
        this.addStationController(new FolderController(this));

        this.addStationController(new PressBrakeController(this));
    }

    public PressBrakeController getPressBrakeController()
    {
        // Scans the registered controllers in order and returns the first PressBrakeController;
        // with the constructor's registration, this is the second entry.
        for (AbstractStationController stationController : getStationControllers())
        {
            if (stationController instanceof PressBrakeController)
            {
                return (PressBrakeController) stationController;
            }
        }
        // Reached only when no PressBrakeController is registered, so callers get null after a
        // debug log entry.
        Logger.getInstance().addEntry("debug", "No PressBrakeController, what gives?");
        return null;
    }

    public FolderController getFolderController()
    {
        for (AbstractStationController stationController : getStationControllers())
        {
            if (stationController instanceof FolderController)
            {
                return (FolderController) stationController;
            }
        }
        Logger.getInstance().addEntry("debug", "No FolderController, what gives?");
        return null;
    }

    @Override
    public String getOperationName()
    {
        return "Bend Operation";
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        return satisfiesAnyStationName(wiThing)
                && ThingInterrogator.hasBends(wiThing.getPart());
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }

    @Override
    public PartWorkInstruction getWorkInstructions(PartWorkInstruction partWorkInstruction)
            throws BadScrewFinishAndTypeException
    {
        for (AbstractStationController stationController : this.getStationControllers())
        {
            // A controller that reports no instructions for this part is skipped without being
            // bound to the PartWorkInstruction.
            if (!stationController.hasInstructions(partWorkInstruction.getWIPart()))
            {
                continue;
            }
            stationController.setPartWorkInstruction(partWorkInstruction);
            // The PartWorkInstruction's size is not checked here, so every qualifying controller
            // runs, not only the first.
            stationController.makeWorkInstructions();
        }
        return partWorkInstruction;
    }

    @Override
    public void fillOutPartWorkInstruction(PartWorkInstruction partWorkInstruction) throws BadScrewFinishAndTypeException
    {
        for (AbstractStationController stationController : this.getStationControllers())
        {
            if (!stationController.hasInstructions(partWorkInstruction.getWIPart()))
            {
                continue;
            }
            stationController.setPartWorkInstruction(partWorkInstruction);
            stationController.makeWorkInstructions();
        }
    }

}
