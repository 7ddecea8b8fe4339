/*
 * Checks that getKfactor recovers the K-factor from a bend shortening that was worked out by hand
 * from the same bend angle, inner radius and thickness.
 */
package com.melrivel.POS3000.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataPointTest {

	@Test
	void kFactorFollowsFromTheBendShortening() {
		// a 90 degree bend, radius 1 and thickness 1: the outside setback is 2 on each side and a
		// K-factor of 0.4 gives an allowance of pi/2 * 1.4
		DataPoint dp = new DataPoint();
		dp.setBendAngle(90);
		dp.setInnerRadius(1);
		dp.setThickness(1);
		dp.setBendShortening(4 - Math.PI / 2 * 1.4);
		assertEquals(0.4, dp.getKfactor(), 1e-9);
	}
}
