/*
 * Walks a Thing2D tree top-down and gathers each visited thing's area, expressed relative to the
 * root, into a set. Null and empty areas are skipped, and so is the root itself when includeRoot
 * is false. The static helpers build a collector, run the walk from the root and return the set.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;
import java.util.HashSet;
import java.util.Set;

public class AbsoluteAreaCollector extends AbstractTopDownThing2DVisitor {

    private final Set<Area> areas = new HashSet<>();
    private final Thing2D root;
    private final boolean includeRoot;

    public Set<Area> getAreas()
    {
        return areas;
    }        
    
    public AbsoluteAreaCollector(Thing2D root) {
        // Visits only existing things and walks the members of merged flats rather than treating a
        // merge as one unit.
        super(true, false);
        this.root = root;
        this.includeRoot = true;
    }

    public AbsoluteAreaCollector(Thing2D root, boolean includeRoot) {
        super(true, false);
        this.root = root;
        this.includeRoot = includeRoot;
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        // The root is recognised by equals, so a thing equal to it is excluded as well.
        if (includeRoot || !thing2DToVisit.equals(root)) {
            Area area = thing2DToVisit.getAreaRelativeTo(root);
            if (area != null && !area.isEmpty()) {
                areas.add(area);
            }
        }
    }

    public static Set<Area> getAreasInThing2D(Thing2D root) {
        AbsoluteAreaCollector bottomUp = new AbsoluteAreaCollector(root);

        //start the visiting process
        bottomUp.visitThing2Ds(root);

        return bottomUp.getAreas();
    }

    public static Set<Area> getAreasInThing2D(Thing2D root, boolean includeRoot) {
        AbsoluteAreaCollector bottomUp = new AbsoluteAreaCollector(root, includeRoot);

        //start the visiting process
        bottomUp.visitThing2Ds(root);

        return bottomUp.getAreas();
    }
}
