/*
 * For faces with an inducing part, copies face attributes onto the sheet metal face through
 * CopyThingAttributesVisitor; it does not use the builder or its actual face.
 */
package com.melrivel.things.models.builders;

import com.melrivel.things.models.CopyThingAttributesVisitor;
import com.melrivel.things.solids.faces.SheetMetalFace;

public class CopyFaceAttributesBuilderOperator implements ActualFaceBuilderOperator {

    @Override
    public boolean canOperateOn(SheetMetalFace sheetFace) {
        return sheetFace != null && sheetFace.getInducingPart() != null;
    }

    @Override
    public void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace) {
        
        CopyThingAttributesVisitor.copyFaceAttributesToSheetMetalFace(sheetFace);
    }
}
