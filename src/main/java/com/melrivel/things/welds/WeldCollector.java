/*
 * Walks a Thing3D tree top-down and gathers the weld found on each visited thing's parent
 * connection, keeping only welds of the requested type. getWeldsInThing3D runs one fresh collector
 * per call. The other static methods build on its result to give a total size, a size sum per
 * target Part, or a yes/no presence check. Welds are held in a HashSet, and Weld does not override
 * equals, so the same weld object is counted once however often it is reached.
 */
package com.melrivel.things.welds;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WeldCollector extends AbstractTopDownThing3DVisitor {

    private final Set<Weld> welds;

    public Set<Weld> getWelds() {
        return welds;
    }

    public Weld.WELD_TYPE getTypeToCollect() {
        return typeToCollect;
    }
    private final Weld.WELD_TYPE typeToCollect;

    /**
     * Private, so every collector comes from getWeldsInThing3D and starts with an empty set.
     */
    private WeldCollector(Weld.WELD_TYPE typeToCollect) {
        super(true);
        this.typeToCollect = typeToCollect;
        welds = new HashSet<Weld>();
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // A thing with no parent connection adds nothing, and only the weld on the connection to
        // its parent is examined.
        if (thing3DToVisit.getParentConnection() != null) {
            Weld w = thing3DToVisit.getParentConnection().getWeld();
            // With ANY, getType is never called, so a weld whose type text fails to parse is still
            // collected.
            if (w != null && (typeToCollect == Weld.WELD_TYPE.ANY || w.getType() == typeToCollect)) {
                welds.add(w);
            }
        }
    }

    public static Set<Weld> getWeldsInThing3D(Thing3D topLevelThing3D, Weld.WELD_TYPE typeToCollect) {
        WeldCollector collector = new WeldCollector(typeToCollect);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getWelds();
    }

    /**
     * Sums weld sizes per Part. The Part is the connection end other than topLevelThing3D (either
     * end when both are the same part), or its parent part when that end is not a Part. Welds
     * whose target resolves to null are logged and left out.
     */
    public static Map<Part, Double> getWeldsPerTargetInThing3D(Thing3D topLevelThing3D, Weld.WELD_TYPE typeToCount) {
        Map<Part, Double> targetWelds = new HashMap<Part, Double>();

        for (Weld weld : getWeldsInThing3D(topLevelThing3D, typeToCount)) {
            Part target1;
            // The weld's parent is the connection, and its parent and child are the two joined
            // ends. An end that is not itself a Part is replaced by its parent Part.
            Thing3D connectedThing3D = weld.getParent().getParent();
            if (connectedThing3D instanceof Part) {
                target1 = (Part) connectedThing3D;
            } else {
                target1 = connectedThing3D.getParentPart();
            }

            Part target2;
            connectedThing3D = weld.getParent().getChild();
            if (connectedThing3D instanceof Part) {
                target2 = (Part) connectedThing3D;
            } else {
                target2 = connectedThing3D.getParentPart();
            }

            Part target;

            // Example: a connection joins part A, the top-level thing, to part B. Then target1 is
            // A, which equals topLevelThing3D, so the weld is booked against B.
            if (target1 == target2) {
                target = target1;
            } else if (target1 == topLevelThing3D) {
                target = target2;
            } else if (target2 == topLevelThing3D) {
                target = target1;
            } else {
                Logger.getInstance().addEntry("debug", "no target found for weld " + weld.toString());
                target = null;
            }

            if (target != null) {
                if (targetWelds.containsKey(target)) {
                    // Sizes accumulate per part, so welds of 2.5 and 1.5 on the same target give
                    // 4.0.
                    targetWelds.put(target, targetWelds.get(target) + weld.getSizeD());
                } else {
                    targetWelds.put(target, weld.getSizeD());
                }
            }

        }

        return targetWelds;
    }

    /**
     * Adds getSizeD for each matching weld; a weld with no size contributes 0.
     */
    public static double getQuantityInThing3D(Thing3D topLevelThing3D, Weld.WELD_TYPE typeToCount) {
        double quantity = 0;

        for (Weld weld : getWeldsInThing3D(topLevelThing3D, typeToCount)) {
            quantity += weld.getSizeD();
        }

        return quantity;
    }

    public static boolean hasWelds(Thing3D topLevelThing3D) {
        // ANY is used so that a weld of any type makes this true.
        return !getWeldsInThing3D(topLevelThing3D, Weld.WELD_TYPE.ANY).isEmpty();
    }
}
