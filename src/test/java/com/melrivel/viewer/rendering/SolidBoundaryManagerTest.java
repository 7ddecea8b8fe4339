/*
 * Checks that SolidBoundaryManager keeps a separate boundary for each face and assembly pair, even
 * when the IDs are chosen so their hash sums match. It also checks that removing one face's bounds
 * leaves the other pair's boundary in place. Both boxes are added with one GLCanvasInstance.
 */
package com.melrivel.viewer.rendering;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.GLCanvasInstance;
import com.melrivel.viewer.rendering.gl.GLInstance;

import org.junit.jupiter.api.Test;

class SolidBoundaryManagerTest {

	@Test
	void twoSolidsInTwoThingsWhoseIDsAddUpAlikeKeepTheirOwnBoundaries() {
		Assembly first = PDAFileCreator.createPanel("first", "P1", "Aluminum", 0.064, 6.0, 10.0);
		Assembly second = PDAFileCreator.createPanel("second", "P2", "Aluminum", 0.064, 4.0, 3.0);
		Face firstFace = ThingInterrogator.getFaces(first).get(0);
		Face secondFace = ThingInterrogator.getFaces(second).get(0);
		// The hash IDs of "a" + "d" and of "b" + "c" have the same sum.
		firstFace.setID("a");
		first.setID("d");
		secondFace.setID("b");
		second.setID("c");

		SolidBoundaryManager manager = SolidBoundaryManager.getInstance();
		// The manager is a process-wide singleton, so bounds left by other tests are cleared
		// first, and the test clears them again at the end.
		manager.deleteAllBounds();
		GLInstance gLInstance = new GLCanvasInstance();
		manager.addBoundaryBoxFor(firstFace, first, gLInstance);
		manager.addBoundaryBoxFor(secondFace, second, gLInstance);
		assertNotNull(manager.getGLBoundaryFor(secondFace, second));
		// Distinct objects for the two pairs show that the second add neither replaced nor reused
		// the first pair's box.
		assertNotSame(manager.getGLBoundaryFor(firstFace, first), manager.getGLBoundaryFor(secondFace, second));

		// Removing by face alone must reach only that face's entry, even though the other pair's
		// hash sum is the same.
		manager.removeBoundsFor(firstFace);
		assertNotNull(manager.getGLBoundaryFor(secondFace, second));
		manager.deleteAllBounds();
	}
}
