/*
 * Static helpers that list or count the BendLine instances under a Thing3D or a Thing2D, leaving
 * the search to Class2DCollector. The count methods build the full list and return its size, so
 * counting costs as much as listing.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

public class BendLineCollector {
    public static List<BendLine> getBendLinesInThing3D(Thing3D topLevelThing3D) {
        return ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassIn(topLevelThing3D, BendLine.class));
    }
    
    public static int getQuantityInThing3D(Thing3D topLevelThing3D) {
        return getBendLinesInThing3D(topLevelThing3D).size();
    }
    
    public static List<BendLine> getBendLinesInThing2D(Thing2D topLevelThing2D) {
        return new ArrayList<>(Class2DCollector.getThing2DsByClassIn(topLevelThing2D, BendLine.class));
    }
    
    public static int getQuantityInThing2D(Thing2D topLevelThing2D) {
        return getBendLinesInThing2D(topLevelThing2D).size();
    }
}
