/*
 * Applies the sheet metal face's part operations to the builder's actual face, using the FLAT
 * connection type. This step runs after the initializer in the builder's order; if the initializer
 * was skipped, getActualFace returns null here.
 */
package com.melrivel.things.models.builders;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.PartOperationInterragator;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;

public class PartOperationsBuilderOperator implements ActualFaceBuilderOperator {

    @Override
    public boolean canOperateOn(SheetMetalFace sheetFace) {
        return sheetFace != null && sheetFace.getPartOperationsManager() != null;
    }

    @Override
    public void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace) {

        Face actualFace = builder.getActualFace();
        PartOperationsManager manager = sheetFace.getPartOperationsManager();
        PartOperationInterragator.operateOn(actualFace, manager, Connectable.CONNECTION_TYPE.FLAT);
    }
}
