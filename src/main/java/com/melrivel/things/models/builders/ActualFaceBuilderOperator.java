/*
 * One step in building an actual face from a sheet metal face; operateOn runs only when
 * canOperateOn returns true.
 */
package com.melrivel.things.models.builders;

import com.melrivel.things.solids.faces.SheetMetalFace;

public interface ActualFaceBuilderOperator {
    boolean canOperateOn(SheetMetalFace sheetFace);

    void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace);
}
