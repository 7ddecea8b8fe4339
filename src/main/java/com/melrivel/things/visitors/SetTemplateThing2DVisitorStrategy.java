/*
 * Marks each visited 2D thing as a template, and follows only attachments that have a child.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

class SetTemplateThing2DVisitorStrategy implements Thing2DVisitorStrategy {

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        thing2DToVisit.setTemplate(true);
        if (thing2DToVisit instanceof Footprint) {
            Footprint fp = (Footprint) thing2DToVisit;
            // A footprint's assembly is marked too, through the 3D template visitor; a footprint
            // without an assembly is only flagged itself.
            if (fp.getAssembly() != null) SetTemplateVisitor.setToTemplate(fp.getAssembly());
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D !=null && attachment2D.getChild()!=null;
    }
}
