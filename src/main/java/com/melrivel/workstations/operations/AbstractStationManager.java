package com.melrivel.workstations.operations;

import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.AbstractStationController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for one operation. Controllers are kept in insertion order, and that order decides which
 * controller is tried first.
 */
public abstract class AbstractStationManager 
{

    protected final List<AbstractStationController> stationControllers = new ArrayList<>();

    /**
     * Provides a descriptive name for the operation.
     *
     * @return The name of the operation being controlled
     */
    public abstract String getOperationName();

    /**
     * @return all AbstractStationControllers managed by self
     */
    public List<AbstractStationController> getStationControllers() 
    {
        // Returns the live list, so callers can add or remove controllers directly.
        return stationControllers;
    }

    public void addStationController(AbstractStationController abstractStationController) 
    {
        stationControllers.add(abstractStationController);
    }

    /**
     * Determines if the associated StationController(s) should have work
     * instructions for the part.
     *
     * @param wiPart the part to look at
     * @return false if we don't want any. True if we do.
     */
    public abstract boolean shouldHaveInstructions(WIPart wiPart);

    /**
     * @return true if the tag should be regenerated for this operation
     */
    public abstract boolean needsTagRegeneration();

    /**
     * Default for operations without PEMs. The PEM managers override it and require it together
     * with satisfiesAnyStationName.
     */
    public boolean shouldHavePEMInstructions(WIPart wiPart) 
    {
        return false;
    }

    /**
     * Loops through the StationControllers and makes work instructions with each,
     * until the partWorkInstruction holds at least one instruction.
     * 
     * @param partWorkInstruction
     * @return the given partWorkInstruction
     *
     * @throws com.melrivel.exceptions.BadScrewFinishAndTypeException
     */
    public PartWorkInstruction getWorkInstructions(PartWorkInstruction partWorkInstruction)
            throws BadScrewFinishAndTypeException 
    {

        // Every controller gets the same partWorkInstruction. A later controller runs only when
        // all earlier ones added nothing, so list order decides which station gets the part. If
        // the instruction is already non-empty on entry, only the first controller runs.
        for (AbstractStationController stationController : getStationControllers()) 
        {

            // 1.) Configure the controller to build instruction for the single Part
            stationController.setPartWorkInstruction(partWorkInstruction);

            // 2.) Make instruction and stop processing if something is there.
            stationController.makeWorkInstructions();
            if (partWorkInstruction.size() > 0) 
            {
                break;
            }
        }

        return partWorkInstruction;
    }

    /**
     * Master routine to make all of this station's WorkInstructions for this Part.
     * Loop through StationControllers and call makeWorkInstructions for each, until
     * the partWorkInstruction holds at least one instruction.
     * 
     * @param partWorkInstruction
     * @throws com.melrivel.exceptions.BadScrewFinishAndTypeException
     */
    public void fillOutPartWorkInstruction(PartWorkInstruction partWorkInstruction)
            throws BadScrewFinishAndTypeException 
    {

        // Same loop as getWorkInstructions without the return value; keep the two in step.
        for (AbstractStationController stationController : getStationControllers()) 
        {

            // 1.) Configure the controller to build instruction for the single Part
            stationController.setPartWorkInstruction(partWorkInstruction);

            // 2.) Make instruction and stop processing if something is there.
            stationController.makeWorkInstructions();
            if (partWorkInstruction.size() > 0) 
            {
                break;
            }
        }
    }

    /**
     * Determines if the part's station names match any of the managed StationControllers.
     * A station name of 'all' or an empty station name matches every controller.
     * 
     * @param wiPart the part to look at
     * @return true if any station name matches
     */
    protected boolean satisfiesAnyStationName(WIPart wiPart) 
    {

        // An empty list of station names never matches, so the result is false even though an
        // empty name string would match.
        List<String> stationNames = wiPart.getParameterSet().getStationNames();
 
        // 1.) Check to see if this item is processed by any configured StationController
        boolean hasAGoodStationName = false;
        for (AbstractStationController stationController : getStationControllers()) 
        {
            for (String proposed : stationNames) 
            {
                // 2.) The name matches or is the 'all' StationName
                if (stationController.getStationName().equalsIgnoreCase(proposed) || proposed.equalsIgnoreCase("all")
                        || proposed.isEmpty()) 
                {
                    hasAGoodStationName = true;
                    
                    // 3.) There's no need to continue processing if this is true.
                    return hasAGoodStationName;
                }

            }
        }
        return hasAGoodStationName;
    }

}
