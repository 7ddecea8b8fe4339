/*
 * Declares the editor operations on 2D attachments: copying one onto a root, removing it, and
 * reordering objects in the draw stack.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public interface IsAttachment2DManipulator {
    void copyAttachmentToRoot(Attachment2D att, Thing2D root);
    void removeAttachmentFromRoot(Attachment2D att);
    boolean moveObjectToBack(Thing2D object2D);
    boolean moveObjectToTopOfDrawStack(Thing2D object2D);
    boolean moveObjectToBottomOfDrawStack(Thing2D object2D);
}
