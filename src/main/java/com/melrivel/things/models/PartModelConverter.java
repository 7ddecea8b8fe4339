package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationGenerator;
import com.melrivel.things.partoperations.PartOperationInterragator;
import com.melrivel.things.solids.SheetMetalSolid;
import com.melrivel.things.solids.SheetMetalSweep;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.visitors.FaceCoordinateTransformGenerator;

import java.util.List;
import java.util.Map;

/**
 * PartModelConverter provides services for translating back and forth between
 * SheetMetalParts/SheetMetalFaces and "normal" parts/faces.
 */
public class PartModelConverter {

	/**
	 * Returns null for a null part and also for a hardware part. Otherwise it builds the sheet
	 * metal part and then moves the original's parent connection onto it.
	 */
	public static SheetMetalPart convertToSheetMetalPart(Part originalPart) {
        if (originalPart == null || originalPart.isHardware()) {
        	Logger.getInstance().addEntry("debug", "Part is null");
            return null;
        }
        
        SheetMetalPart sheetPart = makeSheetMetalPart(originalPart);
        // Runs after the sheet part exists, because the connection is moved onto that new object.
        moveParentConnectionToSheetMetalPart(originalPart, sheetPart);
        return sheetPart;
    }
	
	private static SheetMetalPart makeSheetMetalPart(Part originalPart) {
		SheetMetalPart sheetPart = null;
		// Sweep parts reuse their existing sweep solid. Every other part gets a flat base profile
		// and its part operations, both gathered with the FLAT connection type.
		if (ThingInterrogator.isSweepPart(originalPart)) {
            sheetPart = new SheetMetalPart(originalPart);
            Sweep actualSweep = (Sweep)originalPart.getInitialSolid();
            // The new solid is not stored here. The sheet part is returned as built either way.
            new SheetMetalSweep(sheetPart, actualSweep);
        }
        else {
            List<PathSegmentAbsolute> profile = BaseProfileGenerator.performOn(originalPart, CONNECTION_TYPE.FLAT, true);
            Map<CONNECTION_TYPE,List<PartOperation>> partOperations = PartOperationGenerator.performOn(originalPart, CONNECTION_TYPE.FLAT);
            sheetPart = new SheetMetalPart(originalPart);
            new SheetMetalFace(sheetPart, profile, partOperations);
        }
		return sheetPart;
	}

	/**
	 * The connection moves only when the part has both a parent connection and a parent assembly.
	 * Otherwise nothing changes. Parser listeners are rechecked only after a successful move.
	 */
	private static void moveParentConnectionToSheetMetalPart(Part actualPart, SheetMetalPart sheetPart) {
		if (actualPart != null) {
			Connectable connection = actualPart.getParentConnection(); 
			if (connection != null) {
				Assembly assembly = actualPart.getParentAssembly();
				if (assembly != null) {
					connection.moveTo(assembly, sheetPart);
					assembly.getParser().checkListeners();
				}	
			}
		}
		else {
			Logger.getInstance().addEntry("debug", "Part was null, so can't move connection");
		}
	}

	/**
	 * Converts an actual part to a sheet metal part and returns the sheet solid
	 * from that sheet metal part.
	 * 
	 * @param actualPart - the actual part to use to generate the sheetpart
	 * @return - the SheetSolid from the newly generated sheetpart
	 */
	public static SheetMetalSolid convertToSheetSolid(Part actualPart) {
		// Stays null for a null part, a hardware part, or a failed conversion.
		SheetMetalSolid sheetSolid = null;
		if(actualPart != null){
			SheetMetalPart sheetPart = convertToSheetMetalPart(actualPart);
			if (sheetPart != null) {
				sheetSolid = sheetPart.getSheetSolid();
			}
		}
		else {
			Logger.getInstance().addEntry("debug", "Part is null");
		}
		return sheetSolid;
	}
	
