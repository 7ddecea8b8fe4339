/*
 * A Thing3DVisitor that never crosses a connection whose parent and child are both Parts. The
 * visit stays within the starting part and its non-Part structure, while the supplied strategy
 * decides everything else. The static visit helpers build a visitor and run it in one call.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

/**
 * A version of the Thing3D visitor that does not follow connections between two Parts
 */
public class MainPartOnlyVisitor extends Thing3DVisitor
{
    public MainPartOnlyVisitor(Thing3DVisitorStrategy strategyToUse)
    {
        super(strategyToUse);
    }

    public MainPartOnlyVisitor(Thing3DVisitorStrategy strategyToUse, boolean useReverseWhilePattern)
    {
        super(strategyToUse, useReverseWhilePattern);
    }

    @Override
    protected void followConnection(Connectable connection)
    {
        // Null connections and Part-to-Part connections stop here, before the base class or the
        // strategy sees them. A Part joined to an Assembly or any other non-Part is still
        // followed.
        if(connection != null && !(connection.getParent() instanceof Part && connection.getChild() instanceof Part))
        {
            super.followConnection(connection);
        }
    }
    
    public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D)
    {
        MainPartOnlyVisitor mainPartOnlyVisitor = new MainPartOnlyVisitor(strategy);
        mainPartOnlyVisitor.visitThing3Ds(thing3D);
    }
    
    /**
     * useReversePattern is passed unchanged to the base visitor.
     */
    public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D, boolean useReversePattern)
    {
        MainPartOnlyVisitor mainPartOnlyVisitor = new MainPartOnlyVisitor(strategy, useReversePattern);
        mainPartOnlyVisitor.visitThing3Ds(thing3D);
    }
}
