/*
 * Opens the lid design once for the class and edits its first face through
 * EditorFrameManager.editFace, the way the Part Tree's Go to Face does. One test sketches a
 * construction rectangle, accepts and closes, reopens to find the rectangle kept in a new frame,
 * then rejects and reopens again. The other sets the draw type to graphic and answers the printing
 * questions until the face switches to direct colour printing. Both tests share the static
 * designer and face, so whatever one test leaves on the face is still there for the other.
 */
package com.melrivel.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The designer with the lid open edits its face through the frame manager, as the Part Tree's Go
 * to Face does.
 */
class EditorFrameManagerTest extends WindowStarts {

	/**
	 * Set once in openTheLid and shared by every test.
	 */
	private static JDesigner designer;
	private static Face face;

	@BeforeAll
	static void openTheLid() throws Exception {
		File file = writeLid();
		designer = startDesigner(file);
		// The face is read on the event thread and is the first face of the rendered design.
		EventQueue.invokeAndWait(() -> face = ThingInterrogator.getFaces(designer.getRenderer().getThingToRender()).get(0));
	}

	private static EditorFrame openFace() throws Exception {
		// editFace is queued, and the frame is then found by its title "<display name> Face
		// Editor".
		EventQueue.invokeLater(() -> EditorFrameManager.getInstance().editFace(designer, face, null, Solid.EDGE_TYPE.BOTTOM));
		return (EditorFrame) showingFrame(face.getDisplayName() + " Face Editor");
	}

	@Test
	void theFaceOpensAgainWithWhatWasAcceptedAndAfterAReject() throws Exception {
		EditorFrame first = openFace();
		EventQueue.invokeAndWait(() -> {
			Editor editor = first.getEditor();
			MouseRouter router = editor.getMouseRouter();
			// Marks the pointer as inside the window before the synthetic mouse events are sent.
			router.setInWindow(true);
			editor.getSketchManager().setDrawType(Thing2D.PATH_TYPE.CONSTRUCT);
			editor.setMode(new RectangleSketchMode(editor));
			// A press, drag and release from (1, 1) to (2, 2) in rectangle sketch mode draws a
			// construction rectangle between those points.
			router.mousePressed(router.makeMouseEvent(1, 1, 1, InputEvent.BUTTON1_MASK));
			router.mouseDragged(router.makeMouseEvent(2, 2, 1, InputEvent.BUTTON1_MASK));
			router.mouseReleased(router.makeMouseEvent(2, 2, 1, InputEvent.BUTTON1_MASK));
			// Accept and close is run directly with a null event.
			editor.getEditorActions().getAcceptAndCloseAction().actionPerformed(null);
		});

		EditorFrame second = openFace();
		// Editing the face again gives a new frame rather than the closed one.
		assertNotSame(first, second);
		assertTrue(second.getEditor().getThing2DToDraw().getChildren().stream().anyMatch(t -> t instanceof Rectangle));

		EventQueue.invokeAndWait(() -> second.getEditor().getEditorActions().getRejectAndCloseAction().actionPerformed(null));
		// After a reject, editing the face again gives a new frame too.
		assertNotSame(second, openFace());
	}

	@Test
	void answeringYesToDigitalPrintingSwitchesTheSilkscreenFace() throws Exception {
		Editor editor = openFace().getEditor();
		// setDrawType brings up modal questions, so it is queued; the presses answer them in the
		// order they appear.
		EventQueue.invokeLater(() -> editor.setDrawType(Thing2D.PATH_TYPE.GRAPHIC));
		String title = "Silkscreening or Direct Digital Printing?";
		press(title, "OK");
		press(title, "Silkscreening");
		press(title, "OK");
		press("Graphics Question", "Yes");

		// waitFor waits for a non-null result, so false is mapped to null to keep polling.
		assertEquals(Boolean.TRUE, waitFor(() -> face.isDirectColorPrinting(editor.showingBottom()) ? true : null));
	}
}
