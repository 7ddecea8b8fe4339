/*
 * Each test starts from a fresh face, attaches one bend line through checkBendLine, and asserts
 * which results doFaceBendLineCheck gives, including how other attached things affect them.
 */
package com.melrivel.designcheck.thing2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Places one bend line across a 6 x 10 face and runs the face's bend line placement check.
 */
class FaceBendLineCheckTest {

	private RectFace face;

	@BeforeEach
	void buildFace() throws Exception {
		// The face is rebuilt before every test, so one test's attachments never reach another.
		face = FaceFactory.buildFaceWithAssembly(10, 6);
	}

	/**
	 * Attaches the bend line at (x, y) in the face's flats and runs the check on the whole face,
	 * so anything attached earlier takes part as well.
	 */
	private DesignCheckResults checkBendLine(double x, double y, double length) {
		BendLine bendLine = new BendLine(90, 0.03, length, 0, face.getParser());
		new Attachment2D(face.getFlats(), bendLine, x, y, 0, face.getParser());
		return Thing2DDesignChecker.doFaceBendLineCheck(face);
	}

	@Test
	void aBendLineFromEdgeToEdgePasses() {
		// Starting at x = 0, a length of 6 ends at x = 6 and spans the 6 wide face from edge to
		// edge.
		assertTrue(checkBendLine(0, 5, 6).isEmpty());
	}

	@Test
	void aBendLineThatReachesNoEdgeIsInsideTheBoundary() {
		// Starting at x = 1, a length of 4 ends at x = 5, short of both edges.
		DesignCheckResults results = checkBendLine(1, 5, 4);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(BendLineInsideBoundaryCheckerResult.class));
	}

	@Test
	void aBendLineOffTheFaceIsOutsideTheBoundary() {
		// Starting at x = 20 puts the whole line beyond the face.
		DesignCheckResults results = checkBendLine(20, 5, 4);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(BendLineOutsideBoundaryCheckerResult.class));
	}

	@Test
	void aBendLineCrossingOneEdgeWithAnEndInsideIsReported() {
		// Starting at x = 3, a length of 6 ends at x = 9, past the edge at 6, while its start
		// stays inside.
		DesignCheckResults results = checkBendLine(3, 5, 6);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(BendLineIntersectingBoundaryOneEdgeCheckerResult.class));
	}

	@Test
	void aBendLineMayCrossACutoutButNotAPem() throws Exception {
		Circle cutout = new Circle(0.5, face.getParser());
		cutout.setType(Thing2D.PATH_TYPE.CUTOUT);
		// The cutout sits at (3, 5), on the bend line's path, and still produces no result.
		new Attachment2D(face.getFlats(), cutout, 3, 5, 0, face.getParser());
		assertTrue(checkBendLine(0, 5, 6).isEmpty());

		PEM pem = PEM.importFromOurPEMsDatabase("CLS-632-1", "0.1", "0.2", "0.166", "0.1", "6-32", Collections.<String>emptySet(), "0.056",
				false, false, "0.2", face.getParser(), false, "CLS-632-1", "PEM", "nut");
		// The PEM sits at (1.5, 5), also on the bend line's path, and becomes the subject of the
		// single interference result.
		new Attachment2D(face.getFlats(), pem, 1.5, 5, 0, face.getParser());
		pem.onPlacementInFace();
		DesignCheckResults results = Thing2DDesignChecker.doFaceBendLineCheck(face);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(InterferenceCheckerResult.class));
		assertTrue(results.getResults().get(0).getErrorSubjects().contains(pem));
		// An interference is one of the severe errors.
		assertFalse(ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager().useHandlers(results));
	}
}
