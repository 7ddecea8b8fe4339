/*
 * Depth-first walk from a Thing3D through its child connections that hands each reached thing to a
 * GeneralPathCreatorStrategy3D. Before descending into a followed connection it pushes that
 * connection's AS_IS transforms onto the strategy's stack, and afterwards it pops the same count.
 * This keeps only the transforms on the path from the root to the current thing.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

class GeneralPathCreatorVisitor extends Thing3DVisitor {
    
    public GeneralPathCreatorVisitor(GeneralPathCreatorStrategy3D strategy) {
        super(strategy, false);
    }

    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        // Each thing is acted on before its children, with currentDepth raised by one for the
        // children and restored once they are done.
        strategy.actOn(topLevelThing3D, currentDepth);
        List<Connectable> connections = topLevelThing3D.getAllChildConnections();
        currentDepth++;
        for (Connectable connection : connections) {
            followConnection(connection);
        }
        currentDepth--;
    }


    @Override
    protected void followConnection(Connectable connection) {
        if (strategy.followThisConnection(connection)) {
            List<Transform3D> transforms = connection.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);   // push transform
            for (Transform3D transform : transforms) {
                getStrategy().pushTransform(transform);
            }
            visitThing3Ds(connection.getChild());
            // Pops exactly as many transforms as were pushed for this connection, leaving the
            // parent's transforms in place for its remaining siblings.
            int idx = transforms.size();
            while (--idx >= 0) {
                getStrategy().popTransform();   // pop all of the transforms that we pushed above
            }
        }
    }

    @Override
    public GeneralPathCreatorStrategy3D getStrategy() {
        return (GeneralPathCreatorStrategy3D) strategy;
    }

}
