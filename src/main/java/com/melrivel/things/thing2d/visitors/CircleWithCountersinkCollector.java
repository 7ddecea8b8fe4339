/*
 * Collects every Circle in a Thing3D or Thing2D tree that reports a countersink, in the order the
 * base class visits them. Each static entry point builds a fresh collector, walks the tree and
 * returns that collector's own list, so separate calls never share results.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.List;

public class CircleWithCountersinkCollector extends AbstractTopDownThing2DVisitor{
    
    private final List<Circle> countersinks = new ArrayList<>();

    public List<Circle> getCountersinks() {
        return countersinks;
    }
    
    private CircleWithCountersinkCollector() {
        super(true, false);
    }
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if( thing2DToVisit instanceof Circle){
            Circle c = (Circle) thing2DToVisit;
            if(c.hasCountersink()){
                countersinks.add(c);
            }
        }
    }

    public static List<Circle> getCountersinksInThing3D(Thing3D thing3DToVisit ) {
        CircleWithCountersinkCollector collector = new CircleWithCountersinkCollector();
        collector.visitThing3Ds(thing3DToVisit);
        return collector.getCountersinks();
    }

    public static List<Circle> getCountersinksInThing2D(Thing2D thing2DToVisit ) {
        CircleWithCountersinkCollector collector = new CircleWithCountersinkCollector();
        collector.visitThing2Ds(thing2DToVisit);
        return collector.getCountersinks();
    }
    
}
