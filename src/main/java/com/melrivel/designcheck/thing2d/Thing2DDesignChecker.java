/*
 * Static entry points that run design checks on Thing2D trees. Most build a
 * Thing2DDesignCheckStrategy around a manager chosen by the factory. They then let Thing2DVisitor
 * walk from a root, which may be a thing, a flat pattern or a face's flats, and run a full or
 * interactive clean on the gathered results before returning them. The single-item variants that
 * return checkThing2D directly skip both the traversal and the cleaning. The editor methods merge
 * results for the selection and then either accept and reselect, or pass the results to the
 * editor's result handlers.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.designcheck.thing2d.results.cleaner.ResultsCleaner;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.util.List;

public class Thing2DDesignChecker {
	/**
	 * The manager is built around thing2DOfInterest, but the visit starts at thing2DToCheck, so
	 * only that subtree is checked against it.
	 */
	public static Thing2DDesignCheckResults doFullCheckOnOneThing2D(Thing2D thing2DOfInterest, Thing2D thing2DToCheck, boolean checkTemplateObjects) {
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFullChecker(thing2DOfInterest, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2DToCheck);
		// Cleaning changes the results object the strategy holds, which is why the getter called
		// afterwards returns the cleaned results.
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFullCheck(Thing2D thing2D, boolean checkTemplateObjects) {
		// The same thing serves as the manager's reference and as the traversal root.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFullChecker(thing2D, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInteractivePlacementCheckOnOneThing2D(Thing2D thing2DOfInterest, Thing2D thing2DToCheck, boolean checkTemplateObjects) {
		// Uses the default placement manager, and cleans with the interactive rules rather than
		// the full ones.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createDefaultPlacementChecker(thing2DOfInterest, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2DToCheck);
		ResultsCleaner.doInteractiveClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInteractiveEditorPlacementCheckOnOneThing2D(Editor editor, Thing2D thing2DToCheck, boolean checkTemplateObjects) {
		// Reuses the editor's own manager instead of building one. setCheckTemplateObjects changes
		// that shared manager, so the flag stays set for later users of it.
		Thing2DDesignCheckManager thing2DDesignCheckManager = editor.getDesignCheckManager();
		thing2DDesignCheckManager.setCheckTemplateObjects(checkTemplateObjects);
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(thing2DDesignCheckManager);
		Thing2DVisitor.visit(thing2dVS, thing2DToCheck);
		ResultsCleaner.doInteractiveClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doPlacementCheck(Thing2D thing2D, boolean checkTemplateObjects) {
		// Same manager as doInteractivePlacementCheck; only the cleaning differs (full here,
		// interactive there).
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createDefaultPlacementChecker(thing2D, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInteractivePlacementCheck(Thing2D thing2D, boolean checkTemplateObjects) {
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createDefaultPlacementChecker(thing2D, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doInteractiveClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doCheckDesignPlacementCheck(Thing2D thing2D, boolean checkTemplateObjects) {
		// Differs from doPlacementCheck only in the manager the factory creates.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createCheckDesignPlacementChecker(thing2D, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineCheckOnOneThing2D(Thing2D thing2DToCheck, FlatpatternThing2D flatpatternThing2D) {
		// No traversal and no cleaning: only thing2DToCheck itself is checked, its attachments are
		// not, and the raw results are returned.
		return Thing2DDesignCheckManagerFactory.createFlatpatternBendLinePlacementChecker(flatpatternThing2D).checkThing2D(thing2DToCheck);
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineCheck(FlatpatternThing2D flatpatternThing2D) {
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFlatpatternBendLinePlacementChecker(flatpatternThing2D));

		// The flat pattern is both the manager's reference and the traversal root.
		Thing2DVisitor.visit(thing2dVS, flatpatternThing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFaceBendLineCheckOnOneBendLine(Thing2D thing2DToCheck, Face face) {
		// Checks just the given thing against the face, with uncleaned results.
		return Thing2DDesignCheckManagerFactory.createFaceBendLinePlacementChecker(face).checkThing2D(thing2DToCheck);
	}

	public static Thing2DDesignCheckResults doFaceBendLineCheck(Face face) {
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFaceBendLinePlacementChecker(face));

		// Traversal starts from the face's flats rather than from a single Thing2D.
		Thing2DVisitor.visit(thing2dVS, face.getFlats());
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doGraphicCheck(Thing2D thing2D) {
		// Template objects are always excluded here.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createGraphicChecker(thing2D, false));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static void checkThing2DsForMovedOrAlteredProblems(IsEditor editor) {
		Thing2DDesignCheckResults results = new Thing2DDesignCheckResults();
		// Each selected thing is checked against editor.getThing2DToDraw(), and every result is
		// merged into one collection.
		for (Thing2D thing2DToCheck : editor.getSelectionManager().getSelectedThing2Ds()) {
			results.addResults(doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), thing2DToCheck, false));
		}
		// The selected "other" is checked only when a selected thing already produced results;
		// with no problems it is skipped.
		if (!results.isEmpty() && editor.getSelectionManager().hasSelectedOther()) {
			results.addResults(doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), editor.getSelectionManager().getSelectedOther()
					.getThing2DOfInterest(), false));
		}
		// Passing the selection means that on success each selected thing is reselected and marked
		// as moved.
		checkPlacementAndDealWithUndo(editor, results, editor.getSelectionManager().getSelectedThing2Ds());
		// Runs whether or not problems were found.
		editor.checkContext();
	}

	public static void checkOneThing2DForMovedOrAlteredProblems(Editor editor, Thing2D thing2d) {
		Thing2DDesignCheckResults results = new Thing2DDesignCheckResults();
		// Only thing2d is checked, yet on success the whole current selection is reselected and
		// marked moved, not thing2d on its own.
		results.addResults(doInteractiveEditorPlacementCheckOnOneThing2D(editor, thing2d, false));
		checkPlacementAndDealWithUndo(editor, results, editor.getSelectionManager().getSelectedThing2Ds());
		editor.checkContext();
	}

	public static void checkThing2DsForMovedOrAlteredProblems(Editor editor) {
		Thing2DDesignCheckResults results = new Thing2DDesignCheckResults();
		for (Thing2D thing2DToCheck : editor.getSelectionManager().getSelectedThing2Ds()) {
			// Each call sets checkTemplateObjects to false on the editor's shared manager before
			// checking.
			results.addResults(doInteractiveEditorPlacementCheckOnOneThing2D(editor, thing2DToCheck, false));
		}
		if (!results.isEmpty() && editor.getSelectionManager().hasSelectedOther()) {
			// Like the IsEditor overload, the selected "other" is added only when earlier results
			// are non-empty.
			results.addResults(doInteractiveEditorPlacementCheckOnOneThing2D(editor, editor.getSelectionManager().getSelectedOther().getThing2DOfInterest(), false));
		}
		checkPlacementAndDealWithUndo(editor, results, editor.getSelectionManager().getSelectedThing2Ds());
		editor.checkContext();
	}

	public static void checkPlacementAndDealWithUndo(IsEditor editor, DesignCheckResults results, Thing2D thing2dToCheck) {
		// With no problems, the held item is accepted and the thing is selected before tools
		// refresh and the drawn thing updates. With problems, nothing is accepted or selected, and
		// the editor's handlers receive the results.
		if (results.isEmpty()) {
			editor.acceptHeldItem();
			editor.getSelectionManager().addSelectedObject(thing2dToCheck);
			editor.refreshTools();
			editor.updateThingToDrawAfterPlace();
		} else {
			ResultHandlerManager resultHandlerManager = editor.getResultHandlerManager();
			resultHandlerManager.useHandlers(results);
		}
	}

	/**
	 * Unlike the single-thing overload, selection and wasMoved() run after refreshTools and
	 * updateThingToDrawAfterPlace. A null list still accepts the held item but selects nothing.
	 */
	public static void checkPlacementAndDealWithUndo(IsEditor editor, DesignCheckResults results, List<Thing2D> thing2dListToCheck) {
		if (results.isEmpty()) {
			editor.acceptHeldItem();
			editor.refreshTools();
			editor.updateThingToDrawAfterPlace();
			if (thing2dListToCheck != null) {
				for (Thing2D thing2d : thing2dListToCheck) {
					editor.getSelectionManager().addSelectedObject(thing2d);
					// Each thing is notified individually, and only on the success path.
					thing2d.wasMoved();
				}
			}
		} else {
			ResultHandlerManager resultHandlerManager = editor.getResultHandlerManager();
			// On failure, wasMoved() is not called and the selection is left unchanged.
			resultHandlerManager.useHandlers(results);
		}
	}

	public static Thing2DDesignCheckResults doDigitalPrintConcentricShapesOnOneThing2DCheck(Thing2D thing2DOfInterest, Thing2D thing2DToCheck) {
		// The manager is built from the face that contains thing2DToCheck, while the traversal
		// starts at thing2DOfInterest.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createDigitalPrintConcentricShapesChecker(thing2DToCheck
				.getContainingFace()));

		Thing2DVisitor.visit(thing2dVS, thing2DOfInterest);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doDigitalPrintConcentricShapesCheck(Face face) {
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createDigitalPrintConcentricShapesChecker(face));

		// Checks every flat of the face against that same face.
		Thing2DVisitor.visit(thing2dVS, face.getFlats());
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doDirectPrintDimensionalOnOneThing2DCheck(Thing2D thing2DOfInterest) {
		// The factory method takes no arguments, so the results depend only on the traversed
		// subtree.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createDirectPrintDimensionalCheck());

		Thing2DVisitor.visit(thing2dVS, thing2DOfInterest);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInterferenceCheckOnOneThing2D(Thing2D thing2DOfInterest, Thing2D thing2DToCheck, boolean checkTemplateObjects) {
		// This overload does not pass considerType, so the factory's three-argument form is not
		// used.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createInterferenceChecker(thing2DOfInterest, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2DToCheck);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInterferenceCheckOnOneThing2D(Thing2D thing2DOfInterest, Thing2D thing2DToCheck, boolean checkTemplateObjects, boolean considerType) {
		// considerType is passed straight to the factory; this class does not read it.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createInterferenceChecker(thing2DOfInterest, checkTemplateObjects, considerType));

		Thing2DVisitor.visit(thing2dVS, thing2DToCheck);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInterferenceCheck(Thing2D thing2D, boolean checkTemplateObjects) {
		// The whole tree under thing2D is checked against thing2D itself.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createInterferenceChecker(thing2D, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doInterferenceCheck(Thing2D thing2D, boolean checkTemplateObjects, boolean considerType) {
		// Whole-tree variant of the considerType overload.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createInterferenceChecker(thing2D, checkTemplateObjects, considerType));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doBoundaryCheckOnOneThing2D(Thing2D thing2DOfInterest, Thing2D thing2DToCheck, boolean checkTemplateObjects) {
		// Boundary manager built from thing2DOfInterest; the traversal covers only
		// thing2DToCheck's subtree.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createBoundaryChecker(thing2DOfInterest, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2DToCheck);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doBoundaryCheck(Thing2D thing2D, boolean checkTemplateObjects) {
		// Whole-tree boundary check with full cleaning.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createBoundaryChecker(thing2D, checkTemplateObjects));

		Thing2DVisitor.visit(thing2dVS, thing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFaceBendLineOutSideBoundaryCheckOnOneBendLine(Face face, Thing2D bendLine) {
		// Checks only bendLine, without traversal or cleaning, so its attachments are not
		// examined.
		return Thing2DDesignCheckManagerFactory.createFaceBendLineOutsideBoundaryChecker(face).checkThing2D(bendLine);
	}

	public static Thing2DDesignCheckResults doFaceBendLineOutsideBoundary(Face face) {
		// Runs the same checker as the single-line variant above, over every flat of the face, and
		// then cleans.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFaceBendLineOutsideBoundaryChecker(face));

		Thing2DVisitor.visit(thing2dVS, face.getFlats());
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFaceBendLineInsideBoundaryCheckOnOneBendLine(Face face, Thing2D bendLine) {
		// Single bend line, raw results.
		return Thing2DDesignCheckManagerFactory.createFaceBendLineInsideBoundaryChecker(face).checkThing2D(bendLine);
	}

	public static Thing2DDesignCheckResults doFaceBendLineInsideBoundary(Face face) {
		// Face-wide form of the inside-boundary check, cleaned before returning.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFaceBendLineInsideBoundaryChecker(face));

		Thing2DVisitor.visit(thing2dVS, face.getFlats());
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFaceBendLineIntersectingBoundaryOneEdgeCheckOnOneBendLine(Face face, Thing2D bendLine) {
		// Single bend line, raw results.
		return Thing2DDesignCheckManagerFactory.createFaceBendLineIntersectingBoundaryOneEdgeChecker(face).checkThing2D(bendLine);
	}

	public static Thing2DDesignCheckResults doFaceBendLineIntersectingBoundaryOneEdge(Face face) {
		// Face-wide form of the one-edge intersection check, cleaned before returning.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFaceBendLineIntersectingBoundaryOneEdgeChecker(face));

		Thing2DVisitor.visit(thing2dVS, face.getFlats());
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineOutSideBoundaryCheckOnOneBendLine(FlatpatternThing2D flatpatternThing2D, Thing2D bendLine) {
		// Checks only bendLine against the flat pattern, uncleaned.
		return Thing2DDesignCheckManagerFactory.createFlatpatternOutSideBoundaryChecker(flatpatternThing2D).checkThing2D(bendLine);
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineOutSideBoundaryCheck(FlatpatternThing2D flatpatternThing2D) {
		// Traverses from the flat pattern itself, not from any face's flats.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFlatpatternOutSideBoundaryChecker(flatpatternThing2D));

		Thing2DVisitor.visit(thing2dVS, flatpatternThing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineInsideBoundaryCheckOnOneBendLine(FlatpatternThing2D flatpatternThing2D, Thing2D bendLine) {
		// Single bend line against the flat pattern, raw results.
		return Thing2DDesignCheckManagerFactory.createFlatpatternInsideBoundaryChecker(flatpatternThing2D).checkThing2D(bendLine);
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineInsideBoundaryCheck(FlatpatternThing2D flatpatternThing2D) {
		// Whole-pattern inside-boundary check with full cleaning.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFlatpatternInsideBoundaryChecker(flatpatternThing2D));

		Thing2DVisitor.visit(thing2dVS, flatpatternThing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineIntersectingBoundaryOneEdgeCheckOnOneBendLine(FlatpatternThing2D flatpatternThing2D,
			Thing2D bendLine) {
		// Single bend line, no traversal or cleaning.
		return Thing2DDesignCheckManagerFactory.createFlatpatternIntersectingBoundaryOneEdgeChecker(flatpatternThing2D).checkThing2D(bendLine);
	}

	public static Thing2DDesignCheckResults doFlatpatternBendLineIntersectingBoundaryOneEdgeCheck(FlatpatternThing2D flatpatternThing2D) {
		// Whole-pattern form of the one-edge intersection check; the flat pattern is both the
		// manager's reference and the traversal root.
		Thing2DDesignCheckStrategy thing2dVS = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createFlatpatternIntersectingBoundaryOneEdgeChecker(flatpatternThing2D));

		Thing2DVisitor.visit(thing2dVS, flatpatternThing2D);
		ResultsCleaner.doFullClean(thing2dVS.getDesignCheckResults());
		return thing2dVS.getDesignCheckResults();
	}
}
