/*
 * Static helpers for callout markers: finding the cylinder that a PEM's marker attaches to, and
 * removing every marker from an assembly.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.things.Assembly;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

public class Callout3DHelpers {

    /**
     * Visits the PEM's whole assembly rather than the PEM alone, so any cylinder there whose name
     * contains "body" can match.
     */
    public static Cylinder getPemBody(PEM pem) {
        Thing3DCollectorStrategy<Cylinder> strat3D = new Thing3DCollectorStrategy<>(Cylinder.class, true);
        Thing3DVisitor.visit(strat3D, pem.getAssembly());
        List<Cylinder> cylinders = strat3D.getThing3DsFound();
        Cylinder body = null;
        for (Cylinder cylinder : cylinders) {
            if (cylinder.getName().contains("body")) {
                // There is no break, so the last match in visit order wins; null comes back when
                // none match.
                body = cylinder;
            }
        }
        return body;
    }

    public static void removeAllCallout3Ds(Assembly assembly) {
        List<Callout3D> callout3Ds = Class3DCollector.getThing3DsByClassIn(assembly, Callout3D.class, false);
        int idx = callout3Ds.size();
        // Walks the list from the end to the start, removing each marker from its parent.
        while (--idx >= 0) {
            callout3Ds.get(idx).removeFromParent();
        }
    }
}
