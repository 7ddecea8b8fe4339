/*
 * Manages one AssemblyStationController, created in the constructor, and copies the manager's
 * Assembly into it. Instructions are wanted only when the part's station names match and an
 * assembly has been set, so shouldHaveInstructions returns false until setAssembly receives a
 * non-null value.
 */
package com.melrivel.workstations.operations;

import com.melrivel.things.Assembly;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.stations.AbstractStationController;
import com.melrivel.workstations.stations.AssemblyStationController;

import java.util.List;

public class AssemblyStationManager extends AbstractStationManager 
{

    private Assembly assembly;

    //
    // PUBLIC INTERFACE
    //
    public AssemblyStationManager() 
    {
        addStationController(new AssemblyStationController(this));
        assembly = null;
    }

    //
    // OVERRIDE INTERFACE
    //
    // AbstractStationManager
    @Override
    public String getOperationName() 
    {
        return "Assembly Station Manager";
    }

    @Override
    public boolean shouldHaveInstructions(WIPart partWI) 
    {
        return satisfiesAnyStationName(partWI) && assembly != null;
    }

    @Override
    public boolean needsTagRegeneration() 
    {
        return false;
    }

    //
    // GETTERS AND SETTERS
    //
    public Assembly getAssembly() 
    {
        return assembly;
    }

    public void setAssembly(Assembly assembly) 
    {
        this.assembly = assembly;
        // getController returns null when no controller is registered, and the assembly is then
        // kept only here.
        if (getController() != null) 
        {
            getController().setAssembly(assembly);
        }
    }

    public AssemblyStationController getController() 
    {
        List<AbstractStationController> controllers = getStationControllers();
        if (!controllers.isEmpty()) 
        {
            // Assumes the first entry is the AssemblyStationController added in the constructor;
            // any other controller type in that slot would make this cast throw
            // ClassCastException.
            return (AssemblyStationController) controllers.get(0);
        }
        return null;
    }

}
