/*
 * Places a screw on a new face editor at (3,4), selects it, and presses the Replace tool on the
 * event queue with invokeLater, so the test thread is free to answer the dialogs it opens. The
 * inherited press helper answers the help dialog and then picks a PEM. waitFor polls until a PEM
 * stands first on the face, and the test then checks that it took the screw's place.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.WindowStarts;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.EventQueue;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/**
 * The Replace button of a face editor (10 x 10 inch face) with a screw selected, and a PEM picked
 * in the fastener dialog it opens.
 */
class ReplaceFastenerToolTest extends WindowStarts {

	@Test
	void selectedScrewIsReplacedByThePickedPEM() throws Exception {
		Editor editor = waitFor(() -> EditorFactory.createFaceEditor(800, 600));
		Thing2D face = editor.getThing2DToDraw();
		Screw screw = new Screw("4-40 flat", "0.5", "0.06", "0.2", "0.12", "0.03", "0.2", "4-40", "100",
				true, Screw.SCREW_FINISH.NATURAL, "phillips", new Parser());
		screw.setPartnumber("4-40 x 1/2 phillips flathead");
		new Attachment2D(face, screw, 3, 4, 0, face.getParser());
		editor.getSelectionManager().addSelectedObject(screw);

		// The tool gets the screw's part number, which is set just above.
		EventQueue.invokeLater(() -> new ReplaceFastenerTool(editor, true, screw.getPartnumber()).onButton());
		press("Fasteners Selection Help", "OK");
		press("Fastener Selection", "Place PEM");

		PEM pem = waitFor(() -> face.getChildren().get(0) instanceof PEM ? (PEM) face.getChildren().get(0) : null);
		assertNotNull(pem, "the screw was not replaced");
		// A replacement must leave a single child on the face, at the screw's location.
		assertEquals(1, face.getChildren().size());
		assertEquals(new Point2D.Double(3, 4), pem.getDLoc());
	}
}
