package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

/**
 * Makes the textures of the solids in a Thing3D; for a Part only its own faces are visited
 */
public class MakeTexturesVisitor
{
    public static void makeTexturesIn(Thing3D thing3D)
    {
        // A Part gets only its own faces textured; any other Thing3D has its whole tree visited.
        if(thing3D instanceof Part)
        {
            makeTexturesInPartOnly((Part)thing3D);
        } else
        {
            MakeTexturesVisitorStrategy strategy = new MakeTexturesVisitorStrategy();
            Thing3DVisitor.visit(strategy, thing3D, false);
        }
    }
    
    private static void makeTexturesInPartOnly(Part part)
    {
        MakeTexturesVisitorStrategy strategy = new MakeTexturesVisitorStrategy();
        PartOnlyFaceOnlyVisitor.visit(strategy, part, false);
    }
}
