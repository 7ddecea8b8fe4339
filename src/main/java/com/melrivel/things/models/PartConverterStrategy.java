/*
 * Visitor strategy that converts each non-hardware sheet-metal part it reaches back into an actual
 * part through PartModelConverter.
 */
package com.melrivel.things.models;

import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

class PartConverterStrategy implements Thing3DVisitorStrategy {

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof SheetMetalPart) {
            SheetMetalPart sheetPart = (SheetMetalPart) thing3DToVisit;
            if (!sheetPart.isHardware()) {
                PartModelConverter.convertToActualPart(sheetPart);
            }
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // A connection is followed only if it is not virtual and has a child. That child, or the
        // parent part of a non-part child, must also have a parent connection. For example, a
        // child whose part has no parent connection stops the walk there.
        if (connection.isVirtual() || connection.getChild() == null) {
            return false;
        }

        Thing3D child = connection.getChild();
        Part part;
        if (child instanceof Part) {
            part = (Part) child;
        } else {
            part = child.getParentPart();
        }

        return part != null && part.getParentConnection() != null;
    }

}
