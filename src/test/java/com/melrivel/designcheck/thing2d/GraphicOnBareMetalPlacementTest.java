/*
 * Each test runs with error validation set to REJECT, which is restored afterwards. The tests draw
 * rectangles with simulated mouse events on a freshly made face editor. The number of children of
 * the drawn thing shows whether a rectangle survived the checks.
 */
package com.melrivel.designcheck.thing2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;

import java.awt.event.InputEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Draws on the face editor's bare ("No Finish") face with the remembered answer set to reject, so
 * the interactive handler that takes a result shows in whether the drawn thing stays.
 */
class GraphicOnBareMetalPlacementTest {

	private Editor editor;
	private Config.ERROR_VALIDATION validation;

	@BeforeEach
	void makeEditor() {
		// Config is a shared singleton, so the current setting is kept here for restoreConfig.
		validation = Config.Instance().getDoERROR_VALIDATION();
		Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
		editor = EditorFactory.createFaceEditor(800, 600);
		editor.getMouseRouter().setInWindow(true);
	}

	@AfterEach
	void restoreConfig() {
		Config.Instance().setErrorValidation(validation);
	}

	/** Draws an 8 x 8 rectangle: the editor's face is 14 thick, and a cutout needs half of that. */
	private int drawRectangle(Thing2D.PATH_TYPE type) {
		// The draw type set here decides whether the rectangle becomes a cutout or a graphic.
		editor.getSketchManager().setDrawType(type);
		editor.setMode(new RectangleSketchMode(editor));
		MouseRouter router = editor.getMouseRouter();
		int button1 = InputEvent.BUTTON1_MASK;
		// Move, press at (1, 1), drag twice and release at (9, 9), so the corners end up 8 apart
		// in each direction.
		router.mouseMoved(router.makeMouseEvent(1, 1, 0, 0));
		router.mousePressed(router.makeMouseEvent(1, 1, 1, button1));
		router.mouseDragged(router.makeMouseEvent(5, 5, 1, button1));
		router.mouseDragged(router.makeMouseEvent(9, 9, 1, button1));
		router.mouseReleased(router.makeMouseEvent(9, 9, 1, button1));
		// Returns 1 when the rectangle stayed and 0 when a handler took it back.
		return editor.getThing2DToDraw().getChildren().size();
	}

	@Test
	void aCutoutStaysButASilkscreenOrADirectPrintOnBareMetalIsTakenBack() {
		assertEquals(1, drawRectangle(Thing2D.PATH_TYPE.CUTOUT));
		// The cutout is removed so the later counts start again from an empty face.
		editor.getThing2DToDraw().getChildren().get(0).removeFromParent();

		// InteractiveSilkScreenNoFinishMetalHandler rejects the silkscreen.
		assertEquals(0, drawRectangle(Thing2D.PATH_TYPE.GRAPHIC));

		// InteractiveDigitalPrintOnBareMetalHandler removes the printed graphic.
		editor.getFace().setTopDirectPrinting(true);
		editor.getFace().setBottomDirectPrinting(true);
		assertEquals(0, drawRectangle(Thing2D.PATH_TYPE.GRAPHIC));
	}
}
