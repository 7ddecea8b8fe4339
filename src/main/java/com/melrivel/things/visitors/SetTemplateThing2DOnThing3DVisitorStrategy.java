/*
 * Thing3D visitor strategy that flags each visited 3D thing as a template and then hands it to the
 * base strategy, which wraps a 2D strategy.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

class SetTemplateThing2DOnThing3DVisitorStrategy extends Thing2DOnThing3DVisitorStrategy{

    public SetTemplateThing2DOnThing3DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy) {
           super(thing2DVisitorStrategy);
    }

    public SetTemplateThing2DOnThing3DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy, boolean existingOnly) {
        super(thing2DVisitorStrategy, existingOnly);
    }



    @Override
    public boolean followThisConnection(Connectable connection) {
        // Follows every non-null connection, whatever its type.
        return connection != null;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        // The flag is set before super.actOn, so the base handling runs on a thing that is already
        // a template.
        thing3DToVisit.setTemplate(true);
        super.actOn(thing3DToVisit, depth);
    }
}
