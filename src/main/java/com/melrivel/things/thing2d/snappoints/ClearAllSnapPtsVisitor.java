/*
 * Clears snap point managers across a model by pairing a fresh 2D strategy with a 3D strategy that
 * wraps it, then handing the 3D strategy to a traversal. clearAll walks a whole Thing3D through
 * Thing3DVisitor, while clearPartOnly goes through PartOnlyFaceOnlyVisitor starting from a single
 * Part. Each call builds new strategy objects, so calls share no state.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.PartOnlyFaceOnlyVisitor;
import com.melrivel.things.visitors.Thing3DVisitor;

public class ClearAllSnapPtsVisitor {

    public static void clearAll(Thing3D thing3DToVisit) {
        ClearAllSnapPtsVisitorStrategy2D strategy2D = new ClearAllSnapPtsVisitorStrategy2D();
        ClearAllSnapPtsVisitorStrategy3D strategy3D = new ClearAllSnapPtsVisitorStrategy3D(strategy2D);
        Thing3DVisitor.visit(strategy3D, thing3DToVisit, false);
    }

    public static void clearPartOnly(Part part) {
        ClearAllSnapPtsVisitorStrategy2D strategy2D = new ClearAllSnapPtsVisitorStrategy2D();
        ClearAllSnapPtsVisitorStrategy3D strategy3D = new ClearAllSnapPtsVisitorStrategy3D(strategy2D);
        PartOnlyFaceOnlyVisitor.visit(strategy3D, part, false);
    }
    
}
