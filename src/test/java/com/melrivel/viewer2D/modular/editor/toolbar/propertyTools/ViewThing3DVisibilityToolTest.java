/*
 * Checks that the visibility tool passes over a work instruction that has no visibility. The
 * instruction is an anonymous WorkInstructionError pointing at a different view, whose clearAll
 * sets a flag. The tool runs on the event queue, and any RuntimeException it throws is caught into
 * an array the test reads later. The test ticks the first toggle in the dialog, answers the
 * persist dialog, and then waits until either the flag is set or an exception is recorded. It
 * passes only if nothing was thrown, clearAll was called, and the other view was given no
 * children.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.WindowStarts;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.ViewThing3DEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.workstations.WorkInstructionError;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/**
 * The visibility button of a view editor with a callout selected, persisting it from the dialog
 * it opens.
 */
class ViewThing3DVisibilityToolTest extends WindowStarts {

	@Test
	void passesOverAnInstructionWithoutAVisibility() throws Exception {
		ViewThing3DEditor viewEditor = EditorFactory.createEditor(new ViewThing3DEditorBuilder());
		ViewThing3D view = new ViewThing3D();
		viewEditor.setEditorRootThing(new ViewThing3DEditorRootThing(view));
		InteractiveCallout callout = new InteractiveCallout(view.getParser());
		new Attachment2D(view, callout, 1, 1, 0, view.getParser());
		// A callout element is set so the callout has something for the dialog to list.
		callout.setCalloutElements(Map.of("v, hole", new double[]{1, 1}));
		viewEditor.getSelectionManager().setSelectedObject(callout);
		// Not a controller instruction, so it has no visibility.
		ViewThing3D otherView = new ViewThing3D();
		// One-element arrays let the lambdas and the anonymous class write results that the test
		// thread reads afterwards.
		boolean[] cleared = {false};
		ViewThing3DVisibilityTool tool = new ViewThing3DVisibilityTool(viewEditor);
		tool.addWorkInstruction(new WorkInstructionError("", "", "other", null) {
			@Override public ViewThing3D getViewThing3D() { return otherView; }
			@Override public void clearAll() { cleared[0] = true; }
		});
		Throwable[] thrown = {null};

		EventQueue.invokeLater(() -> {
			try {
				tool.onButton();
			} catch (RuntimeException ex) {
				thrown[0] = ex;
			}
		});
		// The first item is "Add All".
		JToggleButton addAll = waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.flatMap(w -> components(w).stream()).filter(c -> c instanceof JToggleButton).map(c -> (JToggleButton) c)
				.findFirst().orElse(null));
		// The toggle is changed on the event dispatch thread, where Swing components are handled.
		EventQueue.invokeAndWait(() -> addAll.setSelected(true));
		press("Persist Visibilities on " + view.getDisplayName(), "OK");
		// This returns null, and so keeps waiting, until one of the two outcomes has been
		// recorded.
		waitFor(() -> cleared[0] || thrown[0] != null ? true : null);

		assertNull(thrown[0]);
		assertTrue(cleared[0]);
		assertTrue(otherView.getChildren().isEmpty());
	}
}
