package com.melrivel.designcheck.thing2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Places one bend line across a 6 x 10 face and runs the face's bend line placement check.
 */
class FaceBendLineCheckTest {

	private RectFace face;

	@BeforeEach
	void buildFace() throws Exception {
		face = FaceFactory.buildFaceWithAssembly(10, 6);
	}

	private DesignCheckResults checkBendLine(double x, double y, double length) {
		BendLine bendLine = new BendLine(90, 0.03, length, 0, face.getParser());
		new Attachment2D(face.getFlats(), bendLine, x, y, 0, face.getParser());
		return Thing2DDesignChecker.doFaceBendLineCheck(face);
	}

	@Test
	void aBendLineFromEdgeToEdgePasses() {
		assertTrue(checkBendLine(0, 5, 6).isEmpty());
	}

	@Test
	void aBendLineThatReachesNoEdgeIsInsideTheBoundary() {
		DesignCheckResults results = checkBendLine(1, 5, 4);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(BendLineInsideBoundaryCheckerResult.class));
	}

	@Test
	void aBendLineOffTheFaceIsOutsideTheBoundary() {
		DesignCheckResults results = checkBendLine(20, 5, 4);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(BendLineOutsideBoundaryCheckerResult.class));
	}

	@Test
	void aBendLineCrossingOneEdgeWithAnEndInsideIsReported() {
		DesignCheckResults results = checkBendLine(3, 5, 6);
		assertEquals(1, results.getResults().size());
		assertTrue(results.containsAnErrorByClass(BendLineIntersectingBoundaryOneEdgeCheckerResult.class));
	}
}
