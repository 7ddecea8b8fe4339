/*
 * Builds design-check managers preset with checker sets for different contexts: full and placement
 * checks on a root Thing2D, placement checks driven by an editor, bend-line checks on flat
 * patterns or a face's flats, and managers holding one or a few checkers. Each factory method
 * creates a new manager, adds checkers in a fixed order and returns it; the manager later runs
 * them in that order into one shared results object. The boundary check is chosen by the runtime
 * type of the root or the editor, through the two addAppropriateBoundaryChecker overloads.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.thing2d.checkers.CSKMetalThicknessChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintConcentricShapesChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintDimensionalConstraint2DChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintOnBareMetalChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintOnFaceWithMaskChecker;
import com.melrivel.designcheck.thing2d.checkers.DigitalPrintOnMatteBlack2DChecker;
import com.melrivel.designcheck.thing2d.checkers.EmptyAreaChecker;
import com.melrivel.designcheck.thing2d.checkers.EmptyPathChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceBendLineInsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceBendLineIntersectingBoundaryOneEdgeChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceBendLineOutsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBendLineInsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBendLineIntersectingBoundaryOneEdgeChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBendLineOutsideBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.FlatpatternBoundaryChecker;
import com.melrivel.designcheck.thing2d.checkers.GraphicPlanarConstraintChecker;
import com.melrivel.designcheck.thing2d.checkers.HasMaskingChecker;
import com.melrivel.designcheck.thing2d.checkers.InterferenceChecker;
import com.melrivel.designcheck.thing2d.checkers.MinimumCutoutThicknessChecker;
import com.melrivel.designcheck.thing2d.checkers.NullAreaChecker;
import com.melrivel.designcheck.thing2d.checkers.NullPathChecker;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenNoFinishMetalChecker;
import com.melrivel.designcheck.thing2d.checkers.Thing2DBoundaryChecker;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class Thing2DDesignCheckManagerFactory {
	
	/**
	 * Widest list, with 17 checkers. The root is handed to the geometry, interference, bend-line,
	 * concentric-shape and CSK checkers at construction, while the others are built without
	 * arguments.
	 */
	public static Thing2DDesignCheckManager createFullChecker(Thing2D rootThing2D, boolean checkTemplateObjects){
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		// The four null/empty path and area checks lead every list built by the first six factory
		// methods.
		thing2DCheckerManager.addCheckerToEndOfList(new NullPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new NullAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new MinimumCutoutThicknessChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new HasMaskingChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new GraphicPlanarConstraintChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintDimensionalConstraint2DChecker());
		// Chosen by the root's type; in this list it is the only checker that receives
		// checkTemplateObjects.
		addAppropriateBoundaryChecker(thing2DCheckerManager, rootThing2D, checkTemplateObjects);
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineInsideBoundaryChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnBareMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new SilkscreenNoFinishMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnMatteBlack2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnFaceWithMaskChecker());
		// The second argument is a literal false, not the checkTemplateObjects parameter.
		thing2DCheckerManager.addCheckerToEndOfList(new CSKMetalThicknessChecker(rootThing2D,false));
		return thing2DCheckerManager;
	}
	
	/**
	 * Same checkers as createFullChecker except the flat-pattern bend-line-inside check, giving
	 * 16. The order also differs: masking comes before interference, and the matte-black print
	 * check comes before the boundary check.
	 */
	public static Thing2DDesignCheckManager createDefaultPlacementChecker(Thing2D rootThing2D, boolean checkTemplateObjects){
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new NullPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new NullAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new MinimumCutoutThicknessChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new HasMaskingChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new GraphicPlanarConstraintChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintDimensionalConstraint2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnMatteBlack2DChecker());
		addAppropriateBoundaryChecker(thing2DCheckerManager, rootThing2D, checkTemplateObjects);
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnBareMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnFaceWithMaskChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new SilkscreenNoFinishMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new CSKMetalThicknessChecker(rootThing2D,false));
		return thing2DCheckerManager;
	}

	/**
	 * Same list and order as createDefaultPlacementChecker, but the root is read from the editor
	 * instead of being passed in.
	 */
	public static Thing2DDesignCheckManager createDefaultEditorPlacementChecker(Editor editor) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new NullPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new NullAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyAreaChecker());
		// getThing2DToDraw is called again for each checker that takes a root, rather than once up
		// front.
		thing2DCheckerManager.addCheckerToEndOfList(new MinimumCutoutThicknessChecker(editor.getThing2DToDraw()));
		thing2DCheckerManager.addCheckerToEndOfList(new HasMaskingChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(editor.getThing2DToDraw()));
		thing2DCheckerManager.addCheckerToEndOfList(new GraphicPlanarConstraintChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintDimensionalConstraint2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnMatteBlack2DChecker());
		// The editor overload builds its boundary checker with no constructor arguments, so that
		// checker gets neither a root nor a template flag here; the manager's setRootThing2D and
		// setCheckTemplateObjects are the shown ways to supply them.
		addAppropriateBoundaryChecker(thing2DCheckerManager, editor);
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnBareMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnFaceWithMaskChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new SilkscreenNoFinishMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(editor.getThing2DToDraw()));
		// Uses the one-argument CSK constructor, unlike the root-based factories, which pass the
		// root and false.
		thing2DCheckerManager.addCheckerToEndOfList(new CSKMetalThicknessChecker(editor.getThing2DToDraw()));
		return thing2DCheckerManager;
		
	}

	/**
	 * Same as createDefaultEditorPlacementChecker but with no boundary checker at all, leaving 15
	 * checkers.
	 */
	public static Thing2DDesignCheckManager createAssemblyThing2DEditorPlacementChecker(Editor editor) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new NullPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new NullAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new MinimumCutoutThicknessChecker(editor.getThing2DToDraw()));
		thing2DCheckerManager.addCheckerToEndOfList(new HasMaskingChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(editor.getThing2DToDraw()));
		thing2DCheckerManager.addCheckerToEndOfList(new GraphicPlanarConstraintChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintDimensionalConstraint2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnMatteBlack2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnBareMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnFaceWithMaskChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new SilkscreenNoFinishMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(editor.getThing2DToDraw()));
		thing2DCheckerManager.addCheckerToEndOfList(new CSKMetalThicknessChecker(editor.getThing2DToDraw()));
		return thing2DCheckerManager;
	}
	
	/**
	 * Only the four null/empty path and area checks; no geometry, interference or print checks are
	 * added.
	 */
	public static Thing2DDesignCheckManager createCutoutEditorPlacementChecker(Editor editor) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new NullPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new NullAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyAreaChecker());
		return thing2DCheckerManager;
		
	}
	
	/**
	 * Structural checks plus the concentric-shapes and CSK checks, with no other print or graphic
	 * checks. Here the concentric-shapes checker receives checkTemplateObjects, and the boundary
	 * check is added last.
	 */
	public static Thing2DDesignCheckManager createCheckDesignPlacementChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new NullPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyPathChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new NullAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new EmptyAreaChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new MinimumCutoutThicknessChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new HasMaskingChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(rootThing2D));
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(rootThing2D, checkTemplateObjects));
		thing2DCheckerManager.addCheckerToEndOfList(new CSKMetalThicknessChecker(rootThing2D,false));
		addAppropriateBoundaryChecker(thing2DCheckerManager, rootThing2D, checkTemplateObjects);

		return thing2DCheckerManager;
		
	}
	
	/**
	 * Interference plus the three bend-line boundary relations (outside, inside, crossing one
	 * edge), all bound to the same flat pattern.
	 */
	public static Thing2DDesignCheckManager createFlatpatternBendLinePlacementChecker(FlatpatternThing2D flatpattern) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(flatpattern));
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineOutsideBoundaryChecker(flatpattern));
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineInsideBoundaryChecker(flatpattern));
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(flatpattern));
		return thing2DCheckerManager;
		
	}

	/**
	 * Mirrors the flat-pattern version for a face, but orders the three bend-line checks as
	 * one-edge, inside, outside.
	 */
	public static Thing2DDesignCheckManager createFaceBendLinePlacementChecker(Face face) {
		// Fetched once and shared by every checker built below, so all four check the same flats
		// object.
		FaceFlats flats = face.getFlats();
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(flats));
		thing2DCheckerManager.addCheckerToEndOfList(new FaceBendLineIntersectingBoundaryOneEdgeChecker(flats));
		thing2DCheckerManager.addCheckerToEndOfList(new FaceBendLineInsideBoundaryChecker(flats));
		thing2DCheckerManager.addCheckerToEndOfList(new FaceBendLineOutsideBoundaryChecker(flats));

		return thing2DCheckerManager;
	}

	
	/**
	 * Package-private and tested in order. FlatpatternThing2D is matched first and FaceFlats
	 * second; anything else goes to the generic Thing2DBoundaryChecker, including a null root,
	 * since instanceof is false for null. For example, a FaceFlats root yields
	 * FaceFlatsBoundaryChecker(root, flag).
	 */
	static void addAppropriateBoundaryChecker(Thing2DDesignCheckManager thing2DCheckerManager, Thing2D rootThing2D, boolean checkTemplateObjects){
			// The root is cast only after its instanceof test, so each cast below cannot fail.
			if (rootThing2D instanceof FlatpatternThing2D) {
				thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBoundaryChecker((FlatpatternThing2D) rootThing2D,checkTemplateObjects));
			} else if (rootThing2D instanceof FaceFlats) {
				thing2DCheckerManager.addCheckerToEndOfList(new FaceFlatsBoundaryChecker((FaceFlats) rootThing2D,checkTemplateObjects));
			} else {
				thing2DCheckerManager.addCheckerToEndOfList(new Thing2DBoundaryChecker(rootThing2D, checkTemplateObjects));				
			}
	}
	
	/**
	 * Chooses by editor type the same way the root overload chooses by Thing2D type, but uses
	 * no-argument constructors. The created checker therefore carries no root or template flag
	 * until the manager's setters are called.
	 */
	private static void addAppropriateBoundaryChecker(Thing2DDesignCheckManager thing2DCheckerManager, IsEditor isEditor) {
		if (isEditor instanceof FlatpatternEditor) {
			thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBoundaryChecker());
		} else if (isEditor instanceof FaceEditor) {
			thing2DCheckerManager.addCheckerToEndOfList(new FaceFlatsBoundaryChecker());
		} else {
			// Reached for any editor that is neither a FlatpatternEditor nor a FaceEditor.
			thing2DCheckerManager.addCheckerToEndOfList(new Thing2DBoundaryChecker());				
		}		
	}
	
	/**
	 * Only print, silkscreen and planar checks, with no path, area, geometry or boundary checks.
	 * checkTemplateObjects reaches only the concentric-shapes checker.
	 */
	public static Thing2DDesignCheckManager createGraphicChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(rootThing2D, checkTemplateObjects));
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnBareMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnFaceWithMaskChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintDimensionalConstraint2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnMatteBlack2DChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new SilkscreenNoFinishMetalChecker());
		thing2DCheckerManager.addCheckerToEndOfList(new GraphicPlanarConstraintChecker());
		return thing2DCheckerManager;
	}
	
	/**
	 * Holds a single bend-line checker. This and the five methods that follow work the same way:
	 * three for a flat pattern and three for a face's flats.
	 */
	public static Thing2DDesignCheckManager createFlatpatternOutSideBoundaryChecker(FlatpatternThing2D flatpattern){
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineOutsideBoundaryChecker(flatpattern));
		return thing2DCheckerManager;
	}
	
	public static Thing2DDesignCheckManager createFlatpatternInsideBoundaryChecker(FlatpatternThing2D flatpattern){
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineInsideBoundaryChecker(flatpattern));
		return thing2DCheckerManager;
	}
	
	public static Thing2DDesignCheckManager createFlatpatternIntersectingBoundaryOneEdgeChecker(FlatpatternThing2D flatpattern){
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(flatpattern));
		return thing2DCheckerManager;
	}	
	
	/**
	 * Takes the flats from the face once and binds the lone checker to them.
	 */
	public static Thing2DDesignCheckManager createFaceBendLineOutsideBoundaryChecker(Face face){
		FaceFlats flats = face.getFlats();
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new FaceBendLineOutsideBoundaryChecker(flats));
		return thing2DCheckerManager;
	}
	
	public static Thing2DDesignCheckManager createFaceBendLineInsideBoundaryChecker(Face face){
		FaceFlats flats = face.getFlats();
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new FaceBendLineInsideBoundaryChecker(flats));
		return thing2DCheckerManager;
	}
	
	public static Thing2DDesignCheckManager createFaceBendLineIntersectingBoundaryOneEdgeChecker(Face face){
		FaceFlats flats = face.getFlats();
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new FaceBendLineIntersectingBoundaryOneEdgeChecker(flats));
		return thing2DCheckerManager;
	}	

	/**
	 * Builds the interference checker from the root alone, with no checkTemplateObjects or
	 * considerType argument.
	 */
	public static Thing2DDesignCheckManager createInterferenceChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(rootThing2D));
		return thing2DCheckerManager;
	}
	
	/**
	 * Needs no root; the face-with-mask checker is built without arguments.
	 */
	public static Thing2DDesignCheckManager createDigitalPrintOnFaceWithMaskChecker() {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintOnFaceWithMaskChecker());
		return thing2DCheckerManager;
	}

	/**
	 * Like the two-flag overload, but forwards considerType to the InterferenceChecker
	 * constructor.
	 */
	public static Thing2DDesignCheckManager createInterferenceChecker(Thing2D rootThing2D, boolean checkTemplateObjects, boolean considerType) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new InterferenceChecker(rootThing2D, considerType));
		return thing2DCheckerManager;
	}

	/**
	 * Binds the concentric-shapes checker to the face's flats, using the constructor without a
	 * template flag.
	 */
	public static Thing2DDesignCheckManager createDigitalPrintConcentricShapesChecker(Face face) {
		FaceFlats flats = face.getFlats();
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintConcentricShapesChecker(flats));
		return thing2DCheckerManager;
	}
	
	/**
	 * Only the type-chosen boundary check, so its result reflects boundary findings alone.
	 */
	public static Thing2DDesignCheckManager createBoundaryChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		addAppropriateBoundaryChecker(thing2DCheckerManager, rootThing2D, checkTemplateObjects);
		return thing2DCheckerManager;
	}
	
	/**
	 * Only the digital print dimensional check, which takes no root at construction.
	 */
	public static Thing2DDesignCheckManager createDirectPrintDimensionalCheck() {
		Thing2DDesignCheckManager thing2DCheckerManager = new Thing2DDesignCheckManager();
		thing2DCheckerManager.addCheckerToEndOfList(new DigitalPrintDimensionalConstraint2DChecker());
		return thing2DCheckerManager;
	}

}
