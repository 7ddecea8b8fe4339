/*
 * Static entry points that each run one named set of design checks over a Thing3D and return what
 * they found. Each do method builds a Thing3DCheckerManager, from Thing3DCheckerFactory in all
 * cases but one, and wraps it in a fresh Thing3DDesignCheckStrategy. It then drives that strategy
 * over the input and passes the strategy's DesignCheckResults through ResultsCleaner.doFullClean
 * before returning them. The order is fixed: results are read, cleaned and returned only after the
 * drive step has finished filling them. The class holds no fields, so calls never share managers,
 * strategies or results, and checkAndRemoveExportErrors chains the full check into a 2D pre-export
 * handler manager.
 */
package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.results.cleaner.ResultsCleaner;
import com.melrivel.designcheck.thing3d.checkers.FaceBoundaryChecker;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.Thing3DVisitor;

/**
 * Each check builds its own strategy, so results never carry over between calls. Every check walks
 * the thing with Thing3DVisitor and then runs the full clean before returning.
 */
public class Thing3DDesignChecker {

	/**
	 * Runs the factory's full checker set, and checkAndRemoveExportErrors uses this method's
	 * result as the input to its export handlers.
	 */
	public static DesignCheckResults doFullDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createFullChecker());

		// Visiting fills the strategy's results as a side effect, so the cleaner has to run after
		// this line to see every entry the walk added.
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		// The results are read back from the strategy only after the clean step, so callers get
		// the set that was passed through it.
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}

	/**
	 * This uses the initial-load set, which includes the flattened-bounds check that the full
	 * check lacks.
	 */
	public static DesignCheckResults doInitialLoadDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createInitialLoadChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}
	
	/**
	 * Runs the factory's face set over the whole thing, and doFaceBoundaryCheck further down makes
	 * the same factory call, so both give the same kind of results.
	 */
	public static DesignCheckResults doFaceDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createFaceChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}

	/**
	 * FaceBoundaryChecker is not in any factory set, so it is built here directly.
	 */
	public static DesignCheckResults doFaceBoundaryDesignCheck(Thing3D thing3D) {
		// A bare manager is filled by hand with a single checker, so this check reports only what
		// FaceBoundaryChecker finds.
		Thing3DCheckerManager faceBoundChecker = new Thing3DCheckerManager();
		faceBoundChecker.addCheckerToEndOfList(new FaceBoundaryChecker());
		
		// The hand-built manager goes through the same strategy, visit and clean steps as the
		// factory sets, so its results come back through the same path.
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(faceBoundChecker);
		
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());
		
		return designCheckStrategy.getDesignCheckResults();
	}
	
	public static DesignCheckResults doPrinterConstraintsDesignCheckOnFaceOnly(Face face) {
		// A fresh manager from the factory on each call, the same set that
		// doPrinterConstraintsDesignCheck uses over a whole thing.
		Thing3DCheckerManager printChecker = Thing3DCheckerFactory.createPrinterConstraintsChecker();
		
		// The strategy is used directly here rather than handed to Thing3DVisitor, and the face is
		// passed to actOn with 0 as its second argument.
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(printChecker);

		// only the face itself is checked, no traversal into its connections
		designCheckStrategy.actOn(face, 0);
		// The same full clean still runs, even though only one face was acted on.
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}
	
	/**
	 * The printer set shares its checkers with the graphic planar and direct print checks. Each
	 * call builds its own instances.
	 */
	public static DesignCheckResults doPrinterConstraintsDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createPrinterConstraintsChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}
	
	public static DesignCheckResults doGraphicConstraintsDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createGraphicChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}

	public static DesignCheckResults doIncompatiblePEMsDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createIncompatiblePEMsChecker());

		// Incompatible PEMs are checked over the whole visited thing, not a single face, and only
		// the factory set differs from the neighbouring checks.
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}

	/**
	 * Same checker set as doBendDesignCheck.
	 */
	public static DesignCheckResults doBendingConstraintsDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createBendChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}

	public static DesignCheckResults doDirectPrintDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createDirectPrintChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}
	
	public static DesignCheckResults doSilkScreenDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createSilkScreenChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}
	
	public static DesignCheckResults doGraphicPlanarConstraintsDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory
				.createGraphicPlanarConstraintsChecker());

		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());

		return designCheckStrategy.getDesignCheckResults();
	}

	public static DesignCheckResults doMetalDesignCheck(Thing3D thing3D) {
		// The whole chain sits on fewer lines here, but it keeps the same order as the longer
		// checks: build, visit, clean, return.
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory.createMetalChecker());
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());
		return designCheckStrategy.getDesignCheckResults();
	}

	public static DesignCheckResults doPowderCoatDesignCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory.createPowderCoatAllowedChecker());
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());
		return designCheckStrategy.getDesignCheckResults();
	}

	public static DesignCheckResults doTopLevelDefaultColorDesignCheck(Thing3D thing3D) {
		// Even for the top-level default color check, the visitor walks the whole thing, so
		// whether any checker looks below the top level is left to the checkers.
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory.createTopLevelDefaultColorChecker());
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());
		return designCheckStrategy.getDesignCheckResults();
	}
	
	/**
	 * Same checker set as doBendingConstraintsDesignCheck.
	 */
	public static DesignCheckResults doBendDesignCheck(Thing3D thing3D) {
		// Builds its own bend manager, so running this and doBendingConstraintsDesignCheck on the
		// same thing gives two separate result objects.
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory.createBendChecker());
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());
		return designCheckStrategy.getDesignCheckResults();
	}

	/**
	 * This runs createFaceChecker, the same set as doFaceDesignCheck. FaceBoundaryChecker runs
	 * through doFaceBoundaryDesignCheck.
	 */
	public static DesignCheckResults doFaceBoundaryCheck(Thing3D thing3D) {
		Thing3DDesignCheckStrategy designCheckStrategy = new Thing3DDesignCheckStrategy(Thing3DCheckerFactory.createFaceChecker());
		Thing3DVisitor.visit(designCheckStrategy, thing3D);
		ResultsCleaner.doFullClean(designCheckStrategy.getDesignCheckResults());
		return designCheckStrategy.getDesignCheckResults();
	}

	/**
	 * This runs the full check and hands the results to the pre-export handlers. Nothing is
	 * returned, so any effect comes from those handlers.
	 */
	public static void checkAndRemoveExportErrors(Thing3D assembly) {
		// The full check has already cleaned its results, so the handlers receive the cleaned set.
		DesignCheckResults designCheckResults = Thing3DDesignChecker.doFullDesignCheck(assembly);
		// The handler manager comes from the 2D factory, yet here it is applied to results from
		// the 3D full check.
		ResultHandlerManager thing2DResultHandlerManager = Thing2DResultHandlerManagerFactory.createPreExportManager();
		thing2DResultHandlerManager.useHandlers(designCheckResults);
	}
}
