/*
 * Keeps a registry of Callout3D markers and controls their visibility. addCallout3DsToDrawFor
 * first adopts markers already present under the root, if a root is set. It then asks the factory
 * for markers only for things that no registered marker covers yet. The two visibility setters
 * first hide every registered marker, then show only those that point at one of the given things
 * or IDs.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.SolidsMediator;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public class Callout3DMediator implements SolidsMediator{
    final private List<Callout3D> callout3Ds;
    /**
     * May be null; when it is, no existing markers are adopted from a tree.
     */
    final private Thing3D rootThing3D;
    
    public Callout3DMediator() {
        this.callout3Ds = new ArrayList<>();
        this.rootThing3D = null;
    }
    public Callout3DMediator(Thing3D rootThing3D) {
        this.callout3Ds = new ArrayList<>();
        this.rootThing3D = rootThing3D;
    }
    public Callout3DMediator(Callout3DMediator other) {
        // Copies the list, but both mediators share the same Callout3D objects and root.
        this.callout3Ds = new ArrayList<>(other.callout3Ds);
        this.rootThing3D = other.rootThing3D;
    }
    public void setCallout3DsVisibleByIDs(List<String> thingsToCallouts){
        // Hides everything first, so markers not matched by this call end up hidden.
        this.clearAllSolidsVisibilities();
        for (Callout3D callout3D : callout3Ds) {
            setSolidVisibleFor(callout3D, callout3D.containsThingIDs (thingsToCallouts));
        }
    }
    public void setCallout3DsVisibleByThings(List<? extends Thing> thingsToCallouts){
        this.clearAllSolidsVisibilities();
        for (Callout3D callout3D : callout3Ds) {
            setSolidVisibleFor(callout3D, callout3D.containsThings(thingsToCallouts));
        }
    }

    public void addCallout3DsToDrawFor(List<? extends Thing> thingsToCallout) {
        if (null != this.rootThing3D) {
            // Removes covered things from the caller's thingsToCallout list, so that list must
            // allow removal.
            registerRootCallout3Ds(thingsToCallout);
        }
        for (Thing thingToCallout : thingsToCallout) {
            // Checks only markers already registered, so a thing is never given a second marker
            // here.
            if (canRegisterSolid(thingToCallout)) { // haven't registered yet
                Callout3DFactory callout3DFactory = new Callout3DFactory();
                Callout3D callout3D = callout3DFactory.createCallout3DAttachItFor(thingToCallout);
                if (callout3D != null) {
                    registerSolid(callout3D);
                }
            }
        }
    }
    public List<Callout3D> getCallout3Ds(){
        // Returns the live internal list, so changes made by the caller affect the registry.
        return callout3Ds;
    }

    @Override
    public void registerSolid(Solid solid) {
        // Casts to Callout3D, so passing any other Solid throws ClassCastException; a marker
        // already in the list is not added again.
        if (!(callout3Ds.contains((Callout3D)solid))) {
            callout3Ds.add((Callout3D)solid);
        }
    }

    @Override
    public void removeSolidFromParent(Solid solid) {
        solid.removeFromParent();
    }
    @Override
    public void removeSolidFromParent(String ID) {
    }

    @Override
    public void clearAllRegisteredSolids() {
        int idx = callout3Ds.size();
        // Walks from the end so that removing entries does not move the ones still to be visited;
        // each marker is detached from its parent before it leaves the registry.
        while (idx-- != 0) {
            Callout3D callout3DToClear = callout3Ds.get(idx);
            removeSolidFromParent(callout3DToClear);
            callout3Ds.remove(callout3DToClear);
        }
    }

    @Override
    public List<Callout3D> getRegisteredSolids() {
        return callout3Ds;
    }

    private void registerRootCallout3Ds(List<? extends Thing> thingsToCallout) {
        // Finds every Callout3D under the root and registers each one, even if it matches none of
        // the given things.
        Thing3DCollectorStrategy<Callout3D> strat3D = new Thing3DCollectorStrategy<>(Callout3D.class, false);
        Thing3DVisitor.visit(strat3D, rootThing3D);
        List<Callout3D> callout3DsInRoot = strat3D.getThing3DsFound();
        for (Callout3D callout3D : callout3DsInRoot) {
            int idx = thingsToCallout.size();
            // Walks from the end so that removing an index does not skip the next entry.
            while (idx > 0) {
                idx--;
                if (callout3D.containsThingID(thingsToCallout.get(idx).getID())) {
                    thingsToCallout.remove(idx);
                }
            }
            registerSolid(callout3D);
        }
    }

    @Override
    public boolean canRegisterSolid(Thing thingToCallout) {
        // Returns false when any registered marker already holds this thing's ID, and true when
        // the registry is empty.
        for (Callout3D callout3D : this.callout3Ds) {
            if (callout3D.containsThingID(thingToCallout.getID())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setSolidVisibleFor(Solid solid, boolean visible) {
        Callout3D callout3D = ((Callout3D)solid);
        callout3D.setVisible(visible);
    }

    @Override
    public void clearAllSolidsVisibilities() {
        for (Callout3D callout3D: callout3Ds) {
            callout3D.setVisible(false);
        }
    }
}
