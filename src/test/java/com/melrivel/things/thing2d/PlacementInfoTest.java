/*
 * Checks that answering the face editor's placement warning with "Cut Face" gives REJECT when two
 * cutouts are selected. The editor is built on the event thread. The warning is raised there
 * without waiting, the test thread presses the dialog button, and then it polls for the result
 * that the event-thread call stores in a list.
 */
package com.melrivel.things.thing2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.WindowStarts;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The placement warning of the face editor, answered from its dialog.
 */
class PlacementInfoTest extends WindowStarts {

	@Test
	void cutFaceWithSeveralObjectsSelectedDoesNotAcceptThemUncut() throws Exception {
		// A list carries the editor out of the lambda, which cannot assign a local variable;
		// invokeAndWait makes sure it is filled before get(0).
		List<Editor> editors = new ArrayList<>();
		EventQueue.invokeAndWait(() -> editors.add(EditorFactory.buildFaceEditorWithFaceAndAssembly(10, 6, 400, 300)));
		Editor editor = editors.get(0);
		// Two 2 by 2 cutout rectangles, at x 0 and x 10, are selected together so that more than
		// one object is under the warning.
		for (double x : new double[]{0, 10}) {
			editor.getSelectionManager().addSelectedObjectQuietly(TemplateBuilder.addRectangle(editor.getFace(), Thing2D.PATH_TYPE.CUTOUT, new double[]{x, 3}, 2, 2, null, false));
		}

		List<PlacementInfo.PLACEMENT_RESULT> results = new ArrayList<>();
		// invokeLater returns at once, so the test thread can go on to press the button while the
		// event-thread call waits on its dialog.
		EventQueue.invokeLater(() -> results.add(PlacementInfo.getPlacementResultAfterUpdate(
				List.of(new PlacementInfo(PlacementInfo.PLACEMENT_TYPE.INTERSECT_BOUNDARY)), editor)));
		press("Placement Warning", "Cut Face");

		// waitFor keeps asking until the lambda gives a non-null value, which happens only after
		// the event-thread call has stored its result.
		assertEquals(PlacementInfo.PLACEMENT_RESULT.REJECT, waitFor(() -> results.isEmpty() ? null : results.get(0)));
	}
}
