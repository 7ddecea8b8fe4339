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
 * Collects all the user features (created by the user in the designer) in a Thing.  Usable directly on a Thing3D (convenience methods).
 */
public class UserFeatureCollectorStrategy implements Thing2DVisitorStrategy {

    /**
     * Features in the order they are visited.
     */
    private List<Thing2D> userFeatures;
    public List<Thing2D> getUserFeatures() { return userFeatures; }

    public UserFeatureCollectorStrategy() {
        userFeatures = new ArrayList<Thing2D>();
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {

        // TL;DR Only save things that were drawn by the user.

        // We don't want any of the "template" features and we don't want any of the plain Thing2D's that make up the assembly.
        //
        // We can't use !(thing2DToVisit instanceof Footprint) to exclude the assembly 2D's because someone could have very cleverly placed a Footprint over the assembly

        if (!(thing2DToVisit.isTemplate()) && !(thing2DToVisit.getClass().equals(Thing2D.class))) {
            // This is an exact class check: a plain Thing2D is left out, but any subclass of it,
            // Footprint included, is kept.
            userFeatures.add(thing2DToVisit);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        Thing2D parent = attachment2D.getParent();

        // An attachment with no parent is always followed.
        if (parent == null) {
            return true;
        }

        if (parent instanceof Footprint){   // don't keep anything embedded in any item components.
            return false;
        }

        if (parent instanceof PathObject){  // don't keep anything embedded in any pathobject components.
            return false;
        }

        if (parent.isTemplate() && !(parent instanceof FaceFlats)){ //So we get everything embedded in all features, but don't get anything embedded in any "template items"
            return false;
        }

        return true;
    }

    public int getNumUserFeatures(){
        return userFeatures.size();
    }
    // some static convenience methods

    public static int getNumUserFeaturesIn(Thing2D thing2D){
        // A fresh strategy per call, so results never carry over between calls.
        UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
        Thing2DVisitor.visit(strat, thing2D);
        return strat.getNumUserFeatures();
    }

    public static List<Thing2D> getUserFeaturesIn(Thing2D thing2D){
        UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
        Thing2DVisitor.visit(strat, thing2D);
        return strat.getUserFeatures();
    }

    public static int getNumUserFeaturesin(Thing3D thing3D){
        UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
        // Wraps the 2D strategy so it runs on the Thing2Ds found while walking the Thing3D.
        Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false);
        Thing3DVisitor.visit(strat3d, thing3D);
        return strat.getNumUserFeatures();
    }

    public static List<Thing2D> getUserFeaturesin(Thing3D thing3D){
        UserFeatureCollectorStrategy strat = new UserFeatureCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy strat3d = new Thing2DOnThing3DVisitorStrategy(strat, false);
        Thing3DVisitor.visit(strat3d, thing3D);
        return strat.getUserFeatures();
    }

}
