/*
 * Exercises the point and angle fields of value tools on a face editor whose display units are
 * millimetres. A construction circle of radius 0.5 is placed at (2, y) inches and selected. Text
 * is then typed into the OriginTool fields on the event queue and applied with Enter. Typed
 * millimetres are stored as inches, so 100 becomes 100 / 25.4. The first test expects a Data Entry
 * Error dialog for an x that is not a number, and expects y to be applied anyway while x stays at
 * 2. The second test edits only x and expects y's nine decimals to survive. The third sets an
 * arc's starting angle and sweep and expects degrees back, whatever the length units. waitFor
 * polls until the stored location changes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.WindowStarts;
import com.melrivel.config.Config;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/**
 * The point and value fields of a face editor (10 x 10 inch face) shown in millimetres, where a
 * typing mistake brings up an error message.
 */
class PtToolTest extends WindowStarts {

	/**
	 * Set by selectedCircleInMillimetres, so each test gets the editor that holds its circle.
	 */
	private Editor circleEditor;

	/** A construction circle at (2, y) inches, selected in a new face editor shown in millimetres. */
	private Circle selectedCircleInMillimetres(double y) throws Exception {
		circleEditor = waitFor(() -> EditorFactory.createFaceEditor(800, 600));
		Thing2D face = circleEditor.getThing2DToDraw();
		Circle circle = new Circle(0.5, face.getParser());
		circle.setType(Thing2D.PATH_TYPE.CONSTRUCT);
		new Attachment2D(face, circle, 2, y, 0, face.getParser());
		circleEditor.getSelectionManager().addSelectedObject(circle);
		// The units switch comes after the circle is placed, so the placement above is in inches
		// while the tools read and write millimetres.
		Config.Instance().setDisplayUnits(Units.UNITS.MM);
		return circle;
	}

	@Test
	void coordinateThatIsNotANumberKeepsItsPlaceWhileTheOtherMoves() throws Exception {
		Circle circle = selectedCircleInMillimetres(3);
		OriginTool tool = new OriginTool(circleEditor);
		// invokeLater keeps the test thread free to answer the modal error dialog that the bad x
		// brings up.
		EventQueue.invokeLater(() -> {
			tool.refreshTool();
			tool.xTxt.setText("abc");
			tool.yTxt.setText("100");
			tool.keyPressed(new KeyEvent(tool.yTxt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		press("Data Entry Error", "OK");

		Point2D moved = waitFor(() -> circle.getDLoc().getY() != 3 ? circle.getDLoc() : null);
		assertNotNull(moved);
		// 100 mm is 100 / 25.4, about 3.937 inches, while x keeps its 2 inches because "abc" was
		// refused.
		assertEquals(100 / 25.4, moved.getY(), 1e-9);
		assertEquals(2.0, moved.getX(), 1e-9);
	}

	@Test
	void editingOnlyXKeepsTheFullPrecisionOfY() throws Exception {
		// A y with nine decimals shows whether untouched fields are written back at a lower
		// precision.
		Circle circle = selectedCircleInMillimetres(3.123456789);
		OriginTool tool = new OriginTool(circleEditor);
		EventQueue.invokeLater(() -> {
			tool.refreshTool();
			tool.xTxt.setText("100");
			tool.keyPressed(new KeyEvent(tool.xTxt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});

		Point2D moved = waitFor(() -> circle.getDLoc().getX() != 2 ? circle.getDLoc() : null);
		assertNotNull(moved);
		assertEquals(100 / 25.4, moved.getX(), 1e-9);
		assertEquals(3.123456789, moved.getY(), 1e-9);
	}

	@Test
	void arcAnglesAreEditedInDegreesWhateverTheUnits() throws Exception {
		Editor editor = waitFor(() -> EditorFactory.createFaceEditor(800, 600));
		Thing2D face = editor.getThing2DToDraw();
		Arc arc = new Arc(0, 0, face.getParser());
		arc.setArcSegment(new ArcSegment(new double[]{0, 6}, new double[]{3, 3}, face.getParser()));
		arc.setType(Thing2D.PATH_TYPE.CONSTRUCT);
		new Attachment2D(face, arc, 5, 2, 0, face.getParser());
		editor.getSelectionManager().addSelectedObject(arc);
		Config.Instance().setDisplayUnits(Units.UNITS.MM);

		StartingAngleTool start = new StartingAngleTool(editor);
		AngleTool sweep = new AngleTool(editor);
		// invokeAndWait is enough here because no dialog is expected, so the values can be checked
		// as soon as it returns.
		EventQueue.invokeAndWait(() -> {
			start.refreshTool();
			start.fieldTxt.setText("45");
			start.keyPressed(new KeyEvent(start.fieldTxt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			sweep.refreshTool();
			sweep.fieldTxt.setText("90");
			sweep.keyPressed(new KeyEvent(sweep.fieldTxt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});

		// 45 and 90 come back unchanged, so angles are not converted as lengths in millimetres.
		assertEquals(45, arc.getStartingAngle(), 1e-6);
		assertEquals(90, arc.getAngle(), 1e-6);
	}
}
