/*
 * Builds small aluminium panels with the designer API, adds one cutout, graphic or PEM nut at a
 * time, and runs the design checker on them. Each test asserts which result classes come back and
 * whether the severe-only or full non-interactive handler managers pass the results. For those
 * managers, true from useHandlers means the design passes and false means it fails. The helpers
 * share no state, so every test starts from a fresh panel.
 */
package com.melrivel.designcheck.thing3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designcheck.thing3d.results.DirectMatteBlackResult;
import com.melrivel.designcheck.thing3d.results.DirectOnBareMetalResult;
import com.melrivel.designcheck.thing3d.results.PemCompatibleWithThicknessResult;
import com.melrivel.designcheck.thing3d.results.PemNotInStockResults;
import com.melrivel.designcheck.thing3d.results.SilkscreenDarkColorResult;
import com.melrivel.designcheck.thing3d.results.SilkscreenNoFinishMetalResult;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.units.MetalType;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.TemplateBuilder;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Runs the full design check, the one the order and quote path uses, on a 6 x 10 aluminium panel
 * (bare, "No Finish") that breaks one rule at a time.
 */
class PanelDesignCheckTest {

	/**
	 * Only the thickness varies between tests: 0.064 is above the nut's 0.056 minimum and 0.04 is
	 * below it.
	 */
	private static Assembly panel(double thickness) {
		return PDAFileCreator.createPanel("panel", "P1", "Aluminum", thickness, 6.0, 10.0);
	}

	/**
	 * The tests use only the first face the interrogator returns.
	 */
	private static Face faceOf(Assembly panel) {
		return ThingInterrogator.getFaces(panel).get(0);
	}

	/** A 6-32 nut for aluminium that needs a sheet at least 0.056 thick. */
	private static PEM placeNut(Face face) throws Exception {
		PEM pem = PEM.importFromOurPEMsDatabase("CLS-632-1", "0.1", "0.2", "0.166", "0.1", "6-32",
				Collections.singleton(MetalType.MetalTypes.get("Aluminum")), "0.056", false, false, "0.2", face.getParser(), false,
				"CLS-632-1", "PEM", "nut");
		// Attaches the nut to the face's flats, where the export test later looks for it, and only
		// then calls onPlacementInFace.
		new Attachment2D(face.getFlats(), pem, 3, 3, 0, face.getParser());
		pem.onPlacementInFace();
		return pem;
	}

	@Test
	void aPanelWithAHoleInsideItPassesAndNoManagerFailsIt() throws Exception {
		Assembly panel = panel(0.064);
		// A 0.5 radius circle centred at (3, 5) spans 2.5 to 3.5 across and 4.5 to 5.5 down, so it
		// stays well inside the 6 x 10 panel.
		TemplateBuilder.addCircle(faceOf(panel), Thing2D.PATH_TYPE.CUTOUT, new double[]{3, 5}, 0.5, false);

		DesignCheckResults results = Thing3DDesignChecker.doFullDesignCheck(panel);
		assertTrue(results.isEmpty());
		// With no results, both the severe-only and the full manager are expected to pass the
		// design.
		assertTrue(ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager().useHandlers(results));
		assertTrue(ResultHandlerManagerFactory.createFullNonInteractiveManager().useHandlers(results));
	}

