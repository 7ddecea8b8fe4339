/*
 * Holds the root Thing shown by a 2D editor and carries out attachment edits on the Thing2D that
 * subclasses expose through getThing2DToDraw. That Thing2D may be the root itself or an object
 * derived from it, such as a face's flats or a part's flat pattern. Each delegating method first
 * checks that this Thing2D is non-null. When it is null, the method does nothing or returns false.
 * Placing a new attachment is left to each subclass.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsAttachment2DManipulator;

public abstract class EditorRootThing implements IsAttachment2DManipulator
{
    /**
     * Shared with subclasses, whose getters cast it to their own concrete type.
     */
    protected Thing thingToDraw;

    public EditorRootThing(Thing thingToDraw)
    {
        this.thingToDraw = thingToDraw;
    }

    public Thing getThingToDraw()
    {
        return thingToDraw;
    }

    /**
     * No type check is made here, so the value must match the type the subclass's getters cast to,
     * or those getters throw ClassCastException.
     */
    public void setThingToDraw(Thing thingToDraw)
    {
        this.thingToDraw = thingToDraw;
    }

    /**
     * The object every delegating method below acts on; null disables them all.
     */
    public abstract Thing2D getThing2DToDraw();


    @Override
    public void copyAttachmentToRoot(Attachment2D attachment2D, Thing2D root)
    {
        if (this.getThing2DToDraw() != null)
        {
            // The drawn Thing2D and the given root are both handed to the attachment's own copy
            // logic.
            attachment2D.copyTo(this.getThing2DToDraw(), root);
        }
    }

    @Override
    public void removeAttachmentFromRoot(Attachment2D attachment2D)
    {
        if (this.getThing2DToDraw() != null)
        {
            this.getThing2DToDraw().removeAttach2D(attachment2D);
        }
    }

    /**
     * Returns false when nothing is drawn, otherwise whatever the drawn Thing2D reports.
     */
    @Override
    public boolean moveObjectToBack(Thing2D object)
    {
        if (this.getThing2DToDraw() != null)
        {
            return this.getThing2DToDraw().moveObjectToBack(object);
        }
        return false;
    }

    @Override
    public boolean moveObjectToTopOfDrawStack(Thing2D object)
    {
        if (this.getThing2DToDraw() != null)
        {
            return this.getThing2DToDraw().moveObjectToTopOfDrawStack(object);
        }
        return false;
    }

    @Override
    public boolean moveObjectToBottomOfDrawStack(Thing2D object)
    {
        if (this.getThing2DToDraw() != null)
        {
            return this.getThing2DToDraw().moveObjectToBottomOfDrawStack(object);
        }
        return false;
    }

    /**
     * Each subclass adds the attachment to its own target and returns the design check results for
     * the placed child.
     */
    public abstract Thing2DDesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D);


}
