/*
 * Assembles Thing3DCheckerManager instances from fixed sets of checkers. Small single-purpose
 * builders are combined into larger ones for the full check, the initial load check and the
 * graphic checks. Larger builders call the smaller ones and copy their checkers via
 * addManagerToEndOfList, so the intermediate managers are dropped and each call yields fresh
 * checker instances. Checker order in a manager is the order checkThing3D runs them, and managers
 * do not remove duplicates.
 */
package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.thing3d.checkers.BlackScrewsOnBlackGraphicChecker;
import com.melrivel.designcheck.thing3d.checkers.ColdRollNoFinishChecker;
import com.melrivel.designcheck.thing3d.checkers.ColinearBendLengthChecker;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintDimensionalConstraintsChecker;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintOnBareMetalChecker;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintOnMatteBlackChecker;
import com.melrivel.designcheck.thing3d.checkers.FacePlacementChecker;
import com.melrivel.designcheck.thing3d.checkers.FlatenedBoundsContraintChecker;
import com.melrivel.designcheck.thing3d.checkers.GrainedFinishDimensionalChecker;
import com.melrivel.designcheck.thing3d.checkers.GrainedFinishOnWrongMetalChecker;
import com.melrivel.designcheck.thing3d.checkers.GraphicPlanarChecker;
import com.melrivel.designcheck.thing3d.checkers.IncompatibleCountersinkInPartChecker;
import com.melrivel.designcheck.thing3d.checkers.IncompatiblePEMsInPartChecker;
import com.melrivel.designcheck.thing3d.checkers.PowderCoatAllowedChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenColorChecker;
import com.melrivel.designcheck.thing3d.checkers.SilkscreenNoFinishChecker;
import com.melrivel.designcheck.thing3d.checkers.TooThickToBendConstraintChecker;
import com.melrivel.designcheck.thing3d.checkers.TopLevelDefaultColorChecker;

public class Thing3DCheckerFactory {

	/**
	 * Combines ten builders into 17 checkers: 4 direct print, 2 silkscreen, 1 planar, 3 metal, 1
	 * powder coat, 2 bend, 1 face, 1 top-level color, 1 countersink and 1 PEM.
	 * FlatenedBoundsContraintChecker is not among them; in this class it is reached only through
	 * createInitialLoadChecker and createFlatBoundsConstraintChecker.
	 */
	public static Thing3DCheckerManager createFullChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		
		rCManager.addManagerToEndOfList(createDirectPrintChecker());
		rCManager.addManagerToEndOfList(createSilkScreenChecker());
		rCManager.addManagerToEndOfList(createGraphicPlanarConstraintsChecker());
		rCManager.addManagerToEndOfList(createMetalChecker());
		rCManager.addManagerToEndOfList(createPowderCoatAllowedChecker());
		rCManager.addManagerToEndOfList(createBendChecker());
		rCManager.addManagerToEndOfList(createFaceChecker());
		rCManager.addManagerToEndOfList(createTopLevelDefaultColorChecker());
		rCManager.addManagerToEndOfList(createIncompatibleCountersinksChecker());
		rCManager.addManagerToEndOfList(createIncompatiblePEMsChecker());
		
