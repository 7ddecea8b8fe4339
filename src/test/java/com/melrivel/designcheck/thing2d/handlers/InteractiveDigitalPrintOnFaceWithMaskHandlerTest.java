/*
 * Checks that the face-with-mask handler accepts its own result type but turns down a bare-metal
 * print result. The handler is built with a null argument, so the test relies on canHandleResult
 * using only the result passed in.
 */
package com.melrivel.designcheck.thing2d.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.thing2d.results.DigitalPrintOnBareMetalCheckerResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnFaceWithMaskResult;

import org.junit.jupiter.api.Test;

class InteractiveDigitalPrintOnFaceWithMaskHandlerTest {

	@Test
	void takesFaceWithMaskResultsButLeavesBareMetalOnesToTheirHandler() {
		InteractiveDigitalPrintOnFaceWithMaskHandler handler = new InteractiveDigitalPrintOnFaceWithMaskHandler(null);
		assertTrue(handler.canHandleResult(new DigitalPrintOnFaceWithMaskResult()));
		assertFalse(handler.canHandleResult(new DigitalPrintOnBareMetalCheckerResult()));
	}
}
