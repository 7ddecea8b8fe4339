/*
 * Builds a fresh face with its own assembly before each test, attaches circles of a chosen path
 * type at chosen offsets through place, and runs Thing3DDesignChecker's face check to see which
 * result classes come back. Each test breaks one rule: a hole off the face, a hole across its
 * edge, a hole inside an exclusion or a hole of zero radius. The export test shows
 * checkAndRemoveExportErrors taking offending children off the face's flats and leaving the rest.
 * The last test compares the severe-only and full non-interactive handler managers, whose
 * useHandlers answers false when a design fails.
 */
package com.melrivel.designcheck.thing3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the face design check on a 6 x 10 face that breaks one rule at a time.
 */
class FaceDesignCheckTest {

	private RectFace face;

	@BeforeEach
	void buildFace() throws Exception {
		// Rebuilt before every test, so circles attached by one test never reach the checks of
		// another.
		face = FaceFactory.buildFaceWithAssembly(10, 6);
	}

	private Circle place(Thing2D.PATH_TYPE type, double radius, double x, double y) {
		Circle circle = new Circle(radius, face.getParser());
		circle.setType(type);
		// Constructing the Attachment2D is what puts the circle among the face's flats, as the
		// export test confirms through getChildren, so the object itself need not be kept.
		new Attachment2D(face.getFlats(), circle, x, y, 0, face.getParser());
		return circle;
	}

	@Test
	void aHoleWellInsideTheFacePasses() {
		place(Thing2D.PATH_TYPE.CUTOUT, 0.5, 3, 5);
		assertTrue(Thing3DDesignChecker.doFaceDesignCheck(face).isEmpty());
	}

	@Test
	void aHoleOffTheFaceIsOutsideItsBoundary() {
		place(Thing2D.PATH_TYPE.CUTOUT, 0.5, 30, 30);
		DesignCheckResults results = Thing3DDesignChecker.doFaceDesignCheck(face);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(OutsideBoundaryCheckerResult.class));
	}

	@Test
	void aHoleOverTheEdgeIntersectsTheBoundary() {
		// Centred at x = 0 with radius 1, the circle runs from -1 to 1, so it lies partly on and
		// partly off the face and gives a boundary crossing rather than an outside result.
		place(Thing2D.PATH_TYPE.CUTOUT, 1, 0, 5);
		DesignCheckResults results = Thing3DDesignChecker.doFaceDesignCheck(face);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(IntersectsBoundaryCheckerResult.class));
	}

	@Test
	void aHoleInAnExclusionZoneInterferes() {
		place(Thing2D.PATH_TYPE.EXCLUSION, 1, 3, 5);
		// The exclusion of radius 1 at (3, 5) spans x 2 to 4 and this hole spans 3 to 4, so the
		// hole lies wholly inside the zone.
		place(Thing2D.PATH_TYPE.CUTOUT, 0.5, 3.5, 5);
		assertTrue(Thing3DDesignChecker.doFaceDesignCheck(face).containsAnErrorByClass(InterferenceCheckerResult.class));
	}

	@Test
	void aHoleWithNoRadiusHasAnEmptyArea() {
		place(Thing2D.PATH_TYPE.CUTOUT, 0, 3, 5);
		assertTrue(Thing3DDesignChecker.doFaceDesignCheck(face).containsAnErrorByClass(EmptyAreaCheckerResult.class));
	}

	@Test
	void exportRemovesThingsOffTheFaceOrWithNoAreaAndKeepsTheRest() {
		Circle kept = place(Thing2D.PATH_TYPE.CUTOUT, 0.5, 3, 5);
		Circle outside = place(Thing2D.PATH_TYPE.CUTOUT, 0.5, 30, 30);
		// Placed at y = 8, away from the kept hole, so removing it cannot disturb the hole at (3,
		// 5).
		Circle empty = place(Thing2D.PATH_TYPE.CUTOUT, 0, 3, 8);

		Thing3DDesignChecker.checkAndRemoveExportErrors(face);

		assertTrue(face.getFlats().getChildren().contains(kept));
		assertFalse(face.getFlats().getChildren().contains(outside));
		assertFalse(face.getFlats().getChildren().contains(empty));
	}

	@Test
	void onlySevereResultsFailTheOrderCheckWhileTheFullCheckAlsoFailsOnMasking() {
		place(Thing2D.PATH_TYPE.EXCLUSION, 1, 3, 5);
		place(Thing2D.PATH_TYPE.CUTOUT, 0.5, 3.5, 5);
		// An interference result is severe, so even the severe-only manager fails the design and
		// useHandlers answers false.
		assertFalse(ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager().useHandlers(Thing3DDesignChecker.doFaceDesignCheck(face)));

		DesignCheckResults masking = new DesignCheckResults();
		masking.addResult(new HasMaskingCheckerResult());
		// A masking result alone passes the severe-only manager but fails the full one, and an
		// empty result set passes the full manager.
		assertTrue(ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager().useHandlers(masking));
		assertFalse(ResultHandlerManagerFactory.createFullNonInteractiveManager().useHandlers(masking));
		assertTrue(ResultHandlerManagerFactory.createFullNonInteractiveManager().useHandlers(new DesignCheckResults()));
	}
}
