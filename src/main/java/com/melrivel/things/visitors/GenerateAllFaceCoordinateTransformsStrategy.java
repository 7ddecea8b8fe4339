/*
 * Strategy for Thing3DVisitor.visit that generates the coordinate transforms of every face it
 * reaches, passing false to the generator. The walk follows only connections that exist and are
 * not virtual, so faces under virtual connections are left unchanged.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

public class GenerateAllFaceCoordinateTransformsStrategy implements Thing3DVisitorStrategy {

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException {
        if (thing3DToVisit instanceof Face) {
            FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(thing3DToVisit, false);
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        return connection.isExist() && !connection.isVirtual();
    }
    
    public static void performOn(Thing3D thing3D) {
        GenerateAllFaceCoordinateTransformsStrategy strategy = new GenerateAllFaceCoordinateTransformsStrategy();
        Thing3DVisitor.visit(strategy, thing3D);        
    }

}