	/**
	 * Converts an actual solid to a sheet metal part and returns the sheet solid
	 * from that sheet metal part. Simply calls the method that takes the parent
	 * part.
	 * 
	 * @param actualSolid - the solid to for which we want a sheetsolid
	 * @return - the new sheetsolid
	 */
	public static SheetMetalSolid convertToSheetSolid(Solid actualSolid) {
		SheetMetalSolid sheetSolid = null;
		if(actualSolid != null){
			sheetSolid = convertToSheetSolid(actualSolid.getParentPart());
		}
		else {
			Logger.getInstance().addEntry("debug", "Solid is null");
		}
		return sheetSolid;
	}

	/**
	 * Converts a SheetMetalSolid to an actual Part, assigning transforms whenever 
	 * possible. 
	 * 
	 * A new part is created and the parent place is transferred. 
	 */
	public static Part convertToActualPart(SheetMetalSolid sheetSolid) {
		Solid baseSolid = null;

		// Only SheetMetalFace and SheetMetalSweep are handled. Any other type, including null,
		// leaves baseSolid null, and the method returns null.
		if (sheetSolid instanceof SheetMetalFace) {
			SheetMetalFace sheetFace = (SheetMetalFace)sheetSolid;
			FlatpatternThing2D sheetBlank = sheetFace.getSheetBlank();
			if(sheetBlank == null){
				Logger.getInstance().addEntry("debug", "SheetBlank is null. Something went wrong!");	
			}
			else {
				// The face is rebuilt from the sheet blank's profile, and the part operations are
				// applied AS_IS.
				PathFace baseFace = new PathFace("SheetBlank Path Face", sheetBlank.getParser(), sheetBlank.getProfile());
				baseFace.setPickable(true);
				PartOperationInterragator.operateOn(baseFace, sheetFace.getPartOperationsManager(), CONNECTION_TYPE.AS_IS);
				baseSolid = baseFace;
			}
		}
		else if (sheetSolid instanceof SheetMetalSweep) {
			baseSolid = sheetSolid.getActualSolid();
		}
		
		if (baseSolid != null) {
			SheetMetalPart sheetPart = sheetSolid.getParentPart();
			Part actualPart = null; 
			if (sheetPart != null) {
				actualPart = new Part(sheetPart);
			}
			else {
				// With no parent sheet part, the new part gets a fixed name and no connection is
				// moved.
				actualPart = new Part("ActualSolid Part");
			}
			// The solid is placed in actualPart before face transforms are generated, because that
			// step looks up the face's parent part.
			new AbsolutePlace(actualPart, baseSolid);
			moveParentConnectionToPart(actualPart, sheetPart);
			generateFaceCoordinateTransforms(baseSolid);
			return actualPart;
		}
		else {
			Logger.getInstance().addEntry("debug", "SheetMetalSolid was null!");	
		}
		return null;
	}


	/**
	 * Derives the actual part from the sheet solid of the sheet part.
	 */
	public static Part convertToActualPart(SheetMetalPart sheetPart){
		if(sheetPart != null){
			return convertToActualPart(sheetPart.getSheetSolid());
		}
		Logger.getInstance().addEntry("debug", "SheetMetalPart is null");	
		return null;
	}

	/**
	 * Unlike the move toward the sheet part, this direction does not recheck parser listeners.
	 */
	private static void moveParentConnectionToPart(Part actualPart, SheetMetalPart sheetPart) {
		if (sheetPart == null) {
			return;
		}
		Connectable connection = sheetPart.getParentConnection(); 
		if (connection != null) {
			Assembly assembly = sheetPart.getParentAssembly();
			if (assembly != null) {
				connection.moveTo(assembly, actualPart);
			}	
		}
	}

	/**
	 * Only faces that have a parent part get coordinate transforms. Sweeps and other solids are
	 * left unchanged.
	 */
	private static void generateFaceCoordinateTransforms(Solid solid) {
		if (solid instanceof Face) {
			Face face = (Face)solid;
			Part part = face.getParentPart();
			if (part != null) {
				FaceCoordinateTransformGenerator.generateFaceCoordinateTransforms(part, false);
			}
		}
	}
}
