/*
 * Marks things in a 3D tree as flat during a top-down walk. If a list of names is given, only
 * things whose names are in the list are changed; an empty list changes every visited thing.
 * Hinges and path bends are redrawn after being flattened.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Hinge;
import com.melrivel.things.solids.faces.PathBend;

import java.util.ArrayList;
import java.util.List;

public class FlattenVisitor extends AbstractTopDownThing3DVisitor {
    
    private final List<String> bendsToFlatten;

    /**
     * Starts with an empty list, so performOn without names flattens everything it visits.
     */
    private FlattenVisitor() {
        super(true);
        bendsToFlatten = new ArrayList<>();
    }
    
    public FlattenVisitor(List<String> bendsToFlatten) {
        super(true);
        this.bendsToFlatten = bendsToFlatten;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (bendsToFlatten.isEmpty() || bendsToFlatten.contains(thing3DToVisit.getName())) {
            thing3DToVisit.setFlat(true);

            // Only these two bend types are redrawn; other things just get the flat flag set.
            if (thing3DToVisit instanceof Hinge || thing3DToVisit instanceof PathBend) {
                thing3DToVisit.redraw();
            }
        }
    }
    
    
    public static void performOn(Thing3D topLevelThing3D) {
        FlattenVisitor visitor = new FlattenVisitor();
        visitor.visitThing3Ds(topLevelThing3D);     
    }

    public static void performOn(Thing3D topLevelThing3D, List<String> bendsToFlatten) {
        FlattenVisitor visitor = new FlattenVisitor(bendsToFlatten);
        visitor.visitThing3Ds(topLevelThing3D);     
    }
}
