/*
 * Builds an actual Face from a SheetMetalFace by running a fixed list of operators in order, each
 * gated by its canOperateOn. The operators pass their work along only through the builder's
 * actualFace field.
 */
package com.melrivel.things.models.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;

import java.util.LinkedList;

public class FaceFromSheetFaceBuilder {

    private Face actualFace = null;
    /**
     * This list is static, filled once in the static block and shared by every build. Its order
     * matters because the initializer creates the face that the part-operation and bend-line steps
     * read.
     */
    private static final LinkedList<ActualFaceBuilderOperator> builderOps = new LinkedList<ActualFaceBuilderOperator>();

    public Face getActualFace() {
        return actualFace;
    }

    public void setActualFace(Face actualFace) {
        this.actualFace = actualFace;
    }

    static {
        builderOps.add(new ActualFaceInitializerBuilderOperator());
        builderOps.add(new AbsoluteChoicePlacementBuilderOperator());
        builderOps.add(new PartOperationsBuilderOperator());
        builderOps.add(new RemoveBendlinesBuilderOperator());
        builderOps.add(new CopyFaceAttributesBuilderOperator());
        builderOps.add(new PartMatePtsBuilderOperator());
    }


    public static Face buildActualFace(SheetMetalFace sheetFace) {
        FaceFromSheetFaceBuilder builder = new FaceFromSheetFaceBuilder();

        //run through our known list of ops
        for (ActualFaceBuilderOperator builderOp : builderOps) {
            if (builderOp.canOperateOn(sheetFace)) {
                builderOp.operateOn(builder, sheetFace);
            }
        }
        // The result is null when the initializer's check failed and no other operator set a face.
        return builder.actualFace;
    }
}
