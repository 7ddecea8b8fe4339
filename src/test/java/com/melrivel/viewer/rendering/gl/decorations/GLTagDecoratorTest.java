/*
 * Checks that building a panel face's GL surfaces and then its decorations paints something onto
 * the face's bottom image. The test scans the image's pixels for one that differs from the face's
 * metal colour.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.GLCanvasInstance;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GLTagDecoratorTest {

	@Test
	void theTagIsDrawnOnTheBottomImage() throws Exception {
		Face face = ThingInterrogator.getFaces(PDAFileCreator.createPanel("panel", "P1", "Aluminum", 0.064, 6.0, 10.0)).get(0);
		// The surfaces are regenerated before the decorations are created, so the bottom image
		// read below exists when the decorations draw on it.
		face.regenerateGLSurfaces(new GLCanvasInstance(), false);
		GLDecorationCreator.createGLDecorationsForFace(face, null);

		BufferedImage image = face.getBottomImage();
		int metal = face.getMetal().getColor().getRGB();
		boolean drawn = false;
		// Both loops stop at the first pixel that differs from the metal colour, so an image that
		// is all metal is scanned in full and fails.
		for (int x = 0; x < image.getWidth() && !drawn; x++) {
			for (int y = 0; y < image.getHeight() && !drawn; y++) {
				drawn = image.getRGB(x, y) != metal;
			}
		}
		assertTrue(drawn);
	}
}
