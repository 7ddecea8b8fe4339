/*
 * Gathers cutout-type 2D things that are neither templates nor assemblies, from a 2D tree or from
 * the 2D things on a 3D thing. The traversal only steps into attachments the strategy allows,
 * which keeps out anything under footprints, path objects and non-FaceFlats templates. The static
 * helpers each make a fresh strategy, run one visit and read its list or its count.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy to allow for collecting all the user created cutouts to a PCThing flatpattern
 */
public class UserCutoutCollectorStrategy implements Thing2DVisitorStrategy {

    /**
     * Keeps visit order and is returned live by the getter.
     */
    private final List<Thing2D> userCutouts;
    public List<Thing2D> getUserCutouts() { return userCutouts; }

    public UserCutoutCollectorStrategy() {
        userCutouts = new ArrayList<Thing2D>();
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {

        // A null visit is ignored. Template and assembly items are excluded even when their type
        // is CUTOUT.
        if (null != thing2DToVisit && !thing2DToVisit.isTemplate() && !thing2DToVisit.isAssembly() && thing2DToVisit.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
            userCutouts.add(thing2DToVisit);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        Thing2D parent = attachment2D.getParent();

        // An attachment with no parent is always followed.
        if (parent == null) {
            return true;
        }

        if (parent instanceof Footprint){
            return false;
        }

        if (parent instanceof PathObject){
            return false;
        }

        // A template parent blocks descent unless it is a FaceFlats, so cutouts attached directly
        // under a FaceFlats are still reached.
        if (parent.isTemplate() && !(parent instanceof FaceFlats)){
            return false;
        }

        return true;
    }

    public int getNumUserCutouts(){
        return userCutouts.size();
    }
    // some static convenience methods

    public static int getNumUserCutoutsIn(Thing2D thing2D){
        UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
        // A 2D root is walked directly with this strategy.
        Thing2DVisitor.visit(strat, thing2D);
        return strat.getNumUserCutouts();
    }

    /**
     * Collect all the UserCutouts that are in a Thing2D.
     * @param thing2D The Thing2D to collect cutouts in.
     * @return
     */
    public static List<Thing2D> getUserCutoutsIn(Thing2D thing2D){
        UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
        Thing2DVisitor.visit(strat, thing2D);
        return strat.getUserCutouts();
    }

    public static int getNumUserCutoutsin(Thing3D thing3D){
        UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
        // A 3D root needs the wrapper so this 2D strategy runs on the 2D things the 3D visitor
        // reaches; the count is read back from the inner strategy, not the wrapper.
        Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false);
        Thing3DVisitor.visit(strat3d, thing3D);
        return strat.getNumUserCutouts();
    }

    /**
     * Collect all of the UserCutouts that are in a Thing3D.
     * @param thing3D The Thing3D to collect user cutouts in.
     * @return
     */
    public static List<Thing2D> getUserCutoutsIn(Thing3D thing3D){
        // Same walk as the count helper, but it returns the collected list itself.
        UserCutoutCollectorStrategy strat = new UserCutoutCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false);
        Thing3DVisitor.visit(strat3d, thing3D);
        return strat.getUserCutouts();
    }

}
