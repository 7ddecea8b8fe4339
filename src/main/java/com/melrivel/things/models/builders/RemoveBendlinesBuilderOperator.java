/*
 * Runs BendLineCleanser on the builder's actual face for any non-null sheet metal face; in the
 * builder's order this comes after part operations.
 */
package com.melrivel.things.models.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.visitors.BendLineCleanser;

public class RemoveBendlinesBuilderOperator implements ActualFaceBuilderOperator {

	@Override
	public boolean canOperateOn(SheetMetalFace sheetFace) {
		return sheetFace != null;
	}

	@Override
	public void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace) {
		
		Face actualFace = builder.getActualFace();
         BendLineCleanser.cleanse(actualFace);
	}
}
