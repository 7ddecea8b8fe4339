package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.HashSet;
import java.util.Set;

/**
 * ConnectableCollector collects the parent connections of all existing
 * Thing3Ds in a tree and places them all in a Set, optionally restricted to
 * one exact Connectable class.
 *
 */
public class ConnectableCollector<T extends Connectable> extends AbstractTopDownThing3DVisitor {
    
    private final transient Set<T> connectables;

    public Set<T> getConnectables() {
        return connectables;
    }
    private final transient Class connectableClass;

    public void add(Connectable c) {
        if(c != null) {
            // Exact class match: subclasses of connectableClass are not collected. A null
            // connectableClass collects every connection.
            if (connectableClass == null || (c.getClass().getName().equals(connectableClass.getName()) && c.getClass().equals(connectableClass))) {
                connectables.add((T)c);
            }
        }
    }

    public ConnectableCollector() {
        // Only existing nodes are walked, and all their current child connections are offered.
        super(true);
        this.connectables = new HashSet<T>();
        this.connectableClass = null;
    }

    public ConnectableCollector(Class connectableClass) {
        super(true);
        this.connectables = new HashSet<T>();
        this.connectableClass = connectableClass;
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // The root's own parent connection is collected too. Nodes without one add nothing, and
        // the Set removes repeats.
        add(thing3DToVisit.getParentConnection());
    }

    // the static factory methods for calling various topLevel starting points for the recursive call
    public static <T extends Connectable> Set<T> getConnectablesIn(Thing3D topLevelThing3D) {
        ConnectableCollector collector = new ConnectableCollector();
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getConnectables();
    }

    public static <T extends Connectable> Set<T> getConnectablesIn(Thing3D topLevelThing3D, Class connectableClass) {
        ConnectableCollector collector = new ConnectableCollector(connectableClass);
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getConnectables();
    }
}
