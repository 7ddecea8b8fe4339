/*
 * Walks a Thing2D tree along its Attachment2Ds, giving each node to a strategy and asking the
 * strategy, per attachment, whether to enter its child. visitThing2Ds acts on a node before its
 * children, visitThing2DsDepthFirst after them. Both go through attachments from last to first and
 * recurse without their own visited set, so the strategy's followThisAttachment is what keeps a
 * cycle from recursing forever. The static helpers build a one-off visitor for a single walk.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public class Thing2DVisitor {

    protected final Thing2DVisitorStrategy strategy;

    public Thing2DVisitor(Thing2DVisitorStrategy strategy) {
        this.strategy = strategy;
    }

    public void visitThing2Ds(Thing2D topLevelThing2D) {
        
        strategy.actOn(topLevelThing2D);
        
        // Index counts down from size, so the last attachment's subtree is visited first; the list
        // is re-fetched on every step.
        int idx = topLevelThing2D.getAttachment2Ds().size();
        while (--idx >= 0) {
            Attachment2D attachment2D = topLevelThing2D.getAttachment2Ds().get(idx);
            if (strategy.followThisAttachment(attachment2D)) {
                visitThing2Ds(attachment2D.getChild());
            }
        }
    }

    public void visitThing2DsDepthFirst(Thing2D topLevelThing2D) {
        
        int idx = topLevelThing2D.getAttachment2Ds().size();
        while (--idx >= 0) {
            Attachment2D attachment2D = topLevelThing2D.getAttachment2Ds().get(idx);
            if (strategy.followThisAttachment(attachment2D)) {
                visitThing2DsDepthFirst(attachment2D.getChild());
            }
        }
        // Acting after the loop means every followed descendant is handled before its parent.
        strategy.actOn(topLevelThing2D);
    }
    
    public static void visit(Thing2DVisitorStrategy strategy, Thing2D thing2D) {
        Thing2DVisitor visitor = new Thing2DVisitor(strategy);
        visitor.visitThing2Ds(thing2D);
    }
    
    public static void visitDepthFirst(Thing2DVisitorStrategy strategy, Thing2D thing2D) {
        Thing2DVisitor visitor = new Thing2DVisitor(strategy);
        visitor.visitThing2DsDepthFirst(thing2D);
    }
    
}
