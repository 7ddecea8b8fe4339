/*
 * Applies stored part operations to a flatpattern or a solid by calling operate on each one. For
 * flatpatterns only the FLAT connection type's operations are used. They are applied either in
 * list order or grouped by draw order, where the TreeMap's groups run in its key order and each
 * group's list runs from last to first.
 */
package com.melrivel.things.partoperations;

import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

public class PartOperationInterragator {
    
    public static void operateOn(FlatpatternThing2D flatpattern, PartOperationsManager partOpsManager) {
        operateOn(flatpattern, partOpsManager.getPartOperations(CONNECTION_TYPE.FLAT));
    }

    private static void operateOn(FlatpatternThing2D flatpattern, List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            partOperation.operate(flatpattern);
        }
    }
    
    public static void operateOnByDrawOrder(FlatpatternThing2D flatpattern, PartOperationsManager partOpsManager) {
        TreeMap<String, List<PartOperation>> sortedPartOps = partOpsManager.getSortedPartOperations(CONNECTION_TYPE.FLAT);
        operateOnByDrawOrder(flatpattern, sortedPartOps);
    }

    public static void operateOnByDrawOrder(FlatpatternThing2D flatpattern, TreeMap<String, List<PartOperation>> sortedPartOps) {
        for (Entry<String, List<PartOperation>> entry : sortedPartOps.entrySet()) {
            operateOnByDrawOrder(flatpattern, entry.getValue());
        }
    }
    
    // Applies the operations in reverse list order
    private static void operateOnByDrawOrder(FlatpatternThing2D flatpattern, List<PartOperation> partOperations) {
        // For a list [a, b, c], idx starts at 3 and is decremented before each use, so c, b, a are
        // applied in that order; an empty list applies nothing.
        int idx = partOperations.size();
        while (--idx >= 0) {
            partOperations.get(idx).operate(flatpattern);
        }
    }

    public static void operateOn(Solid solid, PartOperationsManager partOpsManager, CONNECTION_TYPE connectionType) {
        operateOn(solid, partOpsManager.getPartOperations(connectionType));
    }
    
    /**
     * Public, so callers can pass any list directly; operations are applied in list order.
     */
    public static void operateOn(Solid solid, List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            partOperation.operate(solid);
        }
    }
}
