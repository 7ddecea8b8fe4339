/*
 * A visitor strategy that cleanses the foot points of each non-hardware Part it reaches and then
 * converts that part to a sheet metal part through PartModelConverter. It follows a connection
 * only if the connection exists, is not virtual and has a child whose part has a parent
 * connection.
 */
package com.melrivel.things.models;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.FootPtCleanser;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

class SheetMetalPartConverterStrategy implements Thing3DVisitorStrategy {

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof Part) {
            Part part = (Part)thing3DToVisit;
            // Cleansing runs before conversion, and conversion moves the part's parent connection
            // onto the new sheet metal part.
            if (part.isHardware() == false) {
                FootPtCleanser.cleanseThing3D(part);
                PartModelConverter.convertToSheetMetalPart(part);
            }
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        if (connection.isExist() && !connection.isVirtual() && connection.getChild() != null) {
            Thing3D child = connection.getChild();
            Part part = null;
            if (child instanceof Part) {
                part = (Part)child;
            }
            else {
                // A child that is not a Part is resolved to its owning part, so the test below
                // checks that part's parent connection.
                part = child.getParentPart();
            }
            return part != null && part.getParentConnection() != null;
        }
        return false;
    }
}
