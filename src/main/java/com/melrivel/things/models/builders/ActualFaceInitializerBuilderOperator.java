/*
 * Creates the builder's actual face: a new PathFace placed absolutely under the sheet metal face,
 * whose base profile is built from the sheet blank's profile. canOperateOn returns false, with a
 * debug entry, when the face, its blank or the blank's profile is null. operateOn relies on that
 * check when it chains those getters.
 */
package com.melrivel.things.models.builders;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

public class ActualFaceInitializerBuilderOperator implements ActualFaceBuilderOperator {

    @Override
    public boolean canOperateOn(SheetMetalFace sheetFace) {
        if (sheetFace == null) {
            Logger.getInstance().addEntry("debug", "SheetMetalFace is null, so can't operate on!");
            return false;
        }
		FlatpatternThing2D sheetBlank = sheetFace.getSheetBlank();
		if(sheetBlank == null){
			Logger.getInstance().addEntry("debug", "SheetBlank is null. Something went wrong!");
			return false;
		}
		if(sheetBlank.getProfile() == null){
			Logger.getInstance().addEntry("debug", "SheetBlank has a null profile. Something went wrong!");
			return false;
		}
        return true;
    }

    @Override
    public void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace) {
        Parser parser = sheetFace.getParser();
        PathFace actualFace = new PathFace("Actual Face", parser);
        new AbsolutePlace(sheetFace, actualFace);
        CompositePath profile = sheetFace.getSheetBlank().getProfile().copyWithAttach2D();
        // Every segment of the copied path is marked as a profile segment before the path becomes
        // the face's base profile.
        profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        actualFace.setBaseProfile(profile);
        // Later operators read this face through getActualFace, so this step must come first in
        // the builder's list.
        builder.setActualFace(actualFace);
    }
    
}
