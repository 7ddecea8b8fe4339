/*
 * For each visited face whose parent part is a sheet-metal part, finds the matching face in the
 * part that sheet part was made from. It then copies that face's attributes and pickable flag onto
 * the sheet face. Matching is by position: the face centroid is lifted into sheetPart coordinates
 * with FLAT connections and looked up in the inducing part.
 */
package com.melrivel.things.models;

import com.melrivel.space.CentroidCalculator;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceContainingPtVisitor;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

class CopyFaceAttributesToSheetMetalFaceStrategy implements Thing3DVisitorStrategy {

    public CopyFaceAttributesToSheetMetalFaceStrategy() {
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof Face) {
            Face faceInSheetPart = (Face) thing3DToVisit;
            if (faceInSheetPart.getParentPart() instanceof SheetMetalPart) {
                SheetMetalPart sheetPart = (SheetMetalPart) faceInSheetPart.getParentPart();
                
                double[] centroid = CentroidCalculator.calculateFor(faceInSheetPart);
                // Without this step the centroid would stay in the face's own frame while the
                // lookup works within the inducing part.
                centroid = CoordinateChangeFactory.ascend(centroid, faceInSheetPart, sheetPart, CONNECTION_TYPE.FLAT);
                
                Part inducingPart = sheetPart.getInducingPart();
                Face faceInInducingPart = FaceContainingPtVisitor.getFaceAtPointIn(
                        inducingPart, 
                        centroid, 
                        CONNECTION_TYPE.FLAT, 
                        true);
                
                // If no face is found at that point, the sheet face keeps its current attributes.
                if (faceInInducingPart != null) {
                    faceInSheetPart.copyThingAttributesFromThing(faceInInducingPart);
                    faceInSheetPart.setPickable(faceInInducingPart.isPickable());
                }
                
            }
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // A null connection is not followed. Unlike the profile strategies, whether the child
        // exists is not checked.
        return connection != null && connection.isExist() && !connection.isVirtual();
    }

}
