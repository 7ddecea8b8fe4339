/*
 * Provides the first build step, which stores the flatpattern the later steps act on. For a sheet
 * face it copies the face's sheet blank and binds it to the face's part. For a part it computes
 * the flat outer profile and adds one template cutout child for each inner loop.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.models.AdjustedProfileGenerator;
import com.melrivel.things.models.ProfileManager;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

public class FlatpatternInitializerBuilderOperator extends FlatpatternBuilderOperator {

	public FlatpatternInitializerBuilderOperator() {
		super();
	}

	public FlatpatternInitializerBuilderOperator(boolean forDXFImport) {
		super(forDXFImport);
	}

	@Override
	public boolean canOperateOnSheetFace(SheetMetalFace sheetFace) {
		// Rejects a null face, a face with no sheet blank, or a blank with no profile, logging a
		// debug entry for each case, so the copy in operateOnSheetFace has a usable source.
		if(sheetFace == null) {
			Logger.getInstance().addEntry("debug", "SheetMetalFace is null, so can't operate on!");
			return false;
		}
		
		FlatpatternThing2D sheetBlank = sheetFace.getSheetBlank();
		if(sheetBlank == null) {
			Logger.getInstance().addEntry("debug", "SheetBlank is null. Something went wrong!");
			return false;
		}
		
		if(sheetBlank.getProfile() == null) {
			Logger.getInstance().addEntry("debug", "SheetBlank has a null profile. Something went wrong!");
			return false;
		}
		
		return true;
	}

	@Override
	public void operateOnSheetFace(FlatpatternBuilder builder,SheetMetalFace sheetFace) {
		// Start from a copy of the sheet face's sheet blank, bound to the face's part.
		builder.setFlatpattern(sheetFace.getSheetBlank().copy());
		builder.getFlatpattern().setPart(sheetFace.getParentPart());
	}
	
	@Override
	public boolean canOperateOn(Part part) {
		return part != null;
	}

	@Override
	public void operateOn(FlatpatternBuilder builder, Part part) {
		/*
		 * 1) Build the flat profile of the part
		 * 2) Create or update the flatpattern with the outer loop
		 * 3) Add a cutout child for each of the inner loops
		 */
		ProfileManager profileManager = AdjustedProfileGenerator.makeProfileInPartCoords(part, Connectable.CONNECTION_TYPE.FLAT, true);
		List<PathSegmentAbsolute> profile = profileManager.getOuterLoop();
		
		FlatpatternThing2D flatpattern = null;
		
		// When rebuilding, reuse the part's existing flatpattern.
		if(builder.isRebuilding()) {
			// Replaces only the profile of the existing pattern, then adds the inner-loop cutouts
			// below to that same object.
			flatpattern = part.getFlatpatternQuietly();
			flatpattern.setProfile(profile);
		}
		else {
			flatpattern = new FlatpatternThing2D(part, profile);
		}
		
		for(List<PathSegmentAbsolute> innerLoop : profileManager.getInnerLoops()) {
			// Each hole in the flat profile becomes a CUTOUT path marked as a template.
			CompositePath cutout = new CompositePath(innerLoop);
			cutout.setName("Flatpattern Inner Cutout");
			cutout.setType(Thing2D.PATH_TYPE.CUTOUT);
			cutout.setTemplate(true);
			flatpattern.addChild(cutout);
		}
		
		builder.setFlatpattern(flatpattern);
	}

}
