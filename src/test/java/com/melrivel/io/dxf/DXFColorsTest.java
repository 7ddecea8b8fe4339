/*
 * Checks both directions of the DXFColors pen table: from a colour to its nearest pen, from a pen
 * to its colour, and null for pens outside the table.
 */
package com.melrivel.io.dxf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class DXFColorsTest {

	@Test
	void namedPensAndTheirColorsMatch() {
		assertEquals(7, DXFColors.getNearestPenForColor(Color.white));
		assertEquals(1, DXFColors.getNearestPenForColor(Color.red));
		// A colour that is near a pen's colour but not equal to it still resolves to one pen, here
		// 5.
		assertEquals(5, DXFColors.getNearestPenForColor(new Color(10, 10, 250)));
		assertEquals(Color.yellow, DXFColors.getColorForPen(2));
	}

	@Test
	void huePensRunInFifteenDegreeStepsWithShades() {
		// pen 20 is 15 degrees of hue at full brightness, pen 21 the same at half saturation
		assertEquals(new Color(255, 64, 0), DXFColors.getColorForPen(20));
		assertEquals(new Color(255, 159, 128), DXFColors.getColorForPen(21));
		// pen 14 is pure red at half brightness
		assertEquals(new Color(128, 0, 0), DXFColors.getColorForPen(14));
		assertEquals(new Color(51, 51, 51), DXFColors.getColorForPen(250));
	}

	@Test
	void aPenOutsideTheTableHasNoColor() {
		assertNull(DXFColors.getColorForPen(256));
		assertNull(DXFColors.getColorForPen(-1));
	}
}
