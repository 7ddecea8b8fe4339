package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public class SnapPtCollector {
    
    // Repeated thing2D's on foldable sides of folded Thing3D's are ignored,
    // only the topside thing2D is accounted for.
    
    public static List<SnapPt> getSnapPtsIn(Thing3D thing3DToVisit) {
           
        // Walks every Thing3D under the given one and applies the 2D strategy to each Thing2D on
        // it. Results accumulate in strategy2D.
        SnapPtCollectorStrategy strategy2D = new SnapPtCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy strategy3D = new Thing2DOnThing3DVisitorStrategy(strategy2D);
        Thing3DVisitor.visit(strategy3D, thing3DToVisit);
        return strategy2D.getSnapPts();
    }
    
    // This method is useful if you only want the snap points that are contained within a single flat
    public static List<SnapPt> getSnapPtsIn(Thing2D thing2DToVisit) {

        // Visits only this Thing2D and its attachments, with no Thing3D traversal.
        SnapPtCollectorStrategy strategy = new SnapPtCollectorStrategy();
        Thing2DVisitor.visit(strategy, thing2DToVisit);
        return strategy.getSnapPts();
    }
    
    
    // Get the snap points in a thing 2D and return the associated D locations
    public static List<double[]> getDSnapPtsIn(Thing2D thing2DToVisit) {

        // Each entry is the D location of a snap point, in the order the snap points were visited.
        SnapPtCollectorStrategy strategy = new SnapPtCollectorStrategy();
        Thing2DVisitor.visit(strategy, thing2DToVisit);
        List<double[]> dSnapPts = new ArrayList<double[]>();
        for (SnapPt snapPt : strategy.getSnapPts()) {
            dSnapPts.add(snapPt.getDLocation());
        }
        
        return dSnapPts;
    }
}