	@Test
	void aPemIsFlaggedOnlyOnMetalThinnerThanItsMinimum() throws Exception {
		Assembly thick = panel(0.064);
		placeNut(faceOf(thick));
		// 0.064 is at least 0.056, so the thick panel gives no results.
		assertTrue(Thing3DDesignChecker.doFullDesignCheck(thick).isEmpty());

		Assembly thin = panel(0.04);
		placeNut(faceOf(thin));
		// 0.04 is under 0.056, so the nut should give exactly one thickness result and nothing
		// else.
		DesignCheckResults results = Thing3DDesignChecker.doFullDesignCheck(thin);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(PemCompatibleWithThicknessResult.class));
	}

	@Test
	void aGraphicOnBareMetalBreaksTheSilkscreenRuleOrTheDirectPrintRule() throws Exception {
		Assembly panel = panel(0.064);
		Face face = faceOf(panel);
		// This is the same circle as in the passing test, but as a graphic on the bare "No Finish"
		// metal.
		TemplateBuilder.addCircle(face, Thing2D.PATH_TYPE.GRAPHIC, new double[]{3, 5}, 0.5, false);

		DesignCheckResults silkscreened = Thing3DDesignChecker.doFullDesignCheck(panel);
		assertEquals(1, silkscreened.getResults().size());
		assertTrue(silkscreened.containsAnErrorByClass(SilkscreenNoFinishMetalResult.class));

		// Switching the top side to direct printing replaces the silkscreen result with the
		// direct-print one, and the count stays at one.
		face.setTopDirectPrinting(true);
		DesignCheckResults printed = Thing3DDesignChecker.doFullDesignCheck(panel);
		assertEquals(1, printed.getResults().size());
		assertTrue(printed.containsAnErrorByClass(DirectOnBareMetalResult.class));
	}

	@Test
	void onTheOrderPathOnlyTheSevereHandlersFailADesign() throws Exception {
		Assembly thin = panel(0.04);
		PEM pem = placeNut(faceOf(thin));
		// The thickness result alone does not make the severe-only manager fail the thin panel.
		assertTrue(ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager().useHandlers(Thing3DDesignChecker.doFullDesignCheck(thin)));

		// A non-stock PEM adds a result that the severe-only manager treats as failing.
		pem.setNonStock(true);
		DesignCheckResults results = Thing3DDesignChecker.doFullDesignCheck(thin);
		assertTrue(results.containsAnErrorByClass(PemNotInStockResults.class));
		assertFalse(ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager().useHandlers(results));

		// The pre-export handlers take neither result, so the PEM is still exported.
		Thing3DDesignChecker.checkAndRemoveExportErrors(thin);
		// The nut is expected to stay in the face's flats after the export clean-up.
		assertTrue(faceOf(thin).getFlats().getChildren().contains(pem));
	}

	@Test
	void aPanelWhosePartHasNoMetalIsStillChecked() throws Exception {
		Assembly panel = panel(0.064);
		// With the part's metal set to null, the full check is expected to run and return no
		// results for a plain cutout.
		panel.getInitialPart().setMetal(null);
		TemplateBuilder.addCircle(faceOf(panel), Thing2D.PATH_TYPE.CUTOUT, new double[]{3, 5}, 0.5, false);
		assertTrue(Thing3DDesignChecker.doFullDesignCheck(panel).isEmpty());
	}

	@Test
	void aGraphicPrintedDirectlyOnMatteBlackIsFlagged() throws Exception {
		Assembly panel = panel(0.064);
		// Setting the assembly's "Default Color" parameter gives the panel a matte black powder
		// finish in place of bare metal.
		panel.getParser().getParameterSet().getParamByName("Default Color").setFormula("Matte Black, Low Gloss, Smooth Epoxy Powder");
		Face face = faceOf(panel);
		TemplateBuilder.addCircle(face, Thing2D.PATH_TYPE.GRAPHIC, new double[]{3, 5}, 0.5, false);
		face.setTopDirectPrinting(true);
		assertTrue(Thing3DDesignChecker.doFullDesignCheck(panel).containsAnErrorByClass(DirectMatteBlackResult.class));
	}

	@Test
	void aYellowSilkscreenOnADarkPowderIsFlagged() throws Exception {
		Assembly panel = panel(0.064);
		panel.getParser().getParameterSet().getParamByName("Default Color").setFormula("Matte Black, Low Gloss, Smooth Epoxy Powder");
		Face face = faceOf(panel);
		TemplateBuilder.addCircle(face, Thing2D.PATH_TYPE.GRAPHIC, new double[]{3, 5}, 0.5, false).setColorStr("Yellow Pantone 123C");
		face.setAlreadyAskedAboutSilkscreensTop(true);
		DesignCheckResults results = Thing3DDesignChecker.doSilkScreenDesignCheck(panel);
		assertTrue(results.containsAnErrorByClass(SilkscreenDarkColorResult.class));
		// The message of the first result is expected to name the powder colour taken from the
		// parameter.
		assertTrue(results.getResults().get(0).getErrorMessage().contains("Matte Black"));
	}
}
