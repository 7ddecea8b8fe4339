/*
 * Decides chem film instructions from the part's root 3D thing rather than from the part itself,
 * and uses one ChemFilmController.
 */
package com.melrivel.workstations.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.ChemFilmController;

public class ChemFilmManager extends AbstractStationManager
{

    public ChemFilmManager()
    {
        this.addStationController(new ChemFilmController(this));
    }

    @Override
    public String getOperationName()
    {
        return "Chem Film Station Manager";
    }

    @Override
    public boolean shouldHaveInstructions(WIPart wiThing)
    {
        if (satisfiesAnyStationName(wiThing))
        {
            Thing3D thing3d = wiThing.getRoot3D();

            // An assembly root is tested directly, while a part root is judged by its parent
            // assembly's chem film flag.
            if (thing3d instanceof Assembly)
            {
                return ThingInterrogator.isChemFilm((Assembly) thing3d);
            }

            else if (thing3d instanceof Part)
            {
                Part part = (Part) thing3d;
                Assembly parentAssy = part.getParentAssembly();
                // A station name mismatch, a part with no parent assembly, or a root of any other
                // type falls through to false.
                if (parentAssy != null)
                {
                    return ThingInterrogator.isChemFilm(parentAssy);
                }
            }
        }
        return false;
    }

    @Override
    public boolean needsTagRegeneration()
    {
        return true;
    }
}
