/*
 * Walks attachments depth-first: each attachment is visited before the attachments of its child,
 * taken in list order from first to last. A null attachment or a null child ends that branch, and
 * existence is not checked.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public abstract class AbstractAttachment2DVisitor {

    public void visitAttachment2Ds(Attachment2D topLevelAttachment2D) {
        if (topLevelAttachment2D != null) {
            //visit this Attachment2D first
            visitOneAttachment2D(topLevelAttachment2D);

            Thing2D child = topLevelAttachment2D.getChild();

            if (child != null) {

                //recursively move through the children
                for (Attachment2D attachment2D : child.getAttachment2Ds()) {
                    visitAttachment2Ds(attachment2D);
                }
            }
        }
    }

    protected abstract void visitOneAttachment2D(Attachment2D attachment2DToVisit);
}
