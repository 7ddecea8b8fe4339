/*
 * Gathers the hardware parts reachable from a Part without leaving it. The visit follows seams and
 * absolute places, and follows relative places only when they lead to an assembly marked as
 * hardware. Each visited Part flagged as hardware is recorded once, and the list is read through
 * getHardwareParts after the visit.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy used to collect hardware within a part
 *
 */
class HardwareCollectorInPartOnlyStrategy implements Thing3DVisitorStrategy
{
    private final List<Part> hardwareParts = new ArrayList<Part>();
    
    public HardwareCollectorInPartOnlyStrategy()
    {
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException
    {
        if(thing3DToVisit instanceof Part)
        {
            addPart((Part)thing3DToVisit);
        }
    }
    
    private void addPart(Part part)
    {
        // contains uses equals with a linear scan, so a part reached by more than one path is
        // added only once.
        if( part.isHardware() && !hardwareParts.contains(part))
        {
            hardwareParts.add(part);
        } 
    }
    
    @Override
    public boolean followThisConnection(Connectable connection)
    {
        // Null or non-existent connections are never followed.
        return (connection != null && connection.isExist() &&
                passesPartOnlyCheck(connection));
    }
    
    private boolean passesPartOnlyCheck(Connectable connection)
    {
        // A relative place that leads to a non-hardware assembly stops the walk, and so does any
        // other connection type.
        return ( connection instanceof Seam ||
                connection instanceof AbsolutePlace ||
                (connection instanceof RelativePlace && connection.getChild() instanceof Assembly && ((Assembly)connection.getChild()).isHardware()));
    }

    public List<Part> getHardwareParts()
    {
        return hardwareParts;
    }
    
}
