/*
 * Collects into a HashSet each Thing2D whose path type equals a chosen type, found by the
 * inherited top-down traversal from a Thing3D, Part or Thing2D root. The traversal hands every
 * reached node to visitOneThing2D and asks followThisAttachment2D whether to descend; that gate
 * combines useMergedFlats, the inherited visitStack and followFootprints. The static helpers each
 * build a fresh collector, run one traversal and then return the set, filter it, turn it into a
 * list, count it or tally it by part number. Results live in a set, so a node reached twice is
 * kept once, and list order follows set iteration rather than tree order.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Thing2DByPathTypeCollector extends AbstractTopDownThing2DVisitor {

    /**
     * Filled by visitOneThing2D during traversal; set semantics mean equal Thing2Ds collapse to
     * one entry, which the counting helpers rely on.
     */
    protected Set<Thing2D> thing2Ds;
    protected Thing2D.PATH_TYPE typeToCollect;
    protected boolean followFootprints;

    public Set<Thing2D> getThing2Ds() {
        return this.thing2Ds;
    }
    
    /**
     * Takes a collected Thing2D out of the result set, so later reads of getThing2Ds no longer
     * include it; a Thing2D that is not in the set leaves it unchanged.
     */
    public void remove (Thing2D thing2D) {
        if (thing2Ds.contains(thing2D)) {
            thing2Ds.remove(thing2D);
        }
    }
    
    /**
     * Delegates with useMergedFlats false and followFootprints true, so MergedThing2D children are
     * skipped and Footprint children are followed.
     */
    public Thing2DByPathTypeCollector(
            Thing2D.PATH_TYPE typeToCollect) {
        this(typeToCollect,false,true);
    }
    
    public Thing2DByPathTypeCollector(
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats,
            boolean followFootprints) {
        // useMergedFlats is stored by the superclass; followThisAttachment2D reads it back to
        // choose between the visitStack check and the MergedThing2D check.
        super(true, useMergedFlats);
        this.typeToCollect = typeToCollect;
        thing2Ds = new HashSet<Thing2D>();
        this.followFootprints = followFootprints;
    }
    
    public Thing2DByPathTypeCollector(
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats,
            boolean followFootprints,
            boolean partOnly) {
        // Variant that also passes partOnly to the superclass; getThing2DsInPartOnly is the shown
        // caller.
        super(true, useMergedFlats, partOnly);
        this.typeToCollect = typeToCollect;
        thing2Ds = new HashSet<Thing2D>();
        this.followFootprints = followFootprints;
    }
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        //we only collect Thing2Ds that have the correct PathType
        if ((this.typeToCollect == thing2DToVisit.getType())
                && !thing2Ds.contains(thing2DToVisit)) {
            thing2Ds.add(thing2DToVisit);
        }
    }
    
    @Override
    protected boolean followThisAttachment2D(Attachment2D attachment2D) {
        //this defines the on/off behavior for following Footprints, 
        //useMergedFlats (visitStack), and null Thing2Ds
        if (attachment2D == null) return false;
        Thing2D child = attachment2D.getChild();
        if (child == null) return false;
        
        // With useMergedFlats a child is skipped only when its ID is already in visitStack;
        // without it every MergedThing2D child is skipped whether seen or not.
        boolean followThisAttachment = 
                (this.useMergedFlats) ? !visitStack.contains(child.getID()) : !(child instanceof MergedThing2D);
        // A Footprint child is then dropped unless followFootprints is set, e.g. useMergedFlats
        // false, a plain Footprint child and followFootprints false gives false here.
        followThisAttachment = followThisAttachment &&
                (!(attachment2D.getChild() instanceof Footprint) || followFootprints);
        return followThisAttachment;
    }
    
    
    /**
     * Dispatches on runtime type: a Thing3D uses the Thing3D overload, a Thing2D the four-argument
     * overload, both with followFootprints true; anything else, null included because instanceof
     * is false, yields a new empty set.
     */
    public static Set<Thing2D> getThing2Ds(
            Thing topLevelThing,
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats) {
        if (topLevelThing instanceof Thing3D)
        {
            return getThing2Ds((Thing3D)topLevelThing, typeToCollect, useMergedFlats);
        }
        else if (topLevelThing instanceof Thing2D)
        {
            return getThing2Ds((Thing2D)topLevelThing, typeToCollect, useMergedFlats, true);
        }
        else
        {
            return new HashSet<Thing2D>();
        }
    }

    public static Set<Thing2D> getThing2Ds(Thing3D topLevelThing3D,
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats) {
        // Footprints are always followed on this path; use the four-argument overload to change
        // that.
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, true);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getThing2Ds();
    }
    
    public static List<Thing2D> getThing2DsInPartOnly(Part part,
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats) {
        // partOnly true limits the walk below the given Part; the set is turned into a list with
        // ListHelpers.asArrayList.
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, true, true);
        collector.visitThing3Ds(part);
        return ListHelpers.asArrayList(collector.getThing2Ds());
    }
    
    public static Set<Thing2D> getThing2Ds(Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCollect) {
        // The one-argument constructor means useMergedFlats is false here, so MergedThing2D
        // children are never entered.
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getThing2Ds();
    }
    
    /**
     * Matches the exact runtime class only, since getClass().equals is required, so asking for a
     * superclass returns none of its subclass instances; the cast to T is unchecked and the
     * caller's T must fit classToCollect.
     */
    public static <T extends Thing2D> List<T> getThing2DsByTypeAndClass (
            Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCollect,
            Class classToCollect) {
        List<T> thing2DsWithTypeAndClass = new ArrayList<T>();
        for (Thing2D thing2DWithType : ListHelpers.asArrayList(getThing2Ds(topLevelThing2D, typeToCollect))) {
            if (thing2DWithType.getClass().getName().equals(classToCollect.getName())) {
                if (thing2DWithType.getClass().equals(classToCollect)) {
                    thing2DsWithTypeAndClass.add((T)thing2DWithType);
                }
            }
        }
        return thing2DsWithTypeAndClass;
    }    
    
    public static List<Thing2D> getThing2DsOnOneSide (
            Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCollect,
            boolean onBottom) {
        
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect);
        collector.visitThing2Ds(topLevelThing2D);
        List<Thing2D> thing2Ds = ListHelpers.asArrayList(collector.getThing2Ds());

        // Walks indices from the end so removing one element never shifts an element not yet
        // checked; only Thing2Ds whose isOnBottom equals onBottom remain.
        int idx = thing2Ds.size();
        while (--idx >= 0) {
            if (thing2Ds.get(idx).isOnBottom() != onBottom) {
                thing2Ds.remove(idx);
            }
        }
        return thing2Ds;
    }    
    
    public static List<Thing2D> getThing2DsByLayerDrawOptions(
            Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCollect,
            LayerDrawOptions drawOptions,
            boolean showingBottom) {
        
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect);
        collector.visitThing2Ds(topLevelThing2D);
        List<Thing2D> thing2Ds = ListHelpers.asArrayList(collector.getThing2Ds());

        int idx = thing2Ds.size();
        while (--idx >= 0) {
            Thing2D thing2D = thing2Ds.get(idx);
            // The second argument to doDraw is true when the Thing2D lies on the side being shown,
            // i.e. isOnBottom equals showingBottom; rejected ones are removed back to front as
            // above.
            if (!drawOptions.doDraw(thing2D,thing2Ds.get(idx).isOnBottom() == showingBottom)) {
                thing2Ds.remove(idx);
            }
        }
        return thing2Ds;
    }    
    
    
    
    public static int getQuantityInThing3D (
            Thing3D topLevelThing3D,
            Thing2D.PATH_TYPE typeToCount,
            boolean useMergedFlats) {
        return getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats).size();
    }
    
    public static int getQuantityInThing2D (
            Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCount,
            boolean useMergedFlats) {
        // Same as the Thing3D count but from a Thing2D root, with Footprints always followed.
        return getThing2Ds(topLevelThing2D, typeToCount, useMergedFlats, true).size();
    }
    
    
    /**
     * Tallies collected Thing2Ds per part number: the first one for a key stores 1 and each later
     * one adds 1, e.g. three with the same part number give that key 3; HashMap takes a null key,
     * so null part numbers share one entry.
     */
    public static Map<String,Integer> getQuantityByPartnumber (
            Thing3D topLevelThing3D,
            Thing2D.PATH_TYPE typeToCount,
            boolean useMergedFlats) {
        Map<String,Integer> quantityMap = new HashMap<String,Integer>();
        for (Thing2D t : getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats)) {
            int num = 1;
            if (quantityMap.containsKey(t.getPartnumber())) {
                num = quantityMap.get(t.getPartnumber()) + 1;
            }
            quantityMap.put(t.getPartnumber(), num);
        }
        return quantityMap;
    }    
    

    
    
    
    
    public static Set<Thing2D> getThing2Ds(Thing3D topLevelThing3D,
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats,
            boolean followFootprints) {
        // Same as the three-argument Thing3D overload but lets the caller switch off following
        // Footprints.
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, followFootprints);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getThing2Ds();
    }

    public static Set<Thing2D> getThing2Ds(Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCollect,
            boolean useMergedFlats,
            boolean followFootprints) {
        Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(typeToCollect, useMergedFlats, followFootprints);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getThing2Ds();
    }
    
    public static int getQuantityInThing3D (
            Thing3D topLevelThing3D,
            Thing2D.PATH_TYPE typeToCount,
            boolean useMergedFlats,
            boolean followFootprints) {
        return getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats, followFootprints).size();
    }
    
    public static int getQuantityInThing2D (
            Thing2D topLevelThing2D,
            Thing2D.PATH_TYPE typeToCount,
            boolean useMergedFlats,
            boolean followFootprints) {
        return getThing2Ds(topLevelThing2D, typeToCount, useMergedFlats, followFootprints).size();
    }
    
    /**
     * Same tally as the three-argument version, with followFootprints passed through to the
     * traversal.
     */
    public static Map<String,Integer> getQuantityByPartnumber (
            Thing3D topLevelThing3D,
            Thing2D.PATH_TYPE typeToCount,
            boolean useMergedFlats,
            boolean followFootprints) {
        Map<String,Integer> quantityMap = new HashMap<String,Integer>();
        for (Thing2D t : getThing2Ds(topLevelThing3D, typeToCount, useMergedFlats, followFootprints)) {
            int num = 1;
            if (quantityMap.containsKey(t.getPartnumber())) {
                num = quantityMap.get(t.getPartnumber()) + 1;
            }
            quantityMap.put(t.getPartnumber(), num);
        }
        return quantityMap;
    }    
    
}