		return rCManager;
	}

	/**
	 * Reused by createFullChecker and createGraphicChecker, and each use builds its own four
	 * checker instances.
	 */
	public static Thing3DCheckerManager createDirectPrintChecker() {
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new DirectPrintOnMatteBlackChecker());
		rCManager.addCheckerToEndOfList(new DirectPrintDimensionalConstraintsChecker());
		rCManager.addCheckerToEndOfList(new DirectPrintOnBareMetalChecker());
		rCManager.addCheckerToEndOfList(new BlackScrewsOnBlackGraphicChecker());
		return rCManager;
	}

	public static Thing3DCheckerManager createSilkScreenChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new SilkscreenColorChecker());
		rCManager.addCheckerToEndOfList(new SilkscreenNoFinishChecker());
		return rCManager;
	}

	/**
	 * These three metal finish checkers run first in createInitialLoadChecker, but in
	 * createFullChecker they come after the planar check.
	 */
	public static Thing3DCheckerManager createMetalChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new GrainedFinishOnWrongMetalChecker());
		rCManager.addCheckerToEndOfList(new ColdRollNoFinishChecker());
		rCManager.addCheckerToEndOfList(new GrainedFinishDimensionalChecker());
		return rCManager;
	}
	
	/**
	 * Yields nine checkers: metal, bend, countersink, flattened bounds, PEM and top-level color.
	 * None of the direct print, silkscreen, planar, powder coat or face checkers are included.
	 */
	public static Thing3DCheckerManager createInitialLoadChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();

		rCManager.addManagerToEndOfList(createMetalChecker());
		rCManager.addManagerToEndOfList(createBendChecker());
		rCManager.addManagerToEndOfList(createIncompatibleCountersinksChecker());
		rCManager.addManagerToEndOfList(createFlatBoundsConstraintChecker());
		rCManager.addManagerToEndOfList(createIncompatiblePEMsChecker());
		rCManager.addManagerToEndOfList(createTopLevelDefaultColorChecker());
		
		return rCManager;
	}
	
	public static Thing3DCheckerManager createFlatBoundsConstraintChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new FlatenedBoundsContraintChecker());
		return rCManager;
	}
	
	public static Thing3DCheckerManager createFaceChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new FacePlacementChecker());
		return rCManager;
	}
	
	public static Thing3DCheckerManager createIncompatiblePEMsChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new IncompatiblePEMsInPartChecker());
		return rCManager;
	}
	
	public static Thing3DCheckerManager createIncompatibleCountersinksChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new IncompatibleCountersinkInPartChecker());
		return rCManager;
	}
	
	/**
	 * The two bend checkers are shared by createFullChecker and createInitialLoadChecker.
	 */
	public static Thing3DCheckerManager createBendChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new TooThickToBendConstraintChecker());
		rCManager.addCheckerToEndOfList(new ColinearBendLengthChecker());
		return rCManager;
	}

	/**
	 * Shares DirectPrintDimensionalConstraintsChecker with createDirectPrintChecker. Because
	 * managers keep duplicates, merging both managers into one would run that check twice on each
	 * Thing3D.
	 */
	public static Thing3DCheckerManager createPrinterConstraintsChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new GraphicPlanarChecker());
		rCManager.addCheckerToEndOfList(new DirectPrintDimensionalConstraintsChecker());
		return rCManager;
	}

	/**
	 * Graphic checks are the direct print and silkscreen sets, six checkers in all. They do not
	 * include the planar check, which createFullChecker adds separately.
	 */
	public static Thing3DCheckerManager createGraphicChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addManagerToEndOfList(createDirectPrintChecker());
		rCManager.addManagerToEndOfList(createSilkScreenChecker());
		return rCManager;
	}

	/**
	 * Contains only GraphicPlanarChecker, unlike createPrinterConstraintsChecker, which adds the
	 * direct print dimensional check after it.
	 */
	public static Thing3DCheckerManager createGraphicPlanarConstraintsChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new GraphicPlanarChecker());
		return rCManager;
	}

	public static Thing3DCheckerManager createPowderCoatAllowedChecker(){
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new PowderCoatAllowedChecker());
		return rCManager;
	}

	/**
	 * The top-level default color check is last in createInitialLoadChecker but comes before the
	 * countersink and PEM checks in createFullChecker.
	 */
	public static Thing3DCheckerManager createTopLevelDefaultColorChecker() {
		Thing3DCheckerManager rCManager = new Thing3DCheckerManager();
		rCManager.addCheckerToEndOfList(new TopLevelDefaultColorChecker());
		return rCManager;
		
	}
}
