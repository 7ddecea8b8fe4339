package com.melrivel.things.solids;

import com.melrivel.things.Thing;

import java.util.List;

/**
 * This object is meant to manage how Solids relate to each other and the
 * Primary Manager that creates them.
 */
public interface SolidsMediator {

    /**
     * Register the given solid with the primary system.
     *
     * @param registrarThing The new incoming solid to be placed.
     */
    void registerSolid(Solid registrarThing);

    /**
     * Return a list of all the registered solids.
     *
     * @return List of Solids.
     */
    List<? extends Solid> getRegisteredSolids();

    /**
     * Call to remove a solid from its parent entirely. This should not be
     * called from the parent itself.
     *
     * @param thing
     */
    void removeSolidFromParent(Solid thing);

    /**
     * Call to remove a solid from its parent entirely. This should not be
     * called from the parent itself.
     *
     * @param id. The ID of the Solid to be removed.
     */
    void removeSolidFromParent(String id);

    /**
     * Remove all registered solids.
     */
    void clearAllRegisteredSolids();

    /**
     * This method determines if the given thing can be registered with this
     * mediator.
     *
     * @param thing
     * @return
     */
    boolean canRegisterSolid(Thing thing);

    /**
     * Set the Visibility of a given solid.
     *
     * @param solid
     * @param visibility
     */
    void setSolidVisibleFor(Solid solid, boolean visibility);

    /**
     * Make all solids visible.
     */
    public void clearAllSolidsVisibilities();
}
