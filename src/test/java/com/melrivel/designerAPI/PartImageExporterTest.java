/*
 * Draws a part's flat pattern through PartImageExporter, bounds the dark visible pixels and checks
 * that their width-to-height ratio matches the flat pattern's profile, because the drawing's scale
 * is not fixed.
 */
package com.melrivel.designerAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.utils.TemplateBuilder;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The designer API's image of a part's flat pattern.
 */
class PartImageExporterTest {

	/** Asserts that the dark lines drawn for the part's flat pattern have the pattern's proportions. */
	private static void assertDrawsItsFlatPattern(Assembly design) {
		Part part = Class3DCollector.<Part>getThing3DsByClassIn(design, Part.class).get(0);
		BufferedImage image = PartImageExporter.drawFlatpattern(part);
		// A rectangle with negative size counts as empty, so the first add makes it a 0 x 0
		// rectangle at that pixel and later adds grow it from there.
		Rectangle drawn = new Rectangle(-1, -1);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				Color c = new Color(image.getRGB(x, y), true);
				// A pixel counts as drawn when it is not fully transparent and none of its
				// channels reaches 128.
				if (c.getAlpha() > 0 && Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())) < 128) {
					drawn.add(x, y);
				}
			}
		}
		Rectangle2D flat = part.getFlatpattern().getProfile().getGeneralPath().getBounds2D();
		// The tolerance of 0.05 allows for the single-pixel rounding of the drawn bounds.
		assertEquals(flat.getWidth() / flat.getHeight(), drawn.getWidth() / drawn.getHeight(), 0.05);
	}

	@Test
	void twoPartsGiveTheirOwnFlatPatterns() {
		// A 12 x 3 steel strip and an L bracket have quite different proportions, so one drawing
		// cannot pass for the other.
		assertDrawsItsFlatPattern(PDAFileCreator.createPanel("Strip", "strip-1", "Cold Rolled Steel", 0.06, 12.0, 3.0));
		assertDrawsItsFlatPattern(TemplateBuilder.buildLBracket(2, 4, 6));
	}
}
