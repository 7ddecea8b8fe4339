/*
 * Visitor strategy that collects, for each visited descendant of a root Thing2D, that descendant's
 * rectangle expressed in the root's coordinates. The visitor calls actOn for each node and asks
 * followThisAttachment before descending into a child.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class AbsoluteRectBoundsCollectorStrategy implements Thing2DVisitorStrategy {

    private final List<Rectangle2D> rects;
    private final Thing2D root;

    public AbsoluteRectBoundsCollectorStrategy(Thing2D root) {
        this.rects = new ArrayList<>();
        this.root = root;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The root is visited too but adds no rectangle, so only descendants are collected.
        if (!thing2DToVisit.equals(root)) {
            rects.add(thing2DToVisit.getFromLocalRect(root));
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // A null attachment, a null child, or a child whose isExist is false stops the traversal
        // down that branch.
        return null != attachment2D && null != attachment2D.getChild() && attachment2D.getChild().isExist();
    }

    /**
     * Returns the field itself, so it is filled only after a visit has run with this strategy.
     */
    public List<Rectangle2D> getRects() {
        return rects;
    }

}
