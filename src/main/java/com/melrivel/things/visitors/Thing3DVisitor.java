/*
 * Walks a Thing3D tree through child connections, with a strategy choosing which connections to
 * follow and acting on each reached node. visitThing3Ds acts on a node before its children, and
 * visitThing3DsDepthFirst acts after them. currentDepth is shared across the recursion: it goes up
 * before descending and down after. By default children are taken from last to first.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;

public class Thing3DVisitor {

    /**
     * In visitThing3Ds the root is acted on at 0, and each level below adds one.
     */
    protected int currentDepth;
    protected final Thing3DVisitorStrategy strategy;
    protected final boolean useReverseWhileLoop;

    public Thing3DVisitor(Thing3DVisitorStrategy strategy) {
        this.strategy = strategy;
        this.useReverseWhileLoop = true;
        this.currentDepth = 0;
    }

    public Thing3DVisitor(Thing3DVisitorStrategy strategy, boolean useReverseWhileLoop) {
        this.strategy = strategy;
        this.useReverseWhileLoop = useReverseWhileLoop;
        this.currentDepth = 0;
    }

    public void visitThing3Ds(Thing3D topLevelThing3D) {
        strategy.actOn(topLevelThing3D, currentDepth);
        List<Connectable> connections = topLevelThing3D.getAllChildConnections();
        currentDepth++;
        if (useReverseWhileLoop) {
            // The reverse loop visits children A, B, C in the order C, B, A.
            int idx = connections.size();
            while (--idx >= 0) {
                Connectable connection = connections.get(idx);
                followConnection(connection);
            }
        } else {
            for (Connectable connection : connections) {
                followConnection(connection);
            }
        }
        currentDepth--;
    }

    public void visitThing3DsDepthFirst(Thing3D topLevelThing3D) {
        List<Connectable> connections = topLevelThing3D.getAllChildConnections();
        currentDepth++;
        if (useReverseWhileLoop) {
            int idx = connections.size();
            while (--idx >= 0) {
                Connectable connection = connections.get(idx);
                followConnectionDepthFirst(connection);
            }
        } else {
            for (Connectable connection : connections) {
                followConnectionDepthFirst(connection);
            }
        }
        // Here actOn runs after the increment, so the root is reported at depth 1 and each node
        // one deeper than in visitThing3Ds.
        strategy.actOn(topLevelThing3D, currentDepth);
        currentDepth--;
    }

    /**
     * A rejected connection skips its whole subtree.
     */
    protected void followConnection(Connectable connection) {
        if (strategy.followThisConnection(connection)) {
            visitThing3Ds(connection.getChild());
        }
    }

    protected void followConnectionDepthFirst(Connectable connection) {
        if (strategy.followThisConnection(connection)) {
            visitThing3DsDepthFirst(connection.getChild());
        }
    }

    public Thing3DVisitorStrategy getStrategy() {
        return strategy;
    }

    /**
     * Each static helper makes a fresh visitor, so depth starts at zero on every call.
     */
    public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D) {
        Thing3DVisitor visitor = new Thing3DVisitor(strategy);
        visitor.visitThing3Ds(thing3D);
    }

    public static void visitDepthFirst(Thing3DVisitorStrategy strategy, Thing3D thing3D) {
        Thing3DVisitor visitor = new Thing3DVisitor(strategy);
        visitor.visitThing3DsDepthFirst(thing3D);
    }

    public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D, boolean useReverseWhileLoop) {
        Thing3DVisitor visitor = new Thing3DVisitor(strategy, useReverseWhileLoop);
        visitor.visitThing3Ds(thing3D);
    }

    public static void visitDepthFirst(Thing3DVisitorStrategy strategy, Thing3D thing3D, boolean useReverseWhileLoop) {
        Thing3DVisitor visitor = new Thing3DVisitor(strategy, useReverseWhileLoop);
        visitor.visitThing3DsDepthFirst(thing3D);
    }
}
