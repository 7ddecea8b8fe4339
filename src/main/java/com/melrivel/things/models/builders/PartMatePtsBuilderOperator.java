/*
 * For faces with an inducing part, converts the sheet metal face's solid mate points to part mate
 * points through AttachPtFactory, without touching the builder.
 */
package com.melrivel.things.models.builders;

import com.melrivel.things.attachments.relativeplace.AttachPtFactory;
import com.melrivel.things.solids.faces.SheetMetalFace;

public class PartMatePtsBuilderOperator implements ActualFaceBuilderOperator {

    @Override
    public boolean canOperateOn(SheetMetalFace sheetFace) {
        return sheetFace != null && sheetFace.getInducingPart() != null;
    }

    @Override
    public void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace) {

        AttachPtFactory.convertSolidMatePtsToPartMatePtsIn(sheetFace);
    }
    
}
