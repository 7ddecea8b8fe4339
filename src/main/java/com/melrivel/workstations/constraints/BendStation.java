/*
 * Turns a single flat sheet part imported from DXF into a bent part. bendPart first moves the
 * profile start to a clear straight edge and gathers bend lines into collinear groups. It then
 * places each group in turn, re-splitting the next group by face, rebases onto the face holding
 * the old centroid and accepts the result only if the flat area barely changed. On failure
 * convertDXFFlatAssemblyToAssembly retries once on a copy taken before bending, with KFactor
 * lowered, and throws if that also fails.
 */
package com.melrivel.workstations.constraints;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.CentroidCalculator;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.visitors.BendLineCleanser;
import com.melrivel.things.thing2d.visitors.BendLineCollector;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.sort.SortBendLinesByEndPointMagnitude;
import com.melrivel.utils.sort.SortListOfBendLinesByCollinearityRating;
import com.melrivel.viewer.RebasePartAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BendStation 
{
	/**
	 * More than one sheet part or no initial part returns the input unchanged; zero sheet parts
	 * still go on to bending. A failed retry throws BadMetalInfoException, which the
	 * NumberFormatException catch below does not intercept.
	 */
	public static Assembly convertDXFFlatAssemblyToAssembly(Assembly asm) throws BadMetalInfoException, BadFormulaException
	{
		List<Part> sheets = ThingInterrogator.getSheetParts(asm);
		if (sheets.size() > 1)
		{
			Logger.getInstance().addEntry("debug", "Should only have one part in a DXF import!");
			return asm;
		}
		
		Part doomedPart = asm.getInitialPart();
		if (doomedPart == null)
		{
			Logger.getInstance().addEntry("error", "This assembly has no base part");
			return asm;
		}
		
		// Taken before the first attempt because bendPart changes the part in place even when it
		// fails, and the retry needs the unbent state.
		Assembly actionOnCopy = asm.copy();
		
		// ATTEMPT 1- Bend the part and more or less hope for the best
		boolean partBentSuccessfully =  BendStation.bendPart(doomedPart);
		if (partBentSuccessfully)
		{
			doomedPart.setBadSideBottom(true);
			BendStation.setRedGreenMark(asm.getParser().getParameterSet(), doomedPart);
			return asm;
		}
		
		// ATTEMPT 2- Adjust the kfactor on the copy and try again
		Part goodPart = actionOnCopy.getInitialPart();
		Parser parser = goodPart.getParser();
		ParameterSet parameterSet = parser.getParameterSet();
		Parameter p_kFactor = parameterSet.getParamByName("KFactor");
		if (p_kFactor == null)
		{
			Logger.getInstance().addEntry("error", "No kfactor in DXF flat assembly");
			throw new BadFormulaException("No kfactor in DXF flat assembly");
		}
		
		// See if the DXF will bend successfully if we reduce the KFactor by 0.005
		try
		{
			// The formula must be a plain number: 0.44 becomes 0.435 and is written back as text,
			// while any non-numeric formula makes parseDouble throw, reported as
			// BadFormulaException.
			double kFactor = Double.parseDouble(p_kFactor.getFormula());
			kFactor -= .005;
			p_kFactor.setFormula(Double.toString(kFactor));
			parser.checkListeners();
			partBentSuccessfully = BendStation.bendPart(goodPart);
			if (partBentSuccessfully)
			{
				goodPart.setBadSideBottom(true);
				BendStation.setRedGreenMark(actionOnCopy.getParser().getParameterSet(), goodPart);
				return actionOnCopy;
			}
			
			throw new BadMetalInfoException(doomedPart);
		}
		catch (NumberFormatException ex)
		{
			throw new BadFormulaException(ex.getMessage());
		}
	}
	
	/**
	 * A missing parameter sets the mark to false; a present one is evaluated against the same set
	 * and its truth used, while a formula that fails to evaluate is only logged and leaves the
	 * mark as it was.
	 */
	private static void setRedGreenMark(ParameterSet pSet, Part p)
	{
		Parameter markRedParameter = pSet.getParamByName(DXFFlatPatternReader.markRedAtLaserParamLabel);
		if (markRedParameter != null)
		{
			try	
			{
				Value value = new Value(markRedParameter.getFormula(), pSet);
				p.setMarkRedAtLaser(value.getTruth()); 
			} 
			catch (BadFormulaException ex)
			{
				Logger.getInstance().addEntry("debug", ex.getMessage());
			}
		}
		else
		{
			p.setMarkRedAtLaser(false); // DEFAULT FOR DWGs IS NOT RED-GREEN AT LASER
		}
	}	
	
	private static boolean bendPart(Part part)
	{
		Face f = part.getInitialFace();
		// Captured before preBendPartCheck, which may replace the face's base profile, and passed
		// to every group placement.
		CompositePath initialOutline = f.getAdjustedProfile();
		
		preBendPartCheck(part);
		
		// Taken after the profile shift so it is in the same coordinates as the shifted outline;
		// it later picks the face to rebase onto.
		double[] centroid = CentroidCalculator.calculateFor(f);
		List<BendLine> collinearBends;
		List<List<BendLine>> bendCollection = BendStation.collinearizeBendsIn(f);
		
		// Get the area of the part, unbent
		double flatAreaBefore = BendStation.calcFlatAreaBeforeBending(part);
		
		// Process each group of collinear bends, re-sorting the remaining groups after each placement
		while (!bendCollection.isEmpty())
		{
			// The front group is always taken because checkBendCollectionSortAfterPlacement may
			// have just replaced it with per-face groups; the first group is never split, since
			// splitting runs only after a placement.
			collinearBends = bendCollection.remove(0);
			BendStation.processCollinearBends(f, collinearBends, initialOutline);

			BendStation.checkBendCollectionSortAfterPlacement(part, bendCollection);
		}
		
		BendLineCleanser.cleanse(part);
		
		// Rebase the part to the face containing the centroid
		List<Face> faces = ThingInterrogator.getPickableFaces(part);
		// Only the first face containing the centroid is used; if none contains it, the part keeps
		// its current base.
		for (Face f1 : faces)
		{
			if (f1.containsPartPoint(centroid, Connectable.CONNECTION_TYPE.FLAT)) 
			{
				RebasePartAction rebasePartAction = new RebasePartAction(f1, null);
				rebasePartAction.performRebase();
				break;
			}
		}
		
		// Get the area of the part bent and check it changed less than 0.05
		double flatAreaAfter = BendStation.calcFlatAreaAfterBending(part);
		// Example: 120.00 before and 120.03 after gives 0.03 and passes, while 120.10 gives 0.10
		// and fails the attempt.
		double deltaArea = Math.abs((flatAreaAfter - flatAreaBefore));
		return ScalarMath.lessThan(deltaArea, 0.05);
	}
	
	private static double calcFlatAreaBeforeBending(Part part)
	{
		Face baseFace = part.getInitialFace();
		if (baseFace == null)
		{
			Logger.getInstance().addEntry("debug", "Part has no base face set!");
			return 0.0;
		}
		return AreaFactory.calcAreaOfOutline(baseFace);
	}
	
	private static double calcFlatAreaAfterBending(Part part)
	{
		  // Measures a freshly remade flat pattern of the part as it now stands; null gives 0.0,
		  // like a missing base face above.
		  FlatpatternThing2D flatpattern = part.remakeFlatpattern(); 
		  if (flatpattern == null)
		  {
			  Logger.getInstance().addEntry("debug", "Part has no flatpattern!");
			  return 0.0;
		  }
		  return AreaFactory.calcAreaOfProfile(flatpattern);
	}
	
	private static List<List<BendLine>> collinearizeBendsIn(Thing3D thing3DToCheck)
	{
		return BendStation.collinearizeBends(BendLineCollector.getBendLinesInThing3D(thing3DToCheck));
	}
	
	private static List<List<BendLine>> collinearizeBends(List<BendLine> bends)
	{
		List<BendLine> tmpBends = new ArrayList<BendLine>();
		List<List<BendLine>> bendCollection;
		int idx = bends.size();
		BendLine bend;
		
		// Pull the bend lines out of the list, init the centerlines, set incoming and outgoing
		while (--idx >= 0)
		{
			bend = bends.remove(idx);
			bend.initCenterLine();
			bend.setIncomingAndOutgoing();
			bend.removeFromParent();
			tmpBends.add(bend);
		}
		
		// Now collect the bendlines by collinearity
		bendCollection = BendLine.separateIntoCollinearBends(tmpBends);
		
		// Then sort by collinearity rating
		Collections.sort(bendCollection, new SortListOfBendLinesByCollinearityRating());
		
		// Then sort each sublist of more than two collinear bends by end point magnitude
		for (List<BendLine> colinearBends : bendCollection)
		{
			// Groups of one or two keep the order from separateIntoCollinearBends.
			if (colinearBends.size() > 2)
			{
				Collections.sort(colinearBends, new SortBendLinesByEndPointMagnitude());	
			}
		}
		
		return bendCollection;
	}

	private static void checkBendCollectionSortAfterPlacement(Part part, List<List<BendLine>> bendCollection)
	{
		// If the next group holds more than one collinear bend, split it up
		// by the face each bend lives in and put those groups at the front.
		if (bendCollection.isEmpty() || bendCollection.get(0).size() <= 1)
		{
			return;
		}
		
		// Otherwise, go get a map of face ID to collinear bends
		Map<String, List<BendLine>> faceToCollinearBendsMap = BendStation.getFaceToCollinearBendsMap(part, bendCollection.remove(0));
		
		// And put the per-face groups at the front of the bend collection
		int idx = faceToCollinearBendsMap.size();
		List<Map.Entry<String, List<BendLine>>> entry;
		while (--idx >= 0)
		{
			entry = ListHelpers.asArrayList(faceToCollinearBendsMap.entrySet());
			bendCollection.add(0, entry.get(idx).getValue());
		}
	}
	
	/**
	 * Faces are looked up on the part as it stands after the previous placement, and each bend
	 * keeps its order within its face's list.
	 */
	private static Map<String, List<BendLine>> getFaceToCollinearBendsMap(Part part,List<BendLine> collinearBends)
	{
		Map<String, List<BendLine>> faceToCollinearBendsMap;
		Face f;
		String faceID;
		double[] centerLineMidPt;
		faceToCollinearBendsMap = new HashMap<String, List<BendLine>>();
		for (BendLine collinearBend : collinearBends)
		{
			centerLineMidPt = collinearBend.getCenterLine().getMid();
			f = part.getFaceAtPartPoint(centerLineMidPt, Connectable.CONNECTION_TYPE.FLAT);
			if (f != null)
			{
				faceID = f.getID();
				if (!faceToCollinearBendsMap.containsKey(faceID))
				{
					faceToCollinearBendsMap.put(faceID, new ArrayList<BendLine>());
				}
				faceToCollinearBendsMap.get(faceID).add(collinearBend);
			}
			else
			{
				// The bend line's center lies in no face of the part
				Logger.getInstance().addEntry("debug", "BendLine " + collinearBend + " lives in no face in " + part.getDisplayName());
			}
		}
		return faceToCollinearBendsMap;
	}
	
	/**
	 * Returns at the first bend with a negative bend angle in any group; an empty collection gives
	 * false.
	 */
	private static boolean hasADownBend(List<List<BendLine>> bendCollection)
	{
		for (List<BendLine> bendLines : bendCollection)
		{
			for (BendLine bendLine : bendLines)
			{
				if (ScalarMath.isNegative(bendLine.getBAng()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only the group's first bend is checked against the face boundary, and the group must not be
	 * empty; its attachment is added to the face's flats for the check and both branches remove it
	 * again.
	 */
	private static void processCollinearBends(Face f, List<BendLine> collinearBends, CompositePath initialOutline)
	{
		BendLine bend = collinearBends.get(0);
		bend.setParentFace(f);
		Attachment2D bendAttach2D = bend.getAttach2D();
		f.getFlats().setParentFace(f);
		f.getFlats().addAttach2D(bendAttach2D);
		DesignCheckResults results = Thing2DDesignChecker.doFaceBendLineOutSideBoundaryCheckOnOneBendLine(f, bend);
		if (results.isEmpty())
		{
			BendStation.processValidCollinearBends(f, collinearBends, bendAttach2D, initialOutline);
		}
		else
		{
			BendStation.processInvalidCollinearBends(f, collinearBends, bendAttach2D, initialOutline);
		}
	}
	
	private static void processValidCollinearBends(Face f, List<BendLine> collinearBends, Attachment2D bendAttach2D, CompositePath initialOutline)
	{
		CutNBendFactory.processBendLineInFace(f, collinearBends, initialOutline);
		f.getFlats().removeAttach2D(bendAttach2D);
	}
	
	/**
	 * Unlike the valid path, the attachment is removed before DXF placement; a non-empty result is
	 * only logged, not passed on.
	 */
	private static void processInvalidCollinearBends(Face f, List<BendLine> collinearBends, Attachment2D bendAttach2D, CompositePath initialOutline)
	{
		f.getFlats().removeAttach2D(bendAttach2D);
		List<Seam> seams = new ArrayList<Seam>();
		DesignCheckResults results = CutNBendFactory.placeBendLineInFaceDXF(f, collinearBends, seams, Connectable.CONNECTION_TYPE.FLAT, initialOutline);
		if (!results.isEmpty())
		{
			Logger.getInstance().addEntry("minor", "Invalid Bend Lines");
		}
	}
	
	/**
	 * Rotates the profile so it starts with a straight segment that no bend line crosses, then
	 * shifts everything so that segment starts at the origin. If no such segment exists, the
	 * profile is left as it is.
	 */
	private static void preBendPartCheck(Part part)
	{
		Face face = part.getInitialFace();
		if (face == null)
		{
			return;
		}
		
		List<BendLine> bendLines = BendLineCollector.getBendLinesInThing3D(part);
		
		// Rotate the profile until it starts with a straight segment that no bend line crosses
		List<PathSegmentAbsolute> profile = face.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
		PathSegmentAbsolute firstSeg = profile.get(0);
		boolean correctionNeeded = false;
		int rotations = 0;
		// The rotation count caps the loop at one full cycle, so if no segment qualifies the
		// profile returns to its original order and the shift is skipped; e.g. [arc, line crossing
		// a bend, clear line, ...] takes two rotations. The profile must not be empty.
		while (rotations < profile.size() && (BendStation.intersectsABendLine(firstSeg, bendLines) || !(firstSeg instanceof LineSegmentAbsolute)))
		{
			profile.add(profile.remove(0));
			firstSeg = profile.get(0);
			correctionNeeded = true;
			rotations++;
		}
		if (correctionNeeded && rotations < profile.size())
		{
			// Negating the new first segment's start gives the shift to the origin: a start of (3,
			// 4) moves every segment by (-3, -4).
			double[] start = VecMath.scale(firstSeg.getStart(), -1);
			for (PathSegmentAbsolute segment : profile)
			{
				segment.translateBy(start);
			}
			face.setBaseProfile(new CompositePath(profile));
			List<Attachment2D> attachment2Ds = face.getFlats().getAttachment2Ds();
			BendLine bendLine;
			for (Attachment2D attachment2D : attachment2Ds)
			{
				// Attachments move by the same shift so bend lines keep their place relative to
				// the outline, and their centre and incoming/outgoing lines are then rebuilt from
				// the new location.
				attachment2D.getLocation().addInPlace(start[0], start[1]); 
				if (attachment2D.getChild() instanceof BendLine)
				{
					bendLine = (BendLine)attachment2D.getChild();
					bendLine.setParentFace(face);
					bendLine.initCenterLine();
					bendLine.setIncomingAndOutgoing();
				}
			}
		}
	}
	
	/**
	 * Each bend line's geometry is rebuilt before testing so the check sees its current location;
	 * true if the segment meets the centre, incoming or outgoing line, false for an empty list.
	 */
	private static boolean intersectsABendLine(PathSegmentAbsolute segment, List<BendLine> bendLines)
	{
		for (BendLine bendLine : bendLines)
		{
			bendLine.initCenterLine();
			bendLine.setIncomingAndOutgoing();
			if (bendLine.getCenterLine().intersects(segment) ||
					bendLine.getIncoming().intersects(segment) ||
					bendLine.getOutgoing().intersects(segment))
			{
				return true;
			}
		}
		return false;
	}
}
