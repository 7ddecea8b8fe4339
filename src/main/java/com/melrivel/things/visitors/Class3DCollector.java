/*
 * Walks a Thing3D tree top-down and gathers each visited node whose class is assignable to
 * classToCollect into a LinkedList, in visit order and without duplicates. Each static
 * getThing3DsByClassIn overload builds a fresh collector, runs visitThing3Ds from the given node
 * and returns its list. Unless told otherwise, they walk existing nodes only and keep templates.
 * findThing3DByClassAndNameIn and getQuantityByPartnumber filter or count that list.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collect all Thing3Ds that are a assignable to a particular class.
 * <p>
 * Example calls:
 * <code>Class3DCollector.getThing3DsByClassIn(false, topLevelThing3D, Part.class, false)</code>
 * <p>
 * <code>Class3DCollector.getThing3DsByClassIn(topLevelThing3D, Part.class, false)</code>
 * <p>
 * <code>Class3DCollector.getThing3DsByClassIn(topLevelThing3D, Part.class)</code>
 *
 */
public final class Class3DCollector<T extends Thing3D> extends AbstractTopDownThing3DVisitor {

    /**
     * This is the resulting list of all instances of that class in the tree.
     */
    private final transient LinkedList<T> instances;

    /**
     * Returns the live list rather than a copy, so later add, remove or clear calls change what a
     * caller already holds.
     */
    public LinkedList<T> getInstances() {
        return instances;
    }

    public void add(Thing3D t) {
        // A null classToCollect accepts every node. The contains check scans the linked list, so a
        // node visited twice is kept once, and each add costs time proportional to the list size.
        if ((classToCollect == null || classToCollect.isAssignableFrom(t.getClass())) && !instances.contains(t)) {
            // Templates are dropped only when includeTemplates is false. The cast is unchecked, so
            // a mismatch between T and classToCollect shows up only when callers read the
            // elements.
            if (includeTemplates || !t.isTemplate()) {
                instances.add((T) t);
            }
        }
    }

    public void addAll(Set<Thing3D> thing3Ds) {
        for (Thing3D t : thing3Ds) {
            add(t);
        }
    }

    public void remove(Thing3D t) {
        // Here classToCollect is dereferenced directly, so it must be non-null when remove is
        // called.
        if (classToCollect.isAssignableFrom(t.getClass())) {
            instances.remove(t);
        }
    }

    public void clear() {
        instances.clear();
    }

    /**
     * The class of the object to be collected.
     */
    private final transient Class classToCollect;
    private final transient boolean includeTemplates;

    /**
     * Leaves partOnly false, the default set by the superclass one-argument constructor.
     */
    private Class3DCollector(boolean existsOnly, Class classToCollect, boolean includeTemplates) {
        super(existsOnly);
        this.classToCollect = classToCollect;
        this.instances = new LinkedList<T>();
        this.includeTemplates = includeTemplates;
    }

    private Class3DCollector(boolean existsOnly, boolean partOnly, Class classToCollect, boolean includeTemplates) {
        super(existsOnly, partOnly);
        this.classToCollect = classToCollect;
        this.instances = new LinkedList<T>();
        this.includeTemplates = includeTemplates;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        add(thing3DToVisit);
    }

    // the static factory methods for calling various topLevel starting points for the recursive call
    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(boolean existsOnly, Thing3D topLevelThing3D, Class classToCollect) {
        // Defaults includeTemplates to true.
        return getThing3DsByClassIn(existsOnly, topLevelThing3D, classToCollect, true);
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(Thing3D topLevelThing3D, Class classToCollect) {
        // Walks existing nodes only and keeps templates.
        return getThing3DsByClassIn(true, topLevelThing3D, classToCollect, true);
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(Thing3D topLevelThing3D, boolean partOnly, Class classToCollect) {
        // With partOnly true, the superclass follows only connections inside one Part tree and
        // never steps into a child Part.
        return getThing3DsByClassIn(true, partOnly, topLevelThing3D, classToCollect, true);
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(Thing3D topLevelThing3D, Class classToCollect, boolean includeTemplates) {
        return getThing3DsByClassIn(true, topLevelThing3D, classToCollect, includeTemplates);
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(boolean existsOnly, Thing3D topLevelThing3D, Class classToCollect, boolean includeTemplates) {
        // A new collector is made per call, so results never carry over from earlier searches.
        Class3DCollector collector = new Class3DCollector(existsOnly, classToCollect, includeTemplates);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getInstances();
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(boolean existsOnly, boolean partOnly, Thing3D topLevelThing3D, Class classToCollect, boolean includeTemplates) {
        Class3DCollector collector = new Class3DCollector(existsOnly, partOnly, classToCollect, includeTemplates);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getInstances();
    }

    public static <T extends Thing3D> List<T> findThing3DByClassAndNameIn(Thing3D topLevelThing3D, Class classToCollect, String name) {
        List<T> list = new ArrayList<T>();
        for (Thing3D t : getThing3DsByClassIn(topLevelThing3D, classToCollect)) {
            // Case-insensitive match over existing nodes, templates included; for example
            // "Bracket" and "BRACKET" both match the name "bracket".
            if (t.getName().equalsIgnoreCase(name)) {
                list.add((T) t);
            }
        }
        return list;
    }

    /**
     * Get a count of the number of similar partnumber objects in this Thing3D
     * tree.
     *
     * @param topLevelThing3D
     * @param classToCollect
     * @return the quantity of that product in the Thing3D tree, including the
     * templates.
     */
    public static Map<String, Integer> getQuantityByPartnumber(Thing3D topLevelThing3D, Class classToCollect) {
        return getQuantityByPartnumber(topLevelThing3D, classToCollect, true);
    }

    public static Map<String, Integer> getQuantityByPartnumber(Thing3D topLevelThing3D, Class classToCollect, boolean includeTemplates) {
        Map<String, Integer> quantityMap = new HashMap<String, Integer>();
        int num;
        for (Thing3D t : getThing3DsByClassIn(topLevelThing3D, classToCollect, includeTemplates)) {
            // Each collected node adds one under its part number; for nodes numbered A, A, B the
            // map ends as A=2, B=1.
            num = 1;
            if (quantityMap.containsKey(t.getPartnumber())) {
                num += quantityMap.get(t.getPartnumber());
            }
            quantityMap.put(t.getPartnumber(), num);
        }
        return quantityMap;
    }
}
