/*
 * Gives instructions through one PEMAfterChemFilmController when the part's station names match
 * and its PEM struct reports PEMs after chem film. shouldHavePEMInstructions holds that PEM test
 * apart from the station check.
 */
package com.melrivel.workstations.operations;

import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.PEMAfterChemFilmController;

public class PEMAfterChemFilmManager extends AbstractStationManager
{

    public PEMAfterChemFilmManager()
    {
        this.addStationController(new PEMAfterChemFilmController(this));
    }

    @Override
    public String getOperationName()
    {
        return " PEM After Chem Film Manager";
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
        return wiThing.getPEMStruct().hasPEMsAfterChemFilm();
    }
}
