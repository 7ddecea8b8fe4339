/*
 * Regenerates snap points on each eligible Thing2D and collects them all for the caller. It
 * extends the merged-flats strategy and runs that strategy's actOn first. It grows the traversal
 * by pushing a flatpattern's profile and every new snap point onto the visit stack, so those are
 * visited too and may yield snap points. An item is eligible if it is a flatpattern or if its type
 * is in validPathTypes.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.ArrayList;
import java.util.List;

class RegenerateSnapPtsVisitorStrategy extends Thing2DOnMergedFlatsVisitorStrategy {

    private final List<SnapPt> snapPts = new ArrayList<SnapPt>();
    private final List<PATH_TYPE> validPathTypes;

    /**
     * The no-argument form fills its own list with six default types: outline, bend line, cutout,
     * masking, graphic and view-thing3d.
     */
    public RegenerateSnapPtsVisitorStrategy() {
        // use the default path types when none are given.
        validPathTypes = new ArrayList<PATH_TYPE>();
        addDefaultValidPathTypes();
    }

    /**
     * The given list is held by reference, so later changes the caller makes to it affect
     * eligibility.
     */
    public RegenerateSnapPtsVisitorStrategy(List<PATH_TYPE> validPathTypes) {
        this.validPathTypes = validPathTypes;
    }

    private void addDefaultValidPathTypes() {
        validPathTypes.add(PATH_TYPE.OUTLINE);
        validPathTypes.add(PATH_TYPE.BEND_LINE);
        validPathTypes.add(PATH_TYPE.CUTOUT);
        validPathTypes.add(PATH_TYPE.MASKING);
        validPathTypes.add(PATH_TYPE.GRAPHIC);
        validPathTypes.add(PATH_TYPE.VIEW_THING3D);
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {

        super.actOn(thing2DToVisit);

        if (isEligible(thing2DToVisit)) {
            // Snap points are regenerated with every layer enabled, and the returned points are
            // appended to snapPts in visit order.
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            List<SnapPt> snapPtsAdded = thing2DToVisit.regenerateSnapPts(drawOptions);
            snapPts.addAll(snapPtsAdded);

            if (thing2DToVisit instanceof FlatpatternThing2D) {
                // also visit the profile of the flatpattern
                addToVisitStack(((FlatpatternThing2D) thing2DToVisit).getProfile());
            }

            for (SnapPt snapPt : snapPtsAdded) {
                // also visit the newly regenerated snap pts
                addToVisitStack(snapPt);
            }

        }
    }

    private boolean isEligible(Thing2D thing2DToVisit) {
        // A flatpattern is eligible whatever its type; any other Thing2D is eligible only when its
        // type is in the list.
        return (thing2DToVisit instanceof FlatpatternThing2D) || validPathTypes.contains(thing2DToVisit.getType());
    }

    public List<SnapPt> getSnapPts() {
        return snapPts;
    }
}
